/*
 * Shows a score passed in through the "score" intent extra. scoreTv is found in setContentView, so
 * that hook must have run by the time super.onCreate returns, or setting the text fails.
 */
package com.welnenia.android.qianse.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;

public class MyintegralActivity extends BaseActivity{
	private TextView scoreTv;
	private String score;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		score = getIntent().getStringExtra("score");
		scoreTv.setText(score);  
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_myintegral);
		setHeader(getResources().getString(R.string.myintegral));
		scoreTv = (TextView)findViewById(R.id.score);
	}

}
