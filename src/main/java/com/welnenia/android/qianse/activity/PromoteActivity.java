/*
 * Shows every promotion in a one-page pager. onCreate sets the stored promotion count to zero and
 * starts the base class's UpdateAsyncTask. updateWithConnection fetches the promotions, and
 * setData wraps them in a single PromoteSliderFragment.
 */
package com.welnenia.android.qianse.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.PromoteDao;
import com.welnenia.android.qianse.model.Promote;
import com.welnenia.android.qianse.utility.PreferencesUtils;
import com.welnenia.android.qianse.widget.PromoteSliderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * All promotions in one list page. Opening the screen clears the home promotion badge.
 */
public class PromoteActivity extends BaseActivity {

	private ViewPager pager;
	private List<Promote> promotes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader(getResources().getString(R.string.more_promote));
		// The badge count is cleared as soon as the screen opens, whether or not the load
		// succeeds.
		PreferencesUtils.getInstance(this).setPromoteNum(0);
		new UpdateAsyncTask().execute();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_promote);
		pager = (ViewPager) findViewById(R.id.pager);
	}

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		// An empty cat_id asks for every promotion.
		promotes = PromoteDao.getInstance(this).getPromoteByCatId("");
	}

	@Override
	public void setData() {
		// A failed fetch leaves promotes null. It is turned into an empty list so that the page
		// still shows.
		if (promotes == null) {
			promotes = new ArrayList<Promote>();
		}
		final Fragment page = new PromoteSliderFragment(promotes, this);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				// Always one page, and the adapter returns the same fragment that was built above.
				return 1;
			}

			@Override
			public Fragment getItem(int position) {
				return page;
			}
		});
	}
}
