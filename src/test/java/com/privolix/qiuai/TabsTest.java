package com.privolix.qiuai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.privolix.qiuai.activity.*;
import com.privolix.qiuai.activity.slidingcard.SlidingActivity;
import com.privolix.qiuai.dao.LocationDao;
import com.privolix.qiuai.dao.domain.*;
import com.privolix.qiuai.dao.enums.*;
import com.privolix.qiuai.util.PropertiesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.List;

/** Jobs 13-15, 17-21, 24, 25: the tabs, profiles and contact. */
public class TabsTest extends AppTest {

	static JSONObject row(String t, Object... kv) {
		JSONObject r = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			r.put((String) kv[i], kv[i + 1]);
		server.store.table(t).put(kv[1], r);
		return r;
	}

	static int u(String nick, int sex, int vip, int p, long last) {
		int id = server.store.newId();
		row("users", "uid", id, "nick", nick, "sex", sex, "vip", vip, "province", p / 100 * 100, "city", p, "lastLogin",
				last, "birth", 631152000000L);
		return id;
	}

	static long now() {
		return System.currentTimeMillis();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent i) throws Exception {
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	static Intent in(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	static Intent next(Activity a, Class<?> c) {
		Intent i;
		while ((i = nextStarted(a)) != null)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName()))
				return i;
		return null;
	}

	static String nicks(AdapterView<?> l) {
		String s = "";
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (l.getAdapter().getItem(i) instanceof UserDo)
				s += ((UserDo) l.getAdapter().getItem(i)).getNick() + ",";
		return s;
	}

	static View tab(Activity m, int id) {
		m.findViewById(id).performClick();
		idle();
		return ((ViewGroup) m.findViewById(R.id.content_layout)).getChildAt(1);
	}

	static Dialog dlg() {
		return ShadowDialog.getLatestDialog();
	}

	static long n(String t, String k, int a, int b) {
		long c = 0;
		for (JSONObject r : server.store.rows(t))
			if (r.getIntValue(k) == a && r.getIntValue("tuid") == b)
				c++;
		return c;
	}

	/** A profile opened with a UserDo, once loaded. */
	static Activity prof(int t) throws Exception {
		UserDo x = new UserDo();
		x.setUid(t);
		final Activity a = start(in(PersonalInfoActivity.class).putExtra("UP", x));
		waitUntil(() -> ((TextView) a.findViewById(R.id.nick)).getText().length() > 0);
		return a;
	}

