/*
 * Drives the launch path and the home screen under Robolectric. The startup screen hands over to
 * the home screen, and the server's update record decides whether a download prompt shows. Home
 * tiles and footer tabs open their screens, or the login screen when no member is logged in. Back
 * must be pressed twice to leave, and pushed custom messages raise badges. Badge counts live in
 * prefs, so each test sets them back to zero afterwards.
 */
package com.welnenia.android.qianse.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.TestSupport;
import com.welnenia.android.qianse.activity.AppointmentBeautyActivity;
import com.welnenia.android.qianse.activity.BeautyshareActivity;
import com.welnenia.android.qianse.activity.LoginActivity;
import com.welnenia.android.qianse.activity.LowpriceActivity;
import com.welnenia.android.qianse.activity.MainActivity;
import com.welnenia.android.qianse.activity.MywalletActivity;
import com.welnenia.android.qianse.activity.NearbyStoresActivity;
import com.welnenia.android.qianse.activity.OrderActivity;
import com.welnenia.android.qianse.activity.PromoteActivity;
import com.welnenia.android.qianse.activity.StartupScreenActivity;
import com.welnenia.android.qianse.activity.UserActivity;
import com.welnenia.android.qianse.widget.BadgeView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class HomeJobsTest extends TestSupport {

	@After
	public void resetCounts() {
		prefs().setCouponNum(0);
		prefs().setPromoteNum(0);
	}

	/** Starts the app as the launcher does and returns the home screen it opens. */
	private MainActivity startApp() {
		// The startup screen starts home and finishes itself. Home is launched from that intent so
		// the extras startup set reach it.
		StartupScreenActivity startup = launch(StartupScreenActivity.class);
		Intent main = nextStarted(startup);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(startup.isFinishing());
		return launch(MainActivity.class, main);
	}

	@Test
	public void startLandsOnTheHomeScreenWithoutPrompt() {
		MainActivity main = startApp();
		// With the seeded update record no prompt appears, and the intent carries isNewVersion set
		// to true. Home hides its back button.
		assertTrue(main.getIntent().getBooleanExtra("isNewVersion", false));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(View.GONE, main.findViewById(R.id.header_back).getVisibility());
	}

	@Test
	public void newerVersionOnTheServerPromptsToDownload() {
		// Raising the server's versionCode to "2" makes home prompt on start.
		Map<String, Object> update = server.store.row("update");
		update.put("versionCode", "2");
		MainActivity main = startApp();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现有新版本,是否下载更新？", shadowOf(prompt).getTitle().toString());
		// Accepting opens a view intent on the record's apk_path and closes the prompt.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(update.get("apk_path"), download.getData().toString());
		assertFalse(prompt.isShowing());

		// The changed record stays in place, so a second start prompts again. Declining only
		// closes the prompt.
		startApp();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(second.isShowing());
	}

	@Test
	public void tilesOpenTheirScreens() {
		MainActivity main = launch(MainActivity.class);
		assertOpens(main, R.id.nearbystores, NearbyStoresActivity.class);
		assertOpens(main, R.id.lowprice, LowpriceActivity.class);
		assertOpens(main, R.id.beautyshare, BeautyshareActivity.class);
		assertOpens(main, R.id.more_favorable, PromoteActivity.class);
		assertOpens(main, R.id.mywallet, LoginActivity.class);
		// Each assertOpens took its intent, so the queue is empty before the appointment tap.
		assertNull(shadowOf(main).peekNextStartedActivity());
		click(main, R.id.appointmentbeauty);
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// toActivity names the screen the login leads to afterwards.
		assertEquals("AppointmentBeautyActivity", login.getStringExtra("toActivity"));

		logIn("1", "小美", "13800000001");
		// Once a member is logged in, the same two tiles skip the login screen.
		assertOpens(main, R.id.mywallet, MywalletActivity.class);
		assertOpens(main, R.id.appointmentbeauty, AppointmentBeautyActivity.class);
	}

	@Test
	public void footerTabsOpenTheirScreens() {
		MainActivity main = launch(MainActivity.class);
		assertOpens(main, R.id.orders, OrderActivity.class);
		assertOpens(main, R.id.index, MainActivity.class);
		assertOpens(main, R.id.user, UserActivity.class);
	}

	@Test
	public void backTwiceLeavesTheApp() {
		MainActivity main = launch(MainActivity.class);
		// The first back press only warns. The second, sent right after, finishes the screen.
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void pushedCouponAndPromotionRaiseTheBadges() {
		MainActivity main = launch(MainActivity.class);
		BadgeView coupons = badgeOf(main, R.id.bannerText2);
		BadgeView promotions = badgeOf(main, R.id.bannerText6);
		assertEquals(View.GONE, coupons.getVisibility());

		// A custom message of type "1" counts as a coupon push.
		JPushInterface.sendCustomMessage(RuntimeEnvironment.getApplication(), "{\"type\":\"1\"}");
		waitFor(() -> coupons.getVisibility() == View.VISIBLE);
		assertEquals("1", coupons.getText().toString());
		// the badge sits beside the label, not over it
		waitFor(() -> coupons.getWidth() > 0);
		assertTrue(coupons.getLeft() >= main.findViewById(R.id.bannerText2).getRight());
		assertEquals(View.GONE, promotions.getVisibility());

		JPushInterface.sendCustomMessage(RuntimeEnvironment.getApplication(), "{\"type\":\"2\"}");
		// Type "9" and text that is not JSON raise no badge: after these four messages the coupon
		// count is 1 and the promotion badge shows 1.
		JPushInterface.sendCustomMessage(RuntimeEnvironment.getApplication(), "{\"type\":\"9\"}");
		JPushInterface.sendCustomMessage(RuntimeEnvironment.getApplication(), "not json");
		waitFor(() -> promotions.getVisibility() == View.VISIBLE);
		assertEquals("1", promotions.getText().toString());
		assertEquals(1, prefs().getCouponNum());
		assertEquals(2, prefs().getPushNum());

		// A pushed coupon does not change where the wallet tile leads a logged-out user.
		assertOpens(main, R.id.mywallet, LoginActivity.class);
	}

	private static BadgeView badgeOf(MainActivity main, int targetId) {
		// The badge is added as a sibling of the label, so it is searched for among the label
		// parent's children.
		ViewGroup frame = (ViewGroup) main.findViewById(targetId).getParent();
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof BadgeView) {
				return (BadgeView) frame.getChildAt(i);
			}
		}
		throw new AssertionError("no badge on " + ((TextView) main.findViewById(targetId)).getText());
	}

	/**
	 * Taps and takes the next started intent, so calls can be chained without leftover intents.
	 */
	private static void assertOpens(MainActivity main, int id, Class<?> screen) {
		click(main, id);
		assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
