/*
 * Second step of password recovery. The user enters the SMS code sent to phoneNum, taken from the
 * intent, and can ask for a resend once a 60-second countdown ends. A confirmed code moves on to
 * FindPassWordActivity with the same number. A Timer ticks once a second and posts each tick to
 * the UI thread, where recLen is decremented and the grey label updated; at zero the timer is
 * cancelled and the coloured resend label replaces the grey one. GetCodeTask asks LoginDao to
 * resend and restarts the countdown on success, and verificaCodeTask checks the code with
 * LoginDao.
 */
package com.welnenia.android.qianse.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.LoginDao;
import com.welnenia.android.qianse.model.ResponseData;
import com.welnenia.android.qianse.utility.StringUtils;
import com.welnenia.android.qianse.widget.LoadingLayer;

import java.util.Timer;
import java.util.TimerTask;

public class FindPassInputCodeActivity extends BaseActivity{
	private EditText find_pwd_code;
	private TextView sendcode_again_gray,sendcode_again_color;
	private Button find_pwd_next;
	private TimerTask task;
	private Timer timer;
	/**
	 * Seconds left before a resend is allowed. Both countdown runnables share it, and GetCodeTask
	 * resets it.
	 */
	private int recLen = 60;//定时器，倒计时
	private String phoneNum,code;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_fandpassinputcode);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader(getResources().getString(R.string.findPwd) + "(2/3)");
		phoneNum = getIntent().getStringExtra("phoneNum");
		init();
	}
	private void init() {
		//倒计时
		task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() { 
						// Starting from 60, the first tick shows 59. After 60 ticks recLen is 0,
						// which satisfies recLen < 1, so the timer stops and the labels swap.
						recLen--;
						sendcode_again_gray.setText("重新发送(" + recLen + ")");
						if(recLen < 1){
							timer.cancel();
							sendcode_again_gray.setVisibility(View.GONE);
							sendcode_again_color.setVisibility(View.VISIBLE);
						}
						
					}
				});
			}
		}; 
		timer = new Timer();
		timer.schedule(task, 1000, 1000);// 等待1000ms再执行，每隔1000ms再执行
		
		find_pwd_code = (EditText) findViewById(R.id.find_pwd_code);
		sendcode_again_gray = (TextView) findViewById(R.id.sendcode_again_gray);
		sendcode_again_color = (TextView) findViewById(R.id.sendcode_again_color);
		find_pwd_next = (Button) findViewById(R.id.find_pwd_next);
		sendcode_again_color.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The coloured label is visible only after the countdown ends, so a resend cannot
				// start while it is still running.
				GetCodeTask task = new GetCodeTask();
				task.execute();
			}
			
		});
		
		find_pwd_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing code on empty input makes the second check block as well. The second
				// check also catches a code that is empty after trim.
				if(StringUtils.isEmpty(find_pwd_code.getText().toString())){
					Toast.makeText(FindPassInputCodeActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
					code = null;
				} else {
					code = find_pwd_code.getText().toString().trim();
				}
				if((code == null) || "".equals(code)){
					Toast.makeText(FindPassInputCodeActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					verificaCodeTask task = new verificaCodeTask();
					task.execute();
				}
			}
		});
	}
	
	@Override
	public void updateWithConnection(boolean forceUpdate) {
	}
	@Override
	public void setData() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the current timer so no more ticks try to touch this screen's views once it is
		// destroyed.
		timer.cancel();
	}
	
	private class GetCodeTask extends AsyncTask<String,Void,ResponseData>{
		View loadingLayer;
		@Override
		protected void onPreExecute() {
			loadingLayer = LoadingLayer.show(FindPassInputCodeActivity.this);
		}
		@Override
		protected ResponseData doInBackground(String... params) {
			LoginDao dao = LoginDao.getInstance(FindPassInputCodeActivity.this);
			return dao.findPwdSms(phoneNum);
		}
		@Override
		protected void onPostExecute(ResponseData responseData) {
			if(loadingLayer != null){
				LoadingLayer.hide(FindPassInputCodeActivity.this, loadingLayer);
				loadingLayer = null;
			}
			// A null response shows nothing; only the loading layer is removed.
			if((responseData == null) || "".equals(responseData)){
			}else {
				if(responseData.getCode().equals("1")){
					recLen = 60;
					sendcode_again_gray.setText("重新发送(" + recLen + ")");
					sendcode_again_gray.setVisibility(View.VISIBLE);
					sendcode_again_color.setVisibility(View.GONE);
					// A fresh Timer and TimerTask are needed here because a cancelled
					// java.util.Timer cannot schedule new work.
					timer = new Timer();
					task = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									recLen--;
									sendcode_again_gray.setText("重新发送(" + recLen + ")");
									if(recLen < 1){
										timer.cancel();
										sendcode_again_gray.setVisibility(View.GONE);
										sendcode_again_color.setVisibility(View.VISIBLE);
									}
									
								}
							});
						}
					}; 
					timer.schedule(task, 1000, 1000);// 等待1000ms再执行，每隔1000ms再执行
					Toast.makeText(FindPassInputCodeActivity.this, "已重新发送验证码，请耐心等待", Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(FindPassInputCodeActivity.this, responseData.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private class verificaCodeTask extends AsyncTask<String,Void,ResponseData>{
		View loadingLayer;
		@Override
		protected void onPreExecute() {
			loadingLayer = LoadingLayer.show(FindPassInputCodeActivity.this);
		}
		
		@Override
		protected ResponseData doInBackground(String... params) {
			LoginDao dao = LoginDao.getInstance(FindPassInputCodeActivity.this);
			// Sends the phone number together with the trimmed code saved by the next button's
			// handler.
			return dao.findPwdSmsConfirm(phoneNum,code);
		}
		
		@Override
		protected void onPostExecute(ResponseData responseData) {
			if(loadingLayer != null){
				LoadingLayer.hide(FindPassInputCodeActivity.this, loadingLayer);
				loadingLayer = null;
			}
			if(responseData == null || "".equals(responseData)){
			}else {
				if(responseData.getCode().equals("1")){
					Intent intent = new Intent(FindPassInputCodeActivity.this, FindPassWordActivity.class);
					intent.putExtra("phoneNum", phoneNum);
					// This screen is not finished here, so pressing back from the next step
					// returns to it.
					startActivity(intent);
				} else 
					Toast.makeText(FindPassInputCodeActivity.this, responseData.getMsg(), Toast.LENGTH_SHORT).show();
			}
			
		}
	}
}
