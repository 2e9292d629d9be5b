/*
 * Runs the settings screen: no-picture mode saved in preferences, logout, clearing the image
 * cache, an about page, and a check of the server for a newer APK. onCreate sets the header and
 * then calls init, which wires every control and shows the logout entry only when a member id is
 * stored. Logging out removes the stored login and queues a message on mHandler that sends a tag
 * set to JPush. On a timeout, mTagsCallback resends through the same handler after 60 seconds.
 * Update checks run in VersionUpdateask, off the main thread.
 */
package com.welnenia.android.qianse.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.AndroidUpdateDao;
import com.welnenia.android.qianse.model.ResponseAndroidUpdate;
import com.welnenia.android.qianse.utility.ImageLoaderUtils;
import com.welnenia.android.qianse.utility.JPushUtil;
import com.welnenia.android.qianse.utility.PreferencesUtils;
import com.welnenia.android.qianse.utility.StringUtils;
import com.welnenia.android.qianse.utility.SystemUtils;
import com.welnenia.android.qianse.widget.ProgressDialogLoadingLayer;

import java.util.LinkedHashSet;
import java.util.Set;

public class SettingActivity extends BaseActivity {
	private static final String TAG = "SettingActivity";
	
	/**
	 * The "what" of messages posted to mHandler; handleMessage does not check it and always treats
	 * msg.obj as the tag set.
	 */
	private static final int MSG_SET_TAGS = 1002;
	
