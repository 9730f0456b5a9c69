/*
 * Exercises the personal-centre screens reached from the mine tab of HomeActivity.
 * loggedInOnMineTab logs a fresh user in, starts home and keeps its controller and MineActivity in
 * fields. information() then opens InformationActivity from the avatar, pauses home and keeps
 * infoScreen, so it needs those fields set first. Each test works the screens through clicks and
 * typing. It checks the app's toasts and views, and also what the server kept, through
 * serverLogin, sms and backend. Later steps rely on the state that earlier ones leave on the
 * server, such as a changed password, an uploaded avatar or a used SMS code.
 */
package cn.solriren.wicket.mine;

import static cn.solriren.wicket.home.AccountTest.back;
import static cn.solriren.wicket.home.AccountTest.mineTab;
import static cn.solriren.wicket.home.AccountTest.nextAfterReply;
import static cn.solriren.wicket.home.AccountTest.passwordLogin;
import static cn.solriren.wicket.home.AccountTest.seconds;
import static cn.solriren.wicket.home.AccountTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import Service.request.LogoutRequest;
import Service.response.LoginResponse;
import Service.service.LogoutService;
import cn.solriren.wicket.AppTest;
import cn.solriren.wicket.R;
import cn.solriren.wicket.home.HomeActivity;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.home.LoginActivity;
import cn.solriren.wicket.mine.feedback.FeedBackActivity;
import cn.solriren.wicket.mine.information.ClipActivity;
import cn.solriren.wicket.mine.information.InformationActivity;
import cn.solriren.wicket.mine.information.NewNumActivity;
import cn.solriren.wicket.mine.information.UpdatePasswordActivity;
import cn.solriren.wicket.mine.information.UpdatePhoneNumActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/** Personal centre jobs: profile and avatar, change password, change phone, my QR code, feedback. */
public class ProfileTest extends AppTest {

	/**
	 * The one colour painted into every picture handed to the app and looked for again through
	 * colour(). It is fully opaque, so it still matches after the picture goes through the
	 * alpha-less PNG in png().
	 */
	private static final int RED = 0xffcc2233;

	/**
	 * home and mine are set by loggedInOnMineTab, or by a test directly; infoScreen is set by
	 * information().
	 */
	private ActivityController<HomeActivity> home;
	private MineActivity mine;
	private ActivityController<InformationActivity> infoScreen;

	@Test
	public void profileIsSavedTheAvatarUploadedAndShownAfterTheNextLogin() throws Exception {
		// For a new user, both the login name and the phone field show the phone number.
		String phone = loggedInOnMineTab();
		InformationActivity info = information();
		assertEquals(phone, text(info, R.id.act_information_phonenum));
		assertEquals(phone, text(info, R.id.act_information_zh_name));

		click(info, R.id.act_information_zh_name_layout);
		// Clicking a row's layout makes its field editable, and the typing below depends on that;
		// after a successful save, the fields go back to read-only.
		assertTrue(info.findViewById(R.id.act_information_zh_name).isFocusableInTouchMode());
		// substring(7) keeps everything from index 7, so for an 11-digit phone such as 13800138000
		// the name becomes xiaoming8000.
		type(info, R.id.act_information_zh_name, "xiaoming" + phone.substring(7));
		click(info, R.id.act_information_name_layout);
		type(info, R.id.act_information_name, "李四");
		click(info, R.id.act_information_email_layout);
		type(info, R.id.act_information_email, "li.si@example.com");
		click(info, R.id.act_information_eid_layout);
		type(info, R.id.act_information_eid, "11010519491231002x");
		click(info, R.id.activity_frame_title_btn_right);
		waitForToast("修改资料完成");
		assertFalse(info.findViewById(R.id.act_information_name).isFocusableInTouchMode());
		// A fresh password login reads the profile back from the server, proving the save reached
		// it rather than just the screen.
		LoginResponse.AboutMe kept = serverLogin(phone, "123456").aboutMe;
		assertEquals("xiaoming" + phone.substring(7), kept.userName);
		assertEquals("李四", kept.trueName);
		assertEquals("li.si@example.com", kept.email);
		assertEquals("11010519491231002x", kept.IDCardNo);

		// the avatar: photo panel -> album -> clip -> upload
		click(info, R.id.act_information_head_layout);
		View panel = info.findViewById(R.id.frame_modal_view_root);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Choosing the album hides the photo panel before the picker intent is sent.
		assertTrue(panel.findViewById(R.id.tv_pick_photo).performClick());
		assertEquals(View.GONE, panel.getVisibility());
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// The content resolver has to serve bytes for the URI before the result arrives, because
		// the app reads the picture from that URI; here it is a 320×240 red PNG.
		shadowOf(info.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png(RED, 320, 240)));
		// Delivers RESULT_OK as if the gallery had returned the photo; idle() then lets the app
		// start the clip screen.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		idle();
		ClipActivity clip = next(info, ClipActivity.class);
		click(clip, R.id.id_action_clip);
		waitForToast("图像上传成功");
		// Once the upload is done, the clip screen closes itself.
		assertTrue(clip.isFinishing());
		back(clip, info);
		String local = InformationModel.getInstance().info.profileImage;
		assertTrue(local, local.startsWith("file://") && new File(local.substring(7)).exists());
		waitFor(() -> colour(info.findViewById(R.id.act_information_image)) == RED);
		String served = serverLogin(phone, "123456").aboutMe.profileImage;
		// The server keeps its own copy under /files/avatar_, separate from the local file.
		assertTrue(served, served.startsWith("/files/avatar_"));

