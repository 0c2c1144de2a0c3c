/*
 * Robolectric tests for the main screen and chat flow, built on AppTest. They seed server tables
 * and the local ChatDao, push socket messages, advance the main looper's clock, then check views,
 * dialogs, stored preferences and server rows. The helpers build JSON from key/value pairs, chat
 * lines with transType 3, and table rows with fresh ids. dlg here returns text only while the
 * latest dialog is showing, unlike the version in AccountTest.
 */
package com.privolix.qiuai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.privolix.qiuai.activity.*;
import com.privolix.qiuai.advert.util.AdvertUtil;
import com.privolix.qiuai.dao.*;
import com.privolix.qiuai.dao.domain.*;
import com.privolix.qiuai.util.*;
import com.privolix.qiuai.util.PropertiesUtil.SpKey;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.time.Duration;

/** The main screen: tabs, chat, exit, messages, sending and the bomb, with their rules. */
public class MainTest extends AppTest {

	static MainActivity main(boolean reg) {
		// The reg extra selects the just-registered start; start passes true, the other tests
		// false.
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("reg", reg)).setup().get();
	}

	static JSONObject js(Object... kv) {
		JSONObject o = new JSONObject();
		// kv alternates key and value, e.g. js("a", 1, "b", 2) → {"a":1,"b":2}; an odd length
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static int put(String table, Object... kv) {
		int id = server.store.newId();
		// The new id is also stored in the row's own "id" field.
		server.store.table(table).put(id, js(kv).fluentPut("id", id));
		return id;
	}

	static String dlg() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? screen(d.getWindow().getDecorView()) : "";
	}

	static void back(MainActivity a) {
		// Calls onKeyDown directly rather than dispatching the key, then idles.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static void later(long ms) {
		// Moves the main looper's clock forward by ms and runs every task that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static JSONObject line(int f, int t, Object text) {
		// A fresh mid, so each line counts as a new message.
		return js("transType", 3, "mid", server.store.newId(), "fuid", f, "tuid", t, "content", text,
				"ctime", System.currentTimeMillis());
	}

	static void send(int t, JSONObject l) throws Exception {
		// push returns false until the socket for t is connected, so waitUntil retries until it
		// succeeds.
		waitUntil(() -> server.socket.push(t, l));
	}

	static boolean sent(int f, int t) {
		// Every chat the app sends is recorded in the server's chats table.
		return server.store.rows("chats").stream().anyMatch(x -> x.getIntValue("fuid") == f && x.getIntValue("tuid") == t);
	}

	static ChatDo add(int f, int t, String s, boolean read, long time) {
		// fluentPut replaces the current time from line with the given ctime.
		ChatDo c = line(f, t, s).fluentPut("read", read).fluentPut("state", false).fluentPut("ctime", time).toJavaObject(ChatDo.class);
		new ChatDao(F.APPLICATION).addChat(c);
		return c;
	}

	static int id(String n, String t) {
		// Looks up a resource id by name, e.g. ("rl_tab3", "id").
		return F.APPLICATION.getResources().getIdentifier(n, t, "com.privolix.qiuai");
	}

	// Tabs, prices, push, login, location, "reg" notice, VIP.
	@Test
	public void start() throws Exception {
		int uid = login("m10", 1, 0).getUid();
		// r is the live row, changed after login: the wait below only passes once the app has
		// loaded coin 77 from the server and the server has raised lastLogin above 1.
		JSONObject r = server.store.table("users").get(uid).fluentPut("vip", 1).fluentPut("coin", 77).fluentPut("lastLogin", 1);
		long ct = System.currentTimeMillis();
		put("prices", "ctime", ct, "kind", "vip", "name", "t", "price", 99900, "vip", 1);
		AusApplication.getInstance().mLongitude = 116.5;
		MainActivity a = main(true);
		PropertiesUtil p = PropertiesUtil.getInstance();
		ChatDao d = new ChatDao(a);
		// d.getChats(1) holds the chats stored under uid 1; with reg true one of them gives the
		// new account number.
		waitUntil(() -> p.getLong(SpKey.NewPriceTime, 0) >= ct && Integer.valueOf(77).equals(F.user.getCoin())
				&& r.getLongValue("lastLogin") > 1 && r.getDoubleValue("longitude") == 116.5 && d.getChats(1).size() == 1);
		assertTrue(p.getString(SpKey.NewPrice, "").contains("" + p.getLong(SpKey.NewPriceTime, 0)));
		assertEquals(uid + "", XGPushManager.getAccount());
		assertTrue(d.getChats(1).get(0).getContent().contains("您的账号为" + uid));
		// Clicking tab i must colour only tab i with bottomtab_press and give only it the
		// bottom_i_p drawable; the others show bottom_j_n.
		for (int i = 1; i < 6; i++) {
			a.findViewById(id("rl_tab" + i, "id")).performClick();
			idle();
			for (int j = 1; j < 6; j++) {
				assertEquals(a.getColor(i == j ? R.color.bottomtab_press : R.color.bottomtab_normal),
						((TextView) a.findViewById(id("tv_tab" + j, "id"))).getCurrentTextColor());
				assertEquals(id("bottom_" + j + (i == j ? "_p" : "_n"), "drawable"),
						shadowOf(((ImageView) a.findViewById(id("iv_tab" + j, "id"))).getDrawable()).getCreatedFromResId());
			}
		}
		// After recreate, content_layout must still hold exactly one child.
		MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		assertEquals(1, ((ViewGroup) b.findViewById(R.id.content_layout)).getChildCount());
	}

	// A hello from an unknown user; a receipt.
	@Test
	public void incomingChat() throws Exception {
		int s = login("s11", 2, 1).getUid();
		// Clearing the local users means the sender of the hello is unknown on this device.
		new UserDao(F.APPLICATION).clear();
		int me = login("m11", 1, 0).getUid();
		View v = main(false).getWindow().getDecorView();
		ChatDao d = new ChatDao(F.APPLICATION);
		send(me, line(s, me, js("chatType", 4, "content", "hi").toJSONString()));
		waitUntil(() -> d.getChats(s).size() == 1);
		// Each round moves the clock 100 ms so delayed UI work falls due.
		waitUntil(() -> {
			later(100);
			return screen(v).contains("砰~s11对你心动了");
		});
		// An automatic reply to the sender must reach the server.
		waitUntil(() -> sent(me, s));
		ChatDo c = add(me, s, "x", true, 1);
		// A transType 2 receipt for c's mid must mark the stored chat as sent and take ctime 5.
		send(me, js("transType", 2, "mid", c.getMid(), "ctime", 5));
		waitUntil(() -> d.getChats(s).get(0).getState() && d.getChats(s).get(0).getCtime() == 5);
	}

	// Rule: tips show 8 s apart.
	@Test
	public void tipSpacing() throws Exception {
		int s = login("s7", 2, 0).getUid();
		int me = login("m7", 1, 0).getUid();
		View v = main(false).getWindow().getDecorView();
		later(10000);
		// The three tips are broadcast at t; tip0 must show at once, tip1 at t+8000 and tip2 at
		// t+16000.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 3; i++)
			BaseActivity.sendBroadcast(line(s, me, "tip" + i));
		idle();
		for (int i = 1; i < 4; i++) {
			assertTrue(screen(v).contains("tip" + (i - 1)));
			// Example with i = 1: the clock moves to 10 ms before t+8000 and tip1 must not show
			// yet; after the next 10 ms it must.
			later(t + 8000 * i - SystemClock.uptimeMillis() - 10);
			assertFalse(screen(v).contains("tip" + i));
			later(10);
		}
		later(20000);
		int n = ((ViewGroup) v).getChildCount();
		// A chatType 2 line from uid 1 must add no view to the window within 10 s.
		BaseActivity.sendBroadcast(line(1, me, js("chatType", 2).toJSONString()));
		later(10000);
		assertEquals(n, ((ViewGroup) v).getChildCount());
	}

	// Rule: one exit ad per press, in order, saved; then exit confirm.
	@Test
	public void backKey() throws Exception {
		int ad = put("ads", "type", "logout", "appName", "exitAd");
		// Clears the AdvertUtil instance so the next main screen loads the newly added ad.
		AdvertUtil.dstoryInstance();
		int me = login("m12", 1, 0).getUid();
		MainActivity a = main(false);
		server.store.rows("ads").stream().filter(x -> "logout".equals(x.getString("type")))
				.sorted((x, y) -> x.getIntValue("id") - y.getIntValue("id")).forEach(x -> {
					back(a);
					assertTrue(dlg().contains(x.getString("appName") + "\n"));
				});
		// Showing the ad must record an adExports row for this ad and user.
		waitUntil(() -> server.store.rows("adExports").stream()
				.anyMatch(x -> x.getIntValue("adId") == ad && x.getIntValue("uid") == me));
		back(a);
		assertTrue(dlg().contains("确定要退出求爱吗？"));
		// Every exit ad was shown, so the stored list is empty JSON.
		assertEquals("[]", PropertiesUtil.getInstance().getString(SpKey.LOGOUT_AD, ""));
	}

	// Rule: a coupon code is bound once.
	@Test
	public void couponOnce() throws Exception {
		int me = login("m9", 1, 0).getUid();
		String code = "C" + me;
		server.store.table("coupons").put(code, js("code", code));
		ClipboardManager cm = F.APPLICATION.getSystemService(ClipboardManager.class);
		ClipData link = ClipData.newPlainText("u", server.baseUrl + "/api/advert/coupon?code=" + code);
		cm.setPrimaryClip(link);
		main(false);
		waitUntil(() -> dlg().contains("券码：" + code));
		// The first check shows the coupon dialog and empties the clipboard.
		assertEquals("", "" + cm.getPrimaryClip().getItemAt(0).getText());
		cm.setPrimaryClip(link);
		// Setting isFirstIn makes the next main screen read the clipboard again.
		PropertiesUtil.getInstance().setBoolean(SpKey.isFirstIn, true);
		main(false);
		waitUntil(() -> ShadowLog.getLogsForTag("CheckCouponHandler").stream().anyMatch(l -> l.msg.contains("已领取过")));
		// The second claim is refused, so the coupon lists this user once.
		assertEquals("[" + me + "]", server.store.table("coupons").get(code).getString("uids"));
	}

	// Rule: getChatFos: per other party, last chat, unread count.
	@Test
	public void chatFos() {
		int me = login("m8", 1, 0).getUid();
		add(501, me, "a1", false, 2);
		add(me, 501, "m1", false, 3);
		add(501, me, "a2", false, 4);
		add(502, me, "b1", true, 5);
		add(me, 503, "c1", false, 6);
		String got = "";
		for (ChatFo x : new ChatDao(F.APPLICATION).getChatFos())
			got += x.getFuid() + ":" + x.getChat().getContent() + ":" + x.getNews() + " ";
		// 501 has a1, m1 and a2, so its last chat is a2 and its unread count is 2 (a1 and a2; m1
		// was sent by me). 502's b1 is read, giving 0, and 503 has only my c1, giving 0. The rows
		// are ordered by last ctime, newest first: 6, 5, 4.
		assertEquals("503:c1:0 502:b1:0 501:a2:2 ", got);
	}

	// Messages tab.
	@Test
	public void messagesTab() throws Exception {
		int b = login("b16", 2, 0).getUid();
		int me = login("m16", 1, 0).getUid();
		add(b, me, "hey", false, System.currentTimeMillis());
		MainActivity a = main(false);
		a.findViewById(R.id.rl_tab4).performClick();
		idle();
		View v = a.getSupportFragmentManager().findFragmentById(R.id.content_layout).getView();
		TextView news = (TextView) v.findViewById(R.id.userNews);
		// One unread line from b shows as "1".
		assertEquals("1", "" + news.getText());
		send(me, line(b, me, "again"));
		waitUntil(() -> "2".equals("" + news.getText()));
		ListView l = (ListView) v.findViewById(R.id.list);
		View row = l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
		// The row shows the unread count, one more line, b's nick and the latest content.
		assertTrue(screen(row).matches("2\n.+\nb16\nagain\n"));
		row.performClick();
		Intent i = nextStarted(a);
		assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(b, (int) ((UserDo) i.getSerializableExtra("kf")).getUid());
		// Switches the tab to its system list, then userLayout switches back and the user list
		// must show the newest line.
		v.findViewById(R.id.sysLayout).performClick();
		send(me, line(b, me, "third"));
		waitUntil(() -> "3".equals("" + news.getText()));
		v.findViewById(R.id.userLayout).performClick();
		idle();
		assertTrue(screen(l.getAdapter().getView(l.getHeaderViewsCount(), null, l)).contains("third"));
		MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// The list on the ViewPager's first page.
		ListView ml = (ListView) ((ViewPager) m.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.list);
		ml.getAdapter().getView(ml.getHeaderViewsCount(), null, ml).performClick();
		assertEquals(b, (int) ((UserDo) nextStarted(m).getSerializableExtra("kf")).getUid());
		new ChatDao(F.APPLICATION).clear();
		// After the chats are cleared, onResume must hide the badge and empty the list.
		a.getSupportFragmentManager().findFragmentById(R.id.content_layout).onResume();
		assertEquals(View.GONE, news.getVisibility());
		assertEquals(0, l.getAdapter().getCount() - l.getHeaderViewsCount());
	}

	// Sending needs the month tier.
	@Test
	public void chatScreen() throws Exception {
		UserDo k = login("k22", 2, 0);
		int me = login("m22", 1, 0).getUid();
		// The month price that the prompt below offers.
		put("prices", "ctime", 1, "kind", "month", "name", "包月", "price", 3000, "vip", 2);
		add(k.getUid(), me, "old", false, 1);
		ChatActivity c = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("kf", k)).setup().get();
		ListView l = (ListView) c.findViewById(R.id.chat_list);
		assertEquals("old\n", screen(l.getAdapter().getView(0, null, l)));
		((EditText) c.findViewById(R.id.chat_input)).setText("hello22");
		c.findViewById(R.id.chat_send).performClick();
		// With vip 0 the send is stopped by the month prompt and nothing reaches the server.
		waitUntil(() -> dlg().contains("开通包月服务"));
		assertFalse(sent(me, k.getUid()));
		// vip 2 sets the month bit on the server row, so the second press sends and the list grows
		// to two.
		server.store.table("users").get(me).put("vip", 2);
		c.findViewById(R.id.chat_send).performClick();
		waitUntil(() -> sent(me, k.getUid()) && l.getAdapter().getCount() == 2);
		assertEquals("hello22\n", screen(l.getAdapter().getView(1, null, l)));
	}

	// Bomb once a day.
	@Test
	public void bomb() throws Exception {
		int me = login("m23", 1, 0).getUid();
		for (String t : new String[] { "轰炸成功", "距离下次" }) {
			Robolectric.buildActivity(QiuBoActivity.class).setup().get().findViewById(R.id.qiubo_go).performClick();
			// The first press on a fresh screen must report success and the second the wait until
			// the next bomb; + "" turns a missing toast into "null".
			waitUntil(() -> (lastToast() + "").startsWith(t));
		}
		assertTrue(server.store.rows("bombs").stream().anyMatch(x -> x.getIntValue("uid") == me));
	}
}
