/*
 * Fragment that shows the articles of one share item and loads more pages as the user scrolls to
 * the bottom. onCreateView fills the list from the share item and adds a loading footer only when
 * the first batch has at least 8 entries; with fewer, isloaded marks the list complete. The scroll
 * callbacks record the position. When the list rests at its end, a LoadDataTask fetches the next
 * page through ShareArticleItemDao, appends it to the list and refreshes the adapter. A batch
 * under 8 entries sets isloaded, which stops further requests and removes the footer.
 */
package com.welnenia.android.qianse.widget;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.activity.BeautyshareDetailActivity;
import com.welnenia.android.qianse.adapter.ShareArticleAdpter;
import com.welnenia.android.qianse.dao.ShareArticleItemDao;
import com.welnenia.android.qianse.model.ShareArticleItem;
import com.welnenia.android.qianse.model.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class SliderFragment extends Fragment implements AbsListView.OnScrollListener {

	public final static String EXTRA_MESSAGE="EXTRA_MESSAGE";
	ListView shareArticleListView;
	List<ShareArticleItem> shareArticleItems;
	ShareArticleAdpter shareArticleAdpter;
	private ShareItem shareItem;
	int id;
	private View moreView;
	/**
	 * Last page already shown; it starts at 1, so the first request asks for page 2.
	 */
	int page=1;
	private int currentScrollState;
	private int currentTotalItemCount;
	private int lastItemInScreen;
	private ShareArticleItemDao shareArticleItemDao;
	List<ShareArticleItem> addshareArticleItems;
	private Context context;
	/**
	 * Set once no more pages are expected, and checked before each new request.
	 */
	boolean isloaded=false;

	public SliderFragment() {

	}

	public SliderFragment(ShareItem shareItem, Context context) {
		super();
		this.shareItem = shareItem;
		this.context = context;
		id = shareItem.getId();
		// Kept across a configuration change: the empty constructor leaves shareItem unset.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

	Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.slider_fragment, container, false);
		shareArticleListView = (ListView) v.findViewById(R.id.share_article_list);
		moreView = inflater.inflate(R.layout.loading_foot_view, null);
		// The attached activity replaces the constructor's context, so the adapter, toasts and
		// intents use the current activity.
		context = getActivity();
		if (shareItem == null) {
			return v;
		}
		shareArticleItems = shareItem.getShareArticleItems();
		if (shareArticleItems != null && shareArticleItems.size() != 0) {

			// A first batch of 8 or more may have more pages behind it; fewer means everything is
			// already loaded.
			if (shareArticleItems.size() >= 8) {
				// The footer is added before setAdapter, which older platform versions require. It
				// takes no clicks, so every clicked position is an article.
				shareArticleListView.addFooterView(moreView, null, false);
			}else{
				isloaded=true;
			}

			shareArticleAdpter = new ShareArticleAdpter(context,
					shareArticleItems);
			shareArticleListView.setAdapter(shareArticleAdpter);
			shareArticleListView.setOnScrollListener(this);

			shareArticleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int position, long id) {
							Intent intent = new Intent();
							intent.putExtra("id", shareArticleItems.get(position).getId()+ "");
							// The first gallery image, if there is one, is passed as imageUrl;
							// otherwise an empty string is passed.
							if (shareArticleItems.get(position).getImgGallery() != null && shareArticleItems.get(position).getImgGallery().size()>0) {
								intent.putExtra("imageUrl", shareArticleItems.get(position).getImgGallery().get(0)+ "");
							} else {
								intent.putExtra("imageUrl", "");
							}
							intent.setClass(context,BeautyshareDetailActivity.class);// 跳转页面
							startActivity(intent);

						}

					});
		}
		
		return v;

	}


		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// totalItemCount counts the footer, so the end is reached only once the footer row
			// shows. For example, 8 articles plus the footer give 9, and a first visible index of
			// 4 with 5 visible rows also gives 9.
			this.currentTotalItemCount = totalItemCount;
			this.lastItemInScreen = firstVisibleItem + visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			this.currentScrollState = scrollState;
			this.isScrollCompleted();
		}

		// Loads the next page once the list has stopped scrolling at its end
		private void isScrollCompleted() {
			// Both checks are needed, so reaching the end mid-fling waits until scrolling settles
			// to idle before a page is requested.
			if (this.lastItemInScreen == this.currentTotalItemCount
					&& this.currentScrollState == SCROLL_STATE_IDLE && !isloaded) {
				page++;
				new LoadDataTask().execute(id+"",""+page);
			}
		}
		
	private class LoadDataTask extends AsyncTask<String, String, List<ShareArticleItem>> {

		@Override
		protected void onPreExecute() {
			moreView.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<ShareArticleItem> doInBackground(String... params) {
			// Runs on a background thread, which keeps the DAO query off the UI thread. It also
			// sets isloaded, which onPostExecute then reads on the UI thread.
			shareArticleItemDao = ShareArticleItemDao.getInstance(context);
			String id=params[0].trim();
			String p=params[1].trim();
			addshareArticleItems = new ArrayList<ShareArticleItem>();
			addshareArticleItems = shareArticleItemDao.getShareArticleItemsByIdAndP(id,p);
			// Fewer than 8 rows means this was the last page.
			if (addshareArticleItems.size()< 8){
				isloaded=true;
			}
			return addshareArticleItems;
		}

		@Override
		protected void onPostExecute(List<ShareArticleItem> addshareArticleItems) {
			
			// A final short page is still appended before the done message appears.
			if(isloaded){
				shareArticleItems.addAll(addshareArticleItems);
				shareArticleAdpter.setItem(shareArticleItems);
				shareArticleAdpter.notifyDataSetChanged();
				Toast.makeText(context, "数据已经加载完毕", Toast.LENGTH_SHORT).show();
			}else if(addshareArticleItems.size()!=0){
				shareArticleItems.addAll(addshareArticleItems);
				shareArticleAdpter.setItem(shareArticleItems);
				shareArticleAdpter.notifyDataSetChanged();
			}else{
				isloaded=true;
				Toast.makeText(context, "数据已经加载完毕", Toast.LENGTH_SHORT).show();
			}
			
			// The footer is hidden after each load, and onPreExecute shows it again for the next
			// one.
			moreView.setVisibility(View.GONE);
			// The footer stays while more pages may follow.
			if(isloaded){
				shareArticleListView.removeFooterView(moreView);
			}

		}
	}
}
