/*
 * Drives the account screens end to end under Robolectric against the stub backend: log in,
 * register, password reset, personal centre, settings, customer service, the note editor, the
 * wallet and coupons. Each test types into fields, clicks through the shared helper (which idles
 * the main looper) and then waits for the intent the screen started. Because that intent is only
 * recorded, the test launches the next screen itself. Results are checked in toasts, dialogs,
 * stored preferences and the backend store's rows. The tests in the jobs section walk successful
 * flows; those in the rules section walk refusals.
 */
package com.welnenia.android.qianse.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.TestSupport;
import com.welnenia.android.qianse.activity.*;
import com.welnenia.android.qianse.adapter.CouponListAdpter;
import com.welnenia.android.qianse.dao.CouponDao;
import com.welnenia.android.qianse.model.Coupon;
import com.welnenia.android.qianse.utility.ImageLoaderUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

public class AccountJobsTest extends TestSupport {

	/**
	 * The seed password value of member 2 as the store holds it. passwordResetRefusals compares
	 * the store with it to prove a refused reset wrote nothing.
	 */
	private static final String MEMBER2_PWD = "f0755584c8a1835f11db1aa29da74303";

	/**
	 * The base setup clears the login but not the no-picture preference. This reset keeps a test
	 * that stops between its two toggles from leaving later tests in no-picture mode.
	 */
	@After
	public void restore() {
		prefs().setNoPicModel(false);
	}

	// ---- jobs ----

	@Test
	public void logInOpensThePersonalCentre() {
		LoginActivity login = launch(LoginActivity.class);
		// The spaces around the number test trimming: the stored member and user_phone later show
		// it without them.
		type(login, R.id.login_editText_phone, " 13800000001 ");
		type(login, R.id.login_editText_password, "123456");
		click(login, R.id.login_btn);
		// Waits for the started intent, checks that it targets UserActivity and launches it.
		UserActivity user = follow(login, UserActivity.class);
		waitForToast("登录成功");
		assertTrue(login.isFinishing());
		assertEquals("1", prefs().getMemberId());
		assertEquals("小美", prefs().getUserName());
		// After login the push tags hold the member id "1" plus "tag"; logging out leaves only
		// "tag".
		assertEquals(new HashSet<String>(Arrays.asList("1", "tag")), JPushInterface.getTags());
		assertEquals("13800000001", text(user, R.id.user_phone));
		assertEquals(View.VISIBLE, user.findViewById(R.id.login_status).getVisibility());
	}

