package com.privolix.qiuai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.privolix.qiuai.activity.*;
import com.privolix.qiuai.advert.util.AdvertUtil;
import com.privolix.qiuai.dao.ChatDao;
import com.privolix.qiuai.dao.UserDao;
import com.privolix.qiuai.dao.domain.*;
import com.privolix.qiuai.util.PropertiesUtil;
import com.privolix.qiuai.util.PropertiesUtil.SpKey;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.ChatSocketServer;

/** MainActivity, its messages tab, chat and bomb screens (jobs 10, 11, 12, 16, 22, 23) and their rules. */
public class MainTest extends AppTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static MainActivity main() {
		return main(new Intent());
	}

	static MainActivity main(Intent i) {
		return Robolectric.buildActivity(MainActivity.class, i).setup().get();
	}

	static JSONObject js(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject put(String table, Object... kv) {
		int id = server.store.newId();
		JSONObject o = js(kv);
		o.put("id", id);
		server.store.table(table).put(id, o);
		return o;
	}

	/** Every text of a view tree, shown or not. */
	static String all(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += all(((ViewGroup) v).getChildAt(i));
		return s;
	}

	static String dlg() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? all(d.getWindow().getDecorView()) : "";
	}

	static void back(MainActivity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static void later(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A chat line from f to t as the chat socket carries it. */
	static JSONObject line(int f, int t, int type, String text) {
		return ChatSocketServer.chatLine(js("mid", server.store.newId(), "fuid", f, "tuid", t, "content",
				js("chatType", type, "content", text).toJSONString(), "ctime", System.currentTimeMillis()));
	}

	static void send(int f, int t, int type, String text) throws Exception {
		JSONObject l = line(f, t, type, text);
		waitUntil(() -> server.socket.push(t, l));
	}

	static ChatDo add(ChatDao d, int f, int t, String text, boolean read, long time) {
		ChatDo c = new ChatDo();
		c.setMid(server.store.newId());
		c.setFuid(f);
		c.setTuid(t);
		c.setContent(text);
		c.setRead(read);
		c.setState(false);
		c.setCtime(time);
		d.addChat(c);
		return c;
	}

	// Job 10: tabs, price list, push registration, auto login, location, account notice, VIP info.
	@Test
	public void start() throws Exception {
		int uid = login("m10", 1, 0).getUid();
		JSONObject r = server.store.table("users").get(uid);
		r.put("vip", 1);
		r.put("coin", 77);
		r.put("lastLogin", 1L);
		put("prices", "ctime", System.currentTimeMillis(), "kind", "vip", "name", "t", "price", 99900, "vip", 1);
		AusApplication.getInstance().mLongitude = 116.5;
		MainActivity a = main(new Intent().putExtra("reg", true));
		PropertiesUtil p = PropertiesUtil.getInstance();
		ChatDao d = new ChatDao(a);
		waitUntil(() -> p.getLong(SpKey.NewPriceTime, 0) > 0 && Integer.valueOf(77).equals(F.user.getCoin())
				&& r.getLongValue("lastLogin") > 1 && r.getDoubleValue("longitude") == 116.5 && d.getChats(1).size() == 1);
		long max = server.store.rows("prices").stream().mapToLong(x -> x.getLongValue("ctime")).max().getAsLong();
		assertEquals(max, p.getLong(SpKey.NewPriceTime, 0));
		assertTrue(p.getString(SpKey.NewPrice, "").contains("" + max));
		assertEquals(uid + "", XGPushManager.getAccount());
		assertTrue(d.getChats(1).get(0).getContent().contains("您的账号为" + uid + "，密码为pw" + uid));
		for (int i = 1; i <= 5; i++) {
			a.findViewById(id("rl_tab" + i, "id")).performClick();
			idle();
			for (int j = 1; j <= 5; j++) {
				assertEquals(a.getResources().getColor(i == j ? R.color.bottomtab_press : R.color.bottomtab_normal),
						((TextView) a.findViewById(id("tv_tab" + j, "id"))).getCurrentTextColor());
				assertEquals(id("bottom_" + j + (i == j ? "_p" : "_n"), "drawable"),
						shadowOf(((ImageView) a.findViewById(id("iv_tab" + j, "id"))).getDrawable()).getCreatedFromResId());
			}
		}
	}

	static int id(String name, String type) {
		return app().getResources().getIdentifier(name, type, app().getPackageName());
	}

	// Job 11: a hello over the socket stores sender and chat, shows a tip, replies once; a receipt marks the sent chat.
	@Test
	public void incomingChat() throws Exception {
		int s = login("s11", 2, 1).getUid();
		new UserDao(app()).clear();
		int me = login("m11", 1, 0).getUid();
		MainActivity a = main();
		ChatDao d = new ChatDao(a);
		send(s, me, 4, "hi");
		waitUntil(() -> d.getChats(s).size() == 1);
		assertEquals("s11", new UserDao(a).getUserSo(s).getNick());
		later(9000);
		assertTrue(all(a.getWindow().getDecorView()).contains("砰~s11对你心动了"));
		waitUntil(() -> server.store.rows("chats").stream()
				.anyMatch(c -> c.getIntValue("fuid") == me && c.getIntValue("tuid") == s));
		ChatDo c = add(d, me, s, "x", true, 1);
		JSONObject rc = js("transType", 2, "mid", c.getMid(), "ctime", 5L);
		waitUntil(() -> server.socket.push(me, rc));
		waitUntil(() -> d.getChats(s).stream().anyMatch(x -> x.getMid().equals(c.getMid()) && x.getState() && x.getCtime() == 5));
	}

	// Rule: tips of chats arriving together show 8 s apart.
	@Test
	public void tipSpacing() throws Exception {
		int s = login("s7", 2, 0).getUid();
		int me = login("m7", 1, 0).getUid();
		ShadowLog.stream = System.out;
		MainActivity a = main();
		later(10000);
		for (String t : new String[] { "tipA", "tipB", "tipC" })
			BaseActivity.sendBroadcast(line(s, me, 1, t));
		idle();
		View v = a.getWindow().getDecorView();
		System.out.println("TIPS " + MainActivity.lastTime + " " + android.os.SystemClock.uptimeMillis() + all(v));
		assertTrue(all(v).contains("tipA") && !all(v).contains("tipB"));
		later(7900);
		assertFalse(all(v).contains("tipB"));
		later(100);
		assertTrue(all(v).contains("tipB") && !all(v).contains("tipC"));
		later(8000);
		assertTrue(all(v).contains("tipC"));
	}

	// Job 12: one server exit ad per back press, in order and reported; then the exit confirm.
	@Test
	public void backKey() throws Exception {
		int ad = put("ads", "type", "logout", "appName", "exitAd").getIntValue("id");
		AdvertUtil.dstoryInstance();
		int me = login("m12", 1, 0).getUid();
		MainActivity a = main();
		List<JSONObject> ads = server.store.rows("ads").stream().filter(x -> "logout".equals(x.getString("type")))
				.sorted((x, y) -> x.getIntValue("id") - y.getIntValue("id")).collect(Collectors.toList());
		for (JSONObject x : ads) {
			back(a);
			assertTrue(dlg().contains(x.getString("appName") + "\n"));
		}
		waitUntil(() -> server.store.rows("adExports").stream()
				.anyMatch(x -> x.getIntValue("adId") == ad && x.getIntValue("uid") == me));
		back(a);
		assertTrue(dlg().contains("确定要退出求爱吗？"));
	}

	// Rule: saved exit ads come first; each press removes the shown one from the saved list.
	@Test
	public void exitAdOrder() throws Exception {
		login("m13", 1, 0);
		PropertiesUtil p = PropertiesUtil.getInstance();
		p.setString(SpKey.LOGOUT_AD, "[{\"id\":1,\"appName\":\"X1\"},{\"id\":2,\"appName\":\"X2\"}]");
		back(main());
		assertTrue(dlg().contains("X1"));
		String l = p.getString(SpKey.LOGOUT_AD, "");
		assertTrue(l.contains("X2") && !l.contains("X1"));
		back(main());
		assertTrue(dlg().contains("X2"));
		assertEquals("[]", p.getString(SpKey.LOGOUT_AD, ""));
	}

	// Rule: a copied coupon link is bound once and shown; the same code is refused the second time.
	@Test
	public void couponOnce() throws Exception {
		int me = login("m9", 1, 0).getUid();
		String code = "C" + server.store.newId();
		server.store.table("coupons").put(code, js("code", code, "name", "券" + code, "money", 5));
		ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData link = ClipData.newPlainText("u", server.baseUrl + "/api/advert/coupon?code=" + code);
		cm.setPrimaryClip(link);
		main();
		waitUntil(() -> dlg().contains("券码：" + code));
		assertEquals("", cm.getPrimaryClip().getItemAt(0).getText().toString());
		cm.setPrimaryClip(link);
		PropertiesUtil.getInstance().setBoolean(SpKey.isFirstIn, true);
		main();
		waitUntil(() -> ShadowLog.getLogsForTag("CheckCouponHandler").stream().anyMatch(l -> l.msg.contains("您已领取过")));
		assertEquals("[" + me + "]", server.store.table("coupons").get(code).getJSONArray("uids").toJSONString());
		assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains(code));
	}

	// Rule: one conversation per other party, its last chat, the other's unread count, newest first.
	@Test
	public void chatFos() {
		int me = login("m8", 1, 0).getUid();
		ChatDao d = new ChatDao(app());
		add(d, 501, me, "a0", true, 1);
		add(d, 501, me, "a1", false, 2);
		add(d, me, 501, "m1", false, 3);
		add(d, 501, me, "a2", false, 4);
		add(d, 502, me, "b1", true, 5);
		add(d, me, 503, "c1", false, 6);
		List<ChatFo> f = d.getChatFos();
		assertEquals(3, f.size());
		String got = "";
		for (ChatFo x : f)
			got += x.getFuid() + ":" + x.getChat().getContent() + ":" + x.getNews() + " ";
		assertEquals("503:c1:0 502:b1:0 501:a2:2 ", got);
	}

	// Job 16: Messages tab lists conversations with unread badges, refreshes live, opens the chat.
	@Test
	public void messagesTab() throws Exception {
		int b = login("b16", 2, 0).getUid();
		int me = login("m16", 1, 0).getUid();
		add(new ChatDao(app()), b, me, "hey", false, System.currentTimeMillis());
		MainActivity a = main();
		a.findViewById(R.id.rl_tab4).performClick();
		idle();
		View v = a.getSupportFragmentManager().findFragmentById(R.id.content_layout).getView();
		TextView news = (TextView) v.findViewById(R.id.userNews);
		assertEquals("1", news.getText().toString());
		send(b, me, 1, "again");
		waitUntil(() -> "2".equals(news.getText().toString()));
		ListView l = (ListView) v.findViewById(R.id.list);
		View row = l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
		assertEquals("b16\nagain\n", all(row).replaceAll("\\d\\d:\\d\\d\n|2\n", ""));
		row.performClick();
		Intent i = nextStarted(a);
		assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(b, (int) ((UserDo) i.getSerializableExtra("kf")).getUid());
	}

	// Job 22: history shown; without the month tier a send opens the offer, with it the server stores the chat.
	@Test
	public void chatScreen() throws Exception {
		UserDo k = login("k22", 2, 0);
		int me = login("m22", 1, 0).getUid();
		put("prices", "ctime", 1L, "kind", "month", "name", "包月", "price", 3000, "vip", 2);
		add(new ChatDao(app()), k.getUid(), me, "old", false, 1);
		ChatActivity c = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("kf", k)).setup().get();
		ListView l = (ListView) c.findViewById(R.id.chat_list);
		assertEquals("old\n", all(l.getAdapter().getView(0, null, l)));
		((EditText) c.findViewById(R.id.chat_input)).setText("hello22");
		c.findViewById(R.id.chat_send).performClick();
		waitUntil(() -> dlg().contains("开通包月服务"));
		server.store.table("users").get(me).put("vip", 2);
		c.findViewById(R.id.chat_send).performClick();
		waitUntil(() -> new ChatDao(c).getChats(k.getUid()).size() == 2);
		assertTrue(server.store.rows("chats").stream().anyMatch(x -> x.getIntValue("fuid") == me
				&& x.getIntValue("tuid") == k.getUid() && x.getString("content").contains("hello22")));
	}

	// Job 23: the bomb goes out once a day; the next press tells the time left.
	@Test
	public void bomb() throws Exception {
		int me = login("m23", 1, 0).getUid();
		Robolectric.buildActivity(QiuBoActivity.class).setup().get().findViewById(R.id.qiubo_go).performClick();
		waitUntil(() -> "轰炸成功，已向异性打招呼".equals(lastToast()));
		assertTrue(server.store.rows("bombs").stream().anyMatch(x -> x.getIntValue("uid") == me));
		Robolectric.buildActivity(QiuBoActivity.class).setup().get().findViewById(R.id.qiubo_go).performClick();
		waitUntil(() -> lastToast().startsWith("距离下次轰炸还剩余"));
	}
}
