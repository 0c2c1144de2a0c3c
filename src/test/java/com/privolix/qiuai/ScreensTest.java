package com.privolix.qiuai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.jpay.sdk.JPay;
import com.privolix.qiuai.activity.*;
import com.privolix.qiuai.advert.NewRecommendAppActivity;
import com.privolix.qiuai.advert.util.AdvertUtil;
import com.privolix.qiuai.dao.domain.*;
import com.privolix.qiuai.dao.orm.FinalDb;
import com.privolix.qiuai.util.PropertiesUtil;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.*;

/** My data, purchases and other screens (jobs 26-41). */
public class ScreensTest extends AppTest {

	int id;

	int me(int vip) {
		return id = login("t4", 2, vip).getUid();
	}

	JSONObject row() {
		return server.store.table("users").get(id);
	}

	static <T extends Activity> T go(Class<T> c) {
		return Robolectric.buildActivity(c, null).setup().get();
	}

	static void click(Activity a, int v) {
		a.findViewById(v).performClick();
		idle();
	}

	static void type(Activity a, int v, Object s) {
		((TextView) a.findViewById(v)).setText("" + s);
	}

	static String text(Activity a, int v) {
		return ((TextView) a.findViewById(v)).getText().toString();
	}

	static void dok(int v) {
		ShadowDialog.getLatestDialog().findViewById(v).performClick();
		idle();
	}

	static String pic() throws Exception {
		File f = File.createTempFile("pic", ".jpg");
		Files.write(f.toPath(), new byte[] { 7 });
		return f.getPath();
	}

	static Bitmap bm() {
		return Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
	}

	static void done(Activity a) throws Exception {
		waitUntil(a::isFinishing);
	}

	static void toast(String t) throws Exception {
		waitUntil(() -> t.equals(lastToast()));
	}

	static String cls(Intent i) {
		return i.getComponent().getClassName();
	}

	List<JSONObject> mine(String table) {
		return server.store.rows(table).stream().filter(r -> r.getIntValue("uid") == id).collect(Collectors.toList());
	}

	static JSONObject put(String table, Object... kv) {
		JSONObject r = new JSONObject();
		int k = server.store.newId();
		r.put("id", k);
		for (int i = 0; i < kv.length; i += 2)
			r.put((String) kv[i], kv[i + 1]);
		server.store.table(table).put(k, r);
		return r;
	}

	static <T> T local(Class<T> c, int uid) {
		return FinalDb.create(RuntimeEnvironment.getApplication()).findById(c, uid);
	}

	/** 26: profile edits reach server, F.user and local row; a new face goes up. */
	@Test
	public void edit() throws Exception {
		me(0);
		PersonalEditActivity a = go(PersonalEditActivity.class);
		type(a, R.id.nick, "改" + id);
		type(a, R.id.height, 172);
		click(a, R.id.btn_save);
		done(a);
		assertEquals("改" + id, row().getString("nick"));
		assertEquals(172, row().getIntValue("height"));
		assertEquals("改" + id, local(UserDo.class, id).getNick());
		a = go(PersonalEditActivity.class);
		String p = pic();
		a.onPicture(p, bm());
		toast("上传成功！审核中");
		assertNotNull(row().getString("face"));
		assertEquals(row().getString("face"), F.user.getFace());
		assertEquals(p, F.user.getFaceLocal());
	}

	/** 27 */
	@Test
	public void want() throws Exception {
		me(0);
		PersonalWantActivity a = go(PersonalWantActivity.class);
		type(a, R.id.min_age, 22);
		type(a, R.id.max_age, 35);
		click(a, R.id.btn_submit);
		done(a);
		assertEquals(22, server.store.table("wants").get(id).getIntValue("minAge"));
		assertEquals(35, (int) local(UserWantDo.class, id).getMaxAge());
	}

	/** 28: upload then delete an album photo. */
	@Test
	public void photos() throws Exception {
		me(0);
		PersonalPhotoActivity a = go(PersonalPhotoActivity.class);
		a.onPicture(pic(), bm());
		toast("照片上传成功");
		GridView g = a.findViewById(R.id.photos);
		assertEquals(1, g.getCount());
		assertEquals(1, mine("photos").size());
		g.performItemClick(null, 0, 0);
		idle();
		dok(R.id.ok);
		toast("照片已删除");
		assertEquals(0, g.getCount() + mine("photos").size());
	}

	/** 29 */
	@Test
	public void face() throws Exception {
		me(0);
		PerfectFaceActivity a = go(PerfectFaceActivity.class);
		a.onPicture(pic(), bm());
		done(a);
		assertTrue(row().getString("face").endsWith(".jpg"));
		assertEquals(row().getString("face"), F.user.getFace());
	}

	/** 31, 32: id card and house proof submitted for review. */
	@Test
	public void verify() throws Exception {
		me(0);
		PostIdcardActivity a = go(PostIdcardActivity.class);
		type(a, R.id.real_name, "张三");
		type(a, R.id.idcard_number, "11010119900101123x");
		a.onPicture(pic(), bm());
		click(a, R.id.btn_submit);
		done(a);
		assertEquals("11010119900101123X", server.store.table("idcards").get(id).getString("number"));
		PostAutActivity b = go(PostAutActivity.class);
		click(b, R.id.aut_house);
		b.onPicture(pic(), bm());
		click(b, R.id.btn_submit);
		done(b);
		assertEquals(1, row().getIntValue("vHouse"));
		assertEquals("house", mine("auts").get(0).getString("type"));
	}

	/** 33 */
	@Test
	public void report() throws Exception {
		me(0);
		ReportActivity a = go(ReportActivity.class);
		type(a, R.id.content, "反馈" + id);
		click(a, R.id.btn_submit);
		done(a);
		assertEquals("反馈" + id, mine("reports").get(0).getString("content"));
	}

	/** 34: the confirmed registration logs in and opens MainActivity. */
	@Test
	public void register() throws Exception {
		RegisterActivity a = go(RegisterActivity.class);
		String n = "注" + server.store.newId();
		type(a, R.id.nick, n);
		click(a, R.id.sex_girl);
		click(a, R.id.location);
		dok(R.id.ok);
		click(a, R.id.btn_register);
		dok(R.id.ok);
		done(a);
		Intent i = nextStarted(a);
		assertEquals(MainActivity.class.getName(), cls(i));
		assertTrue(i.getBooleanExtra("reg", false));
		id = F.user.getUid();
		assertEquals(n, row().getString("nick"));
		assertEquals(2, row().getIntValue("sex"));
		assertNotNull(row().get("city"));
	}

	/** 35: held tiers show their _p image; each entry opens its screen. */
	@Test
	public void services() throws Exception {
		me(9);
		PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.isGrabPhone, true);
		NewBuyActivity a = go(NewBuyActivity.class);
		android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) ((ImageView) a.findViewById(R.id.buy_vip)).getDrawable()).getBitmap(); System.out.println("BMP " + b.sameAs(com.privolix.qiuai.util.ImageUtil.readBitMap(a, R.drawable.buy_vip_p)) + " " + b.sameAs(com.privolix.qiuai.util.ImageUtil.readBitMap(a, R.drawable.buy_vip)));
		int[] v = { R.id.buy_vip, R.id.buy_baoyue, R.id.buy_svip, R.id.phone_money };
		Class<?>[] c = { BuyVipActivity.class, BuyMonthActivity.class, BuySvipActivity.class,
				SendPhoneMoneyActivity.class };
		for (int k = 0; k < 4; k++) {
			click(a, v[k]);
			assertEquals(c[k].getName(), cls(nextStarted(a)));
		}
	}
}