	@Test
	public void registerLeadsToSuccessLoggedIn() throws Exception {
		// Clicks the register button on a fresh login screen, then follows to the
		// phone-verification screen.
		VerifyPhoneNumberActivity verify = follow(launch(LoginActivity.class), R.id.registere_btn, VerifyPhoneNumberActivity.class);
		// The grey next button stands for "terms not accepted", so clicking it only gives the
		// toast asking to read the terms.
		click(verify, R.id.verify_phone_next_btn_gray);
		waitForToast("请阅读《使用条款和隐私政策》");
		// Tapping the unticked image accepts the terms, which swaps in the coloured next button.
		click(verify, R.id.verify_phone_notagree_img);
		assertEquals(View.VISIBLE, verify.findViewById(R.id.verify_phone_next_btn_color).getVisibility());
		type(verify, R.id.verify_phone_edit_phone, "13912340001");
		click(verify, R.id.verify_phone_next_btn_color);
		Intent toCode = nextStarted(verify);
		assertEquals("13912340001", toCode.getStringExtra("phoneNum"));
		InputVerificationCodeActivity input = launch(InputVerificationCodeActivity.class, toCode);
		assertEquals("我们已你的手机号码13912340001发送了一条验证短信", text(input, R.id.registere_prompt));
		EditText code = (EditText) input.findViewById(R.id.inputcode_edit_code);
		// Clearing and requesting focus again fires the code field's focus change. After that the
		// coloured next button is expected to be visible.
		code.clearFocus();
		code.requestFocus();
		assertEquals(View.VISIBLE, input.findViewById(R.id.inputcode_next_btn_color).getVisibility());
		type(input, R.id.inputcode_edit_code, toCode.getStringExtra("code"));
		click(input, R.id.inputcode_next_btn_color);
		Intent toInfo = nextStarted(input);
		PerfectInformationActivity info = launch(PerfectInformationActivity.class, toInfo);
		type(info, R.id.perfect_pet_edit, "小新");
		type(info, R.id.perfect_pass_edit, "abc123");
		type(info, R.id.perfect_confirm_pass_edit, "abc123");
		click(info, R.id.perfect_next_btn_color);
		RegistereSuccessActivity success = follow(info, RegistereSuccessActivity.class);
		Map<String, Object> member = server.store.find("members", "tel", "13912340001");
		// The store keeps the MD5 hex of the password with "colors" appended. For "abc123" the
		// digest input is "abc123colors".
		assertEquals(md5("abc123colors"), member.get("pwd"));
		// Finishing registration also logs the new member in, using the member_id the backend
		// assigned.
		assertEquals(member.get("member_id"), prefs().getMemberId());
		assertEquals("小新", prefs().getUserName());
		assertEquals("13912340001", prefs().getPhoneNum());
		assertEquals("注册成功", text(success, R.id.header_main));
		click(success, R.id.verify_phone_next_btn_color);
		// The success screen's button goes to the home screen and closes the success screen.
		assertEquals(MainActivity.class.getName(), nextStarted(success).getComponent().getClassName());
		assertTrue(success.isFinishing());
	}

