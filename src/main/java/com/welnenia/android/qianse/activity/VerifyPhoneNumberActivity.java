/*
 * Collects a phone number, requires the user to accept the terms, and asks the server to send an
 * SMS code. It then moves on to InputVerificationCodeActivity. The agree state exists only as the
 * visibility of two images and two Next buttons. The grey button just asks the user to read the
 * terms, while the coloured one validates the number. A number that matches the mobile pattern,
 * with a live connection, starts GetCodeTask, which calls LoginDao.regQuickGetSms. On code "1",
 * the number and the returned code are passed to the next screen; otherwise the server's message
 * is shown.
 */
package com.welnenia.android.qianse.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.LoginDao;
import com.welnenia.android.qianse.model.ResponseLogin;
import com.welnenia.android.qianse.utility.NetworkStateUtils;
import com.welnenia.android.qianse.utility.StringUtils;
import com.welnenia.android.qianse.widget.LoadingLayer;

public class VerifyPhoneNumberActivity extends BaseActivity {

	private EditText verify_phone_edit_phone;
	private ImageView verify_phone_notagree_img,verify_phone_agree_img;
	private TextView verify_phone_agree_title,verify_phone_terms;
	private Button verify_phone_next_btn_gray,verify_phone_next_btn_color;
	/**
	 * Set by the coloured Next handler before GetCodeTask starts, and read from the task's
	 * background thread.
	 */
	private String phoneNum;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_verifyphonenumber);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader(getResources().getString(R.string.verifyphonenum));
		init();
        UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
        updateAsyncTask.execute();
	}

	private void init() {
		verify_phone_edit_phone = (EditText)findViewById(R.id.verify_phone_edit_phone);
		verify_phone_notagree_img = (ImageView)findViewById(R.id.verify_phone_notagree_img);
		verify_phone_agree_img = (ImageView)findViewById(R.id.verify_phone_agree_img);
		verify_phone_agree_title = (TextView)findViewById(R.id.verify_phone_agree_title);
		verify_phone_terms = (TextView)findViewById(R.id.verify_phone_terms);
		verify_phone_next_btn_gray = (Button)findViewById(R.id.verify_phone_next_btn_gray);
		verify_phone_next_btn_color = (Button)findViewById(R.id.verify_phone_next_btn_color);
		
		// Tapping the unticked image marks the terms as agreed: the images swap and the coloured
		// Next button replaces the grey one.
		verify_phone_notagree_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				verify_phone_notagree_img.setVisibility(View.GONE);
				verify_phone_agree_img.setVisibility(View.VISIBLE);
				verify_phone_next_btn_gray.setVisibility(View.GONE);
				verify_phone_next_btn_color.setVisibility(View.VISIBLE);
			}
		});
		
		// Tapping the ticked image reverts every view to the not-agreed state.
		verify_phone_agree_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				verify_phone_notagree_img.setVisibility(View.VISIBLE);
				verify_phone_agree_img.setVisibility(View.GONE);
				verify_phone_next_btn_gray.setVisibility(View.VISIBLE);
				verify_phone_next_btn_color.setVisibility(View.GONE);
			}
		});

		verify_phone_agree_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// notagree GONE means the terms are currently agreed, so a tap on the title
				// reverts to not agreed, and the other way round.
				if(verify_phone_notagree_img.getVisibility() == View.GONE){
					verify_phone_notagree_img.setVisibility(View.VISIBLE);
					verify_phone_agree_img.setVisibility(View.GONE);
					verify_phone_next_btn_gray.setVisibility(View.VISIBLE);
					verify_phone_next_btn_color.setVisibility(View.GONE);
				}else{
					verify_phone_notagree_img.setVisibility(View.GONE);
					verify_phone_agree_img.setVisibility(View.VISIBLE);
					verify_phone_next_btn_gray.setVisibility(View.GONE);
					verify_phone_next_btn_color.setVisibility(View.VISIBLE);
				}
			}
		});
		
		verify_phone_terms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		verify_phone_next_btn_gray.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(VerifyPhoneNumberActivity.this, "请阅读《使用条款和隐私政策》", Toast.LENGTH_SHORT).show();
			}
		});
		
		verify_phone_next_btn_color.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The empty check runs on untrimmed text, so "   " passes here, trims to "", and
				// is caught by the check below.
				if(StringUtils.isEmpty(verify_phone_edit_phone.getText().toString())){
					Toast.makeText(VerifyPhoneNumberActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
					phoneNum = null;
				}else{
					phoneNum = verify_phone_edit_phone.getText().toString().trim();
				}
				
				// matches needs the whole string to fit: "13912345678" passes, "12912345678" fails
				// on its second digit, and a 10-digit number fails on length.
				String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1,"[3-9]"代表第二位可以为3到9中的一个,"\\d{9}"代表后面是可以是0～9的数字，有9位 
				if(phoneNum==null || "".equals(phoneNum)){
					Toast.makeText(VerifyPhoneNumberActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				}else if(!phoneNum.matches(telRegex)) {
					Toast.makeText(VerifyPhoneNumberActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}else{
					// Connectivity is checked only after the number passes both checks.
					if (!NetworkStateUtils.isInternetConnected(VerifyPhoneNumberActivity.this)) {
						Toast.makeText(VerifyPhoneNumberActivity.this, "网路连接失败",Toast.LENGTH_LONG).show();
					}else{
						GetCodeTask getCodeTask = new GetCodeTask();
						getCodeTask.execute();
					}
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
	
	/**
	 * execute passes no arguments; the number comes from the phoneNum field.
	 */
	private class GetCodeTask extends AsyncTask<String, Void, ResponseLogin> {

		View loadingLayer;

		@Override
		protected void onPreExecute() {
			loadingLayer = LoadingLayer.show(VerifyPhoneNumberActivity.this);
		}

		@Override
		protected ResponseLogin doInBackground(String... params) {

			LoginDao loginDao = LoginDao
					.getInstance(VerifyPhoneNumberActivity.this);
			return loginDao.regQuickGetSms(phoneNum);
		}

		@Override
		protected void onPostExecute(ResponseLogin responseModel) {
			// The loading layer shown in onPreExecute is hidden before the result is handled,
			// whatever the result is.
			if (loadingLayer != null) {
				LoadingLayer.hide(VerifyPhoneNumberActivity.this, loadingLayer);
				loadingLayer = null;
			}
			
			// A null reply leaves the screen as it was, with no message.
			if (responseModel != null && !"".equals(responseModel)) {
				if(responseModel.getCode().equals("1")){
					Intent intent = new Intent(VerifyPhoneNumberActivity.this,InputVerificationCodeActivity.class);
					intent.putExtra("phoneNum", phoneNum);
					// The code returned in the reply's data travels to the next screen alongside
					// the phone number.
					intent.putExtra("code", responseModel.getData().getCode());
					startActivity(intent);
				}else{
					// Any code other than "1" shows the server's own message and keeps the user on
					// this screen.
					Toast.makeText(VerifyPhoneNumberActivity.this, responseModel.getMsg(), Toast.LENGTH_SHORT).show();
				}
				
			} 

		}
	}
}
