/*
 * Registration-success screen whose one button opens MainActivity.
 */
package com.welnenia.android.qianse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;

/**
 * 注册成功
 *
 */
public class RegistereSuccessActivity extends BaseActivity {

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_registeresuccess);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader(getResources().getString(R.string.title_activity_registere_success));
		//进入首页
		Button verify_phone_next_btn_color = (Button) findViewById(R.id.verify_phone_next_btn_color);
		verify_phone_next_btn_color.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistereSuccessActivity.this, MainActivity.class);
				startActivity(intent);
				// Finishing here means that back from the home screen does not return to this
				// screen.
				finish();
			}
		});
	}
}
