/*
 * Shows the app's About page, with a header title and the installed version name.
 */
package com.welnenia.android.qianse.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.utility.SystemUtils;

public class AboutUsActivity extends BaseActivity
{
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_about_us);
	}
	
	@Override
	public void updateWithConnection(boolean forceUpdate) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader(getResources().getString(R.string.about_us));
		init();
		// An UpdateAsyncTask is started on every open of this screen.
		UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
		updateAsyncTask.execute();
	}
	
	private void init() {
		String versionName = SystemUtils.getVersionName(this);
		TextView version_name = (TextView) findViewById(R.id.version_name);
		// The label is built as the app's Chinese name followed by "V" and the version name, for
		// example "千色店 V1.2".
		version_name.setText("千色店 V" + versionName);
	}

	@Override
	public void setData() {
	}
}
