/*
 * Splits the member's Hong Kong orders across a three-tab pager. onCreate builds the tab header
 * and the pager, whose page listener keeps the tab colors and the sliding underline in step.
 * onResume either shows a dialog that closes the screen when offline, or starts the base class's
 * UpdateAsyncTask. updateWithConnection fetches the response into responseModel, and setData turns
 * it into three fresh pages that replace the adapter's old ones.
 */
package com.welnenia.android.qianse.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.HKOrderDao;
import com.welnenia.android.qianse.model.HKOrder;
import com.welnenia.android.qianse.model.ResponseHKOrder;
import com.welnenia.android.qianse.utility.NetworkStateUtils;
import com.welnenia.android.qianse.utility.PreferencesUtils;
import com.welnenia.android.qianse.widget.HKorderSliderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's Hong Kong orders in three tabs: all, unpaid (pay_status "0") and paid (pay_status
 * "1"). The list is loaded again each time the screen is shown.
 */
public class HKOrderActivity extends BaseActivity {

	/**
	 * The order of these titles matches the order of the pages added in setData.
	 */
	private static final String[] TAB_TITLES = { "全部", "待付款", "已付款" };

	private ViewPager pager;
	private ImageView img_line;
	private List<TextView> tabs = new ArrayList<TextView>();
	private int tabWidth;
	private OrderPagerAdapter adapter;
	private ResponseHKOrder responseModel;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_hkorder);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader(getResources().getString(R.string.hk_order));

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab and the underline get a third of the screen width. For example, 1080 px gives
		// 360 px each.
		tabWidth = dm.widthPixels / 3;

		img_line = (ImageView) findViewById(R.id.img_line);
		img_line.getLayoutParams().width = tabWidth;
		LinearLayout hk_order_header = (LinearLayout) findViewById(R.id.hk_order_header);
		for (int i = 0; i < TAB_TITLES.length; i++) {
			TextView tab = new TextView(this);
			tab.setText(TAB_TITLES[i]);
			tab.setTextSize(16);
			tab.setGravity(Gravity.CENTER);
			// The tab's index is stored as its tag, so the click listener can move the pager to
			// the matching page.
			tab.setTag(i);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// pager is assigned later in onCreate, but a click can only arrive after
					// onCreate has finished.
					pager.setCurrentItem((Integer) v.getTag());
				}
			});
			hk_order_header.addView(tab, tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			tabs.add(tab);
		}
		// Highlights the first tab before the pager exists; selectTab touches only the tab views.
		selectTab(0);

		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new OrderPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Slides the underline with the swipe. For example, position 1 with offset 0.5 and
				// 360 px tabs gives 360 × 1.5 = 540 px.
				img_line.setTranslationX(tabWidth * (position + positionOffset));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setTextColor(getResources().getColor(
					i == position ? R.color.hk_order_header_title_click : R.color.hk_order_header_title));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The connection is checked each time the screen is shown. When offline, pressing OK
		// closes the screen instead of loading.
		if (!NetworkStateUtils.isInternetConnected(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("网络连接失败，无法加载");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.create().show();
		} else {
			new UpdateAsyncTask().execute();
		}
	}

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		String member_id = PreferencesUtils.getInstance(this).getMemberId();
		// responseModel stays null when the fetch fails, and setData handles that case.
		responseModel = HKOrderDao.getInstance(this).getHKOrder(member_id);
	}

	@Override
	public void setData() {
		if (responseModel == null) {
			Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
		} else if (!"1".equals(responseModel.getCode())) {
			Toast.makeText(this, responseModel.getMsg(), Toast.LENGTH_SHORT).show();
		} else {
			// Null data counts as an empty list, so all three tabs still get empty pages. An order
			// whose pay_status is neither "0" nor "1" appears only under all.
			List<HKOrder> all = responseModel.getData() == null ? new ArrayList<HKOrder>() : responseModel.getData();
			List<HKOrder> unpaid = new ArrayList<HKOrder>();
			List<HKOrder> paid = new ArrayList<HKOrder>();
			for (HKOrder order : all) {
				if ("0".equals(order.getPay_status())) {
					unpaid.add(order);
				} else if ("1".equals(order.getPay_status())) {
					paid.add(order);
				}
			}
			List<Fragment> pages = new ArrayList<Fragment>();
			pages.add(new HKorderSliderFragment(all, this));
			pages.add(new HKorderSliderFragment(unpaid, this));
			pages.add(new HKorderSliderFragment(paid, this));
			// Replaces the adapter's pages with new fragments built from the latest load.
			adapter.setPages(pages);
		}
	}

	/** The three tab pages; new pages replace the shown ones on each load. */
	private class OrderPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Starts empty, so getCount is 0 and no page shows until a load succeeds.
		 */
		private List<Fragment> pages = new ArrayList<Fragment>();

		public OrderPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setPages(List<Fragment> pages) {
			this.pages = pages;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Fragment getItem(int position) {
			return pages.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager drop and rebuild every page after
			// notifyDataSetChanged. Without it, the new fragments from a reload would be treated
			// as unchanged and not shown.
			return POSITION_NONE;
		}
	}
}