	private TextView setting_no_image;
	private TextView setting_open_position;
	private TextView setting_clear_cache;
	private TextView setting_good;
	private RelativeLayout setting_update;
	private TextView setting_about;
	private ToggleButton slipButton;
	private TextView logout;
	/**
	 * Local copy of the preference; the toggle listener flips it on each click and saves it back,
	 * so the two stay in step.
	 */
	private boolean isNoPicModel;// 是否启用无图模式

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_setting);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader(getResources().getString(R.string.setting));
		init();
		UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
		updateAsyncTask.execute();
	}

	private void init() {

		setting_no_image = (TextView) findViewById(R.id.setting_no_image);
		setting_open_position = (TextView) findViewById(R.id.setting_open_position);
		setting_clear_cache = (TextView) findViewById(R.id.setting_clear_cache);
		setting_good = (TextView) findViewById(R.id.setting_good);
		setting_update = (RelativeLayout) findViewById(R.id.setting_update);
		setting_about = (TextView) findViewById(R.id.setting_about);
		logout = (TextView) findViewById(R.id.logout);
		slipButton = (ToggleButton) findViewById(R.id.splitbutton);

		// 设置是否显示退出按钮
		PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(SettingActivity.this);
		String memberId = preferencesUtils.getMemberId();
		// Both null and an empty id mean no one is logged in, so the logout entry is hidden.
		if (memberId != null && !"".equals(memberId)) {
			logout.setVisibility(View.VISIBLE);
		} else {
			logout.setVisibility(View.GONE);
		}

		// 显示或者不显示无图模式
		isNoPicModel = preferencesUtils.getNoPicModel();
		if (isNoPicModel == true) {
			slipButton.setChecked(true);
		} else {
			slipButton.setChecked(false);
		}

		// The handler sets the checked state from isNoPicModel rather than trusting the button's
		// own toggle, and it saves the new value at once.
		slipButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(SettingActivity.this);
				if (isNoPicModel == true) {
					isNoPicModel = false;
					slipButton.setChecked(false);
					preferencesUtils.setNoPicModel(isNoPicModel);
				} else {
					isNoPicModel = true;
					slipButton.setChecked(true);
					preferencesUtils.setNoPicModel(isNoPicModel);
				}
			}
		});

		logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
				builder.setTitle(getResources().getString(R.string.app_logout));
				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(SettingActivity.this);
						preferencesUtils.removeLogin();
						
						// The set holds the single entry "tag"; it goes through mHandler so that
						// the timeout retry in mTagsCallback can reuse the same message path.
						Set<String> tagSet = new LinkedHashSet<String>();
						tagSet.add("tag");
						mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
						
						// 跳转到登陆页面
						Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
						// This activity is not finished here, so it stays on the back stack
						// beneath the login page.
						SettingActivity.this.startActivity(intent);
					}
				});
				builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});

		setting_no_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		setting_open_position.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		setting_clear_cache.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
				builder.setTitle(getResources().getString(R.string.confirm_clear_cache));
				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Only the image loader's cache is cleared here; preferences and the
						// stored login are left as they are.
						ImageLoaderUtils.clearCache(SettingActivity.this);
					}
				});
				builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
		setting_good.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		setting_update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VersionUpdateask vTask = new VersionUpdateask();
				vTask.execute();
			}
		});
		setting_about.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, AboutUsActivity.class);
				SettingActivity.this.startActivity(intent);
			}
		});

	}

	/**
	 * JPush 相关
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every send, first or retried, passes a null alias and the same callback, so each
			// result lands in mTagsCallback.
			JPushInterface.setAliasAndTags(SettingActivity.this, null, (Set<String>) msg.obj, mTagsCallback);
		}
	};

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			// Code 0 is logged as success and 6002 as a timeout, matching the log texts; any other
			// code is logged as an error, with no retry.
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				// 延迟 60 秒来调用 Handler 设置标签
				if (JPushUtil.isConnected(SettingActivity.this)) {
					// 1000 * 60 = 60000 ms. The tags handed to the callback are resent, and this
					// repeats for each new timeout, but only while a connection is present; with
					// no network the tags are dropped after a log line.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}
	};

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		// 此处无需联网
	}

	@Override
	public void setData() {
		// 此处无需设置数据
	}

	/**
	 * Checks whether the server holds a newer build. It shows the loading dialog first, calls
	 * AndroidUpdateDao on a background thread, and compares version codes back on the main thread.
	 */
	private class VersionUpdateask extends AsyncTask<Void, Void, ResponseAndroidUpdate> {

		ProgressDialog loadingDialog;

		@Override
		protected void onPreExecute() {
			loadingDialog = ProgressDialogLoadingLayer.dialogShow(SettingActivity.this);
		}

		@Override
		protected ResponseAndroidUpdate doInBackground(Void... voids) {
			AndroidUpdateDao aDao = AndroidUpdateDao.getInstance(SettingActivity.this);
			return aDao.checkAndroidUpdate();
		}

		@Override
		protected void onPostExecute(final ResponseAndroidUpdate responseAndroidUpdate) {
			// The dialog is hidden through ProgressDialogLoadingLayer.dialogHide rather than
			// through this reference; clearing the reference keeps it from being hidden twice.
			if (loadingDialog != null) {
				ProgressDialogLoadingLayer.dialogHide();
				loadingDialog = null;
			}
			// 更新操作
			int clientVersionCode = SystemUtils.getVersionCode(SettingActivity.this);
			if (responseAndroidUpdate != null && "1".equals(responseAndroidUpdate.getCode())) {
				final String url = responseAndroidUpdate.getData().getApk_path();
				// versionCode comes as a string and must parse as an int. For example, client 12
				// against server 12 shows the "already latest" toast, while server 13 offers the
				// download.
				int serverVersionCode = Integer.parseInt(responseAndroidUpdate.getData().getVersionCode());
				if (clientVersionCode >= serverVersionCode) {
					Toast.makeText(SettingActivity.this, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
					builder.setTitle("发现有新版本,是否下载更新？");
					builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// An empty apk_path only closes the dialog; otherwise the URL is
							// opened with ACTION_VIEW, leaving the download to whichever app
							// handles that link.
							if (!StringUtils.isEmpty(url)) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								Uri content_url = Uri.parse(url);
								intent.setData(content_url);
								SettingActivity.this.startActivity(intent);
							}
						}
					});
					builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			} else {
				// A null response means the request itself failed; a response with any code other
				// than "1" shows the server's own message.
				Toast.makeText(SettingActivity.this, responseAndroidUpdate == null ? "获取数据失败" : responseAndroidUpdate.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
