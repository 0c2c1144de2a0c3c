/*
 * Base class for the Robolectric tests. One StubServer is shared by every test in the JVM;
 * F.SERVER_URL and F.user are reset before each test, and after each the socket is stopped and
 * every tracked BaseActivity destroyed. idle and waitUntil let tests drive the main looper while
 * the app's real worker threads run. login seeds a user on both the server and the local database,
 * and screen flattens visible text for assertions.
 */
package com.privolix.qiuai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privolix.qiuai.activity.BaseActivity;
import com.privolix.qiuai.dao.UserDao;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.socket.SocketManager;
import com.privolix.qiuai.util.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Test helper: the stand-in server, a logged-in user and waiting for the app's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		// Static, so the server starts once and its tables carry over between tests; newId keeps
		// rows from colliding.
		if (server == null) {
			server = new StubServer();
			server.start();
		}
		F.SERVER_URL = server.baseUrl;
		// Every test starts logged out.
		F.user = null;
	}

	@After
	public void stopApp() {
		// The socket is stopped before activities are destroyed, so no push arrives during
		// teardown.
		SocketManager.getInstance().stop();
		BaseActivity.clearAll();
		// Finished activities are not destroyed under Robolectric; the host would destroy them.
		for (BaseActivity b; (b = BaseActivity.getActivity(BaseActivity.class)) != null;)
			ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(b);
		// Runs the callbacks that the destroy calls posted.
		idle();
	}

	protected static void idle() {
		// Runs every task already queued on the main looper without moving its clock; later in
		// MainTest moves time.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while the app's worker threads go on. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// A 30-second deadline; each round idles the looper, tests the condition, then sleeps 20
		// ms so the worker threads can progress.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			idle();
			// A null result counts as false.
			if (Boolean.TRUE.equals(condition.call()))
				return;
			Thread.sleep(20);
		}
		fail("condition not reached");
	}

	/** A user row on the server, logged in here as F.user and stored locally as the app does. */
	protected static UserDo login(String nick, int sex, int vip) {
		// A fresh id, so users from different tests never share a row.
		int uid = server.store.newId();
		JSONObject row = new JSONObject();
		row.put("uid", uid);
		row.put("nick", nick);
		row.put("sex", sex);
		row.put("vip", vip);
		row.put("birth", 631152000000L);
		row.put("province", 110000);
		row.put("city", 110100);
		// Tests rely on these conventions: password "pw" + uid and skey "sk" + uid.
		row.put("password", "pw" + uid);
		row.put("skey", "sk" + uid);
		row.put("lastLogin", System.currentTimeMillis());
		server.store.table("users").put(uid, row);
		// The row goes through JSON into UserDo, as a server reply would.
		UserDo user = JsonUtil.Json2T(row.toJSONString(), UserDo.class);
		user.setIsMe(true);
		new UserDao(RuntimeEnvironment.getApplication()).addUser(user);
		F.user = user;
		// Points the app's socket at the StubServer socket, whose port is read at login time.
		F.SOCKET_IP = "127.0.0.1";
		F.SOCKET_PORT = server.socket.getPort();
		return user;
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Every shown text of a view tree, one line each. */
	protected static String screen(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Views that are GONE or INVISIBLE are skipped with all their children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Empty texts add nothing; each other text is followed by a newline, e.g. "a\nb\n".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
