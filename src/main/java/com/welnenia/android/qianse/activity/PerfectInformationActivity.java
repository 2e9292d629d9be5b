/*
 * Collects a nickname and a password, entered twice, to complete a quick registration for the
 * phone number passed in the launching intent. The coloured next button runs formValidation(), and
 * only a passing result starts perfectInfoTask. That task sends phone, nickname and password
 * through LoginDao.regQuick off the main thread. On response code "1" it saves the member id,
 * username and phone to preferences and opens RegistereSuccessActivity. Any other code shows the
 * server's message.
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
import com.welnenia.android.qianse.model.ResponseLogin;
import com.welnenia.android.qianse.utility.PreferencesUtils;
import com.welnenia.android.qianse.utility.StringUtils;
import com.welnenia.android.qianse.widget.LoadingLayer;

public class PerfectInformationActivity extends BaseActivity{
	private EditText perfect_pet_edit;
	private EditText perfect_pass_edit;
	private EditText perfect_confirm_pass_edit;
	private TextView perfect_pet_mess;
	private TextView perfect_pass_mess;
	private TextView perfect_confirm_pass_mess;
	private Button perfect_next_btn_gray;
	private Button perfect_next_btn_color;
	/**
	 * pwd, pwd2 and nickname are written by formValidation() and read by perfectInfoTask, so the
	 * task always sends the input from the last validation.
	 */
	private String pwd, pwd2;
	private String nickname;
	/**
	 * Read from the "phoneNum" extra in onCreate. It is null when the extra is missing.
	 */
	private String phoneNum;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_perfectinformation);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader(getResources().getString(R.string.perfectinfo));
		init();
		phoneNum = getIntent().getStringExtra("phoneNum");
		UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
		updateAsyncTask.execute();
	}
	
	private void init(){
		perfect_pet_edit = (EditText) findViewById(R.id.perfect_pet_edit);
		perfect_pass_edit = (EditText) findViewById(R.id.perfect_pass_edit);
		perfect_confirm_pass_edit = (EditText) findViewById(R.id.perfect_confirm_pass_edit);
		perfect_pet_mess = (TextView) findViewById(R.id.perfect_pet_mess);
		perfect_pass_mess = (TextView) findViewById(R.id.perfect_pass_mess);
		perfect_confirm_pass_mess = (TextView) findViewById(R.id.perfect_confirm_pass_mess);
		perfect_next_btn_gray = (Button) findViewById(R.id.perfect_next_btn_gray);
		perfect_next_btn_color = (Button) findViewById(R.id.perfect_next_btn_color);
		
		perfect_next_btn_color.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isValiForm = formValidation();
				if (isValiForm){
					new perfectInfoTask().execute();
				}
			}
		});
	}
	
	/**
	 * 针对此界面数据的校验的方法
	 */
	private boolean formValidation(){
		// The checks run in a fixed order: nickname, password, confirmation, then whether the two
		// passwords match. The first failure shows its toast and leaves flag false. For example,
		// nickname "a", password "x" and confirmation "y" store nickname and pwd, set pwd2 to "y",
		// show the mismatch toast and return false.
		boolean flag = false;
		if(StringUtils.isEmpty(perfect_pet_edit.getText().toString())){
			Toast.makeText(PerfectInformationActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
		} else {
			nickname = perfect_pet_edit.getText().toString();
			if(StringUtils.isEmpty(perfect_pass_edit.getText().toString())){
				Toast.makeText(PerfectInformationActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				pwd = perfect_pass_edit.getText().toString();
				if(StringUtils.isEmpty(perfect_confirm_pass_edit.getText().toString())){
					Toast.makeText(PerfectInformationActivity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
				} else{
					pwd2 = perfect_confirm_pass_edit.getText().toString();
					// The two passwords are compared as exact strings, so they must match
					// character for character.
					if(!pwd.equals(pwd2)){
						Toast.makeText(PerfectInformationActivity.this, "两次输入的密码不一样", Toast.LENGTH_SHORT).show();
					} else {
						flag = true;
					}
				}
			}
		} 
		return flag;
	}
	
	private class perfectInfoTask extends AsyncTask<String, Void, ResponseLogin>{

		/**
		 * Holds the overlay shown in onPreExecute, so onPostExecute can remove that same view.
		 */
		private View loadingLayer;
		
		@Override
		protected void onPreExecute() {
			loadingLayer = LoadingLayer.show(PerfectInformationActivity.this);
		}
		
		@Override
		protected ResponseLogin doInBackground(String... params) {
			LoginDao loginDao = LoginDao.getInstance(PerfectInformationActivity.this);
			// The params are not used; every input comes from the activity fields set by
			// formValidation().
			return loginDao.regQuick(phoneNum, nickname, pwd);
		}

		@Override
		protected void onPostExecute(ResponseLogin responseModel) {
			// The overlay is hidden before the response is checked, so it also goes away when the
			// response is null or an error.
			if(loadingLayer != null) {
				LoadingLayer.hide(PerfectInformationActivity.this, loadingLayer);
				loadingLayer = null;
			}
			// A null response only hides the overlay; no message is shown.
			if(responseModel != null && !"".equals(responseModel)) {
				if(responseModel.getCode().equals("1")) {
				//保存用户信息到Preferences
					PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(PerfectInformationActivity.this);
					// The stored member id is what other screens check when deciding whether to
					// send the user to login.
					preferencesUtils.saveLogin(responseModel.getData().getMember_id(), responseModel.getData().getUsername(), phoneNum);
					Intent intent = new Intent(PerfectInformationActivity.this,RegistereSuccessActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(PerfectInformationActivity.this, responseModel.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
		}	
	}

	/**
	 * Both hooks are empty, so the task started in onCreate has nothing to load or show here.
	 */
	@Override
	public void updateWithConnection(boolean forceUpdate) {
		
	}

	@Override
	public void setData() {
		
	}

}
