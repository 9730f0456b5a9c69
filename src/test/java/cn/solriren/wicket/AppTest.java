package cn.solriren.wicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import Service.request.LoginRequest;
import Service.request.RegistRequest;
import Service.request.ValidateCodeRequest;
import Service.response.LoginResponse;
import Service.service.LoginService;
import Service.service.RegistService;
import Service.service.ValidateCodeService;
import backend.BackendServer;
import cn.android_mobile.core.net.IBasicAsyncTask;
import cn.solriren.wicket.carticket.QueryCarActivity;
import cn.solriren.wicket.carticket.QueryCarLineActivity;
import cn.solriren.wicket.citybus.LineModel;
import cn.solriren.wicket.home.InformationModel;
import cn.solriren.wicket.mine.contacts.CaontactModel;
import cn.solriren.wicket.mine.order.OrderModel;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Base of the job tests: the app runs under Robolectric against the backend stand-in, started once per sandbox on a
 * loopback port (UrlMgr reads its address once, when the app first touches it). Each test starts as a new user
 * would: logged out, empty app data, payments answering unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static BackendServer server;
	private static int users;

	@Before
	public void newUser() throws Exception {
		if (server == null) {
			server = BackendServer.start(0);
			System.setProperty("wicket.server", server.url());
		}
		// what the app keeps in statics outlives a test's screens, which are never destroyed
		resetSingleton(InformationModel.class);
		resetSingleton(OrderModel.class);
		resetSingleton(CaontactModel.class);
		resetSingleton(LineModel.class);
		QueryCarActivity.mSortType = 0;
		QueryCarLineActivity.mSortType = 0;
		QueryCarLineActivity.mStartStationId = "";
		QueryCarLineActivity.mEndStationId = "";
		WXAPIFactory.payErrCode = -2;
		PayTask.payStatus = "6001";
	}

	private static void resetSingleton(Class<?> c) throws Exception {
		Field f = c.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Opens a screen as the app does and runs it until it has shown its first state. */
	protected static <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent());
	}

	protected static <T extends Activity> T open(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent.setClassName("cn.solriren.wicket", c.getName())).setup().get();
		idle();
		return a;
	}

	/** Opens the screen that {@code from} started last, which must be of class {@code c}. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = Shadows.shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), i);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition holds: requests reach the server on background threads. */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Waits until a toast or a started screen shows that the screen heard back from the server. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	protected static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
		idle();
	}

	/** A phone number no one has used yet in this run. */
	protected static String newPhone() {
		return String.format("139%08d", (System.nanoTime() / 1000 + ++users) % 100000000);
	}

	/** Registers a user on the server and logs in as the app does after a login, without the login screens. */
	protected static String login() {
		String phone = newPhone();
		register(phone, "123456");
		LoginResponse res = serverLogin(phone, "123456");
		assertEquals("0", res.response.code);
		InformationModel.getInstance().sessionID = res.sessionID;
		InformationModel.getInstance().info = res.aboutMe;
		InformationModel.getInstance().isLogin = true;
		return phone;
	}

	protected static void register(String phone, String password) {
		call(new ValidateCodeRequest(phone), new ValidateCodeService());
		RegistRequest req = new RegistRequest();
		req.phoneNumber = phone;
		req.password = password;
		req.verificationCode = sms(phone);
		call(req, new RegistService());
	}

	/** The last code the server sent to the phone: the user's SMS inbox. */
	protected static String sms(String phone) {
		return field(((Map<?, ?>) backend("codes")).get(phone), "code");
	}

	/**
	 * A field of the backend stand-in's state, read under its lock: what tests read or set as its operator would,
	 * having no request for it.
	 */
	protected static Object backend(String name) {
		Object backend = field(server, "backend");
		synchronized (backend) {
			return field(backend, name);
		}
	}

	/** Sets a field of an object in the backend stand-in's state, under its lock. */
	protected static void setBackend(Object o, String name, Object value) {
		synchronized ((Object) field(server, "backend")) {
			setField(o, name, value);
		}
	}

	/** An object's private field: the views a screen builds itself and keeps there, or the server stand-in's state. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static void setField(Object o, String name, Object value) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(o, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in on the server as another device would, to read what the server keeps for the user. */
	protected static LoginResponse serverLogin(String name, String password) {
		LoginRequest req = new LoginRequest();
		req.userName = name;
		req.password = password;
		return (LoginResponse) call(req, new LoginService());
	}

	/** Sends one request through the app's own service class and waits for the reply. */
	protected static Object call(cn.android_mobile.core.net.http.ServiceRequest req, cn.android_mobile.core.net.http.Service_2 service) {
		final Object[] out = new Object[1];
		final boolean[] done = new boolean[1];
		service.async(new IBasicAsyncTask() {
			@Override
			public void callback(Object result) {
				out[0] = result;
				done[0] = true;
			}
		}, req);
		waitFor(() -> done[0]);
		return out[0];
	}
}
