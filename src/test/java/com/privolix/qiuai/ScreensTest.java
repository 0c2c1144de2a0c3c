/*
 * Drives whole screens through Robolectric and checks the effects in the server's store, in the
 * local FinalDb copy and in F.user. A test logs in with me(), which sets id; row, mine and local
 * then use that id. Each test starts screens with go, types, clicks and waits through w, because
 * results arrive after the click returns. Failure paths point F.SERVER_URL at DEAD or at a bad
 * path under the server, then expect the failure toast through no() while the screen stays open.
 * They restore server.baseUrl before the success path, because the URL is shared.
 */
package com.privolix.qiuai;

import static com.privolix.qiuai.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.webkit.WebView;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.privolix.qiuai.activity.*;
import com.privolix.qiuai.advert.NewRecommendAppActivity;
import com.privolix.qiuai.advert.util.AdvertUtil;
import com.privolix.qiuai.dao.domain.*;
import com.privolix.qiuai.dao.orm.FinalDb;
import com.privolix.qiuai.util.ImageUtil;
import com.privolix.qiuai.util.NewImageUtil;
import com.privolix.qiuai.util.PropertiesUtil;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

/** My data, purchases, other screens and failure paths. */
public class ScreensTest extends AppTest {

	/**
	 * The tests expect every request sent to this address to fail.
	 */
	static final String DEAD = "http://127.0.0.1:1";
	int id;
	/**
	 * Logs in as nick t4 with sex 2 and the given tier, and keeps the uid for row, mine and local.
	 */
	void me(int vip) { id = login("t4", 2, vip).getUid(); }
	JSONObject row() { return server.store.table("users").get(id); }
	<T extends Activity> T go(Class<T> c, Intent... i) {
		// A null intent is passed when none is given; setup() brings the activity through create,
		// start and resume.
		return Robolectric.buildActivity(c, i.length > 0 ? i[0] : null).setup().get();
	}
	/**
	 * idle() runs after the click, so work posted by the click is done before the next step.
	 */
	void click(Activity a, int v) { a.findViewById(v).performClick(); idle(); }
	/**
	 * The empty-string prefix lets numbers be typed as text.
	 */
	void type(Activity a, int v, Object s) { ((TextView) a.findViewById(v)).setText("" + s); }
	String scr(Activity a) { return screen(a.getWindow().getDecorView()); }
	Dialog dlg() { return ShadowDialog.getLatestDialog(); }
	void dok(int v) { dlg().findViewById(v).performClick(); idle(); }
	String pic() {
		// Each call writes a 2x2 JPEG to a new path under target, so pictures from different steps
		// never overwrite each other.
		String p = "target/pic" + server.store.newId() + ".jpg";
		NewImageUtil.saveJPEG(bm(), p);
		return p;
	}
	Bitmap bm() { return Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888); }
	void w(Callable<Boolean> c) {
		// waitUntil throws a checked Exception; wrapping it in AssertionError lets tests and
		// lambdas call w without throws clauses.
		try { waitUntil(c); } catch (Exception e) { throw new AssertionError(e); }
	}
	void done(Activity a) { w(a::isFinishing); }
	/**
	 * The empty-string prefix turns a missing toast into "null" rather than a
	 * NullPointerException.
	 */
	void toast(String t) { w(() -> ("" + lastToast()).contains(t)); }
	String cls(Activity a) { return nextStarted(a).getComponent().getClassName(); }
	List<JSONObject> mine(String t) {
		// Keeps only the rows of table t whose uid is the logged-in id.
		return server.store.rows(t).stream().filter(r -> r.getIntValue("uid") == id).collect(Collectors.toList());
	}
	/**
	 * Gives the row a fresh id, used both as a field and as the table key; kv must alternate key
	 * and value.
	 */
	JSONObject put(String t, Object... kv) {
		JSONObject r = new JSONObject();
		r.put("id", server.store.newId());
		for (int i = 0; i < kv.length; i += 2)
			r.put((String) kv[i], kv[i + 1]);
		server.store.table(t).put(r.get("id"), r);
		return r;
	}
	<T> T local(Class<T> c) { return FinalDb.create(RuntimeEnvironment.getApplication()).findById(c, id); }
	void price(Object... kv) {
		// Stores the price row on the server and also writes it, as the only entry, into the
		// NewPrice preference that the buy screens read.
		PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.NewPrice, "{prices:[" + put("prices", kv) + "]}");
	}
	boolean img(Activity a, int v, int res) {
		// Compares pixels of the view's bitmap with the resource bitmap, so the view must hold a
		// BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) a.findViewById(v)).getDrawable()).getBitmap()
				.sameAs(ImageUtil.readBitMap(a, res));
	}
	/** r fails with a toast, leaving a open. */
	void no(Activity a, Runnable r) {
		// Clearing old toasts stops a failure toast from an earlier step from satisfying the
		// check.
		ShadowToast.reset();
		r.run();
		toast("失败");
		assertFalse(a.isFinishing());
	}
	void no(Activity a, int b) { no(a, () -> click(a, b)); }

	@Test
	public void edit() {
		me(0);
		PersonalEditActivity a = go(PersonalEditActivity.class);
		type(a, nick, "E" + id);
		type(a, height, 172);
		click(a, btn_save);
		done(a);
		// The height typed as text is stored on the server as the number 172.
		assertEquals(172, row().get("height"));
		assertEquals("E" + id, local(UserDo.class).getNick());
		String p = pic();
		// A second edit screen gets a picture through onPicture directly; the face URL it uploads
		// must match the server row, and the local path is kept as faceLocal.
		go(PersonalEditActivity.class).onPicture(p, bm());
		toast("审核中");
		assertTrue(F.user.getFace().equals(row().get("face")));
		assertEquals(p, F.user.getFaceLocal());
	}

	@Test
	public void want() {
		me(0);
		Activity a = go(PersonalWantActivity.class);
		type(a, min_age, 22);
		type(a, max_age, 35);
		click(a, btn_submit);
		done(a);
		assertEquals(22, server.store.table("wants").get(id).get("minAge"));
		assertEquals(35, (int) local(UserWantDo.class).getMaxAge());
	}

	@Test // A failed delete keeps the photo
	public void photos() {
		me(0);
		PersonalPhotoActivity a = go(PersonalPhotoActivity.class);
		a.onPicture(pic(), bm());
		toast("成功");
		GridView g = a.findViewById(photos);
		assertEquals(1, mine("photos").size());
		// The delete confirmation fails against DEAD, and the grid must still hold the photo.
		F.SERVER_URL = DEAD;
		g.performItemClick(null, 0, 0);
		no(a, () -> dok(ok));
		assertEquals(1, g.getCount());
		F.SERVER_URL = server.baseUrl;
		g.performItemClick(null, 0, 0);
		dok(ok);
		toast("已删除");
		// A zero sum means both the grid and the server rows are empty.
		assertEquals(0, g.getCount() + mine("photos").size());
	}

	@Test
	public void face() {
		me(0);
		PerfectFaceActivity a = go(PerfectFaceActivity.class);
		a.onPicture(pic(), bm());
		done(a);
		assertTrue(F.user.getFace().equals(row().get("face")));
		try {
			// The stored face URL must be served as image/jpeg with a non-empty body.
			java.net.URLConnection c = new java.net.URL(F.user.getFace()).openConnection();
			assertEquals("image/jpeg", c.getContentType());
			assertTrue(c.getInputStream().readAllBytes().length > 0);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void verify() {
		me(0);
		PostIdcardActivity a = go(PostIdcardActivity.class);
		type(a, real_name, "Z");
		type(a, idcard_number, "11010119900101123x");
		a.onPicture(pic(), bm());
		click(a, btn_submit);
		done(a);
		// The lowercase x typed at the end of the id number is stored as an uppercase X.
		assertEquals("11010119900101123X", server.store.table("idcards").get(id).get("number"));
		PostAutActivity b = go(PostAutActivity.class);
		click(b, aut_house);
		b.onPicture(pic(), bm());
		// A bad path under the server makes the house check fail with a toast, and no dialog may
		// stay open.
		F.SERVER_URL = server.baseUrl + "/x";
		click(b, btn_submit);
		toast("请求失败，请重试");
		assertFalse(dlg().isShowing());
		F.SERVER_URL = server.baseUrl;
		click(b, btn_submit);
		done(b);
		// After a successful submit the house check is marked 1 on the server.
		assertEquals(1, row().get("vHouse"));
	}

	@Test
	public void report() {
		me(0);
		Activity a = go(ReportActivity.class);
		type(a, content, "R" + id);
		click(a, btn_submit);
		done(a);
		assertEquals("R" + id, mine("reports").get(0).get("content"));
	}

	@Test // After a failed try
	public void register() {
		// No login here: the account is created by the register screen.
		Activity a = go(RegisterActivity.class);
		type(a, nick, "Reg");
		click(a, sex_girl);
		click(a, location);
		dok(ok);
		F.SERVER_URL = DEAD;
		click(a, btn_register);
		// The first register attempt fails against DEAD, and the screen stays open for the retry.
		no(a, () -> dok(ok));
		F.SERVER_URL = server.baseUrl;
		click(a, btn_register);
		dok(ok);
		done(a);
		Intent i = nextStarted(a);
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		// MainActivity is started with the reg flag set.
		assertTrue(i.getBooleanExtra("reg", false));
		// The new uid comes from F.user because me() was never called.
		id = F.user.getUid();
		assertEquals("Reg", row().get("nick"));
		assertEquals(2, row().get("sex"));
		assertNotNull(row().get("city"));
	}

	@Test // VIP+SVIP
	public void services() {
		// Tier 9 and isGrabPhone set; the first condition is what the phone_money button needs,
		// judging by the loop below.
		me(9);
		PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.isGrabPhone, true);
		Activity a = go(NewBuyActivity.class);
		// Tier 9 shows the pressed (_p) images for VIP and SVIP, but the plain month image.
		assertTrue(img(a, buy_vip, R.drawable.buy_vip_p) && img(a, buy_baoyue, R.drawable.buy_baoyue)
				&& img(a, buy_svip, R.drawable.buy_svip_p));
		int[] v = { buy_vip, buy_baoyue, buy_svip, phone_money };
		String[] c = { "BuyVip", "BuyMonth", "BuySvip", "SendPhoneMoney" };
		// Each button must open the Buy...Activity whose name matches its entry in c.
		for (int k = 0; k < 4; k++) {
			click(a, v[k]);
			assertTrue(cls(a).endsWith(c[k] + "Activity"));
		}
	}

	@Test // Title, url; unpaid orders grant nothing
	public void buy() {
		me(0);
		// One month package at price 3000 granting vip 2.
		price("kind", "month", "name", "M", "price", 3000, "vip", 2);
		Activity a = go(BuyMonthActivity.class);
		click(a, buy_pay);
		// Waits because the pay screen is only started after the order request returns.
		w(() -> shadowOf(a).peekNextStartedActivity() != null);
		Activity w = go(WebViewActivity.class, nextStarted(a));
		assertTrue(scr(w).contains("支付"));
		// The pay page URL ends with the oid of the order just created.
		assertEquals(server.baseUrl + "/shop/pay/" + mine("orders").get(0).get("oid"),
				shadowOf((WebView) w.findViewById(web_view)).getLastLoadedUrl());
		click(a, buy_card);
		Activity r = go(RechargeableActivity.class, nextStarted(a));
		type(r, recharge_card_no, "1234567890");
		type(r, recharge_card_pwd, "123456");
		click(r, recharge_submit);
		done(r);
		// Neither the web payment nor the card recharge marks its order paid, and the tier stays
		// 0.
		assertEquals(2, mine("orders").stream().filter(o -> "unpaid".equals(o.get("state"))).count());
		assertEquals(0, row().get("vip"));
	}

	@Test
	public void version() {
		me(0);
		// A new version row whose name the update dialog must show; after it is removed, the same
		// check reports the app as up to date.
		JSONObject v = put("version", "versionName", "9.9", "versionCode", 1000000 + id);
		Activity a = go(VersonInfoActivity.class);
		click(a, check_update);
		w(() -> screen(dlg().getWindow().getDecorView()).contains("新版本 9.9"));
		server.store.table("version").remove(v.get("id"));
		click(a, check_update);
		toast("已是最新版本");
	}

	@Test
	public void notice() { assertTrue(scr(go(TestActivity.class)).contains("使用说明")); }

	@Test // Key 1
	public void lottery() {
		me(0);
		// A single prize with weight 1, so the draw can only pick it.
		put("prizes", "name", "P", "weight", 1);
		Activity a = go(WebViewActivity.class, new Intent().putExtra("key", 1));
		ShadowWebView s = shadowOf((WebView) a.findViewById(web_view));
		w(() -> s.getLastLoadDataWithBaseURL() != null);
		// The page data must name the prize recorded for this user in the draws table.
		assertTrue(s.getLastLoadDataWithBaseURL().data.contains("抽中：" + mine("draws").get(0).get("name")));
	}

	@Test
	public void ads() {
		me(0);
		String l = "L" + id, m = "M" + id;
		put("ads", "type", "list", "appName", l);
		put("ads", "type", "message", "appName", m);
		// Drops the cached AdvertUtil instance so the new ads are fetched.
		AdvertUtil.dstoryInstance();
		Activity a = go(NewRecommendAppActivity.class), b = go(AppListActivity.class);
		w(() -> scr(a).contains(l) && scr(b).contains(m));
		// The list ad appears only on the recommend screen, and the message ad appears on the app
		// list.
		assertFalse(scr(b).contains(l));
	}

	@Test // Non-VIP: count and offer; VIP: who
	public void lookme() {
		// Visitor V is created first; me(0) then logs in as the visited user.
		UserDo v = login("V", 1, 0);
		me(0);
		put("visits", "uid", v.getUid(), "tuid", id, "ctime", 1);
		Activity a = go(LookmeActivity.class);
		w(() -> scr(a).contains("有1人"));
		click(a, btn_open_vip);
		assertTrue(cls(a).endsWith("BuyVipActivity"));
		// Setting vip directly on the server row lets the VIP screen list the visitor.
		row().put("vip", 1);
		ListView l = go(LookmeVipActivity.class).findViewById(visitors);
		w(() -> l.getCount() == 1);
		assertEquals(v.getUid(), ((UserDo) l.getItemAtPosition(0)).getUid());
	}

	@Test // JPay unpaid shows the SDK message, grants nothing, back closes the dialog;
	// paid refreshes the count
	public void loveTree() {
		me(0);
		// The user starts with 3 coins on the server.
		row().put("coin", 3);
		price("kind", "coin", "name", "C", "price", 200, "coin", 1);
		Activity a = go(Tab5LoveActivity.class);
		w(() -> scr(a).contains("3颗"));
		click(a, buy_coin);
		dok(love_tree_button);
		// The first charge ends unfinished: its order stays unpaid and both the server and F.user
		// keep 3 coins.
		toast("支付未完成");
		assertEquals("unpaid", mine("orders").get(0).get("state"));
		assertEquals(3, row().get("coin"));
		assertEquals(3, (int) F.user.getCoin());
		dlg().onBackPressed();
		assertFalse(dlg().isShowing());
		// Marks that order paid and makes the next charge succeed, so the second purchase must
		// show 4 coins and close the dialog.
		stubserver.ShopRoutes.paid(server, mine("orders").get(0).getIntValue("oid"));
		com.jpay.sdk.JPay.setNextChargeResult(0, "");
		click(a, buy_coin);
		dok(love_tree_button);
		w(() -> scr(a).contains("4颗"));
		assertFalse(dlg().isShowing());
	}

	@Test // Handlers' failure answers, server gone
	public void failures() {
		me(0);
		// DEAD stays in place for the whole test, so every submit and upload below must fail.
		F.SERVER_URL = DEAD;
		PostIdcardActivity c = go(PostIdcardActivity.class);
		type(c, real_name, "L");
		type(c, idcard_number, "110101199001011234");
		c.onPicture(pic(), bm());
		no(c, btn_submit);
		no(go(PersonalWantActivity.class), btn_submit);
		PersonalEditActivity e = go(PersonalEditActivity.class);
		no(e, btn_save);
		Activity r = go(ReportActivity.class);
		type(r, content, "x");
		no(r, btn_submit);
		PostAutActivity t = go(PostAutActivity.class);
		click(t, aut_car);
		t.onPicture(pic(), bm());
		no(t, btn_submit);
		assertFalse(dlg().isShowing());
		String p = pic();
		no(e, () -> e.onPicture(p, bm()));
		PerfectFaceActivity f = go(PerfectFaceActivity.class);
		no(f, () -> f.onPicture(p, bm()));
		PersonalPhotoActivity h = go(PersonalPhotoActivity.class);
		no(h, () -> h.onPicture(p, bm()));
		// After the three failed uploads, the picture file they shared no longer exists.
		assertFalse(new File(p).exists());
		price("kind", "vip", "name", "V", "price", 100, "vip", 1);
		no(go(BuyVipActivity.class), buy_pay);
	}
}
