package com.talsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galdeno.TalsaRenDBHelper;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.talsaren.server.TalsaRenServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the SDK from a plain host Activity against the server stand-in, started once on a free
 * loopback port. Listener calls arrive on worker threads and are collected in {@link #results};
 * the main looper is idled while waiting, so the SDK's handler messages run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected static final String[] PERMISSIONS = { "android.permission.READ_PHONE_STATE",
			"android.permission.RECORD_AUDIO" };
	protected static TalsaRenServer server;
	protected Activity activity;
	protected final BlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();

	protected final TalsaRen.IInitCallbackListener initListener = (code, text) -> results.add(new Object[] { code, text });
	protected final TalsaRen.ILemonLoginCenterListener loginListener = (type, code, message, data) -> results
			.add(new Object[] { type, code, message, data });

	@Before
	public void startSdkHost() throws Exception {
		if (server == null) {
			server = TalsaRenServer.start(0, TalsaRenServer.defaultConfig());
		}
		System.setProperty("talsaren.host", server.url());
		System.setProperty("talsaren.facebook", server.url());
		server.setConfig(TalsaRenServer.defaultConfig());
		server.tamperSign = false;
		// the SDK keeps its state in statics, which outlive one test's Android context
		TalsaRenDBHelper.Insatance = null;
		TalsaRenLemonLoginCenter.popup = null;
		TalsaRenLemonLoginCenter.rootView = null;
		TalsaRenStaticParameter.LOGIN_AUTH_USERID = "";
		TalsaRenStaticParameter.LOGIN_AUTH_TOKEN = "";
		TalsaRenAdstrack.purchase_type = "";
		TalsaRenAdstrack.lever = null;
		TalsaRenStaticParameter.misRequirePermission = false;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopSdk() {
		TalsaRen.lemonSDKonDestory(activity);
	}

	/** Init as a game that asks for no permissions, and wait until the configuration is read. */
	protected void initSdk(String clientVersion) {
		TalsaRenAdstrack.lever = null;
		TalsaRen.init(activity, PERMISSIONS, "zh-tw5", "1920005", clientVersion, "1", "0", "demo", "zh-tw5", initListener);
		assertNotNull(await());
		idleUntil(() -> TalsaRenAdstrack.lever != null);
	}

	/** The next listener call, idling the main looper while waiting. */
	protected Object[] await() {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Object[] result = results.poll(20, TimeUnit.MILLISECONDS);
				if (result != null) {
					shadowOf(Looper.getMainLooper()).idle();
					return result;
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("no listener call");
		return null;
	}

	/** Idles the main looper until the condition holds. */
	protected void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not reached");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(View root, String idName) {
		T view = (T) root.findViewById(TalsaRenRhelper.getIdResIDByName(activity, idName));
		assertNotNull(idName, view);
		return view;
	}

	/** Presses a button of the latest AlertDialog. */
	protected void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void click(View root, String idName) {
		view(root, idName).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the login centre as the game does and waits for its first screen. */
	protected void openFirstScreen() {
		TalsaRen.lemonLoginCenter(activity, loginListener);
		idleUntil(() -> TalsaRenLemonLoginCenter.popup != null && TalsaRenLemonLoginCenter.popup.isShowing());
	}

	/** On the first screen: the account login popup, filled and sent. */
	protected void logIn(String account, String pwd) {
		click(TalsaRenLemonLoginCenter.rootView, "lemonlogin");
		View login = latestPopup().getContentView();
		this.<EditText>view(login, "lemonloginaccount").setText(account);
		this.<EditText>view(login, "lemonloginpassword").setText(pwd);
		click(login, "lemonloginsubmit");
	}

	protected static PopupWindow latestPopup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", popup);
		return popup;
	}

	/** The first view of that type under root, or null. */
	protected static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A loopback URL where nothing listens, as when the network is down: requests to it fail. */
	protected static String unreachable() throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return "http://127.0.0.1:" + socket.getLocalPort();
		}
	}

	/** Posts a form to the server stand-in, as a web page or another device would; its reply, code 0. */
	protected static JSONObject post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		assertEquals(reply.toString(), 0, reply.getInt("code"));
		return reply;
	}
}
