/*
 * Checks the account screens against the test server: registering a new phone through the terms,
 * SMS code and password screens; logging in with a password or an SMS code; and resetting a
 * forgotten password. Screens are chained by taking each started intent with next(), and back()
 * hands a finished screen's result to the screen below it. The code a phone received is read with
 * sms(), and a code is aged by rewriting its cached send time through CacheUtil. Login state is
 * read from the InformationModel singleton. The public static helpers at the end start the app,
 * open the personal tab, log in and advance the clock.
 */
package cn.solriren.wicket.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import cn.android_mobile.toolkit.CacheUtil;
import cn.solriren.wicket.AppTest;
import cn.solriren.wicket.R;
import cn.solriren.wicket.carticket.TicketNewsActivity;
import cn.solriren.wicket.mine.MineActivity;
import cn.solriren.wicket.mine.information.ResetPasswordActivity;
import cn.solriren.wicket.mine.information.ResetPwdFinishActivity;

/** Account jobs: register, log in with a password or an SMS code, reset a forgotten password. */
public class AccountTest extends AppTest {

	/**
	 * Set only by tests that start the app, through start(); the others open single screens and
	 * leave it null.
	 */
	private ActivityController<HomeActivity> home;

	@Test
	public void newUserRegistersAndIsLoggedInBackOnTheMineTab() {
		MineActivity mine = mineTab();
		// Logged out, the name field reads 请登录, and tapping it opens the login screen from the
		// home activity.
		assertEquals("请登录", text(mine.getView(), R.id.act_mine_name));
		mine.getView().findViewById(R.id.act_mine_name).performClick();
		LoginActivity login = next(home.get(), LoginActivity.class);
		click(login, R.id.activity_frame_title_btn_right);
		RegistActivity regist = next(login, RegistActivity.class);

		String phone = newPhone();
		type(regist, R.id.act_regist_phone_num, phone);
		// The terms box must be ticked before the phone is checked, as the next test shows.
		regist.findViewById(R.id.act_regist_agree_potocol).performClick();
		click(regist, R.id.act_regist_button);
		// The phone check is a server round trip, so the code screen is taken only once an intent
		// has been started.
		RegistNextActivity regNext = nextAfterReply(regist, RegistNextActivity.class);
		assertEquals(phone, text(regNext, R.id.act_regist_next_phone_num));
		type(regNext, R.id.act_regist_next_code, sms(phone));
		click(regNext, R.id.act_regist_next_button);
		SetPasswordActivity setPwd = next(regNext, SetPasswordActivity.class);
		type(setPwd, R.id.act_set_password, "abc123");
		click(setPwd, R.id.act_set_password_submit);
		// Setting the password finishes that screen, and the three back() calls hand each result
		// down. The login screen must end finished with result code 1.
		waitFor(setPwd::isFinishing);
		back(setPwd, regNext);
		back(regNext, regist);
		back(regist, login);
		assertTrue(login.isFinishing());
		assertEquals(1, shadowOf(login).getResultCode());

		// Pausing and resuming home makes the personal tab read the new login.
		home.pause().resume();
		idle();
		assertEquals(phone, text(mine.getView(), R.id.act_mine_phonenum));
		assertEquals(phone, text(mine.getView(), R.id.act_mine_name));
		assertEquals(phone, InformationModel.getInstance().info.phone);
		assertTrue(InformationModel.getInstance().isLogin);
		LoginActivity again = open(LoginActivity.class);
		// The login screen remembers the last name used, here the new phone.
		assertEquals(phone, text(again, R.id.act_common_login_name));
		passwordLogin(again, phone, "abc123");
		waitFor(again::isFinishing);
	}

