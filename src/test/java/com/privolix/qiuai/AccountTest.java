/*
 * Robolectric tests that drive the account screens end to end against the StubServer set up in
 * AppTest. Each test builds an activity, clicks and types into views by id, then waits for the
 * app's worker threads. It asserts on toasts, the latest dialog's text, started intents, the
 * server's users table and the local database. The helpers at the top, and page1 for registration
 * page 1, are shared by the landing and third-party registration tests. Tests rely on AppTest to
 * reset F.user and F.SERVER_URL before each one and to destroy activities after it.
 */
package com.privolix.qiuai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.alibaba.fastjson.JSONObject;
import com.privolix.qiuai.activity.*;
import com.privolix.qiuai.dao.UserDao;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.dao.orm.FinalDb;
import com.privolix.qiuai.handler.JFLoginHandler;
import com.privolix.qiuai.service.AusResultDo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Account: start, registrations, QQ sign-in, login, logout, passwords, phone verification. */
public class AccountTest extends AppTest {

	static final String MAIN = MainActivity.class.getName();

	/** Destroys screens earlier tests finished (the host never does), as a device would. */
	static <T extends Activity> T go(Class<T> c, Intent i) {
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// returned screen is live.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper after the click runs whatever the click posted before the caller
		// asserts.
		idle();
	}

	static void type(Activity a, int id, Object s) {
		((TextView) a.findViewById(id)).setText(String.valueOf(s));
	}

	static Dialog dlg() {
		// This is the latest dialog even if it was dismissed, or null when none was shown.
		return ShadowDialog.getLatestDialog();
	}

	static void dclick(int id) {
		dlg().findViewById(id).performClick();
		idle();
	}

	static String dtext() {
		// Returns an empty string when no dialog exists, so waitUntil can poll contains() before
		// any dialog appears.
		return dlg() == null ? "" : screen(dlg().getWindow().getDecorView());
	}

	static Intent next(Activity a) throws Exception {
		// A one-element array, because the lambda cannot assign a local; the loop ends once the
		// activity has started something, e.g. after a network reply on a worker thread.
		Intent[] r = new Intent[1];
		waitUntil(() -> (r[0] = nextStarted(a)) != null);
		return r[0];
	}

	static String cls(Intent i) {
		return i.getComponent().getClassName();
	}

	static JSONObject row(int uid) {
		// The live server row: changes made to it, as in findPass, are seen by the server at once.
		return server.store.table("users").get(uid);
	}

	static UserDo local(int uid) {
		return FinalDb.create(RuntimeEnvironment.getApplication()).findById(UserDo.class, uid);
	}

	static String phone(UserDo u) {
		// "13" and the uid padded to nine digits, e.g. uid 42 → "13000000042", an 11-digit number
		// that isMobileNO accepts while uid < 10^9.
		return String.format("13%09d", u.getUid());
	}

