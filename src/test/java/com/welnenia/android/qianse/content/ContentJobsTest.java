/*
 * Drives the content screens under Robolectric against the stub server: the beauty share pager,
 * the article page with like and share, the comment screen, and the promotion list and page. The
 * pager has one list fragment per category. Helpers reach through the pager's adapter to each
 * category fragment and its article list. Screens are opened the way a user opens them, by tapping
 * a home tile or a row and launching the intent that tap started. Share data is read from the last
 * shown share template, and likes and comments are checked in the server's tables.
 */
package com.welnenia.android.qianse.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelrito.youtui_template.YtTemplate;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.TestSupport;
import com.welnenia.android.qianse.activity.BeautyshareActivity;
import com.welnenia.android.qianse.activity.BeautyshareDetailActivity;
import com.welnenia.android.qianse.activity.CommentActivity;
import com.welnenia.android.qianse.activity.MainActivity;
import com.welnenia.android.qianse.activity.PromoteActivity;
import com.welnenia.android.qianse.activity.PromoteDetailActivity;
import com.welnenia.android.qianse.widget.SliderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

/** Content: beauty-share articles by category, article page with like and share, comments, promotions. */
public class ContentJobsTest extends TestSupport {

	/**
	 * The image URL the first article carries, expected both in the intent that opens it and in
	 * its share data.
	 */
	private static final String IMG = StubServer.BASE + "/Upload/content/a1.png";

