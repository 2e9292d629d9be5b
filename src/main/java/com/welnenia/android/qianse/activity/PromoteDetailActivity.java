/*
 * Loads one promotion by the "id" extra. setData shows its title and date and loads its URL into a
 * WebView with a progress bar. It also builds a share template that the share icon opens. The
 * template is set up in setData and released in onDestroy. The listener logs each share event and
 * also shows a toast on cancel.
 */
package com.welnenia.android.qianse.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelrito.youtui_template.YtTemplate;
import cn.pelrito.ytcore.YtShareListener;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;
import cn.pelrito.ytcore.util.YtToast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.PromoteDao;
import com.welnenia.android.qianse.model.PromoteDetail;
import com.welnenia.android.qianse.utility.StringUtils;

/**
 * One promotion: title, date and its page, with sharing through the share template.
 */
public class PromoteDetailActivity extends BaseActivity {
	private String id;
	private PromoteDetail promoteDetail;
	private TextView promoteTitle, promoteTime;
	private ImageView promoteShare;
	private WebView descWv;
	private ProgressBar pb;
	private YtTemplate template;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		new UpdateAsyncTask().execute();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_promote_detail);
		setHeader(getResources().getString(R.string.promote_detail));
		promoteTitle = (TextView) findViewById(R.id.promote_title);
		promoteTime = (TextView) findViewById(R.id.promote_time);
		promoteShare = (ImageView) findViewById(R.id.promote_share);
		descWv = (WebView) findViewById(R.id.desc);
		pb = (ProgressBar) findViewById(R.id.pb);
		// A max of 100 matches the 0–100 progress that WebChromeClient reports.
		pb.setMax(100);
	}

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		promoteDetail = PromoteDao.getInstance(this).getPromoteDetailById(id);
	}

	@Override
	public void setData() {
		// When the fetch fails, the views stay empty and the share icon gets no click listener.
		if (promoteDetail != null) {
			promoteTitle.setText(promoteDetail.getTitle());
			promoteTime.setText(StringUtils.toDateString(promoteDetail.getPub_time()));
			// Lets the page load its images and run its scripts.
			descWv.getSettings().setBlockNetworkImage(false);
			descWv.getSettings().setJavaScriptEnabled(true);
			descWv.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					pb.setProgress(newProgress);
					// The bar is hidden once loading reaches 100 and is not shown again.
					if (newProgress == 100) {
						pb.setVisibility(View.GONE);
					}
					super.onProgressChanged(view, newProgress);
				}
			});
			descWv.loadUrl(promoteDetail.getUrl());

			YtTemplate.init(this);
			String image = promoteDetail.getGallery();
			// An empty gallery falls back to a fixed image under the base_url resource.
			if (StringUtils.isEmpty(image)) {
				image = getString(R.string.base_url) + "/Upload/appimg/1kclogo.png";
			}
			ShareData shareData = new ShareData();
			shareData.setAppShare(false);
			shareData.setDescription(promoteDetail.getTitle());
			shareData.setTitle(promoteDetail.getTitle());
			shareData.setText(promoteDetail.getTitle());
			shareData.setImage(1, image);
			shareData.setPublishTime(promoteDetail.getPub_time());
			shareData.setTargetId("100");
			shareData.setTargetUrl(promoteDetail.getUrl());
			template = new YtTemplate(this, 1, false);
			template.setShareData(shareData);
			template.addListeners(listener);
			template.setScreencapVisible(false);
			promoteShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The template type and activity flag are set again before each show.
					template.setTemplateType(0);
					template.setHasAct(false);
					template.show();
				}
			});
		}
	}

	YtShareListener listener = new YtShareListener() {

		@Override
		public void onSuccess(YtPlatform platform, String result) {
			Log.w("YouTui", platform.getName());
		}

		@Override
		public void onPreShare(YtPlatform platform) {
			Log.w("YouTui", platform.getName());
		}

		@Override
		public void onError(YtPlatform platform, String error) {
			Log.w("YouTui", platform.getName());
			Log.w("YouTui", error);
		}

		@Override
		public void onCancel(YtPlatform platform) {
			YtToast.showS(PromoteDetailActivity.this, "分享取消");
			Log.w("YouTui", platform.getName());
		}
	};

	@Override
	protected void onDestroy() {
		// Releases what YtTemplate.init set up in setData; this runs even when no detail was
		// loaded.
		YtTemplate.release(this);
		super.onDestroy();
	}
}
