package com.privolix.qiuai.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.service.AusResultDo;
import com.privolix.qiuai.service.SnsService;
import com.privolix.qiuai.util.StringUtil;
import com.privolix.qiuai.util.ThreadUtil;

/**
 * A web page: extra "url" under the title "title", or, with "key" 1, the logged-in user's lottery
 * page from the server. Links open in the same view; back goes back a page.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	/** "key" value of the lottery page. */
	private static final int KEY_LOTTERY = 1;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title_name);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		if (getIntent().getIntExtra("key", 0) == KEY_LOTTERY) {
			title.setText("抽奖");
			loadLottery();
		} else {
			title.setText(getIntent().getStringExtra("title"));
			webView.loadUrl(getIntent().getStringExtra("url"));
		}
	}

	/**
	 * The lottery page is the user's own draw, so it is requested with the session like every
	 * request of the app and shown under the server's address.
	 */
	private void loadLottery() {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				final AusResultDo rst = SnsService.getInstance().lottery();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (rst.isError() || rst.getResut() == null) {
							showToast(StringUtil.isBlank(rst.getErrorMessage()) ? "加载失败" : rst.getErrorMessage());
						} else {
							webView.loadDataWithBaseURL(F.SERVER_URL, rst.getResut().toString(), "text/html",
									"UTF-8", null);
						}
					}
				});
			}
		});
	}

	private void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			goBack();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
