/*
 * First of three password recovery screens. It reads a phone number and checks it against an
 * 11-digit mobile pattern. It then asks LoginDao.findPwdSms for a code on a background task. On
 * response code "1" it opens FindPassInputCodeActivity with the number and the returned code. Two
 * stacked "next" buttons stand for the disabled and enabled states. The click handler writes
 * phoneNum, and the task reads it later, so the task uses the number from the most recent valid
 * click.
 */
package com.welnenia.android.qianse.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.LoginDao;
import com.welnenia.android.qianse.model.ResponseData;
import com.welnenia.android.qianse.utility.StringUtils;
import com.welnenia.android.qianse.widget.LoadingLayer;

/**
 * 找回密码--输入手机号
 */
public class FindPassInputPhoneActivity extends BaseActivity {
	private EditText verify_phone_edit_phone;
	private Button verify_phone_next_btn_gray,verify_phone_next_btn_color;
	/**
	 * Written by the colored button's handler, trimmed, or null when the field is empty; read by
	 * GetCodeTask off the UI thread and passed on as the "phoneNum" extra.
	 */
	private String phoneNum;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_fandpassinputphone);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Step counter for the recovery flow; the reset-password screen shows (3/3).
		setHeader(getResources().getString(R.string.findPwd)+"(1/3)");
		init();
	}

	private void init() {
		verify_phone_edit_phone = (EditText) findViewById(R.id.verify_phone_edit_phone);
		verify_phone_next_btn_gray = (Button) findViewById(R.id.verify_phone_next_btn_gray);
		verify_phone_next_btn_color = (Button) findViewById(R.id.verify_phone_next_btn_color);

		// The gray button only toasts; once the field is tapped, the colored button takes over the
		// "next" action and this class never shows the gray one again.
		verify_phone_edit_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verify_phone_next_btn_gray.setVisibility(View.GONE);
				verify_phone_next_btn_color.setVisibility(View.VISIBLE);
			}
		});

		verify_phone_next_btn_gray.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(FindPassInputPhoneActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}
		});

		verify_phone_next_btn_color.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(verify_phone_edit_phone.getText().toString())) {
					Toast.makeText(FindPassInputPhoneActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
					phoneNum = null;
				}else{
					phoneNum = verify_phone_edit_phone.getText().toString().trim();
				}
				// A 1, then a digit from 3 to 9, then nine more digits, and String.matches needs
				// the whole string to fit: "13912345678" passes, "12912345678" fails on its second
				// digit, and the 10-digit "1391234567" fails on length.
				String telRegex = "[1][3-9]\\d{9}";
				// Catches both the null set above and a number that trims down to an empty string.
				if (phoneNum != null && !"".equals(phoneNum)){
					if (phoneNum.matches(telRegex)){
						new GetCodeTask().execute();
					}else{
						Toast.makeText(FindPassInputPhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(FindPassInputPhoneActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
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
	 * 获取验证码
	 */
	private class GetCodeTask extends AsyncTask<String, Void, ResponseData> {
		/**
		 * The view from LoadingLayer.show, kept so onPostExecute can pass the same view to hide.
		 */
		View loadingLayer;

		@Override
		protected void onPreExecute() {
			loadingLayer = LoadingLayer.show(FindPassInputPhoneActivity.this);
		}

		@Override
		protected ResponseData doInBackground(String... params) {
			LoginDao loginDao = LoginDao.getInstance(FindPassInputPhoneActivity.this);
			// Reads the outer phoneNum when the background work starts, not when the task was
			// created.
			return loginDao.findPwdSms(phoneNum);
		}

		@Override
		protected void onPostExecute(ResponseData responseModel) {
			// The overlay is removed before the result is inspected, so it goes away on success
			// and on failure alike.
			if (loadingLayer != null) {
				LoadingLayer.hide(FindPassInputPhoneActivity.this, loadingLayer);
				loadingLayer = null;
			}
			if (responseModel != null) {
				// "1" marks success; the verification code from the response data travels to the
				// next screen as the "code" extra.
				if (responseModel.getCode().equals("1")) {
					Intent intent = new Intent(FindPassInputPhoneActivity.this,FindPassInputCodeActivity.class );
					intent.putExtra("phoneNum",phoneNum);
					intent.putExtra("code",responseModel.getData().getCode());
					startActivity(intent);
				} else {
					// Any other code shows the server's own message and stays on this screen.
					Toast.makeText(FindPassInputPhoneActivity.this, responseModel.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
