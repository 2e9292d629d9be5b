/*
 * Customer service screen: tapping the displayed phone number places a call to it, and the save
 * button sends the typed message to the server through LoginDao.leaveMessage, together with the
 * member id stored in preferences. The save handler first rejects an empty message and checks
 * connectivity, and only then starts LeaveMessageTask. That task shows a loading layer, runs the
 * request off the UI thread, then hides the layer and reports the outcome. On success a dialog
 * offers to go to UserActivity.
 */
package com.welnenia.android.qianse.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.welnenia.android.qianse.utility.NetworkStateUtils;
import com.welnenia.android.qianse.utility.PreferencesUtils;
import com.welnenia.android.qianse.utility.StringUtils;
import com.welnenia.android.qianse.widget.LoadingLayer;

public class ColorsServiceActivity extends BaseActivity {
	private TextView colors_service_tel;
	private EditText leave_message;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_colorsservice);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader(getResources().getString(R.string.colore_customer_service));
		init();
	}

	private void init() {
		colors_service_tel = (TextView) findViewById(R.id.colors_service_tel);
		colors_service_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is read from the view's text at click time. ACTION_CALL dials
				// directly instead of opening the dialer, which Android allows only with the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+colors_service_tel.getText()));
				startActivity(intent);
			}
		});
		leave_message = (EditText) findViewById(R.id.leave_message);
		// Puts the cursor in the message box as soon as the screen opens.
		leave_message.requestFocus();
		Button save_message = (Button)findViewById(R.id.save_message);
		save_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty message only shows a toast, and nothing is sent.
				if(StringUtils.isEmpty(leave_message.getText().toString())){
					Toast.makeText(ColorsServiceActivity.this, "请输入留言", Toast.LENGTH_SHORT).show();
				}else {
					// Check Network
					boolean isNetworkConnected = NetworkStateUtils.isInternetConnected(ColorsServiceActivity.this);
					// With no connection, the dialog's OK button closes the whole screen, so the
					// typed message is dropped.
					if(!isNetworkConnected){
						AlertDialog.Builder builder = new AlertDialog.Builder(ColorsServiceActivity.this);
						builder.setMessage("网络连接失败，无法加载");
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						AlertDialog ad = builder.create();
						ad.show();
					} else {
						LeaveMessageTask leaveMessage = new LeaveMessageTask();
						leaveMessage.execute();
					}
				}
			}
		});
	}
	
	/**
	 * Posts the message in the background. It is started only from the save button, after the
	 * empty and connectivity checks have passed.
	 */
	private class LeaveMessageTask extends AsyncTask<Void,Void,ResponseData>{
		View loadingLayer;
		@Override
		protected void onPreExecute() {
			loadingLayer = LoadingLayer.show(ColorsServiceActivity.this);
		}
		@Override
		protected ResponseData doInBackground(Void... params) {
			LoginDao dao = LoginDao.getInstance(ColorsServiceActivity.this);
			PreferencesUtils pref = PreferencesUtils.getInstance(ColorsServiceActivity.this);
			String memberId = pref.getMemberId();
			// The text is read from the EditText again here, so what is sent is the content at the
			// moment the task runs.
			return dao.leaveMessage(memberId,leave_message.getText().toString());
		}
		@Override
		protected void onPostExecute(ResponseData responseData) {
			// The loading layer is removed before any result handling, so it also goes away on a
			// null response.
			if(loadingLayer != null){
				LoadingLayer.hide(ColorsServiceActivity.this, loadingLayer);
				loadingLayer = null;
			}
			if((responseData != null) && !"".equals(responseData)){
				// "1" is the only code treated as success; any other code just shows the server's
				// message in a toast.
				if(responseData.getCode().equals("1")){
					Toast.makeText(ColorsServiceActivity.this, responseData.getMsg(), Toast.LENGTH_SHORT).show();
					AlertDialog.Builder builder = new AlertDialog.Builder(ColorsServiceActivity.this);
					builder.setTitle(getResources().getString(R.string.app_leavemessage_success));
					// Yes opens UserActivity and finishes this screen; No only dismisses the
					// dialog and keeps the user here.
					builder.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(ColorsServiceActivity.this,UserActivity.class);
								startActivity(intent);
								finish();
							}
						});
					
					builder.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
					builder.show();
				} else
					Toast.makeText(ColorsServiceActivity.this, responseData.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				// Reached when the DAO returned null.
				Toast.makeText(ColorsServiceActivity.this, "连接异常，留言失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
