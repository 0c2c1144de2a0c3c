/*
 * A title bar with a back button, hosting VipFragment inside recommed_container.
 */
package com.privolix.qiuai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privolix.qiuai.R;
import com.privolix.qiuai.fragment.VipFragment;

/**
 * Recommendations: hosts VipFragment under the title bar.
 */
public class NewRecommedActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_recommed);
		((TextView) findViewById(R.id.title_name)).setText("推荐");
		findViewById(R.id.back).setOnClickListener(this);
		// The fragment is added only on a fresh start. After the activity is recreated, the
		// fragment manager restores the earlier fragment, and adding another would stack a second
		// copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.recommed_container, new VipFragment()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}
}
