/*
 * Sends trimmed, non-blank feedback text through ReportRunnable on a worker thread. One
 * ReportHandler created in onCreate serves every submission. There is no loading dialog and the
 * button is not disabled, so each tap with text sends another report.
 */
package com.privolix.qiuai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.privolix.qiuai.R;
import com.privolix.qiuai.handler.ReportHandler;
import com.privolix.qiuai.runnable.ReportRunnable;
import com.privolix.qiuai.util.ThreadUtil;

/**
 * 意见反馈: a text sent to the server; the screen closes once it is taken.
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {

	private EditText content;
	private ReportHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		content = (EditText) findViewById(R.id.content);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		handler = new ReportHandler(this);
	}

	@Override
	public void onClick(View v) {
		// Whitespace-only text counts as empty and gets the toast.
		String text = content.getText().toString().trim();
		if (text.equals("")) {
			Toast.makeText(this, "请填写反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		ThreadUtil.execute(new ReportRunnable(text, handler));
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