		// log out: the tab asks to log in; after the next login it shows the avatar from the server
		click(info, R.id.act_information_logout);
		// Button 2 of the confirmation dialog confirms the logout; the information screen then
		// finishes.
		ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_button2).performClick();
		waitFor(info::isFinishing);
		assertFalse(InformationModel.getInstance().isLogin);
		// Bringing home back to the front lets the mine tab take in the logout.
		resume();
		assertEquals("请登录", text(mine.getView(), R.id.act_mine_name));
		mine.getView().findViewById(R.id.act_mine_head_image).performClick();
		// Home leaves the front when the login screen opens, so it is paused to match.
		home.pause();
		LoginActivity login = next(home.get(), LoginActivity.class);
		passwordLogin(login, phone, "123456");
		waitFor(login::isFinishing);
		// After the login, the profile image path is the server's one, not the local file, so the
		// red that follows must have been loaded from the server.
		assertEquals(served, InformationModel.getInstance().info.profileImage);
		resume();
		assertEquals("李四", text(mine.getView(), R.id.act_mine_name));
		waitFor(() -> colour(mine.getView().findViewById(R.id.act_mine_head_image)) == RED);
	}

	@Test
	public void profileChecksEmailAndIdAndALostSessionAsksToLogIn() {
		loggedInOnMineTab();
		InformationActivity info = information();
		// Each bad value is checked before any request is made, so the toast is there at once. The
		// field is cleared afterwards so that the next check sees only the field under test.
		type(info, R.id.act_information_email, "li.si@example");
		click(info, R.id.activity_frame_title_btn_right);
		assertEquals("邮箱格式不对", toast());
		type(info, R.id.act_information_email, "");
		type(info, R.id.act_information_eid, "110105194912310021");
		click(info, R.id.activity_frame_title_btn_right);
		assertEquals("身份证号码不对", toast());
		type(info, R.id.act_information_eid, "");

		// the camera's photo opens the clip screen as well; cancel only closes the panel
		click(info, R.id.act_information_head_layout);
		click(info, R.id.tv_cancel);
		assertEquals(View.GONE, info.findViewById(R.id.frame_modal_view_root).getVisibility());
		click(info, R.id.act_information_head_layout);
		// The camera hands back a 64×48 thumbnail in the data extra. The app writes it to a file
		// and passes that file's path to the clip screen.
		click(info, R.id.tv_take_photo);
		Intent camera = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		shot.eraseColor(RED);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		idle();
		ClipActivity clip = next(info, ClipActivity.class);
		assertTrue(new File(clip.getIntent().getStringExtra("path")).exists());
		// A path with no file behind it makes the clip screen report the failure and close.
		ClipActivity unread = open(ClipActivity.class, new Intent().putExtra("path", clip.getCacheDir() + "/none.png"));
		assertEquals("图片加载失败", toast());
		assertTrue(unread.isFinishing());

		// the session ended elsewhere: saving opens the login screen
		LogoutRequest out = new LogoutRequest();
		out.sessionID = InformationModel.getInstance().sessionID;
		// Ending the session straight on the server leaves the app still believing it is logged
		// in; the next save gets refused, and the app responds by clearing the login and opening
		// the login screen.
		call(out, new LogoutService());
		type(info, R.id.act_information_name, "王五");
		click(info, R.id.activity_frame_title_btn_right);
		nextAfterReply(info, LoginActivity.class);
		assertFalse(InformationModel.getInstance().isLogin);
	}

	@Test
	public void passwordIsChangedAfterItsChecks() {
		String phone = loggedInOnMineTab();
		InformationActivity info = information();
		click(info, R.id.act_information_password_layout);
		UpdatePasswordActivity update = next(info, UpdatePasswordActivity.class);
		// The length and match checks run locally, so their toasts appear at once. A wrong old
		// password is detected only by the server: the test waits for that reply, and the screen
		// stays open.
		changePassword(update, "12345", "abcdef", "abcdef");
		assertEquals("请输入6~20位的原密码", toast());
		changePassword(update, "123456", "abcde", "abcde");
		assertEquals("请输入6~20位的新密码", toast());
		changePassword(update, "123456", "abcdef", "abcdeg");
		assertEquals("您两次输入的密码不一致", toast());
		changePassword(update, "654321", "abcdef", "abcdef");
		waitForToast("原密码错误");
		assertFalse(update.isFinishing());
		changePassword(update, "123456", "abcdef", "abcdef");
		waitForToast("修改密码成功");
		assertTrue(update.isFinishing());

		// After the change, the old password gets code -1 and the new one code 0.
		assertEquals("-1", serverLogin(phone, "123456").response.code);
		assertEquals("0", serverLogin(phone, "abcdef").response.code);
	}

	@Test
	public void phoneIsChangedWithCodesToTheOldAndTheNewPhone() {
		String phone = loggedInOnMineTab();
		InformationActivity info = information();
		click(info, R.id.act_information_phone_layout);
		UpdatePhoneNumActivity verify = nextAfterReply(info, UpdatePhoneNumActivity.class);
		assertEquals(phone, text(verify, R.id.act_update_phone_num));
		// The first code is kept so the resend can be shown to produce a different one.
		String first = sms(phone);
		click(verify, R.id.activity_frame_title_btn_right);
		// An empty code is refused before any request is made.
		assertEquals("请输入正确的验证码", toast());
		// after the countdown the resend button asks the server for a new code
		seconds(61);
		assertEquals("重新发送", text(verify, R.id.act_update_phonenum_send));
		click(verify, R.id.act_update_phonenum_send);
		assertEquals("60秒", text(verify, R.id.act_update_phonenum_send));
		// The progress view hides once the server has answered the resend, and only then has the
		// new code been sent.
		waitFor(() -> verify.findViewById(R.id.frame_progress).getVisibility() == View.GONE);
		assertNotEquals(first, sms(phone));
		type(verify, R.id.act_updatephonenum_code, sms(phone));
		click(verify, R.id.activity_frame_title_btn_right);
		NewNumActivity newNum = next(verify, NewNumActivity.class);
		// The verify screen finishes when it hands over to NewNumActivity.
		assertTrue(verify.isFinishing());

		// Seven digits fail the local phone-number check.
		type(newNum, R.id.act_new_num, "1390000");
		click(newNum, R.id.act_new_num_send);
		assertEquals("请输入正确的手机号", toast());
		// This number already belongs to an account, so the server refuses it even with a valid
		// code.
		type(newNum, R.id.act_new_num, "13800138000");
		click(newNum, R.id.act_new_num_send);
		waitFor(() -> "60秒".equals(text(newNum, R.id.act_new_num_send)));
		type(newNum, R.id.act_new_num_code, sms("13800138000"));
		click(newNum, R.id.activity_frame_title_btn_right);
		waitForToast("该手机号已注册");

		String fresh = newPhone();
		type(newNum, R.id.act_new_num, fresh);
		// The earlier send's countdown is still running, so the button is not clickable until the
		// clock has passed it.
		seconds(61);
		assertTrue(newNum.findViewById(R.id.act_new_num_send).isClickable());
		click(newNum, R.id.act_new_num_send);
		waitFor(() -> "60秒".equals(text(newNum, R.id.act_new_num_send)));
		type(newNum, R.id.act_new_num_code, "");
		click(newNum, R.id.activity_frame_title_btn_right);
		assertEquals("请输入正确的验证码", toast());
		// A non-empty code passes the local check and is refused by the server.
		type(newNum, R.id.act_new_num_code, "x");
		click(newNum, R.id.activity_frame_title_btn_right);
		waitForToast("验证码错误或已过期");
		type(newNum, R.id.act_new_num_code, sms(fresh));
		click(newNum, R.id.activity_frame_title_btn_right);
		waitForToast("修改成功");
		assertTrue(newNum.isFinishing());
		// The pause/resume cycle makes the information screen show the new number.
		infoScreen.pause().resume();
		assertEquals(fresh, text(info, R.id.act_information_phonenum));
		// The password is unchanged, so the new number logs in with 123456.
		assertEquals(fresh, serverLogin(fresh, "123456").aboutMe.phone);
	}

	@Test
	public void myQrCodeCarriesTheUserIdWithNameAndPhone() throws Exception {
		mine = mineTab(start().get());
		mine.getView().findViewById(R.id.act_mine_code).performClick();
		// The first screen (HomeActivity) started the login screen for a logged-out user.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(mine.getActivity()).getNextStartedActivity().getComponent().getClassName());

		// This replaces home and mine with a new logged-in home screen.
		String phone = loggedInOnMineTab();
		mine.getView().findViewById(R.id.act_mine_code).performClick();
		MyCodeActivity code = next(home.get(), MyCodeActivity.class);
		assertEquals("我的二维码", text(code, R.id.activity_frame_title_text));
		assertEquals(phone, text(code, R.id.act_my_code_name));
		assertEquals(phone, text(code, R.id.act_my_code_phone));
		Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.act_mine_code)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		// getPixels uses the width as row stride, so the ARGB array maps row by row onto the
		// bitmap for ZXing's luminance source.
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertEquals(InformationModel.getInstance().info.userId, read);
		// Checking that the text is not empty rules out the case where an empty user id and an
		// empty code would match.
		assertFalse(read.isEmpty());
	}

	@Test
	public void feedbackIsCheckedAndKeptByTheServer() throws Exception {
		mine = mineTab(start().get());
		mine.getView().findViewById(R.id.act_mine_advice).performClick();
		FeedBackActivity feedback = next(mine.getActivity(), FeedBackActivity.class);
		// Logged out, the phone field starts empty.
		assertEquals("", text(feedback, R.id.act_feedback_phonenum));
		// The random number makes the message unique, so the search of the server's list below
		// finds this submission.
		String message = "候车厅能否加装充电口? " + newPhone();
		// The phone is one digit short of eleven.
		fillFeedback(feedback, "1380013800", "li.si@example.com", message);
		assertEquals("请输入正确的手机号或邮箱", toast());
		fillFeedback(feedback, "13800138000", "li.si.example.com", message);
		assertEquals("请输入正确的手机号或邮箱", toast());
		fillFeedback(feedback, "13800138000", "li.si@example.com", "");
		assertEquals("请输入1~500字反馈意见!", toast());
		// 501 NUL characters are replaced by 501 copies of 好, one more than the 500 allowed.
		fillFeedback(feedback, "13800138000", "li.si@example.com", new String(new char[501]).replace('\0', '好'));
		assertEquals("请输入1~500字反馈意见!", toast());
		fillFeedback(feedback, "13800138000", "li.si@example.com", message);
		waitForToast("感谢您宝贵的意见,我们将尽快处理!");
		assertTrue(feedback.isFinishing());
		Map<?, ?> kept = null;
		// The server's feedback list holds maps; if several entries match, the last one wins.
		for (Object f : (List<?>) backend("feedbacks")) {
			if (message.equals(((Map<?, ?>) f).get("message"))) {
				kept = (Map<?, ?>) f;
			}
		}
		assertEquals("13800138000", kept.get("phone"));
		assertEquals("li.si@example.com", kept.get("email"));
	}

	// ---- helpers ----

	private String loggedInOnMineTab() {
		String phone = login();
		home = start();
		mine = mineTab(home.get());
		// The mine tab shows the logged-in phone, which confirms the login reached home.
		assertEquals(phone, text(mine.getView(), R.id.act_mine_phonenum));
		return phone;
	}

	private InformationActivity information() {
		// For a logged-in user, the avatar opens InformationActivity.
		mine.getView().findViewById(R.id.act_mine_head_image).performClick();
		Intent i = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(InformationActivity.class.getName(), i.getComponent().getClassName());
		// Home is paused before the new screen is built, matching real navigation, so that later
		// resumes refresh it.
		home.pause();
		infoScreen = Robolectric.buildActivity(InformationActivity.class, i).setup();
		idle();
		return infoScreen.get();
	}

	/** Back on HomeActivity from the screens it started. */
	private void resume() {
		home.resume();
		// Runs the looper work queued on resume, such as the mine tab's refresh.
		idle();
	}

	private static void changePassword(UpdatePasswordActivity a, String old, String pwd, String again) {
		type(a, R.id.act_update_password_old, old);
		type(a, R.id.act_update_password_new, pwd);
		type(a, R.id.act_update_password_ensure, again);
		// Saving comes last; the caller reads the resulting toast or waits for the server's reply.
		click(a, R.id.activity_frame_title_btn_right);
	}

	private static void fillFeedback(FeedBackActivity a, String phone, String email, String message) {
		type(a, R.id.act_feedback_phonenum, phone);
		type(a, R.id.act_feedback_email, email);
		type(a, R.id.act_feedback_advice, message);
		click(a, R.id.activity_frame_title_btn_right);
	}

	/** The colour in the middle of what the image view shows, 0 when it shows no bitmap. */
	private static int colour(View v) {
		Drawable d = ((ImageView) v).getDrawable();
		if (!(d instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// The centre of a 320×240 bitmap is pixel (160, 120).
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static byte[] png(int argb, int w, int h) throws Exception {
		// TYPE_INT_RGB keeps no alpha, so setRGB stores only the colour's RGB part.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, argb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ImageIO encodes the image as PNG bytes in memory, for the content resolver to serve.
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
