/*
 * Builds a tabbed screen of share categories: a horizontal strip of tab labels above a ViewPager
 * that has one SliderFragment per ShareItem, plus an indicator image that slides under the
 * selected tab. onCreate either shows a dialog that closes the activity when offline or starts
 * UpdateAsyncTask. updateWithConnection fills shareItems from ShareItemDao, and setData then
 * measures the screen and builds both tabs and pages from that same list in the same order, so tab
 * i and page i always refer to the same item. The page-change listener and tab clicks share the
 * position fields to keep the indicator, strip scroll and label colours in step with the pager.
 */
package com.welnenia.android.qianse.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.ShareItemDao;
import com.welnenia.android.qianse.model.ShareItem;
import com.welnenia.android.qianse.utility.NetworkStateUtils;
import com.welnenia.android.qianse.widget.SliderFragment;

import java.util.ArrayList;
import java.util.List;

public class BeautyshareActivity extends BaseActivity implements
		View.OnClickListener {

	private ViewPager pager;
	private List<ShareItem> shareItems;
	private ArrayList<Fragment> fragments;
	private LinearLayout mLinearLayout;
	private HorizontalScrollView mHorizontalScrollView;// 上面的水平滚动视图

	private int mScreenWidth;// 屏幕宽度
	private ImageView mImageView;// 动画图片
	private int item_width; // 单个水平卷动条目的宽度
	/**
	 * beginPosition and endPosition are x offsets in pixels for the indicator's
	 * TranslateAnimation; each drag frame animates from beginPosition to endPosition and then
	 * copies endPosition into beginPosition.
	 */
	private int beginPosition;// 动画图片的偏移量
	private int endPosition;// 动画图片当前的位置
	private int currentFragmentIndex;// 当前Fragment的Index
	/**
	 * Starts false, so scroll frames move the indicator until the first settle sets it.
	 */
	private boolean isEnd;
	private ShareItemDao shareItemDao;
	private List<TextView> textViews;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader(getResources().getString(R.string.beauty_share));
		// When offline nothing is loaded; the dialog's OK button finishes the activity rather than
		// retrying.
		if(!NetworkStateUtils.isInternetConnected(this)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);      
	        builder.setMessage("网络连接失败，无法加载");  
	        builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
	        AlertDialog alertDialog = builder.create();  
	        alertDialog.show(); 
		}else{
			UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
			updateAsyncTask.execute();
		}
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_beautyshare);
	}

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		shareItemDao = ShareItemDao.getInstance(this);
		// setData reads this list, so it must be filled before setData runs; an empty list yields
		// no tabs and no pages.
		shareItems = shareItemDao.getShareItems();	
	}

	@Override
	public void setData() {
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
		mImageView = (ImageView) findViewById(R.id.img1);
		// A quarter of the screen width rounded to the nearest pixel, so four tabs fill the strip:
		// 1080 px gives 270.5, truncated to 270, and 1082 px gives 271. The indicator gets the
		// same width so it covers exactly one tab.
		item_width = (int) (mScreenWidth / 4.0 + 0.5);
		mImageView.getLayoutParams().width = item_width;
		pager = (ViewPager) findViewById(R.id.pager);
		// Tabs are built before the pager gets its adapter and listener, so textViews exists
		// before any page-change callback reads it.
		initNav(shareItems);
		initViewPager(shareItems);
	}

	/**
	 * 初始化Viewpager
	 */
	private void initViewPager(List<ShareItem> shareItems) {
		// 将要分页显示的View装入数组中
		fragments = getFragments(shareItems);
		// 初始化滑动适配器
		MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		// 设置viewpager 滑动适配器
		pager.setAdapter(fragmentPagerAdapter);
		// 设置viewPager滑动监听
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 设置当前Fragment的位置
		pager.setCurrentItem(0);
	}
	

	/**
	 * fragment适配器
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;
		private FragmentManager fm;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager treat every page as gone on notifyDataSetChanged,
			// so all pages are recreated from the new list after setFragments.
			return POSITION_NONE;
		}

		public void setFragments(ArrayList<Fragment> fragments) {
			// Old fragments are removed in one transaction, and executePendingTransactions makes
			// the removal finish now, so the FragmentManager no longer holds them when
			// notifyDataSetChanged asks for the new ones; skipped when no list was set yet.
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}

			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}

	/**
	 * 这个我们要实现OnPageChangeListener监听接口
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageSelected(int position) {
			// Jumps with zero duration from wherever dragging left the indicator to the selected
			// tab; with item_width 270, selecting page 2 moves it to x = 540, and beginPosition is
			// reset to match so the next drag starts there.
			Animation animation = new TranslateAnimation(endPosition,
					item_width * position, 0, 0);
			beginPosition = item_width * position;
			currentFragmentIndex = position;
			if (animation != null) {
				animation.setFillAfter(true);
				// 允许动画完成后保持原样（一般为true）
				animation.setDuration(0);
				mImageView.startAnimation(animation);
				// Scrolls the strip so the selected tab sits one tab from the left edge: page 3
				// scrolls to 540 at width 270; for page 0 the target is -270, which the scroll
				// view clamps to its start.
				mHorizontalScrollView.smoothScrollTo((currentFragmentIndex - 1)
						* item_width, 0);
				// 更新为选中与未选中状态
				for (int i = 0; i < textViews.size(); i++) {
					TextView textView = textViews.get(i);
					if (i == position) {
						textView.setTextColor(getResources().getColor(
								R.color.share_article_item_color));
					} else {
						textView.setTextColor(getResources().getColor(
								R.color.hk_order_header_title));
					}
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// 如果是切换结束，则不执行
			if (!isEnd) {
				// 当为1---2或者2---1时但页面没有跳转，更新导航栏动画位置
				if (currentFragmentIndex == position) {
					// Dragging forward, position equals the current index and the offset grows
					// from 0 to 1; with width 270, current 1 and offset 0.5 this gives 270 + 135 =
					// 405.
					endPosition = (int) (item_width * currentFragmentIndex + (item_width * positionOffset));
				}
				// 当为2---3, 3---2时更新位置
				if (currentFragmentIndex == (position + 1)) {
					// Dragging back, position is current minus one and the offset falls from 1 to
					// 0; with width 270, current 2 and offset 0.25 this gives 540 - (int) 202.5 =
					// 338.
					endPosition = item_width * currentFragmentIndex
							- (int) (item_width * (1 - positionOffset));
				}
				// 平移动画初始化
				Animation mAnimation = new TranslateAnimation(beginPosition,
						endPosition, 0, 0);
				// 保持动画状态
				mAnimation.setFillAfter(true);
				// Zero duration with fill-after makes the indicator follow the finger frame by
				// frame, and copying endPosition into beginPosition keeps the next frame
				// continuous.
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				mHorizontalScrollView.invalidate();
				beginPosition = endPosition;
			}
		}

		/**
		 * 滑动状态改变时调用
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			// While settling, isEnd stops onPageScrolled from moving the indicator.
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
				isEnd = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换
				isEnd = true;
				beginPosition = currentFragmentIndex * item_width;
				// If the pager's current item still equals the recorded index, the swipe is
				// returning to the same page, so the indicator snaps from the dragged offset back
				// to that tab and endPosition is reset to it.
				if (pager.getCurrentItem() == currentFragmentIndex) {
					// 这个方法可以取消动画效果来达到快速滑动效果
					mImageView.clearAnimation();
					Animation animation = new TranslateAnimation(endPosition,
							currentFragmentIndex * item_width, 0, 0);
					// 保持动画状态
					animation.setFillAfter(true);
					animation.setDuration(1);
					mImageView.startAnimation(animation);
					mHorizontalScrollView.invalidate();
					endPosition = currentFragmentIndex * item_width;
				}
				break;
			}
		}
	}
	
	private void initNav(List<ShareItem> shareItems) {
		textViews = new ArrayList<TextView>();
		// Each item gets one centred TextView in its own RelativeLayout; only index 0 starts
		// highlighted, matching the pager's initial page 0.
		for (int i = 0; i < shareItems.size(); i++) {
			ShareItem shareItem = shareItems.get(i);
			RelativeLayout layout = new RelativeLayout(this);
			TextView view = new TextView(this);
			if (i == 0) {
				view.setTextColor(getResources().getColor(
						R.color.share_article_item_color));
			} else {
				view.setTextColor(getResources().getColor(
						R.color.hk_order_header_title));
			}
			view.setTextSize(16);
			view.setText(shareItem.getCat_name());
			textViews.add(view);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(view, params);
			// Each tab is item_width wide, as the indicator is.
			mLinearLayout.addView(layout,
					item_width,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.setOnClickListener(this);
			// The tag holds the tab index that onClick passes to setCurrentItem.
			layout.setTag(i);
		}
	}
	
	private ArrayList<Fragment> getFragments(List<ShareItem> shareItems) {
		ArrayList<Fragment> fList = new ArrayList<Fragment>();
		for (int i = 0; i < shareItems.size(); i++) {
			ShareItem shareItem = shareItems.get(i);
			// Pages are built in list order, one per item, so page i matches tab i.
			Fragment f = new SliderFragment(shareItem,this);
			fList.add(f);
		}
		return fList;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu items.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Changing the page makes the pager call onPageSelected, which moves the indicator and
		// recolours the labels.
		pager.setCurrentItem((Integer) v.getTag());
	}

}