	@Test
	public void registerChecksTermsPhoneCodeAndPassword() {
		RegistActivity regist = open(RegistActivity.class);
		click(regist, R.id.act_regist_serviceitems);
		ServiceItemActivity terms = next(regist, ServiceItemActivity.class);
		// The terms text arrives asynchronously, so the test waits for its opening heading.
		waitFor(() -> text(terms, R.id.act_service_item_text).startsWith("用户使用协议\n一、"));
		assertEquals("用户使用协议", text(terms, R.id.activity_frame_title_text));

		type(regist, R.id.act_regist_phone_num, "13800138000");
		click(regist, R.id.act_regist_button);
		// The terms check comes first, even with a well-formed number.
		assertEquals("请先阅读并同意<<用户使用协议>>", toast());
		regist.findViewById(R.id.act_regist_agree_potocol).performClick();
		// Ten digits are refused locally, before any request.
		type(regist, R.id.act_regist_phone_num, "1380013800");
		click(regist, R.id.act_regist_button);
		assertEquals("请输入正确的手机号!", toast());
		type(regist, R.id.act_regist_phone_num, "13800138000");
		click(regist, R.id.act_regist_button);
		// 13800138000 already exists on the server, so the phone check refuses it.
		waitForToast("当前手机号已经注册,请直接登录吧!");

		String phone = newPhone();
		type(regist, R.id.act_regist_phone_num, phone);
		click(regist, R.id.act_regist_button);
		RegistNextActivity regNext = nextAfterReply(regist, RegistNextActivity.class);
		// the resend button counts down 60 s, then asks the server for a new code
		View send = regNext.findViewById(R.id.act_regist_next_phonenum_send);
		// seconds() advances the main looper's clock. One second in, the button reads 59秒 and
		// cannot be tapped; 59 more bring it to 重新发送.
		seconds(1);
		assertEquals("59秒", text(regNext, R.id.act_regist_next_phonenum_send));
		assertFalse(send.isClickable());
		seconds(59);
		assertEquals("重新发送", text(regNext, R.id.act_regist_next_phonenum_send));
		String first = sms(phone);
		click(regNext, R.id.act_regist_next_phonenum_send);
		waitFor(() -> "60秒".equals(text(regNext, R.id.act_regist_next_phonenum_send)));
		// The resend asks the server again and the counter restarts at 60秒; the new code must
		// differ from the first.
		assertNotEquals(first, sms(phone));
		// An empty code is refused locally.
		click(regNext, R.id.act_regist_next_button);
		assertEquals("请输入正确的验证码", toast());
		type(regNext, R.id.act_regist_next_code, sms(phone));
		// The cached send time is moved 601000 ms, or 10 min 1 s, into the past, so the local age
		// check refuses even the right code. It is then reset to now.
		CacheUtil.saveObject(regNext.getPackageName() + ".regist_code_time", System.currentTimeMillis() - 601000);
		click(regNext, R.id.act_regist_next_button);
		assertEquals("验证码已过期,请重新获取!", toast());
		CacheUtil.saveObject(regNext.getPackageName() + ".regist_code_time", System.currentTimeMillis());
		// the server checks the code: the replaced one is refused when the password is set
		type(regNext, R.id.act_regist_next_code, first);
		// The replaced first code still passes the local checks and opens the password screen.
		// Only the server refuses it, when the password is submitted.
		click(regNext, R.id.act_regist_next_button);
		SetPasswordActivity stale = next(regNext, SetPasswordActivity.class);
		type(stale, R.id.act_set_password, "abc123");
		click(stale, R.id.act_set_password_submit);
		waitForToast("验证码错误或已过期");
		assertFalse(stale.isFinishing());
		// The current code opens a fresh password screen from the same code screen.
		type(regNext, R.id.act_regist_next_code, sms(phone));
		click(regNext, R.id.act_regist_next_button);

		SetPasswordActivity setPwd = next(regNext, SetPasswordActivity.class);
		// Five characters and twenty-one characters are both refused, which bounds the length to
		// 6..20.
		type(setPwd, R.id.act_set_password, "12345");
		click(setPwd, R.id.act_set_password_submit);
		assertEquals("请输入6~20位的英文或数字密码!", toast());
		type(setPwd, R.id.act_set_password, "123456789012345678901");
		click(setPwd, R.id.act_set_password_submit);
		assertEquals("请输入6~20位的英文或数字密码!", toast());
		// someone registered the phone meanwhile: the server refuses, the screen stays
		register(phone, "654321");
		// register() signs the phone up outside the app, so the server refuses this screen's
		// attempt. The screen stays open and nobody is logged in.
		type(setPwd, R.id.act_set_password, "abc123");
		click(setPwd, R.id.act_set_password_submit);
		waitForToast("该手机号已注册");
		assertFalse(setPwd.isFinishing());
		assertFalse(InformationModel.getInstance().isLogin);
	}

