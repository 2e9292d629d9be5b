/*
 * Base screen for the app's activities. It registers each activity with AppManager on create and
 * removes it on destroy, fixes portrait orientation, and asks each subclass for its layout through
 * the abstract setContentView(). Helpers wire a shared header back button and a three-tab footer
 * that switches between the order, main and user screens. UpdateAsyncTask drives data loading: it
 * shows a blocking progress dialog, runs the update hooks on a background thread, then runs the
 * display hooks on the UI thread and closes the dialog.
 */
package com.welnenia.android.qianse.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenia.android.qianse.AppManager;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.activity.MainActivity;
import com.welnenia.android.qianse.activity.OrderActivity;
import com.welnenia.android.qianse.activity.UserActivity;

public abstract class BaseActivity extends FragmentActivity {
	private final static String TAG = "baseActivity";

	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * 添加到Activity堆栈中
		 */
		AppManager.getAppManager().addActivity(this);

		/**
		 * 设置UncaughtExceptionHandler来捕捉未捕获的异常
		 */
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			// The handler is process-wide, so each activity creation replaces it with an equal
			// one; it logs first, so the trace is written before activities close and the process
			// exits.
			public void uncaughtException(Thread thread, Throwable ex) {
				Log.e(TAG, "app crash");
				Log.e(TAG, ex.getMessage(), ex);
				// 结束所有Activity
				AppManager.getAppManager().finishAllActivity();
				// 完全杀死程序
				ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				activityMgr.killBackgroundProcesses(getPackageName());
				System.exit(0);
			}
		});

		// Portrait is requested for every subclass before its layout is set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Subclasses supply their layout here, so setHeader and setFooter only find their views if
		// called after onCreate has reached this point.
		setContentView();

		Log.d(TAG, "activityStack size :" + AppManager.getActivityStack().size());
	}
	
    /**
     * 创建menu
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // 展示menu
        return true;
    }
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still open from dialog(true) is dismissed here so it does not outlive the
		// activity's window.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		// 结束当前Activity
		AppManager.getAppManager().finishActivity(this);

		Log.d(TAG, "activityStack size :" + AppManager.getActivityStack().size());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Assumes the layout has header_main; the back button is optional and, when present, is shown
	 * and closes this activity.
	 */
	protected void setHeader(String headerName){
		TextView mainText = (TextView) findViewById(R.id.header_main);
		mainText.setText(headerName);
		TextView backButton = (TextView) findViewById(R.id.header_back);
		if(null != backButton){
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
	}
	
	/**
	 * Returns early when the layout has no footer; otherwise the three tab views must exist, and
	 * each tab starts its screen with no transition animation because both animation arguments are
	 * 0.
	 */
	protected void setFooter(Boolean isShow){
		LinearLayout footerView = (LinearLayout) findViewById(R.id.footer);
		if(null == footerView){
			return;
		}
		if(isShow){
			footerView.setVisibility(View.VISIBLE);
		}else{
			footerView.setVisibility(View.GONE);
		}
		TextView ordersButton = (TextView) findViewById(R.id.orders);
		TextView indexButton = (TextView) findViewById(R.id.index);
		TextView userButton = (TextView) findViewById(R.id.user);
		
		if(null != footerView){
			ordersButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BaseActivity.this, OrderActivity.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
					
				}
			});
			indexButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BaseActivity.this, MainActivity.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
					
				}
			});
			userButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BaseActivity.this, UserActivity.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
					
				}
			});
		}
		
	}
	
	protected void setLoginView(Activity curActivity) {
		
	}

	/**
	 * Called from onCreate after orientation is fixed; implementations set the layout for the
	 * screen.
	 */
	public abstract void setContentView();

	/**
	 * Each activity keeps its own dialog, dismissed at destroy. Opening replaces the reference, and
	 * closing dismisses it and clears it, so calls are meant to come in open/close pairs.
	 */
	public void dialog(boolean isOpen) {
		if (isOpen) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setIndeterminate(true);
			loadingDialog.setMessage("正在加载...");
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		} else {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * Empty hooks for UpdateAsyncTask: the two update methods and updateLeftMenuData run on its
	 * background thread, while the set and refresh methods run on the UI thread after it finishes.
	 */
	public void updateWithConnection(boolean forceUpdate){}

	public void updateWithoutConnection(boolean forceUpdate) {
	}

	public void updateLeftMenuData() {

	}

	public void setLeftMenuData() {

	}

	public void setData() {

	}

	 protected void updateNetworkState() {
	    }
	
	/**
	 * Construct with false to call updateWithoutConnection instead of the connected update and
	 * left-menu refresh; the no-argument constructor keeps the connected path.
	 */
	public class UpdateAsyncTask extends AsyncTask<Boolean, String, String> {
		private boolean needConnection = true;
		
		public UpdateAsyncTask(){}
		
		public UpdateAsyncTask(boolean needConnection){
			this.needConnection = needConnection;
		}

		@Override
		protected void onPreExecute() {
			Log.d(TAG, "Start to load data.");
			super.onPreExecute();
			// Opens the blocking dialog that onPostExecute or onCancelled later closes.
			dialog(true);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dialog(false);
		}

		@Override
		protected String doInBackground(Boolean... forceUpdate) {
			try {
				Log.d(TAG, "Updating ....");
				if(needConnection){
					// The force flag is true only for exactly one true argument: execute(true)
					// gives true, while execute() or execute(true, true) gives false.
					updateWithConnection((forceUpdate != null) && (forceUpdate.length == 1)
							&& forceUpdate[0]);
					updateLeftMenuData();
				}else{
					updateWithoutConnection((forceUpdate != null) && (forceUpdate.length == 1)
							&& forceUpdate[0]);
				}

			} catch (Exception e) {
				// A failed update is only logged, so onPostExecute still runs its display hooks
				// and closes the dialog.
				Log.e(TAG, "Update failed", e);
			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
			Log.d(TAG, progress[0]);
		}

		@Override
		protected void onPostExecute(final String result) {
			Log.d(TAG, "Update finish");
			// Runs on the UI thread after the background update; the dialog is closed last, after
			// all display hooks.
			setData();
			setLeftMenuData();
			setLoginView(BaseActivity.this);
			updateNetworkState();
			dialog(false);
		}
	}
}
