/*
 * Shows a splash layout and then opens MainActivity, telling it whether the server has a newer app
 * version and where that package lies. When the device is online, VersionUpdateask asks
 * AndroidUpdateDao for the latest release off the main thread, and onPostExecute switches screens
 * 600 ms later. Offline, the screen waits 2000 ms and switches with no extras. The isNewVersion
 * and apkPath fields are written in onPostExecute and read by the delayed Runnable, both on the
 * main thread.
 */
package com.welnenia.android.qianse.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.InstrumentedActivity;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.dao.AndroidUpdateDao;
import com.welnenia.android.qianse.model.ResponseAndroidUpdate;
import com.welnenia.android.qianse.utility.NetworkStateUtils;
import com.welnenia.android.qianse.utility.SystemUtils;

public class StartupScreenActivity extends InstrumentedActivity {

	private Handler mHandler = new Handler();
	/**
	 * Starts as true, so a null reply or a code other than "1" still reports the app as current.
	 */
	private boolean isNewVersion = true;
	/**
	 * Stays null unless the server answers with code "1", and the null is then put into the intent
	 * as it is.
	 */
	private String apkPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup_screen);
		if (NetworkStateUtils.isInternetConnected(this)) {
			VersionUpdateask versionUpdateTask = new VersionUpdateask();
			versionUpdateTask.execute();
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setClass(StartupScreenActivity.this,
							MainActivity.class);
					StartupScreenActivity.this.startActivity(intent);
					StartupScreenActivity.this.finish();
				}
			}, 2000);
		}
	}

	private class VersionUpdateask extends AsyncTask<Void, Void, ResponseAndroidUpdate> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ResponseAndroidUpdate doInBackground(Void... params) {
			AndroidUpdateDao androidUpdateDao = AndroidUpdateDao
					.getInstance(StartupScreenActivity.this);
			
			return androidUpdateDao.checkAndroidUpdate();
		}

		@Override
		protected void onPostExecute(
				ResponseAndroidUpdate responseAndroidUpdate) {
			
			int clientVersionCode = SystemUtils
					.getVersionCode(StartupScreenActivity.this);
			// Only code "1" counts as a successful reply; the server's version code arrives as a
			// string and is parsed to an int.
			if (responseAndroidUpdate != null
					&& "1".equals(responseAndroidUpdate.getCode())) {

				int serverVersionCode = Integer
						.parseInt(responseAndroidUpdate.getData()
								.getVersionCode());
				// Equal codes count as current: with client 7 and server "7" the flag is true,
				// while with client 5 and server "7" it is false.
				if (clientVersionCode >= serverVersionCode) {
					// 已经是新版本
					isNewVersion = true;
				} else {
					// 不是新版本
					isNewVersion = false;
				}
				
				apkPath = responseAndroidUpdate.getData().getApk_path();
			}
			// The delay starts only once the check has finished, so a slow reply lengthens the
			// splash by that much.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setClass(StartupScreenActivity.this,
							MainActivity.class);
					intent.putExtra("isNewVersion", isNewVersion);
					intent.putExtra("apkPath", apkPath);
					StartupScreenActivity.this.startActivity(intent);
					StartupScreenActivity.this.finish();
				}
			}, 600);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash screen cancels the pending start of the main screen.
		mHandler.removeCallbacksAndMessages(null);
	}
}
