/*
 * Checks the tab screens, the lists and the profile actions against server rows seeded directly
 * with row and u. Each test logs in, starts activities with start, opens tabs with tab and clicks
 * through k. Lists are read with nicks, which joins the UserDo nicks with commas. Started screens
 * are found with next, which consumes the started-activity queue. Results arrive asynchronously,
 * so checks sit inside waitUntil; Thread.sleep steps give any late duplicate request time to land
 * before a count is checked.
 */
package com.privolix.qiuai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.*;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.privolix.qiuai.activity.*;
import com.privolix.qiuai.activity.slidingcard.*;
import com.privolix.qiuai.activity.view.SwipeRefreshLayout;
import com.privolix.qiuai.dao.domain.*;
import com.privolix.qiuai.dao.enums.*;
import com.privolix.qiuai.fragment.*;
import com.privolix.qiuai.util.PropertiesUtil;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.util.*;

public class TabsTest extends AppTest {

	static void row(String t, Object... kv) {
		JSONObject r = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			r.put((String) kv[i], kv[i + 1]);
		// The key is kv[1], the first value, so the first pair must be the id (uid or id).
		server.store.table(t).put(kv[1], r);
	}
	static int u(String nick, int sex, int vip, int c, long last) {
		int id = server.store.newId();
		// The province is the city with its last two digits zeroed: city 1234501 gives province
		// 1234500.
		row("users", "uid", id, "nick", nick, "sex", sex, "vip", vip, "province", c / 100 * 100, "city", c, "lastLogin",
				last);
		return id;
	}
	static JSONObject us(int uid) {
		return server.store.table("users").get(uid);
	}
	static long now() {
		return System.currentTimeMillis();
	}
	static <T extends Activity> T start(Intent i) throws Exception {
		// Starts whichever class the intent names.
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}
	static Intent in(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}
	static Intent next(Activity a, Class<?> c) {
		Intent i;
		// Intents that do not match are dropped from the queue for good.
		while ((i = nextStarted(a)) != null)
			if (in(c).getComponent().equals(i.getComponent()))
				return i;
		return null;
	}
	static String nicks(AdapterView<?> l) {
		String s = "";
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			// Items that are not UserDo add nothing; each nick is followed by a comma.
			s += o instanceof UserDo ? ((UserDo) o).getNick() + "," : "";
		}
		return s;
	}
	static View v(Object o, int id) {
		// A null target means the latest dialog.
		return o instanceof Activity ? ((Activity) o).findViewById(id) : o != null ? ((View) o).findViewById(id)
				: ShadowDialog.getLatestDialog().findViewById(id);
	}
	static void k(Object o, int id) {
		v(o, id).performClick();
	}
	static View tab(Activity m, int id) {
		k(m, id);
		idle();
		// The tests read child 1 of content_layout as the selected tab's view.
		return ((ViewGroup) v(m, R.id.content_layout)).getChildAt(1);
	}
	static long n(String t, String k, int a, int b) {
		// Counts rows of table t where field k equals a and tuid equals b.
		return server.store.rows(t).stream().filter(r -> r.getIntValue(k) == a && r.getIntValue("tuid") == b).count();
	}
	static Activity prof(int t) throws Exception {
		UserDo x = new UserDo();
		x.setUid(t);
		Activity a = start(in(PersonalInfoActivity.class).putExtra("UP", x));
		// A filled nick shows the profile has loaded.
		waitUntil(() -> ((TextView) v(a, R.id.nick)).getText().length() > 0);
		return a;
	}
	static String pref(PropertiesUtil.SpKey k) {
		return PropertiesUtil.getInstance().getString(k, "");
	}
	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// A back press must finish the activity.
		assertTrue(a.isFinishing());
	}
	static ArrayList<UserDo> one(String nick) {
		UserDo x = new UserDo();
		x.setUid(server.store.newId());
		x.setNick(nick);
		x.setLastLogin(1L);
		return new ArrayList<>(Arrays.asList(x));
	}
	static <T> T frag(Activity m, int id) {
		return (T) ((BaseActivity) m).getSupportFragmentManager().findFragmentById(id);
	}
	static int foot(ListView l) {
		// The height of the last item's layout params; the tests treat that item as the footer and
		// 0 as hidden.
		return l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).getLayoutParams().height;
	}
	/** Widening under 25 results. */
	@Test
	public void search() throws Exception {
		UserDo me = login("s", 1, 0);
		// City c = newId*100+1 with province c-1, so id 57 gives city 5701 and province 5700, the
		// same rule u() uses.
		int c = server.store.newId() * 100 + 1;
		me.setProvince(c - 1); me.setCity(c);
		us(me.getUid()).fluentPut("province", c - 1).put("city", c);
		// sa and sb match city and sex, sm has the wrong sex, and so lives in city c+1; so still
		// appears third, after the two local matches, because the search widens when results run
		// short.
		u("sa", 2, 0, c, 9); u("sb", 2, 0, c, 8); u("sm", 1, 0, c, 9); u("so", 2, 0, c + 1, 9);
		// A VIP with tier 15 that the list keeps in the VipUsers preference.
		int v = u("sv", 2, 15, 1, now());
		Activity m = start(in(MainActivity.class));
		ListView l = (ListView) v(m, R.id.list);
		waitUntil(() -> nicks(l).startsWith("sa,sb,so,"));
		String so = pref(PropertiesUtil.SpKey.searchOption);
		assertTrue(so.contains("\"city\":" + c) && so.contains("\"sex\":2"));
		waitUntil(() -> pref(PropertiesUtil.SpKey.VipUsers).contains("\"uid\":" + v));
		// 23 more local matches bring the count to 25, so the reload after the options screen
		// shows exactly 25 rows and no widened ones.
		for (int i = 0; i < 23; i++)
			u("sc", 2, 0, c, 1);
		k(m, R.id.more);
		shadowOf(m).receiveResult(next(m, SearchOptionActivity.class), Activity.RESULT_OK, null);
		waitUntil(() -> l.getAdapter().getCount() == 25);
		k(l.getAdapter().getView(0, null, l), R.id.friend_item);
		assertEquals("sa", ((UserDo) next(m, PersonalInfoActivity.class).getSerializableExtra("UP")).getNick());
		Tab1Fragment t1 = frag(m, R.id.content_layout);
		// The row is first built with no VIP list, then rebound with the list restored; the
		// recycled view must then show sv.
		String vips = pref(PropertiesUtil.SpKey.VipUsers);
		PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.VipUsers, "");
		t1.AdpterNotifyDataSetChanged();
		View r = l.getAdapter().getView(3, null, l);
		PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.VipUsers, vips);
		t1.AdpterNotifyDataSetChanged();
		assertTrue(screen(l.getAdapter().getView(3, r, l)).contains("sv\n"));
		int ad = server.store.newId();
		row("ads", "id", ad, "type", "none");
		// An ad of type none in the feed preference; one refresh must record exactly one export,
		// and the sleep gives a duplicate time to appear.
		PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.FEED_AD, "[{\"id\":" + ad + "}]");
		t1.onRefresh();
		waitUntil(() -> server.store.rows("adExports").stream().anyMatch(x -> x.getIntValue("adId") == ad));
		Thread.sleep(500);
		assertEquals(1, server.store.rows("adExports").stream().filter(x -> x.getIntValue("adId") == ad).count());
		// A widened refresh ends the refresh and starts paging again from page 1.
		for (int i = 0; i < 35; i++)
			u("sw" + i, 2, 0, c + 2, 100 + i);
		// The search moves to city c+1, where only so lives, so every refresh must widen.
		PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.searchOption, so.replace("\"city\":" + c, "\"city\":" + (c + 1)));
		View sw = v(m, R.id.mSwipeRefreshLayout);
		for (int i = 0; i < 2; i++) {
			((SwipeRefreshLayout) sw).setRefreshing(true);
			t1.onRefresh();
			// Each refresh ends with 31 nicks and the refresh flag off; a load then brings 61.
			// Running it twice shows that a refresh starts again from page 1 instead of appending.
			waitUntil(() -> nicks(l).split(",").length == 31);
			assertFalse((Boolean) ReflectionHelpers.getField(sw, "refreshing"));
			t1.onLoad();
			waitUntil(() -> nicks(l).split(",").length > 31);
			assertEquals(61, nicks(l).split(",").length);
		}
		NewTab1Activity t = start(in(NewTab1Activity.class));
		// refresh replaces the list with the single given user.
		t.refresh(one("ny"));
		assertEquals("ny,", nicks((ListView) v(t, R.id.list)));
		back(t);
	}
	/** The lastLogin cursor. */
	@Test
	public void online() throws Exception {
		login("o", 1, 0);
		StringBuilder e = new StringBuilder();
		for (int i = 0; i < 22; i++) {
			// lastLogin now+i; e is built newest first, as o21,o20,...,o0,.
			u("o" + i, 2, 0, 1, now() + i);
			e.insert(0, "o" + i + ",");
		}
		Activity m = start(in(MainActivity.class));
		ListView l = (ListView) v(tab(m, R.id.rl_tab2), R.id.list);
		// The first 72 characters are o21..o10 (12×4=48) and o9..o2 (8×3=24), so the first 20
		// users.
		waitUntil(() -> nicks(l).startsWith(e.substring(0, 72)));
		// Scrolling to row 20 loads the last two users.
		l.setSelection(20);
		waitUntil(() -> nicks(l).startsWith(e.toString()));
		((Tab2Fragment) frag(m, R.id.content_layout)).loadingData(new ArrayList<UserDo>(), 3);
		assertEquals(0, foot(l));
		OnlineActivity o = start(in(OnlineActivity.class));
		ListView ol = (ListView) v(o, R.id.list);
		o.loadingData(one("ox"), 2);
		assertEquals("ox,", nicks(ol));
		// null with 3 also hides the footer.
		o.loadingData(null, 3);
		assertEquals(0, foot(ol));
		back(o);
	}
	@Test
	public void discover() throws Exception {
		login("d", 1, 0);
		u("dv", 2, 15, 1, now());
		Activity m = start(in(MainActivity.class));
		k(tab(m, R.id.rl_tab3), R.id.find_rl3);
		Activity r = start(next(m, NewRecommedActivity.class));
		GridView g = (GridView) v(r, R.id.recommed);
		waitUntil(() -> nicks(g).startsWith("dv,"));
		for (int i = 0; i < 30; i++)
			u("dw", 2, 15, 1, now() + 99999);
		u("dz", 2, 15, 1, now() + 9999);
		VipFragment f = frag(r, R.id.recommed_container);
		f.onRefresh();
		waitUntil(() -> nicks(g).startsWith("dw,"));
		// A load against a bad path must leave the list usable; the next good load brings dz.
		F.SERVER_URL = server.baseUrl + "/x";
		f.onLoad();
		Thread.sleep(1000);
		idle();
		F.SERVER_URL = server.baseUrl;
		f.onLoad();
		waitUntil(() -> nicks(g).contains("dz,"));
		f.onLoad();
		Thread.sleep(1000);
		idle();
		// Splitting on dz, counts its occurrences, so a repeated load must not add dz twice.
		assertEquals(1, nicks(g).split("dz,", -1).length - 1);
	}
	/** Face from the gallery. */
	@Test
	public void me() throws Exception {
		login("me5", 1, 9);
		Activity m = start(in(MainActivity.class));
		View t = tab(m, R.id.rl_tab5);
		String s = screen(t);
		// Tier 9 shows the nick, 14% and zero photos.
		assertTrue(s.contains("me5") && s.contains("14%") && s.contains("0张"));
		assertEquals(R.drawable.member_chat_p,
				shadowOf(((ImageView) v(t, R.id.member_Svip)).getDrawable()).getCreatedFromResId());
		k(t, R.id.layout_face);
		k(null, R.id.cancle);
		// Answers the gallery pick with a content URI, which leads to a crop request.
		shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(m).getNextStartedActivityForResult().intent;
		// A 300x300 JPEG is written at the crop output path as if the crop had produced it.
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
				new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath()));
		shadowOf(m).receiveResult(crop, Activity.RESULT_OK, null);
		waitUntil(() -> "上传成功！审核中".equals(lastToast()));
		// After the upload toast the face in F.user matches the server row.
		assertTrue(F.user.getFace().equals(us(F.user.getUid()).getString("face")));
	}
	@Test
	public void profile() throws Exception {
		login("p", 1, 0);
		int t = u("pt", 2, 0, 1, 1);
		// Job 2 and a face URL; the wants row sets province 110000, whose name the screen must
		// show.
		us(t).fluentPut("job", 2).put("face", "http://f/x.jpg");
		row("wants", "uid", t, "province", 110000);
		Activity a = start(in(PersonalInfoActivity.class).putExtra("UI", t));
		View d = a.getWindow().getDecorView();
		waitUntil(() -> screen(d).contains("公务员"));
		assertTrue(screen(d).contains("北京"));
		k(a, R.id.face);
		Intent f = next(a, PhotoFlowActivity.class);
		// The photo flow starts at position 0 with the face as its first photo.
		assertEquals("http://f/x.jpg", ((List<UserPhotoDo>) f.getSerializableExtra("KD")).get(0).getPhoto());
		assertEquals(0, f.getIntExtra("KP", -1));
		// With a bad path, sendPhone, right_chat and an empty UserWrap refresh must not crash the
		// screen.
		F.SERVER_URL = server.baseUrl + "/x";
		PersonalInfoActivity b = start(in(PersonalInfoActivity.class).putExtra("UI", t));
		k(b, R.id.sendPhone);
		k(b, R.id.right_chat);
		b.refreshData(new UserWrap());
		F.SERVER_URL = server.baseUrl;
		Activity c = prof(u("pn", 2, 0, 1, 1));
		k(c, R.id.face);
		// A user with no face opens no photo flow.
		assertNull(next(c, PhotoFlowActivity.class));
	}
	/** 24 h rule. */
	@Test
	public void hello() throws Exception {
		int me = login("h", 1, 0).getUid(), t = u("ht", 2, 0, 1, 1);
		View h = v(prof(t), R.id.sendHeart);
		h.performClick();
		assertEquals("已和对方打招呼", lastToast());
		h.performClick();
		// A second click within 24 hours reports the wait left instead of sending.
		assertEquals("距离下次对TA发送心动还有23小时", lastToast());
		// Moving the stored time back 24 hours plus 1 ms allows a new hello; the server must then
		// hold exactly two.
		PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.isSayHello + "" + t, now() - 86400001L);
		h.performClick();
		assertEquals("已对和对方打招呼", lastToast());
		waitUntil(() -> n("hellos", "fuid", me, t) == 2);
		Thread.sleep(300);
		assertEquals(2, n("hellos", "fuid", me, t));
	}
	@Test
	public void remind() throws Exception {
		int me = login("r", 1, 0).getUid(), t = u("rt", 2, 0, 1, 1);
		Activity a = prof(t);
		TextView s = (TextView) v(a, R.id.pay_att);
		k(a, R.id.pay_attLayout);
		// For a non-VIP the dialog's cancle view leads to BuyVipActivity.
		k(null, R.id.cancle);
		assertNotNull(next(a, BuyVipActivity.class));
		F.user.setVip(1);
		k(a, R.id.pay_attLayout);
		waitUntil(() -> "关注成功".equals(lastToast()));
		assertEquals("已设置", "" + s.getText());
		// As VIP, the first click adds one notice row and the next removes it, and the label
		// switches each time.
		assertEquals(1, n("notices", "uid", me, t));
		k(a, R.id.pay_attLayout);
		waitUntil(() -> "已取消关注".equals(lastToast()));
		assertEquals("上线提醒", "" + s.getText());
		assertEquals(0, n("notices", "uid", me, t));
	}
	@Test
	public void phone() throws Exception {
		int me = login("x", 1, 1).getUid();
		Activity a = prof(u("xt", 2, 0, 1, 1));
		k(a, R.id.sendPhone);
		k(null, R.id.cancle);
		// Tier 1 is not enough: the phone exchange leads to BuySvipActivity until the tier is 9.
		assertNotNull(next(a, BuySvipActivity.class));
		F.user.setVip(9);
		k(a, R.id.sendPhone);
		((EditText) v(null, R.id.phone)).setText("13800138000");
		k(null, R.id.ok);
		waitUntil(() -> "互换号码申请成功".equals(lastToast()));
		// The entered number is saved on the requesting user's server row.
		assertEquals("13800138000", us(me).getString("phone"));
		ListView l = (ListView) v(start(in(ExchangePhoneActivity.class)), R.id.exchange_list);
		waitUntil(() -> l.getAdapter().getCount() == 1);
		assertTrue(screen(l.getAdapter().getView(0, null, l)).contains("xt\n等待对方同意"));
	}
	@Test
	public void club() throws Exception {
		login("c", 1, 0);
		for (int i = 0; i < 31; i++)
			u("cb", 2, 1, 1, 1);
		u("cv", 2, 15, 1, now());
		u("cm", 2, 2, 1, now());
		VipClubdActivity a = start(in(VipClubdActivity.class));
		GridView g = (GridView) v(a, R.id.vip_grid);
		waitUntil(() -> nicks(g).startsWith("cv,"));
		a.onLoad();
		waitUntil(() -> g.getAdapter().getCount() > 30 && nicks(g).startsWith("cv,"));
		// cv comes first, paging goes past 30, and tier 2 users never appear.
		assertFalse(nicks(g).contains("cm"));
	}
	@Test
	public void sliding() throws Exception {
		login("g", 1, 0);
		long t = now();
		int g1 = u("g1", 2, 15, 1, t);
		u("g2", 2, 15, 1, t);
		Activity s = start(in(SlidingActivity.class));
		TextView nk = (TextView) v(s, R.id.sliding_nick);
		// With equal lastLogin, g2 is shown first and g1 next; tapping the card opens g1's
		// profile.
		waitUntil(() -> "g2".equals("" + nk.getText()));
		k(s, R.id.sliding_next);
		assertEquals("g1", "" + nk.getText());
		k(s, R.id.sliding_card);
		assertEquals(g1, ((UserDo) next(s, PersonalInfoActivity.class).getSerializableExtra("UP")).getUid().intValue());
	}
	/** Enum lookups give DEFAULT for unknown keys. */
	@Test
	public void enumDefaults() {
		// Unknown keys, null and -1 all give DEFAULT.
		for (Object e : new Object[] { BloodEnum.getEdu(9), JobEnum.getJob(null), BeautyEnum.getBeauty(-1),
				HouseEnum.getHouse(9), MarryEnum.getMarry(9), WantbabyEnum.getWantBaby(9), RmtloveEnum.getRmtLove(9),
				MsexEnum.getMsex(9), WithfamilyEnum.getWithFamily(9), LikeFemaleEnum.getItem(9),
				LikeMaleEnum.getItem(9), EduEnum.getEdu(9), IncomeEnum.getIncome(null) })
			assertEquals("DEFAULT", "" + e);
	}
}
