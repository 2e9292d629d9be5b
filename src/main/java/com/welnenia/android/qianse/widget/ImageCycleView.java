package com.welnenia.android.qianse.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnenia.android.qianse.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel inflated from ad_cycle_view: one page per url with a dot strip under it. The
 * listener draws each image and hears taps. While started it moves to the next page every 3 s.
 */
public class ImageCycleView extends LinearLayout {
	private ViewPager mAdvPager;
	private LinearLayout mGroup;
	private List<ImageView> mDots = new ArrayList<ImageView>();
	private Handler mHandler = new Handler();

	private Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = mAdvPager.getAdapter();
			if (adapter != null && adapter.getCount() > 0) {
				mAdvPager.setCurrentItem((mAdvPager.getCurrentItem() + 1) % adapter.getCount());
			}
			mHandler.postDelayed(mImageTimerTask, 3000);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mGroup = (LinearLayout) findViewById(R.id.viewGroup);
		mAdvPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < mDots.size(); i++) {
					mDots.get(i).setBackgroundResource(i == position ? R.drawable.dot_focused : R.drawable.dot_normal);
				}
			}
		});
	}

	/**
	 * Shows one page per url, starting at the first. A null list shows none.
	 */
	public void setImageResources(List<String> imageUrlList, ImageCycleViewListener imageCycleViewListener) {
		if (imageUrlList == null) {
			imageUrlList = new ArrayList<String>();
		}
		mGroup.removeAllViews();
		mDots.clear();
		for (int i = 0; i < imageUrlList.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
			params.setMargins(6, 0, 6, 0);
			dot.setLayoutParams(params);
			dot.setBackgroundResource(i == 0 ? R.drawable.dot_focused : R.drawable.dot_normal);
			mDots.add(dot);
			mGroup.addView(dot);
		}
		mAdvPager.setAdapter(new ImageCycleAdapter(imageUrlList, imageCycleViewListener));
		mAdvPager.setCurrentItem(0);
	}

	public void startImageCycle() {
		mHandler.removeCallbacks(mImageTimerTask);
		mHandler.postDelayed(mImageTimerTask, 3000);
	}

	public void pushImageCycle() {
		mHandler.removeCallbacks(mImageTimerTask);
	}

	private class ImageCycleAdapter extends PagerAdapter {
		private List<String> mAdList;
		private ImageCycleViewListener mImageCycleViewListener;

		public ImageCycleAdapter(List<String> adList, ImageCycleViewListener imageCycleViewListener) {
			mAdList = adList;
			mImageCycleViewListener = imageCycleViewListener;
		}

		@Override
		public int getCount() {
			return mAdList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mImageCycleViewListener.onImageClick(position, v);
				}
			});
			container.addView(imageView);
			mImageCycleViewListener.displayImage(mAdList.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public static interface ImageCycleViewListener {
		public void onImageClick(int position, View imageView);

		public void displayImage(String imageURL, ImageView imageView);
	}
}
