/*
 * Tests startup through the loading screen, which finishes on its own and starts HomeActivity. It
 * checks that a new user sees the server's default cities while logged out. It also checks that a
 * login made on LoginActivity is restored from saved data at the next start, even with the
 * in-memory login cleared.
 */
package cn.solriren.wicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import cn.solriren.wicket.home.HomeActivity;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.home.LoddingActivity;
import cn.solriren.wicket.home.LoginActivity;

/** The start: the launcher loads the init data and opens HomeActivity; a saved login comes back at the next start. */
public class StartTest extends AppTest {

	/**
	 * Waits for the loading screen to finish itself, then opens the screen it started, which must
	 * be HomeActivity.
	 */
	private HomeActivity start() {
		LoddingActivity lodding = open(LoddingActivity.class);
		waitFor(lodding::isFinishing);
		return next(lodding, HomeActivity.class);
	}

	@Test
	public void newUserReachesHomeWithTheServersDefaultCities() {
		LoddingActivity lodding = open(LoddingActivity.class);
		// Printed before and after loading so a run shows both screens as text.
		show(lodding);
		waitFor(lodding::isFinishing);
		HomeActivity home = next(lodding, HomeActivity.class);
		show(home);
		assertEquals("汽车", text(home, R.id.activity_frame_title_text));
		assertEquals("深圳", text(home, R.id.start_city_tv));
		assertEquals("东莞", text(home, R.id.end_city_tv));
		// The left title button reads 登录 while logged out. The second test expects it hidden once
		// logged in.
		assertEquals("登录", text(home, R.id.activity_frame_title_btn_left));
		assertFalse(InformationModel.getInstance().isLogin);
	}

	@Test
	public void savedLoginIsRestoredAtTheNextStart() {
		String phone = login();
		// login() marks the app logged in directly, so the flag is cleared here to make the login
		// screen do a real login and save it.
		InformationModel.getInstance().isLogin = false;
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.act_common_login_name, phone);
		type(login, R.id.act_common_login_password, "123456");
		click(login, R.id.act_common_login);
		waitFor(login::isFinishing);

		// Clears the in-memory login so that only what the app saved can bring it back during
		// start().
		InformationModel.getInstance().isLogin = false;
		InformationModel.getInstance().sessionID = "";
		HomeActivity home = start();
		assertTrue(InformationModel.getInstance().isLogin);
		assertEquals(phone, InformationModel.getInstance().info.phone);
		assertTrue(InformationModel.getInstance().sessionID.length() > 0);
		assertEquals(View.INVISIBLE, home.findViewById(R.id.activity_frame_title_btn_left).getVisibility());
	}

	/** Prints the texts a screen shows, top to bottom: the README's run command shows the first screens so. */
	static void show(Activity a) {
		StringBuilder sb = new StringBuilder("== " + a.getClass().getSimpleName() + ":");
		collect(a.getWindow().getDecorView(), sb);
		System.out.println(sb);
	}

	private static void collect(View v, StringBuilder sb) {
		// Skips invisible and gone views together with their children, so only what the user can
		// see is printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