	@Test
	public void resetPasswordThenLogsIn() {
		FindPassInputPhoneActivity phone = follow(launch(LoginActivity.class), R.id.forgot_password, FindPassInputPhoneActivity.class);
		// With the phone field still empty, the grey button refuses with the "enter phone number"
		// toast.
		click(phone, R.id.verify_phone_next_btn_gray);
		waitForToast("请输入手机号码");
		click(phone, R.id.verify_phone_edit_phone);
		type(phone, R.id.verify_phone_edit_phone, "13800000002");
		click(phone, R.id.verify_phone_next_btn_color);
		Intent toCode = nextStarted(phone);
		FindPassInputCodeActivity code = launch(FindPassInputCodeActivity.class, toCode);
		assertEquals("找回密码(2/3)", text(code, R.id.header_main));
		// The code is typed with spaces on both sides, and the step still advances, so the screen
		// compares the trimmed code.
		type(code, R.id.find_pwd_code, " " + toCode.getStringExtra("code") + " ");
		click(code, R.id.find_pwd_next);
		FindPassWordActivity word = launch(FindPassWordActivity.class, nextStarted(code));
		type(word, R.id.find_pwd_1, "newpass");
		type(word, R.id.find_pwd_2, "newpass");
		click(word, R.id.find_pwd_ok);
		// A successful reset opens the home screen and logs member 2 in.
		assertEquals(MainActivity.class.getName(), nextStarted(word).getComponent().getClassName());
		assertEquals("2", prefs().getMemberId());
		assertEquals("13800000002", prefs().getPhoneNum());

		// Logging in again with the new password proves that the store's password changed.
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_editText_phone, "13800000002");
		type(login, R.id.login_editText_password, "newpass");
		click(login, R.id.login_btn);
		follow(login, UserActivity.class);
	}

	@Test
	public void personalCentreLinks() {
		UserActivity out = launch(UserActivity.class);
		// Logged out, the logged-out block shows, the back arrow is hidden and the personal-centre
		// tab text uses the clicked colour.
		assertEquals(View.VISIBLE, out.findViewById(R.id.logout_status).getVisibility());
		assertEquals(View.GONE, out.findViewById(R.id.header_back).getVisibility());
		assertEquals(out.getResources().getColor(R.color.tab_selector_tv_color_clicked), ((TextView) out.findViewById(R.id.user)).getCurrentTextColor());
		assertOpens(out, R.id.login_but, LoginActivity.class);
		// Addresses and customer service need a member, so while logged out both lead to the login
		// screen.
		assertOpens(out, R.id.address_manage, LoginActivity.class);
		assertOpens(out, R.id.qianse_customer, LoginActivity.class);
		assertOpens(out, R.id.header_right_image_setting, SettingActivity.class);
		// Orders open even when logged out, tagged with the screen they came from.
		assertEquals("UserActivity", assertOpens(out, R.id.user_order, OrderActivity.class).getStringExtra("fromActivity"));

		logIn("1", "小美", "13800000001");
		UserActivity in = launch(UserActivity.class);
		assertEquals(View.GONE, in.findViewById(R.id.logout_status).getVisibility());
		assertOpens(in, R.id.address_manage, GetAllAddressActivity.class);
		assertOpens(in, R.id.qianse_customer, ColorsServiceActivity.class);
		// The log-out row opens the login screen and clears the stored member id to "".
		assertOpens(in, R.id.login_out, LoginActivity.class);
		assertEquals("", prefs().getMemberId());
	}

	@Test
	public void settingsLogOutResetsPushTags() {
		logIn("1", "小美", "13800000001");
		SettingActivity setting = launch(SettingActivity.class);
		assertEquals(View.VISIBLE, setting.findViewById(R.id.logout).getVisibility());
		click(setting, R.id.logout);
		// The latest alert dialog is the log-out confirmation; its positive button confirms.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出登录？", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertOpensNext(setting, LoginActivity.class);
		assertEquals("", prefs().getMemberId());
		assertEquals(new HashSet<String>(Arrays.asList("tag")), JPushInterface.getTags());
		// Settings stays open underneath the login screen.
		assertFalse(setting.isFinishing());
		// A settings screen opened after logging out hides the log-out row.
		assertEquals(View.GONE, launch(SettingActivity.class).findViewById(R.id.logout).getVisibility());
	}

	@Test
	public void settingsNoImageSwitchAndCache() {
		SettingActivity setting = launch(SettingActivity.class);
		// Each click on the switch flips the no-picture preference, so two clicks restore it.
		click(setting, R.id.splitbutton);
		assertTrue(prefs().getNoPicModel());
		ImageView picture = new ImageView(setting);
		// In no-picture mode the loader puts the ic_empty placeholder into the view instead of
		// loading the URL.
		ImageLoaderUtils.displayImage(StubServer.BASE + "/Upload/app/none.png", picture);
		assertDrawable(R.drawable.ic_empty, picture.getDrawable());
		click(setting, R.id.splitbutton);
		assertFalse(prefs().getNoPicModel());

		click(setting, R.id.setting_clear_cache);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定清除缓存？", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the cache-clear dialog has closed after confirmation.
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void settingsVersionCheckAndAbout() {
		SettingActivity setting = launch(SettingActivity.class);
		click(setting, R.id.setting_update);
		// The seed update row is expected to match the app's own version, so the check reports
		// that the app is already up to date.
		waitForToast("当前已经是最新版本");

		// Raising the stored version code makes the next check offer an update. The dialog comes
		// after the request, so the test waits for it. String.valueOf avoids a null title while an
		// earlier dialog is the latest one.
		server.store.row("update").put("versionCode", "2");
		click(setting, R.id.setting_update);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "发现有新版本,是否下载更新？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent download = nextStarted(setting);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// Accepting the update opens a view intent on the stored APK path.
		assertEquals(server.store.row("update").get("apk_path"), download.getData().toString());
		// With the update table empty, the check ends in the "failed to get data" toast.
		server.store.table("update").clear();
		click(setting, R.id.setting_update);
		waitForToast("获取数据失败");

		AboutUsActivity about = follow(setting, R.id.setting_about, AboutUsActivity.class);
		assertEquals("千色店 V1.0", text(about, R.id.version_name));
	}

	@Test
	public void customerServiceCallsAndTakesMessages() {
		logIn("1", "小美", "13800000001");
		ColorsServiceActivity service = follow(launch(UserActivity.class), R.id.qianse_customer, ColorsServiceActivity.class);
		click(service, R.id.colors_service_tel);
		Intent call = nextStarted(service);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent dials exactly the number the screen shows.
		assertEquals("tel:" + text(service, R.id.colors_service_tel), call.getData().toString());

		click(service, R.id.save_message);
		// An empty message is refused before anything is sent.
		waitForToast("请输入留言");
		type(service, R.id.leave_message, "想预约周末");
		click(service, R.id.save_message);
		waitForToast("留言成功");
		// The newest row of the messages table is the one just saved, tied to the logged-in
		// member.
		Map<String, Object> stored = server.store.table("messages").get(server.store.table("messages").size() - 1);
		assertEquals("1", stored.get("member_id"));
		assertEquals("想预约周末", stored.get("content"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("留言成功，是否返回个人中心？", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertOpensNext(service, UserActivity.class);
		// Confirming the dialog opens the personal centre and closes customer service.
		assertTrue(service.isFinishing());
	}

	@Test
	public void noteEditorReturnsTheEditedNote() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveMessageActivity.class).putExtra("message", "周末 下午\n两位");
		LeaveMessageActivity note = launch(LeaveMessageActivity.class, intent);
		assertEquals("周末 下午\n两位", text(note, R.id.leave_message));
		assertEquals("完成", text(note, R.id.header_right_button));
		click(note, R.id.header_right_button);
		assertEquals(Activity.RESULT_OK, shadowOf(note).getResultCode());
		// The returned note drops spaces and line breaks: "周末 下午\n两位" comes back as "周末下午两位".
		assertEquals("周末下午两位", shadowOf(note).getResultIntent().getStringExtra("message"));
		assertTrue(note.isFinishing());
	}

	@Test
	public void walletShowsScoreAndCoupons() {
		logIn("1", "小美", "13800000001");
		prefs().setCouponNum(2);
		MywalletActivity wallet = launch(MywalletActivity.class);
		// Opening the wallet resets the stored coupon count to 0, whatever it held before (2
		// here).
		assertEquals(0, prefs().getCouponNum());
		// The score arrives after a load, so the test waits for member 1's seed score of 120.
		waitFor(() -> "120".equals(text(wallet, R.id.myintegral_text)));
		assertEquals("小美", text(wallet, R.id.nickname));
		ListView coupons = (ListView) wallet.findViewById(R.id.coupons_list);
		// The list shows one row per coupon row of member 1 in the store.
		assertEquals(server.store.all("coupons", "member_id", "1").size(), coupons.getAdapter().getCount());
		assertEquals(View.GONE, wallet.findViewById(R.id.empty_coupon_view).getVisibility());

		// Member 2 has a score of 0 and no coupons, so the empty view shows and the list is
		// hidden.
		logIn("2", "小丽", "13800000002");
		MywalletActivity empty = launch(MywalletActivity.class);
		waitFor(() -> "0".equals(text(empty, R.id.myintegral_text)));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_coupon_view).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.coupons_list).getVisibility());
	}

	// ---- rules ----

	@Test
	public void logInRefusals() {
		LoginActivity login = launch(LoginActivity.class);
		// Each click keeps what was typed before, so the refusals come in order: no phone, then no
		// password, then a wrong password, then an unknown number.
		click(login, R.id.login_btn);
		waitForToast("请输入手机号");
		type(login, R.id.login_editText_phone, "13800000001");
		click(login, R.id.login_btn);
		waitForToast("请输入密码");
		// "12345" is one digit short of member 1's seed password "123456" used in the login test
		// above.
		type(login, R.id.login_editText_password, "12345");
		click(login, R.id.login_btn);
		waitForToast("密码错误");
		type(login, R.id.login_editText_phone, "13800009999");
		click(login, R.id.login_btn);
		waitForToast("该手机号未注册");
		// None of the refusals logs anyone in or closes the screen.
		assertEquals("", prefs().getMemberId());
		assertFalse(login.isFinishing());

		// The toActivity extra makes a successful login open HKOrderActivity instead of the
		// personal centre.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("toActivity", "HKOrderActivity");
		LoginActivity fromOrders = launch(LoginActivity.class, intent);
		type(fromOrders, R.id.login_editText_phone, "13800000001");
		type(fromOrders, R.id.login_editText_password, "123456");
		click(fromOrders, R.id.login_btn);
		assertOpensNext(fromOrders, HKOrderActivity.class);
	}

	@Test
	public void registrationRefusals() {
		VerifyPhoneNumberActivity verify = launch(VerifyPhoneNumberActivity.class);
		// Clicking the terms title accepts the terms as the image does, so the coloured button can
		// be used next.
		click(verify, R.id.verify_phone_agree_title);
		// A five-digit number fails the format check before any request about the number.
		type(verify, R.id.verify_phone_edit_phone, "12345");
		click(verify, R.id.verify_phone_next_btn_color);
		waitForToast("请输入正确的手机号");
		type(verify, R.id.verify_phone_edit_phone, "13800000001");
		click(verify, R.id.verify_phone_next_btn_color);
		// The number of seed member 1 is refused as already registered.
		waitForToast("该手机号已注册");

		type(verify, R.id.verify_phone_edit_phone, "14712340002");
		click(verify, R.id.verify_phone_next_btn_color);
		Intent toCode = nextStarted(verify);
		// After the refused attempts, an empty field is refused and no loading layer stays on the
		// window.
		type(verify, R.id.verify_phone_edit_phone, "");
		click(verify, R.id.verify_phone_next_btn_color);
		waitForToast("请输入手机号");
		assertEquals(0, loadingLayers(verify));
		InputVerificationCodeActivity input = launch(InputVerificationCodeActivity.class, toCode);
		// Once the code screen opens, the resend countdown ticks down from 60, so after the first
		// second it reads 59.
		waitFor(() -> "重新发送(59)".equals(text(input, R.id.inputcode_resend_gray)));
		click(input, R.id.inputcode_next_btn_color);
		waitForToast("请输入验证码");
		// Types a code that always differs from the one sent.
		type(input, R.id.inputcode_edit_code, wrong(toCode.getStringExtra("code")));
		click(input, R.id.inputcode_next_btn_color);
		waitForToast("验证码错误");

		// The screen is opened directly, with no verified code behind it, so valid input is still
		// refused at the end with "verify phone first".
		Intent toInfo = new Intent(RuntimeEnvironment.getApplication(), PerfectInformationActivity.class).putExtra("phoneNum", "14712340002");
		PerfectInformationActivity info = launch(PerfectInformationActivity.class, toInfo);
		click(info, R.id.perfect_next_btn_color);
		waitForToast("请输入昵称");
		type(info, R.id.perfect_pet_edit, "小新");
		type(info, R.id.perfect_pass_edit, "abc123");
		type(info, R.id.perfect_confirm_pass_edit, "abc124");
		click(info, R.id.perfect_next_btn_color);
		waitForToast("两次输入的密码不一样");
		type(info, R.id.perfect_confirm_pass_edit, "abc123");
		click(info, R.id.perfect_next_btn_color);
		waitForToast("请先验证手机号");
		assertEquals("", prefs().getMemberId());
	}

	@Test
	public void countdownEndsInResend() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputVerificationCodeActivity.class).putExtra("phoneNum", "13912340003");
		InputVerificationCodeActivity input = launch(InputVerificationCodeActivity.class, intent);
		// recLen is set to 2 by reflection, so the countdown ends after about two seconds of real
		// time, well inside waitFor's 10 s limit.
		java.lang.reflect.Field left = InputVerificationCodeActivity.class.getDeclaredField("recLen");
		left.setAccessible(true);
		left.setInt(input, 2);
		waitFor(() -> input.findViewById(R.id.inputcode_resend_red).getVisibility() == View.VISIBLE);
		// At the end of the countdown the red resend button replaces the grey one.
		assertEquals(View.GONE, input.findViewById(R.id.inputcode_resend_gray).getVisibility());
		click(input, R.id.inputcode_resend_red);
		waitForToast("已重新发送验证码，请耐心等待");
		assertEquals(View.VISIBLE, input.findViewById(R.id.inputcode_resend_gray).getVisibility());
		// Resending restarts the countdown at 60 and brings back the grey button.
		assertEquals("重新发送(60)", text(input, R.id.inputcode_resend_gray));
	}

	@Test
	public void passwordResetRefusals() {
		FindPassInputPhoneActivity phone = launch(FindPassInputPhoneActivity.class);
		click(phone, R.id.verify_phone_edit_phone);
		// A seven-digit number fails the format check.
		type(phone, R.id.verify_phone_edit_phone, "1380000");
		click(phone, R.id.verify_phone_next_btn_color);
		waitForToast("请输入正确的手机号");
		type(phone, R.id.verify_phone_edit_phone, "13800009999");
		click(phone, R.id.verify_phone_next_btn_color);
		waitForToast("该手机号未注册");

		Intent toCode = new Intent(RuntimeEnvironment.getApplication(), FindPassInputCodeActivity.class).putExtra("phoneNum", "13800000002");
		FindPassInputCodeActivity code = launch(FindPassInputCodeActivity.class, toCode);
		// A code of only spaces counts as empty.
		type(code, R.id.find_pwd_code, "   ");
		click(code, R.id.find_pwd_next);
		waitForToast("请输入验证码");
		type(code, R.id.find_pwd_code, "000000x");
		click(code, R.id.find_pwd_next);
		waitForToast("验证码错误");

		// Opened without the code step, the reset is refused at the end. The store still holds
		// member 2's seed password.
		Intent toWord = new Intent(RuntimeEnvironment.getApplication(), FindPassWordActivity.class).putExtra("phoneNum", "13800000002");
		FindPassWordActivity word = launch(FindPassWordActivity.class, toWord);
		type(word, R.id.find_pwd_1, "newpass");
		type(word, R.id.find_pwd_2, "newpasss");
		click(word, R.id.find_pwd_ok);
		waitForToast("两次输入的密码不一样");
		type(word, R.id.find_pwd_2, "newpass");
		click(word, R.id.find_pwd_ok);
		waitForToast("请先验证手机号");
		assertEquals(MEMBER2_PWD, server.store.find("members", "member_id", "2").get("pwd"));
	}

	@Test
	public void couponLooksFollowStatus() {
		// Reads member 1's coupons through the DAO from the stub backend, then builds one row per
		// coupon with no view to reuse.
		List<Coupon> coupons = CouponDao.getInstance(RuntimeEnvironment.getApplication()).getCouponsByMemberId("1");
		Context host = RuntimeEnvironment.getApplication();
		CouponListAdpter adapter = new CouponListAdpter(host, coupons);
		int unused = 0, used = 0, expired = 0;
		for (int i = 0; i < coupons.size(); i++) {
			Coupon coupon = coupons.get(i);
			View row = adapter.getView(i, null, new FrameLayout(host));
			ImageView stamp = (ImageView) row.findViewById(R.id.coupon_status);
			int colour = ((TextView) row.findViewById(R.id.coupon_money2)).getCurrentTextColor();
			assertEquals(coupon.getMoney(), text(row, R.id.coupon_money));
			// use_for "1" is shown as online (线上), "2" as offline (线下), and any other value as all
			// (全部).
			assertEquals("1".equals(coupon.getUse_for()) ? "线上" : "2".equals(coupon.getUse_for()) ? "线下" : "全部", text(row, R.id.coupon_use_for));
			// Status "1" is checked before expiry, so a coupon that is both used and expired shows
			// the used stamp.
			if ("1".equals(coupon.getStatus())) {
				used++;
				assertLook(row, R.drawable.coupon_bg2, R.color.coupon_used_text, colour);
				assertDrawable(R.drawable.coupon_bg_useed, stamp.getDrawable());
			} else if ("1".equals(coupon.getIs_out_of_date())) {
				expired++;
				assertLook(row, R.drawable.coupon_bg2, R.color.coupon_used_text, colour);
				assertDrawable(R.drawable.coupon_bg_exp, stamp.getDrawable());
			} else {
				unused++;
				assertLook(row, R.drawable.coupon_bg1, R.color.coupon_text, colour);
				// A usable coupon shows no stamp at all.
				assertEquals(View.GONE, stamp.getVisibility());
			}
		}
		// The seed must hold at least one coupon of each kind, or one of the three looks would go
		// unchecked.
		assertTrue(unused > 0 && used > 0 && expired > 0);
	}

	/** Settlement's pick is the shop test's; here: used, expired, offline, "all" and out-of-reach coupons are left out. */
	@Test
	public void couponPickerOffersOnlyUsableOnlineCoupons() {
		logIn("1", "小美", "13800000001");
		// With a total price of 90, the list offers only coupon "2" of member 1.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCouponActivity.class).putExtra("totalPrices", 90f);
		SelectCouponActivity select = launch(SelectCouponActivity.class, intent);
		ListView list = (ListView) select.findViewById(R.id.coupon_list);
		// The adapter is set after the load, so the test waits for it before counting.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("2", ((Coupon) list.getAdapter().getItem(0)).getId());
		click(select, R.id.not_use_coupon);
		// Choosing not to use a coupon returns isUseCoupon "0" and closes the picker.
		assertEquals("0", shadowOf(select).getResultIntent().getStringExtra("isUseCoupon"));
		assertTrue(select.isFinishing());
	}

	// ---- helpers ----

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/**
	 * Reads a TextView inside a given row, where the base helper searches an activity.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Launches the screen the activity started next, checking its class. */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = nextStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return launch(type, next);
	}

	/**
	 * Clicks the given view, then follows the intent that the click started.
	 */
	private static <T extends Activity> T follow(Activity from, int id, Class<T> type) {
		click(from, id);
		return follow(from, type);
	}

	/**
	 * Returns the checked intent so that callers can inspect its extras.
	 */
	private static Intent assertOpens(Activity from, int id, Class<?> type) {
		click(from, id);
		return assertOpensNext(from, type);
	}

	private static Intent assertOpensNext(Activity from, Class<?> type) {
		Intent next = nextStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Checks a coupon row's background resource and compares the given text colour with the colour
	 * resource's value.
	 */
	private static void assertLook(View row, int background, int colourId, int colour) {
		assertDrawable(background, row.findViewById(R.id.coupon_bg).getBackground());
		assertEquals(row.getResources().getColor(colourId), colour);
	}

	/**
	 * Robolectric records the resource a drawable was created from, so the check names the
	 * resource rather than comparing pixels.
	 */
	private static void assertDrawable(int id, android.graphics.drawable.Drawable drawable) {
		assertNotNull(drawable);
		assertEquals(id, shadowOf(drawable).getCreatedFromResId());
	}

	/**
	 * Any input other than "000000" gives "000000", and "000000" gives "111111", so the result
	 * never equals the input.
	 */
	private static String wrong(String code) {
		return code.equals("000000") ? "111111" : "000000";
	}

	private static String md5(String text) throws Exception {
		// Signum 1 makes BigInteger read the digest as positive. %032x pads it to 32 hex digits,
		// so a digest whose first byte is below 0x10 keeps its leading zero.
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