	/** Job 13 + widening: default search saved, VIP strip, city widened under 25, filter reload, row. */
	@Test
	public void search() throws Exception {
		UserDo me = login("s", 1, 0);
		final int c = server.store.newId() * 100 + 1;
		me.setProvince(c / 100 * 100);
		me.setCity(c);
		server.store.table("users").get(me.getUid()).fluentPut("province", c / 100 * 100).put("city", c);
		u("sa", 2, 0, c, 9);
		u("sb", 2, 0, c, 8);
		u("sm", 1, 0, c, 9);
		u("so", 2, 0, c + 1, 9);
		final int v = u("sv", 2, 15, 1, now());
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView l = (ListView) m.findViewById(R.id.list);
		waitUntil(() -> l.getAdapter().getCount() == 5);
		assertEquals("sa,sb,so,sa,sb,", nicks(l));
		String so = PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.searchOption, "");
		assertTrue(so.contains("\"city\":" + c) && so.contains("\"sex\":2"));
		waitUntil(() -> PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VipUsers, "")
				.contains("\"uid\":" + v));
		for (int i = 0; i < 23; i++)
			u("sc", 2, 0, c, 1);
		m.findViewById(R.id.more).performClick();
		shadowOf(m).receiveResult(next(m, SearchOptionActivity.class), Activity.RESULT_OK, null);
		waitUntil(() -> l.getAdapter().getCount() == 25);
		assertFalse(nicks(l).contains("so"));
		l.getAdapter().getView(0, null, l).findViewById(R.id.friend_item).performClick();
		assertEquals("sa", ((UserDo) next(m, PersonalInfoActivity.class).getSerializableExtra("UP")).getNick());
	}

	/** Job 14 + cursor: 20 newest, then load more continues below the last row's lastLogin. */
	@Test
	public void online() throws Exception {
		login("o", 1, 0);
		long t = now() + 1000;
		final StringBuilder e = new StringBuilder();
		for (int i = 0; i < 22; i++) {
			u("o" + i, 2, 0, 1, t + i);
			e.insert(0, "o" + i + ",");
		}
		final ListView l = (ListView) tab(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.rl_tab2)
				.findViewById(R.id.list);
		waitUntil(() -> nicks(l).startsWith(e.substring(0, 72)));
		l.setSelection(l.getAdapter().getCount() - 1);
		waitUntil(() -> nicks(l).startsWith(e.toString()));
	}

	/** Job 15: Discover -> recommendations; a plain VipFragment gets its list. */
	@Test
	public void discover() throws Exception {
		login("d", 1, 0);
		u("dv", 2, 15, 1, now());
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(m, R.id.rl_tab3).findViewById(R.id.find_rl3).performClick();
		final GridView g = (GridView) start(next(m, NewRecommedActivity.class)).findViewById(R.id.recommed);
		waitUntil(() -> nicks(g).startsWith("dv,"));
	}

	/** Job 17: Me tab shows the user; face from the gallery, cropped, uploaded. */
	@Test
	public void me() throws Exception {
		login("me5", 1, 9);
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		View t = tab(m, R.id.rl_tab5);
		String s = screen(t);
		assertTrue(s.contains("me5") && s.contains("14%") && s.contains("0张"));
		assertEquals(R.drawable.member_chat_p,
				shadowOf(((ImageView) t.findViewById(R.id.member_Svip)).getDrawable()).getCreatedFromResId());
		t.findViewById(R.id.layout_face).performClick();
		dlg().findViewById(R.id.cancle).performClick();
		shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(m).getNextStartedActivityForResult().intent;
		Uri out = crop.getParcelableExtra("output");
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
				new FileOutputStream(out.getPath()));
		shadowOf(m).receiveResult(crop, Activity.RESULT_OK, null);
		waitUntil(() -> "上传成功！审核中".equals(lastToast()));
		assertEquals(server.store.table("users").get(F.user.getUid()).getString("face"), F.user.getFace());
		assertNotNull(F.user.getFace());
	}

	/** Job 18: profile by uid; enum labels, province name, face -> PhotoFlowActivity. */
	@Test
	public void profile() throws Exception {
		login("p", 1, 0);
		int t = u("pt", 2, 0, 1, 1);
		server.store.table("users").get(t).fluentPut("job", 2).put("face", "http://f/x.jpg");
		row("wants", "uid", t, "province", 110000);
		final Activity a = start(in(PersonalInfoActivity.class).putExtra("UI", t));
		waitUntil(() -> screen(a.getWindow().getDecorView()).contains("公务员"));
		assertTrue(screen(a.getWindow().getDecorView()).contains(new LocationDao(a).getLocation(110000).getName()));
		a.findViewById(R.id.face).performClick();
		Intent f = next(a, PhotoFlowActivity.class);
		assertEquals("http://f/x.jpg", ((List<UserPhotoDo>) f.getSerializableExtra("KD")).get(0).getPhoto());
		assertEquals(0, f.getIntExtra("KP", -1));
	}

	/** Job 19 + 24 h rule: one hello per user per 24 h. */
	@Test
	public void hello() throws Exception {
		final int me = login("h", 1, 0).getUid(), t = u("ht", 2, 0, 1, 1);
		View h = prof(t).findViewById(R.id.sendHeart);
		h.performClick();
		assertEquals("已和对方打招呼", lastToast());
		h.performClick();
		assertEquals("距离下次对TA发送心动还有23小时", lastToast());
		PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.isSayHello + "" + t, now() - 86400001L);
		h.performClick();
		assertEquals("已对和对方打招呼", lastToast());
		waitUntil(() -> n("hellos", "fuid", me, t) == 2);
		Thread.sleep(300);
		assertEquals(2, n("hellos", "fuid", me, t));
	}

	/** Job 20: online reminder, VIP only. */
	@Test
	public void remind() throws Exception {
		final int me = login("r", 1, 0).getUid(), t = u("rt", 2, 0, 1, 1);
		Activity a = prof(t);
		View p = a.findViewById(R.id.pay_attLayout);
		TextView s = (TextView) a.findViewById(R.id.pay_att);
		p.performClick();
		dlg().findViewById(R.id.cancle).performClick();
		assertNotNull(next(a, BuyVipActivity.class));
		F.user.setVip(1);
		p.performClick();
		waitUntil(() -> "关注成功".equals(lastToast()));
		assertEquals("已设置", s.getText().toString());
		assertEquals(1, n("notices", "uid", me, t));
		p.performClick();
		waitUntil(() -> "已取消关注".equals(lastToast()));
		assertEquals("上线提醒", s.getText().toString());
		assertEquals(0, n("notices", "uid", me, t));
	}

	/** Job 21: exchange phone, SVIP only; asks for a phone first; the list shows the request. */
	@Test
	public void phone() throws Exception {
		int me = login("x", 1, 1).getUid(), t = u("xt", 2, 0, 1, 1);
		Activity a = prof(t);
		a.findViewById(R.id.sendPhone).performClick();
		dlg().findViewById(R.id.cancle).performClick();
		assertNotNull(next(a, BuySvipActivity.class));
		F.user.setVip(9);
		a.findViewById(R.id.sendPhone).performClick();
		((EditText) dlg().findViewById(R.id.phone)).setText("13800138000");
		dlg().findViewById(R.id.ok).performClick();
		waitUntil(() -> "互换号码申请成功".equals(lastToast()));
		assertEquals("13800138000", server.store.table("users").get(me).getString("phone"));
		final ListView l = (ListView) start(in(ExchangePhoneActivity.class)).findViewById(R.id.exchange_list);
		waitUntil(() -> l.getAdapter().getCount() == 1);
		assertTrue(screen(l.getAdapter().getView(0, null, l)).contains("等待对方同意"));
	}

	/** Job 24: VIP club, first page then the next page appended. */
	@Test
	public void club() throws Exception {
		login("c", 1, 0);
		for (int i = 0; i < 31; i++)
			u("cb", 2, 1, 1, 1);
		u("cv", 2, 15, 1, now());
		VipClubdActivity a = start(in(VipClubdActivity.class));
		final GridView g = (GridView) a.findViewById(R.id.vip_grid);
		waitUntil(() -> g.getAdapter().getCount() == 30 && nicks(g).startsWith("cv,"));
		a.onLoad();
		waitUntil(() -> g.getAdapter().getCount() > 30 && nicks(g).startsWith("cv,"));
	}

	/** Job 25: sliding cards, next card, card -> profile. */
	@Test
	public void sliding() throws Exception {
		login("g", 1, 0);
		long t = now();
		int g1 = u("g1", 2, 15, 1, t);
		u("g2", 2, 15, 1, t);
		Activity s = start(in(SlidingActivity.class));
		final TextView k = (TextView) s.findViewById(R.id.sliding_nick);
		waitUntil(() -> "g2".equals(k.getText().toString()));
		s.findViewById(R.id.sliding_next).performClick();
		assertEquals("g1", k.getText().toString());
		s.findViewById(R.id.sliding_card).performClick();
		assertEquals(g1, ((UserDo) next(s, PersonalInfoActivity.class).getSerializableExtra("UP")).getUid().intValue());
	}

	/** Rule: unknown or missing keys give DEFAULT in the lookups PersonalInfoActivity uses. */
	@Test
	public void enumDefaults() {
		Enum<?>[] d = { BloodEnum.getEdu(99), JobEnum.getJob(null), BeautyEnum.getBeauty(-1), HouseEnum.getHouse(99),
				MarryEnum.getMarry(99), WantbabyEnum.getWantBaby(99), RmtloveEnum.getRmtLove(99), MsexEnum.getMsex(99),
				WithfamilyEnum.getWithFamily(99), LikeFemaleEnum.getItem(99), LikeMaleEnum.getItem(99),
				EduEnum.getEdu(99), IncomeEnum.getIncome(null), WithfamilyEnum.getWithFamily(null) };
		for (Enum<?> e : d)
			assertEquals("DEFAULT", e.name());
	}
}