	/** Registration page 1 (nick already in): girl, birth, city, next. */
	static void page1(Activity a) {
		click(a, R.id.layout_sex_girl);
		click(a, R.id.layout_birth);
		((DatePickerDialog) dlg()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		click(a, R.id.layout_location);
		// Confirms the dialog that layout_location opened before btn_next is pressed.
		dclick(R.id.ok);
		click(a, R.id.btn_next);
	}

	/** The launcher opens the landing; its agreement shows and must be accepted. */
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof AusApplication);
		// The launch screen is resolved from the package manager rather than named, so the test
		// checks which activity the launcher opens.
		Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity a = go(Class.forName(cls(i)).asSubclass(Activity.class), i);
		assertTrue(a instanceof TgLoginActivity);
		click(a, R.id.message);
		assertTrue(dtext().contains("求爱用户使用协议"));
		click(a, R.id.agree_btn);
		// After agree_btn, btn_register is still refused with the agreement toast.
		click(a, R.id.btn_register);
		assertEquals("请先同意用户协议！", lastToast());
	}

	/** Fast registration with its checks; a failed submit offers "再次提交", which then registers. */
	@Test
	public void fastRegister() throws Exception {
		NewRegisterActivity a = go(NewRegisterActivity.class, null);
		click(a, R.id.submit);
		assertEquals("请先选择性别", lastToast());
		click(a, R.id.boyf);
		for (int k = 0; k < 4; k++)
			click(a, R.id.submit);
		assertEquals("昵称不能为空哦", lastToast());
		String nick = "快" + System.nanoTime();
		type(a, R.id.name, nick);
		// A base URL with an extra path makes the submit fail; it is restored before the retry so
		// that the ok button resubmits to the working server.
		F.SERVER_URL = server.baseUrl + "/x";
		click(a, R.id.submit);
		waitUntil(() -> dtext().contains("信息提交失败"));
		F.SERVER_URL = server.baseUrl;
		dclick(R.id.ok);
		waitUntil(() -> dtext().contains("快速注册成功"));
		JSONObject r = row(F.user.getUid());
		// The success dialog must show the uid and password that the server stored for the new
		// row.
		assertTrue(dtext().contains("账号为" + r.get("uid") + "，密码为" + r.get("password")));
		assertEquals(nick, r.get("nick"));
		// boyf stores sex 1.
		assertEquals(1, r.get("sex"));
		dclick(R.id.ok);
		Intent m = nextStarted(a);
		assertEquals(MAIN, cls(m));
		// All three extras must be present and true.
		assertTrue(m.getBooleanExtra("ISREGISTER", false) && m.getBooleanExtra("reg", false)
				&& m.getBooleanExtra("ISFIRSTFACE", false));
	}

	/** Both landing pages, then btn_register ends logged in. */
	@Test
	public void landingRegister() throws Exception {
		TgLoginActivity a = go(TgLoginActivity.class, null);
		click(a, R.id.btn_next);
		assertEquals("昵称不能为空哦", lastToast());
		String nick = "落" + System.nanoTime();
		type(a, R.id.et_name, nick);
		page1(a);
		// Only a valid page 1 reveals register_2.
		assertEquals(View.VISIBLE, a.findViewById(R.id.register_2).getVisibility());
		click(a, R.id.btn_register);
		assertEquals(MAIN, cls(next(a)));
		JSONObject r = row(F.user.getUid());
		assertEquals(nick, r.get("nick"));
		// layout_sex_girl in page1 stores sex 2.
		assertEquals(2, r.get("sex"));
		assertTrue(r.get("birth") != null && r.get("city") != null);
		// Feeds JFLoginHandler a what-1 message with a failed AusResultDo directly; that path must
		// show the dialog containing "有新版本了".
		Message m = Message.obtain(null, 1);
		m.getData().putSerializable("loginResult", new AusResultDo(false, "x", null));
		new JFLoginHandler(Looper.getMainLooper(), a).handleMessage(m);
		assertTrue(dtext().contains("有新版本了"));
	}

	/** An unknown QQ id registers, then the same id signs straight in. */
	@Test
	public void qqSignIn() throws Exception {
		String id = "qq" + System.nanoTime();
		// Primes ShareSDK so that QQ_login signs in as id with the name 企鹅.
		ShareSDK.setSignInUser(QQ.NAME, id, "企鹅", "m");
		TgLoginActivity a = go(TgLoginActivity.class, null);
		click(a, R.id.QQ_login);
		Intent i = next(a);
		// WX_OPEN_ID must be present and empty; an absent extra would add "null" to the joined
		// string.
		assertEquals(id + "|企鹅", i.getStringExtra("QQ_OPEN_ID") + i.getStringExtra("WX_OPEN_ID") + "|"
				+ i.getStringExtra("OPEN_NAME"));
		// Robolectric does not launch started activities, so the captured intent is used to build
		// the third-party screen.
		ThridRegisterActivity t = go(ThridRegisterActivity.class, i);
		page1(t);
		click(t, R.id.btn_register);
		waitUntil(() -> dtext().contains("第三方注册成功"));
		int uid = F.user.getUid();
		assertEquals(id, row(uid).get("qqOpenId"));
		assertEquals("企鹅", row(uid).get("nick"));
		// Registration on the third-party screen must also finish the landing that opened it.
		assertTrue(a.isFinishing());
		dclick(R.id.ok);
		assertEquals(MAIN, cls(nextStarted(t)));
		// With F.user cleared, the same id must now go straight to MainActivity and load the uid
		// registered above.
		F.user = null;
		TgLoginActivity b = go(TgLoginActivity.class, null);
		click(b, R.id.QQ_login);
		assertEquals(MAIN, cls(next(b)));
		assertEquals(uid, (int) F.user.getUid());
	}

	/** Wrong password refused, right one logs in. */
	@Test
	public void accountLogin() throws Exception {
		UserDo u = login("登", 1, 0);
		F.user = null;
		LoginActivity a = go(LoginActivity.class, null);
		type(a, R.id.account, u.getUid());
		type(a, R.id.password, "bad");
		click(a, R.id.btn_login);
		waitUntil(() -> dtext().contains("账号或密码错误"));
		// A refused login leaves F.user null.
		assertNull(F.user);
		// "pw" + uid is the password AppTest.login stores on the server.
		type(a, R.id.password, "pw" + u.getUid());
		click(a, R.id.btn_login);
		assertEquals(MAIN, cls(next(a)));
		// The session key comes from the server row.
		assertEquals(row(u.getUid()).get("skey"), F.user.getSkey());
	}

	/** Rule: a cancelled camera starts no crop, on each screen that takes a face. */
	@Test
	public void cameraCancel() throws Exception {
		login("相", 1, 0);
		Activity m = go(MainActivity.class, null);
		click(m, R.id.rl_tab5);
		// The extras ThridRegisterActivity reads when it starts.
		Intent t = new Intent().putExtra("QQ_OPEN_ID", "q").putExtra("WX_OPEN_ID", "").putExtra("OPEN_NAME", "n");
		for (Activity a : new Activity[] { go(NewRegisterActivity.class, null), go(ThridRegisterActivity.class, t), m }) {
			// MainActivity's me tab uses layout_face; the registration screens use face.
			click(a, a == m ? R.id.layout_face : R.id.face);
			dclick(R.id.ok);
			// Returns RESULT_CANCELED for the intent started for result, then checks that nothing
			// else, such as a crop, was started.
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
			assertNull(shadowOf(a).getNextStartedActivityForResult());
		}
	}

	/** Logout from the me tab clears the user and stops the socket. */
	@Test
	public void logout() throws Exception {
		int uid = login("销", 2, 0).getUid();
		MainActivity m = go(MainActivity.class, null);
		// push succeeds only once the socket for uid is connected, so this waits until
		// MainActivity has connected.
		waitUntil(() -> server.socket.push(uid, new JSONObject()));
		click(m, R.id.rl_tab5);
		click(m, R.id.me_setup);
		dclick(R.id.cancle);
		dclick(R.id.ok);
		assertNull(F.user);
		assertNull(new UserDao(m).getUserSo(uid));
		assertEquals(LoginActivity.class.getName(), cls(nextStarted(m)));
		// After logout the socket is closed, so pushes to uid fail again.
		waitUntil(() -> !server.socket.push(uid, new JSONObject()));
	}

	/** The account and password go by SMS to the verified phone. */
	@Test
	public void findPass() throws Exception {
		UserDo u = login("找", 1, 0);
		String p = phone(u);
		// Puts the phone and its verification on the server row only.
		row(u.getUid()).fluentPut("phone", p).put("vPhone", true);
		F.user = null;
		FindMyPassActivity a = go(FindMyPassActivity.class, null);
		type(a, R.id.phone, p);
		click(a, R.id.btn_submit);
		waitUntil(a::isFinishing);
		assertEquals("已发送账号跟密码到该手机号，请耐心等待", lastToast());
		// The SMS row must go to that phone and carry the stored password.
		assertTrue(server.store.rows("sms").stream()
				.anyMatch(s -> p.equals(s.get("phone")) && s.getString("content").contains("pw" + u.getUid())));
	}

	/** New password on server and locally; loading dialog closed. */
	@Test
	public void changePass() throws Exception {
		UserDo u = login("改", 1, 0);
		ChangePassWordActivity a = go(ChangePassWordActivity.class, null);
		String n = "newpw" + u.getUid();
		type(a, R.id.old_pass, "pw" + u.getUid());
		type(a, R.id.new_pass, n);
		type(a, R.id.confirm_pass, n);
		click(a, R.id.btn_submit);
		waitUntil(a::isFinishing);
		// The new password must reach both the server row and the local UserDo.
		assertEquals(n, row(u.getUid()).get("password"));
		assertEquals(n, local(u.getUid()).getPassword());
		// The loading dialog must be dismissed once the change finishes.
		assertFalse(dlg().isShowing());
	}

	/** Number check, code request; a wrong code stores nothing, the right one binds. */
	@Test
	public void verifyPhone() throws Exception {
		UserDo u = login("验", 2, 0);
		int uid = u.getUid();
		String p = phone(u);
		MobileVerifyActivity a = go(MobileVerifyActivity.class, null);
		// A five-digit number is refused before any code is requested.
		type(a, R.id.phone, "12345");
		click(a, R.id.getcode);
		assertEquals("请输入正确的手机号码", lastToast());
		type(a, R.id.phone, p);
		click(a, R.id.getcode);
		// second_layout becomes visible only after the code request succeeds.
		waitUntil(() -> a.findViewById(R.id.second_layout).isShown());
		type(a, R.id.vaild, "000000");
		click(a, R.id.post);
		waitUntil(() -> "验证码错误".equals(lastToast()));
		assertNull(row(uid).get("phone"));
		assertNull(local(uid).getPhone());
		// The right code is read from the server's codes table, keyed by phone.
		type(a, R.id.vaild, server.store.table("codes").get(p).get("code"));
		click(a, R.id.post);
		waitUntil(a::isFinishing);
		assertEquals(p, row(uid).get("phone"));
		// Joining the two fields checks both at once, e.g. "13000000042true".
		assertEquals(p + true, local(uid).getPhone() + local(uid).getVPhone());
		assertTrue(F.user.getVPhone());
	}
}