	@Test
	public void passwordLoginRemembersTheNameAndShowsTheBanner() {
		String phone = newPhone();
		register(phone, "secret1");
		// Logged out, the home title's left button reads 登录; after the login it becomes INVISIBLE.
		home = start();
		HomeActivity h = home.get();
		assertEquals("登录", text(h, R.id.activity_frame_title_btn_left));
		click(h, R.id.activity_frame_title_btn_left);
		LoginActivity login = next(h, LoginActivity.class);

		// the banner shows the server's news; a tap opens it
		waitFor(() -> ((ViewGroup) login.findViewById(R.id.act_login_banner)).getChildCount() > 0);
		// The banner fills once the news reply arrives, and the dot row must then have two
		// children.
		assertEquals(2, ((ViewGroup) login.findViewById(R.id.act_loop_view_dot_layout)).getChildCount());
		((ViewGroup) login.findViewById(R.id.act_login_banner)).getChildAt(0).performClick();
		idle();
		TicketNewsActivity news = next(login, TicketNewsActivity.class);
		// The first banner item loads the server's "/news/1" page in the news web view.
		assertEquals(server.url() + "/news/1", shadowOf((WebView) news.findViewById(R.id.news_webview)).getLastLoadedUrl());
		// the login screen gives no title: none is shown
		assertEquals("", text(news, R.id.activity_frame_title_text));

		passwordLogin(login, phone, "secret1");
		waitFor(login::isFinishing);
		assertEquals(1, shadowOf(login).getResultCode());
		assertTrue(InformationModel.getInstance().isLogin);
		assertEquals(phone, InformationModel.getInstance().info.phone);
		home.pause().resume();
		assertEquals(View.INVISIBLE, h.findViewById(R.id.activity_frame_title_btn_left).getVisibility());

		// the name is remembered on both tabs; the user name logs in as well as the phone
		LoginActivity again = open(LoginActivity.class);
		assertEquals(phone, text(again, R.id.act_common_login_name));
		assertEquals(phone, text(again, R.id.act_dynamic_login_name));
		// The user name "demo" logs in with 123456, and the stored phone is then 13800138000, not
		// the name typed.
		passwordLogin(again, "demo", "123456");
		waitFor(again::isFinishing);
		assertEquals("13800138000", InformationModel.getInstance().info.phone);
	}

	@Test
	public void passwordLoginRefusesEmptyNameShortOrWrongPassword() {
		LoginActivity login = open(LoginActivity.class);
		// The checks go from local to server: an empty name, then a password under six characters,
		// then a wrong password, then an unknown phone. The last two are answered by the server,
		// so they are awaited.
		passwordLogin(login, "", "123456");
		assertEquals("用户名不能为空!", toast());
		passwordLogin(login, "13800138000", "12345");
		assertEquals("请输入6~20位的英文或数字密码!", toast());
		passwordLogin(login, "13800138000", "1234567");
		waitForToast("密码或验证码错误");
		passwordLogin(login, newPhone(), "123456");
		waitForToast("用户不存在");
		assertFalse(login.isFinishing());
		assertFalse(InformationModel.getInstance().isLogin);
	}