	/** Home tile -> beauty share, loaded. */
	private static BeautyshareActivity openBeautyshare() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.beautyshare);
		final BeautyshareActivity share = launch(BeautyshareActivity.class, nextStarted(main));
		// The pager adapter and the first category fragment's view both appear only after loading.
		// The article lists live inside that view.
		waitFor(() -> pager(share).getAdapter() != null && page(share, 0).getView() != null);
		return share;
	}

	private static ViewPager pager(Activity activity) {
		return (ViewPager) activity.findViewById(R.id.pager);
	}

	private static SliderFragment page(Activity share, int index) {
		// Fragments are taken from the pager adapter by index, and index 0 is the first category
		// tab.
		return (SliderFragment) ((FragmentPagerAdapter) pager(share).getAdapter()).getItem(index);
	}

	private static ListView articles(Activity share, int index) {
		return (ListView) page(share, index).getView().findViewById(R.id.share_article_list);
	}

	/** Beauty share -> the article in row `row` of the first category, loaded. */
	private static BeautyshareDetailActivity openArticle(int row) {
		BeautyshareActivity share = openBeautyshare();
		ListView list = articles(share, 0);
		// The row index is passed as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		final BeautyshareDetailActivity detail = launch(BeautyshareDetailActivity.class, nextStarted(share));
		waitFor(() -> !text(detail, R.id.article_title).isEmpty());
		return detail;
	}

	private static int backgroundOf(Activity activity, int id) {
		// Reads which drawable resource a view's background was made from, which is how the like
		// button shows its state.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The list's row views as the adapter builds them. */
	private static String rowText(ListView list, int position, int id) {
		// A fresh row with no recycled view, so the text is what the adapter renders for that
		// position.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void categoriesShowAsTabsWithTheirFirstPage() {
		BeautyshareActivity share = openBeautyshare();
		ViewGroup tabs = (ViewGroup) share.findViewById(R.id.hsv_content);
		// Two categories give two tabs. Each tab is a group whose first child holds the label.
		assertEquals(2, tabs.getChildCount());
		TextView second = (TextView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0);
		assertEquals("彩妆技巧", second.getText().toString());
		ListView list = articles(share, 0);
		// The first category's page is full, so a loading footer sits under it. The count of 9 is
		// 8 articles plus the footer, and position 8 is that footer.
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(9, list.getAdapter().getCount());
		// the loading footer takes no taps
		assertFalse(list.getAdapter().isEnabled(8));
		assertEquals("春季补水的三个小窍门", rowText(list, 0, R.id.article_title));
		assertEquals("1", rowText(list, 0, R.id.article_praise));
		// Row 2 has no photos, so its photo strip is hidden.
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.article_photos).getVisibility());

		// Tapping the second tab turns the pager to it and recolors its label.
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager(share).getCurrentItem());
		assertEquals(share.getResources().getColor(R.color.share_article_item_color), second.getCurrentTextColor());
		waitFor(() -> page(share, 1).getView() != null);
		// The second category's page has 3 articles, fewer than a full page, so no footer is
		// added.
		assertEquals(3, articles(share, 1).getAdapter().getCount());
		assertEquals(0, articles(share, 1).getFooterViewsCount());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The intent carries the article id and its image URL.
		Intent open = shadowOf(share).getNextStartedActivity();
		assertEquals(BeautyshareDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("id"));
		assertEquals(IMG, open.getStringExtra("imageUrl"));
	}

	@Test
	public void pagesStayAfterARotation() {
		// Built directly so the controller can recreate the activity as a rotation does.
		ActivityController<BeautyshareActivity> controller = Robolectric.buildActivity(BeautyshareActivity.class).setup();
		waitFor(() -> controller.get().findViewById(R.id.share_article_list) != null);
		controller.recreate();
		waitFor(() -> pager(controller.get()).getAdapter() != null);
		ListView list = (ListView) controller.get().findViewById(R.id.share_article_list);
		// After recreation the first list again holds 8 articles plus its footer.
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("春季补水的三个小窍门", rowText(list, 0, R.id.article_title));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilAShortOne() throws Exception {
		BeautyshareActivity share = openBeautyshare();
		SliderFragment first = page(share, 0);
		ListView list = articles(share, 0);
		// First visible 1 plus 8 visible equals the 9 total, so the list sits at its end. Going
		// idle there asks for the next page.
		first.onScroll(list, 1, 8, 9);
		first.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitForToast("数据已经加载完毕");
		// The next page brought 2 articles, short of a full page, so the footer goes and the
		// loaded-all toast shows: 8 plus 2 gives 10 rows.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("精华液的叠加顺序", rowText(list, 9, R.id.article_title));

		// the short page was the last: reaching the end again asks for nothing more
		ShadowToast.reset();
		// First visible 2 plus 8 visible reaches the 10 rows again.
		first.onScroll(list, 2, 8, 10);
		first.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The wait gives any background request time to post back before the looper idles. No
		// toast and the same count mean nothing more was asked for.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(10, list.getAdapter().getCount());
	}

	@Test
	public void articlePageShowsTheArticleAndShares() {
		BeautyshareDetailActivity detail = openArticle(0);
		assertEquals("春季补水的三个小窍门", text(detail, R.id.article_title));
		assertEquals("倩色美容", text(detail, R.id.article_from));
		assertEquals("2024-05-31", text(detail, R.id.article_time));
		assertEquals("2", text(detail, R.id.particle_comment_amount));
		// Logged out, the reader sees the like button unliked.
		assertEquals(R.drawable.icon_like_btn_normal, backgroundOf(detail, R.id.article_praise));
		WebView page = (WebView) detail.findViewById(R.id.desc);
		// The article body is loaded into the WebView from article 1's page URL.
		assertEquals(StubServer.pageUrl("article", 1), shadowOf(page).getLastLoadedUrl());
		// Progress reaching 100 hides the progress bar.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertEquals(View.GONE, detail.findViewById(R.id.pb).getVisibility());

		click(detail, R.id.article_share);
		YtTemplate template = YtTemplate.getLastShown();
		assertTrue(template.isShowing());
		ShareData data = template.getShareData();
		assertEquals("春季补水的三个小窍门", data.getTitle());
		assertEquals(IMG, data.getImage());
		assertEquals(StubServer.pageUrl("article", 1), data.getTargetUrl());
		// Cancelling the share on a platform shows the share cancelled toast.
		template.cancel(YtPlatform.values()[0]);
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSecondLikeUndoesTheFirst() {
		logIn("1", "小美", "13800000001");
		// Article 2 starts with no likes, so the first tap adds a like and the second tap removes
		// it.
		BeautyshareDetailActivity detail = openArticle(1);
		assertEquals(R.drawable.icon_like_btn_normal, backgroundOf(detail, R.id.article_praise));
		click(detail, R.id.article_praise);
		waitForToast("点赞成功!");
		assertEquals(R.drawable.icon_like_btn_selected, backgroundOf(detail, R.id.article_praise));
		assertEquals(1, server.store.all("article_likes", "article_id", "2").size());

		click(detail, R.id.article_praise);
		waitForToast("取消点赞成功");
		assertEquals(R.drawable.icon_like_btn_normal, backgroundOf(detail, R.id.article_praise));
		assertEquals(0, server.store.all("article_likes", "article_id", "2").size());
	}

	@Test
	public void commentsListAndANewCommentAppears() {
		logIn("1", "小美", "13800000001");
		BeautyshareDetailActivity detail = openArticle(0);
		click(detail, R.id.article_comment);
		Intent open = nextStarted(detail);
		assertEquals("1", open.getStringExtra("id"));
		final CommentActivity comments = launch(CommentActivity.class, open);
		final ListView list = (ListView) comments.findViewById(R.id.comment_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("春季补水的三个小窍门", text(comments, R.id.article_title));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("小丽", rowText(list, 0, R.id.comment_from));
		assertEquals("很实用，已收藏", rowText(list, 0, R.id.comment_content));

		EditText input = (EditText) comments.findViewById(R.id.comment_editText);
		// Focusing the input reveals the send button.
		input.requestFocus();
		assertEquals(View.VISIBLE, comments.findViewById(R.id.send).getVisibility());
		input.setText("好文章");
		click(comments, R.id.send);
		waitForToast("留言成功");
		// The list reloads after a successful send and shows the new comment first.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("小美", rowText(list, 0, R.id.comment_from));
		assertEquals("好文章", rowText(list, 0, R.id.comment_content));
	}

	@Test
	public void loggedOutOrEmptyInputSendsNothing() {
		BeautyshareDetailActivity detail = openArticle(0);
		// Logged out, the like tap stops at the login toast and article 1's one existing like is
		// untouched.
		click(detail, R.id.article_praise);
		assertEquals("您尚未登录，请登录后再试！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store.all("article_likes", "article_id", "1").size());

		// Opened directly with the article id, without going through the article page.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("id", "1");
		CommentActivity loggedOut = launch(CommentActivity.class, intent);
		click(loggedOut, R.id.send);
		assertEquals("您尚未登录，请登录后再留言", ShadowToast.getTextOfLatestToast());

		logIn("1", "小美", "13800000001");
		CommentActivity comments = launch(CommentActivity.class, intent);
		// Logged in but with empty input, sending is refused, and the comments table keeps its 2
		// rows.
		click(comments, R.id.send);
		assertEquals("请输入留言", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.store.table("article_comments").size());
	}

	@Test
	public void offlineBeautyShareOnlyShowsTheDialog() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen shows a failure dialog and never sets up the pager.
		shadowOf(cm).setActiveNetworkInfo(null);
		BeautyshareActivity share = launch(BeautyshareActivity.class);
		assertEquals("网络连接失败，无法加载",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(pager(share).getAdapter());
	}

	/** Home tile -> promotions, loaded. */
	private static PromoteActivity openPromotions() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.more_favorable);
		final PromoteActivity promotions = launch(PromoteActivity.class, nextStarted(main));
		waitFor(() -> promotions.findViewById(R.id.promot_list) != null);
		return promotions;
	}

	/** Promotions -> the promotion in row `row`, loaded. */
	private static PromoteDetailActivity openPromotion(int row) {
		PromoteActivity promotions = openPromotions();
		ListView list = (ListView) promotions.findViewById(R.id.promot_list);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		final PromoteDetailActivity detail = launch(PromoteDetailActivity.class, nextStarted(promotions));
		waitFor(() -> !text(detail, R.id.promote_title).isEmpty());
		return detail;
	}

	@Test
	public void promotionsListClearsTheBadge() {
		// The promotion badge count lives in prefs, and opening the list resets it to 0.
		prefs().setPromoteNum(3);
		ListView list = (ListView) openPromotions().findViewById(R.id.promot_list);
		assertEquals(0, prefs().getPromoteNum());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("夏日护肤套餐八折", rowText(list, 0, R.id.promote_title));
	}

	@Test
	public void aPromotionRowOpensItsPageAndShares() {
		PromoteDetailActivity detail = openPromotion(0);
		assertEquals("夏日护肤套餐八折", text(detail, R.id.promote_title));
		assertEquals("2024-05-31", text(detail, R.id.promote_time));
		WebView page = (WebView) detail.findViewById(R.id.desc);
		// The promotion page URL is built from its id given as text.
		assertEquals(StubServer.pageUrl("promote", "1"), shadowOf(page).getLastLoadedUrl());
		click(detail, R.id.promote_share);
		ShareData data = YtTemplate.getLastShown().getShareData();
		assertEquals("夏日护肤套餐八折", data.getTitle());
		assertEquals(StubServer.BASE + "/Upload/content/promote1.png", data.getImage());

		// without a picture the share falls back to the app logo
		PromoteDetailActivity plain = openPromotion(1);
		click(plain, R.id.promote_share);
		assertEquals(StubServer.BASE + "/Upload/appimg/1kclogo.png", YtTemplate.getLastShown().getShareData().getImage());
	}
}
