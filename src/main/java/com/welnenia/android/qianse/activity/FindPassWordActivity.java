/*
 * Last of three password recovery screens. It reads a new password twice and checks that both are
 * non-empty and equal. It sends the phone number from the "phoneNum" intent extra and the password
 * to LoginDao.findPwd on a background task. On code "1" it saves member id, username and phone
 * through PreferencesUtils.saveLogin and opens MainActivity. formValidation fills pw1 and pw2 as a
 * side effect, and UpdatePwdTask reads pw1, so the task only starts after validation returns true.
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
import com.welnenia.android.qianse.utility.PreferencesUtils;
import com.welnenia.android.qianse.utility.StringUtils;
import com.welnenia.android.qianse.widget.LoadingLayer;

/**
 * 找回密码--重置密码
 */
public class FindPassWordActivity extends BaseActivity {
	private Button find_pwd_ok;
	private EditText find_pwd_1,find_pwd_2;
	/**
	 * phoneNum comes from the starting intent; pw1 and pw2 are filled only by formValidation.
	 */
	private String phoneNum,pw1,pw2;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_fandpassword);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader(getResources().getString(R.string.findPwd)+"(3/3)");
		phoneNum = getIntent().getStringExtra("phoneNum");
		init();
	}

	private void init() {
		find_pwd_1 = (EditText) findViewById(R.id.find_pwd_1);
		find_pwd_2 = (EditText) findViewById(R.id.find_pwd_2);
		find_pwd_ok = (Button) findViewById(R.id.find_pwd_ok);

		find_pwd_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (formValidation()){
					new UpdatePwdTask().execute();
				}
			}
		});

	}

	/**
	 * 表单验证
	 */
	private boolean formValidation() {
		// Checks stop at the first failure, each with its own toast; only an equal, non-empty pair
		// reaches true. Example: "abc" and "abd" pass both empty checks and fail on equals with
		// the mismatch toast.
		boolean flag = false;
		if (StringUtils.isEmpty(find_pwd_1.getText().toString())) {
			Toast.makeText(FindPassWordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
		}else{
			// Unlike the phone number, the password is not trimmed, so spaces are kept and
			// compared as typed.
			pw1 = find_pwd_1.getText().toString();

			if (StringUtils.isEmpty(find_pwd_2.getText().toString())) {
				Toast.makeText(FindPassWordActivity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
			}else{
				pw2 = find_pwd_2.getText().toString();
				if (!pw1.equals(pw2)){
					Toast.makeText(FindPassWordActivity.this, "两次输入的密码不一样", Toast.LENGTH_SHORT).show();
				}else{
					flag=true;
				}
			}
		}
		return flag;
	}

	@Override
	public void updateWithConnection(boolean forceUpdate) {

	}

	@Override
	public void setData() {

	}

	/**
	 * 重置密码
	 */
	private class UpdatePwdTask extends AsyncTask<String, Void, ResponseData> {
		View loadingLayer;

		@Override
		protected void onPreExecute() {
			loadingLayer = LoadingLayer.show(FindPassWordActivity.this);
		}

		@Override
		protected ResponseData doInBackground(String... params) {
			LoginDao loginDao = LoginDao.getInstance(FindPassWordActivity.this);
			// Only pw1 is sent; after validation pw2 holds the same text.
			return loginDao.findPwd(phoneNum,pw1);
		}

		@Override
		protected void onPostExecute(ResponseData responseModel) {
			if (loadingLayer != null) {
				LoadingLayer.hide(FindPassWordActivity.this, loadingLayer);
				loadingLayer = null;
			}
			if (responseModel != null) {
				// On success the response's member id and username are stored with this screen's
				// phone number as the login, and MainActivity opens.
				if (responseModel.getCode().equals("1")) {
					PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(FindPassWordActivity.this);
					String member_id = responseModel.getData().getMember_id();
					String username = responseModel.getData().getUsername();
					preferencesUtils.saveLogin(member_id,username,phoneNum);
					Intent intent = new Intent(FindPassWordActivity.this,MainActivity.class );
					startActivity(intent);
				} else {
					// Any other code shows the server message and leaves the form as filled in.
					Toast.makeText(FindPassWordActivity.this, responseModel.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