	@Test
	public void smsCodeLogsInARegisteredPhone() {
		String phone = newPhone();
		register(phone, "123456");
		LoginActivity login = open(LoginActivity.class);
		// The second tab holds the SMS code login.
		click(login, R.id.comp_table_title_2_rl);
		type(login, R.id.act_dynamic_login_name, phone);
		click(login, R.id.act_dynamic_login_send);
		// Once the code is sent, the button counts down from 60秒 and cannot be tapped.
		waitFor(() -> "60秒".equals(text(login, R.id.act_dynamic_login_send)));
		assertFalse(login.findViewById(R.id.act_dynamic_login_send).isClickable());
		type(login, R.id.act_dynamic_login_password, sms(phone));
		click(login, R.id.act_dynamin_login);
		waitFor(login::isFinishing);
		assertEquals(1, shadowOf(login).getResultCode());
		assertTrue(InformationModel.getInstance().isLogin);
		assertEquals(phone, InformationModel.getInstance().info.phone);
		// The name used is cached under the package-prefixed key "loginName", as for a password
		// login.
		assertEquals(phone, CacheUtil.getObject(login.getPackageName() + ".loginName"));
	}

	@Test
	public void smsCodeLoginRefusesBadOrUnregisteredPhoneAndWrongCode() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.comp_table_title_2_rl);
		// A number starting with 2 fails the local format check, before any request.
		type(login, R.id.act_dynamic_login_name, "2380013800");
		click(login, R.id.act_dynamic_login_send);
		assertEquals("请输入正确的手机号!", toast());
		type(login, R.id.act_dynamic_login_name, newPhone());
		click(login, R.id.act_dynamic_login_send);
		waitForToast("当前手机号还没有注册!");
		// An unregistered phone gets only a toast; no screen is started.
		assertNull(shadowOf(login).peekNextStartedActivity());
		type(login, R.id.act_dynamic_login_password, "123456");
		click(login, R.id.act_dynamin_login);
		// No code was sent, so the typed code is refused locally.
		assertEquals("请输入正确的验证码", toast());

		type(login, R.id.act_dynamic_login_name, "13800138000");
		click(login, R.id.act_dynamic_login_send);
		waitFor(() -> "60秒".equals(text(login, R.id.act_dynamic_login_send)));
		String code = sms("13800138000");
		// Picks a code sure to differ from the real one: if the real code is 000000, 000001 is
		// used.
		type(login, R.id.act_dynamic_login_password, code.equals("000000") ? "000001" : "000000");
		click(login, R.id.act_dynamin_login);
		waitForToast("密码或验证码错误");
		// Aging the send time by 601000 ms makes the right code fail locally as expired.
		CacheUtil.saveObject(login.getPackageName() + ".login_code_time", System.currentTimeMillis() - 601000);
		type(login, R.id.act_dynamic_login_password, code);
		click(login, R.id.act_dynamin_login);
		assertEquals("验证码已过期,请重新获取!", toast());
		assertFalse(login.isFinishing());
		assertFalse(InformationModel.getInstance().isLogin);
	}

	@Test
	public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
		String phone = newPhone();
		register(phone, "oldpass");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.act_common_login_lose_pwd);
		ResetPasswordActivity first = next(login, ResetPasswordActivity.class);
		type(first, R.id.act_reset_pwd_phone_num, phone);
		click(first, R.id.act_reset_pwd_phonenum_send);
		// The send starts the countdown; the code it sent is used after the screen is left.
		waitFor(() -> "60秒".equals(text(first, R.id.act_reset_pwd_phonenum_send)));
		// the user leaves the screen and comes back with the code the phone got
		first.finish();
		// A new reset screen, opened without sending again, accepts the code sent from the first
		// one.
		click(login, R.id.act_common_login_lose_pwd);
		ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
		type(reset, R.id.act_reset_pwd_phone_num, phone);
		type(reset, R.id.act_reset_pwd_code, sms(phone));
		click(reset, R.id.act_reset_pwd_button);
		ResetPwdFinishActivity finish = next(reset, ResetPwdFinishActivity.class);
		type(finish, R.id.act_reset_password, "newpass");
		click(finish, R.id.act_reset_password_submit);
		// The new password is set once the server accepts both the code and the password.
		waitForToast("密码重置成功!");
		back(finish, reset);
		// After the result is handed back, the reset screen is finished too.
		assertTrue(reset.isFinishing());

		// The old password now fails on the server and the new one logs in.
		passwordLogin(login, phone, "oldpass");
		waitForToast("密码或验证码错误");
		passwordLogin(login, phone, "newpass");
		waitFor(login::isFinishing);
		assertEquals(phone, InformationModel.getInstance().info.phone);
	}

	@Test
	public void resetRefusesUnregisteredPhoneWrongCodeAndShortPassword() {
		ResetPasswordActivity reset = open(ResetPasswordActivity.class);
		type(reset, R.id.act_reset_pwd_phone_num, newPhone());
		click(reset, R.id.act_reset_pwd_phonenum_send);
		// The unregistered phone is answered by the server, and the wrong code below is then
		// refused locally, before any screen opens.
		waitForToast("当前手机号还没有注册!");
		type(reset, R.id.act_reset_pwd_code, "123456");
		click(reset, R.id.act_reset_pwd_button);
		assertEquals("请输入正确的验证码", toast());

		type(reset, R.id.act_reset_pwd_phone_num, "13800138000");
		click(reset, R.id.act_reset_pwd_phonenum_send);
		waitFor(() -> "60秒".equals(text(reset, R.id.act_reset_pwd_phonenum_send)));
		String code = sms("13800138000");
		// A wrong code still opens the password screen; the server refuses it only with the new
		// password.
		type(reset, R.id.act_reset_pwd_code, code.equals("000000") ? "000001" : "000000");
		click(reset, R.id.act_reset_pwd_button);
		ResetPwdFinishActivity finish = next(reset, ResetPwdFinishActivity.class);
		type(finish, R.id.act_reset_password, "12345");
		click(finish, R.id.act_reset_password_submit);
		// The length refusal on this screen is worded differently from registration's.
		assertEquals("请输入6~20位的密码", toast());
		// the server checks the code with the new password
		type(finish, R.id.act_reset_password, "abcdef");
		click(finish, R.id.act_reset_password_submit);
		waitForToast("验证码错误或已过期");
		assertFalse(finish.isFinishing());
		// Logging in straight to the server with 123456 must still give code "0", so the refused
		// reset changed nothing for 13800138000.
		assertEquals("0", serverLogin("13800138000", "123456").response.code);
	}

	// ---- helpers ----

	/** Starts the app as a user does and shows the personal tab. */
	private MineActivity mineTab() {
		home = start();
		return mineTab(home.get());
	}

	/** Starts the app from its launcher; the controller pauses and resumes HomeActivity. */
	public static ActivityController<HomeActivity> start() {
		// The launch screen finishes on its own, and home is built from the intent it started.
		LoddingActivity lodding = open(LoddingActivity.class);
		waitFor(lodding::isFinishing);
		Intent i = shadowOf(lodding).getNextStartedActivity();
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, i).setup();
		idle();
		return c;
	}

	public static MineActivity mineTab(HomeActivity h) {
		h.findViewById(R.id.mine_rb).performClick();
		idle();
		// The personal tab's fragment is found by the tag "MineActivity" after the tab's radio
		// button is tapped.
		return (MineActivity) h.getSupportFragmentManager().findFragmentByTag("MineActivity");
	}

	public static void passwordLogin(LoginActivity login, String name, String password) {
		type(login, R.id.act_common_login_name, name);
		type(login, R.id.act_common_login_password, password);
		click(login, R.id.act_common_login);
	}

	public static void seconds(int n) {
		// Runs every main-looper task due within n seconds of the virtual clock, so countdowns
		// move without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
	}

	/** Waits for the server's reply to start the next screen. */
	public static <T extends Activity> T nextAfterReply(Activity from, Class<T> c) {
		// Waits for the started intent that the reply triggers, then lets next() open that screen.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, c);
	}

	/** Hands a finished screen's result to the screen that started it, as the system does. */
	public static void back(Activity from, Activity to) {
		// Only a finished screen may be handed back.
		assertTrue(from.isFinishing());
		ShadowActivity s = shadowOf(from);
		// The result is delivered for the intent that started the screen, with that screen's own
		// result code and data.
		shadowOf(to).receiveResult(from.getIntent(), s.getResultCode(), s.getResultIntent());
		idle();
	}
}
