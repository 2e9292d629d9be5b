/*
 * Shows one article. The id and an image URL come from the launching Intent, updateWithConnection
 * fetches the ArticleDetail for that id and the stored member id, and setData fills the texts and
 * like icon and loads the article URL into a WebView whose progress drives a bar. From the same
 * detail it prepares share data and a share template, which is shown when the share icon is
 * tapped. Comment taps open CommentActivity with the id. Like taps run addZanTask, which calls the
 * DAO off the main thread and sets the like icon from the reply. The template is released in
 * onDestroy.
 */
package com.welnenia.android.qianse.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrito.youtui_template.YtTemplate;
import cn.pelrito.ytcore.YtShareListener;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;
import cn.pelrito.ytcore.login.AuthListener;
import cn.pelrito.ytcore.login.AuthUserInfo;
import cn.pelrito.ytcore.util.YtToast;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.base.BaseActivity;
import com.welnenia.android.qianse.dao.ArticleDetailDao;
import com.welnenia.android.qianse.model.ArticleDetail;
import com.welnenia.android.qianse.model.ResponseCode;
import com.welnenia.android.qianse.utility.PreferencesUtils;
import com.welnenia.android.qianse.utility.StringUtils;
import com.welnenia.android.qianse.widget.LoadingLayer;

public class BeautyshareDetailActivity extends BaseActivity {
	//获取文章id
	private String id;
	private ShareData shareData;
	private ArticleDetail articleDetail;
	private ArticleDetailDao articleDetailDao;
	private WebView descWv;
	private TextView articleTime,articleTitle,articleFrom,commentAmount;
	private FrameLayout articleComment;
	private ImageView articlePraise,shareFunctionIcon;
	private ProgressBar pb;
	/**
	 * Refers to this activity; used to fetch drawables.
	 */
	private Context context = this;
	/**
	 * "1" means the member has liked the article; setData overwrites it from the loaded detail.
	 */
	private String hasZan = "0";
	private String memberId;
	private String IMAGEURL = "";
	private YtTemplate template;
	/**
	 * Passed to the template constructor and to setHasAct; initTemplate resets it to false after
	 * use.
	 */
	private boolean usePointSys = false;
	private boolean isShowSharePop = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(this);
		memberId = preferencesUtils.getMemberId();
		IMAGEURL = getIntent().getStringExtra("imageUrl");
		// Only an empty string triggers the fallback logo URL under base_url; a missing extra
		// leaves IMAGEURL null, and that null becomes the share image.
		if("".equals(IMAGEURL)){
			IMAGEURL = getString(R.string.base_url)+"/Upload/appimg/1kclogo.png";
		}
		// updateWithConnection and addZanTask both use this DAO, so it is set before either task
		// can start.
		articleDetailDao = ArticleDetailDao.getInstance(this);
		// articleComment and articlePraise are dereferenced here, so setContentView() must already
		// have bound the views.
		articleComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    Intent intent=new Intent();
			    intent.putExtra("id", id);
				intent.setClass(BeautyshareDetailActivity.this, CommentActivity.class);
				startActivity(intent);			
			}
		});
		articlePraise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Liking needs a stored member id; without one a toast is shown and no request is
				// sent.
				if(StringUtils.isEmpty(memberId)){
					Toast.makeText(BeautyshareDetailActivity.this, "您尚未登录，请登录后再试！", Toast.LENGTH_SHORT).show();
				}else{						
					new addZanTask().execute();
				}
			}
		});
		
		UpdateAsyncTask updateAsyncTask = new UpdateAsyncTask();
		updateAsyncTask.execute();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_beautyshare_detail);
		setHeader(getResources().getString(R.string.beauty_share));
		descWv = (WebView) findViewById(R.id.desc);
		articleTime = (TextView) findViewById(R.id.article_time);
		articleTitle = (TextView) findViewById(R.id.article_title);
		articleFrom = (TextView) findViewById(R.id.article_from);
		articleComment = (FrameLayout) findViewById(R.id.article_comment);
		commentAmount = (TextView) findViewById(R.id.particle_comment_amount);
		articlePraise = (ImageView) findViewById(R.id.article_praise);
		shareFunctionIcon = (ImageView) findViewById(R.id.article_share);
		pb = (ProgressBar) findViewById(R.id.pb);
		// Matches the 0 to 100 range that WebChromeClient reports in onProgressChanged.
		pb.setMax(100);
	}

	@Override
	public void updateWithConnection(boolean forceUpdate) {
		// Sends the member id along with the article id; a null result leaves the screen unfilled
		// because setData checks for it.
		articleDetail = articleDetailDao.getArticleDetailByIdAndMid(id,this.memberId);
	}

	@Override
	public void setData() {
		// When the detail failed to load, no text, page or share listener is set, so tapping share
		// does nothing.
		if(articleDetail != null){
			articleTime.setText(StringUtils.toDateString(articleDetail.getPub_time()));
			articleFrom.setText(articleDetail.getFrom());
			articleTitle.setText(articleDetail.getTitle());
			commentAmount.setText(articleDetail.getComment_num());
			hasZan = articleDetail.getHas_zan();
			if("1".equals(hasZan)){
				// "1" selects the liked icon; any other value, including null, shows the normal
				// one.
				articlePraise.setBackground(context.getResources().getDrawable(R.drawable.icon_like_btn_selected));
			}else{
				articlePraise.setBackground(context.getResources().getDrawable(R.drawable.icon_like_btn_normal));
			}
		    descWv.getSettings().setBlockNetworkImage(false); 
			// JavaScript is enabled and network images are allowed for the article page; load
			// progress reaches pb through the inner WebViewClient class.
			descWv.getSettings().setJavaScriptEnabled(true);
			descWv.setWebChromeClient(new WebViewClient());
			descWv.loadUrl(articleDetail.getUrl());
			/**
			 * BidAround分享条接口使用步骤：
			 * 1、初始化（调用静态函数init，提供上下文）
			 * 2、填充分享数据（这里使用链接类型）
			 * 3、传入分享回调接口
			 * 4、拉起分享控件
			 */
			//初始化分享接口
			YtTemplate.init(this);
			//获取分享数据
			initShareData();
			//初始化分享接口监听
			initTemplate();	
			// Order matters: init, then initShareData, which reads articleDetail and IMAGEURL,
			// then initTemplate, which reads shareData and listener; the click only shows the
			// prepared template with type 0.
			shareFunctionIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTemplate(0);
				}
			});
			
		}
	}
	
	
	/**
	 * 初始化文章分享数据
	 * 接口提供
	 */
	@SuppressLint("SimpleDateFormat")
	private void initShareData() {
		/**
		 * 设置想要分享的资料
		 */
		shareData = new ShareData();
		//是否作为一个应用分享
		shareData.setAppShare(false);
		//分享的描述
		shareData.setDescription(articleDetail.getTitle());
		//分享的标题
		shareData.setTitle(articleDetail.getTitle());
		//分享的正文
		shareData.setText(articleDetail.getTitle());
		//设置分享的图片，在任务分享中可以通过网络加载
		shareData.setImage(1, IMAGEURL);
		//发布日期
		shareData.setPublishTime(articleDetail.getPub_time());
		shareData.setTargetId(String.valueOf(100));
		//如果需要分享链接，设置链接地址：如果是手机app，设置商店上的链接
		shareData.setTargetUrl(articleDetail.getUrl());
	}
	
	/**
	 * 初始化文章列表的模板，并添加分享事件监听
	 * 接口提供
	 */
	private void initTemplate() {
		template = new YtTemplate(this, 1,
				usePointSys);
		// shareData must already be built by initShareData, otherwise the template receives null.
		template.setShareData(shareData);
		template.addListeners(listener);
		// 截屏分享不显示
		template.setScreencapVisible(false);
		// 重置是否使用积分功能的标志位
		usePointSys = false;
	}

	/**
	 * 展示分享界面模板
	 * 接口提供
	 * @param type
	 * 分享类型
	 */
	private void showTemplate(int type) {
		template.setTemplateType(type);
		// Passes whatever usePointSys holds at show time; initTemplate has already reset it to
		// false, so false goes through unless something sets it again.
		template.setHasAct(usePointSys);
		// 展示模板
		template.show();
	}
	/**
	 * 分享事件的代表着分享是否成功的回调
	 * 接口提供
	 */
	YtShareListener listener = new YtShareListener() {

		@Override
		public void onSuccess(YtPlatform platform, String result) {
			// The callbacks only log the platform name; onError also logs the message and onCancel
			// also shows a toast.
			Log.w("YouTui", platform.getName());
		}

		@Override
		public void onPreShare(YtPlatform platform) {
			// 在还未发送请求的时候调用此函数
			if (!isShowSharePop) {
				// isShowSharePop starts true and is not changed in this class, so this dismiss
				// runs only if that flag is cleared.
				YtTemplate.dismiss();
			}
			Log.w("YouTui", platform.getName());
		}

		@Override
		public void onError(YtPlatform platform, String error) {
			// 当发生错误时，会调用此函数，给调用者返回数据标识
			Log.w("YouTui", platform.getName());
			Log.w("YouTui", error);
		}

		@Override
		public void onCancel(YtPlatform platform) {
			// 当不满足业务逻辑条件或取消操作调用此函数
			YtToast.showS(BeautyshareDetailActivity.this, "分享取消");
			Log.w("YouTui", platform.getName());
		}
	};
	/**
	 * 接口提供
	 * 三方登录(暂不适用)
	 */
	AuthListener authListener = new AuthListener() {

		@Override
		public void onAuthSucess(AuthUserInfo authUserInfo) {
			// 登录成功时调用的方法
			YtToast.showS(BeautyshareDetailActivity.this, "onAuthSucess");
			if (authUserInfo.isQqPlatform()) {
				// 如果返回为QQ用户
			} else if (authUserInfo.isSinaPlatform()) {
				// 如果返回新浪用户
			} else if (authUserInfo.isTencentWbPlatform()) {
				// 如果返回腾讯微博用户
			} else if (authUserInfo.isWechatPlatform()) {
				// 如果返回微信用户
			}

		}

		@Override
		public void onAuthFail() {
			// 登录失败时调用的方法
			YtToast.showS(BeautyshareDetailActivity.this, "onAuthFail");

		}

		@Override
		public void onAuthCancel() {
			// 登录取消时调用的方法
			YtToast.showS(BeautyshareDetailActivity.this, "onAuthCancel");
		}
	};

	/**
	 * webview加载进度显示
	 *
	 */	
	private class WebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Each progress report updates the bar; at 100 it is hidden, and nothing here shows it
			// again for later loads.
			pb.setProgress(newProgress);
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Template resources are released before the activity's own teardown.
		YtTemplate.release(this);
		super.onDestroy();
	}
	
	/**
	 * 赞评功能
	 *
	 */
	private class addZanTask extends
			AsyncTask<Void, Void, ResponseCode> {
		/**
		 * Holds the overlay shown in onPreExecute so onPostExecute can hide it; nulled afterwards
		 * so it is hidden only once.
		 */
		View loadingLayer;

		@Override
		protected void onPreExecute() {
			loadingLayer = LoadingLayer.show(BeautyshareDetailActivity.this);
		}

		@Override
		protected ResponseCode doInBackground(Void... params) {
			// Runs on a background thread and reads id and memberId from the activity fields.
			return articleDetailDao.addZan(id,memberId);
		}

		@Override
		protected void onPostExecute(ResponseCode responseCode) {

			if (loadingLayer != null) {
				LoadingLayer.hide(BeautyshareDetailActivity.this, loadingLayer);
				loadingLayer = null;
			}

			if (responseCode == null || "".equals(responseCode)) {
				// A null reply hides the overlay but shows no toast.
				return;
			}
			String msg = responseCode.getMsg();
			// On code "1" the icon follows the message text: the exact success message selects it,
			// and any other message sets it back to normal.
			if (responseCode.getCode().equals("1")) {
				if("点赞成功!".equals(msg)){
					articlePraise.setBackground(context.getResources().getDrawable(R.drawable.icon_like_btn_selected));
				}else{
					articlePraise.setBackground(context.getResources().getDrawable(R.drawable.icon_like_btn_normal));
				}
			}
			// The server's message is shown for every non-null reply, whatever its code.
			Toast.makeText(BeautyshareDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
		}

	}
}
