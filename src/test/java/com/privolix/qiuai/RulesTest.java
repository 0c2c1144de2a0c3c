/*
 * Checks the app's local rules without opening screens: DAO round trips through FinalDb, lenient
 * and failing JSON parsing, per-uid preference keys, the profile completeness percentage, small
 * validators and the bundled location table. The helper factories user, chat, me and photos build
 * input rows. Each DAO result is then checked both through the DAO and directly through FinalDb,
 * so a mismatch shows whether the write or the read went wrong. Ids come from
 * server.store.newId(), so every test works on fresh rows. percent() relies on me() putting the
 * user in F.user before StringUtil.percent runs.
 */
package com.privolix.qiuai;

import static org.junit.Assert.*;
import static com.privolix.qiuai.util.VipUtil.*;
import static com.privolix.qiuai.dao.enums.InterestWrap.InterestEnum.*;

import android.content.Context;

import com.alibaba.fastjson.*;
import com.privolix.qiuai.dao.*;
import com.privolix.qiuai.dao.domain.*;
import com.privolix.qiuai.dao.enums.InterestWrap;
import com.privolix.qiuai.dao.orm.FinalDb;
import com.privolix.qiuai.util.*;
import com.privolix.qiuai.util.PropertiesUtil.SpKey;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

public class RulesTest extends AppTest {

	/**
	 * Every DAO and utility here takes the Robolectric application as its Context.
	 */
	private static Context c() {
		return RuntimeEnvironment.getApplication();
	}

	private static UserDo user(int uid, String nick, String face) {
		// The user is built through JSON so uid and sex:1 are set by fastjson mapping; the fixed
		// sex lets userDao() check later that an update leaves it alone.
		UserDo u = JsonUtil.Json2T("{uid:" + uid + ",sex:1}", UserDo.class);
		u.setNick(nick);
		u.setFace(face);
		return u;
	}

	/** Literal where values; update writes set fields of one row; add replaces; clear empties. */
	@Test
	public void userDao() {
		UserDao d = new UserDao(c());
		FinalDb db = FinalDb.create(c());
		int a = server.store.newId(), b = server.store.newId();
		// The nick holds a single quote, a double quote and an SQL comment marker, so the lookup
		// below only passes if the text was stored and bound as a literal value.
		String nick = "O'Neil\" OR 1=1 --" + a;
		assertTrue(d.addUser(user(a, nick, "f.jpg")) >= 0 && d.addUser(user(b, "b" + b, "g")) >= 0);
		// A UserDo with no fields set is refused with -1 instead of being inserted.
		assertEquals(-1, d.addUser(new UserDo()));
		List<UserDo> hit = db.findAllByWhere(UserDo.class, "nick=?", new String[] { nick }, null);
		assertTrue(hit.size() == 1 && hit.get(0).getUid() == a);
		// This argument is shaped like an always-true condition, but the ? binding treats it as a
		// plain value, so no row matches.
		assertTrue(db.findAllByWhere(UserDo.class, "nick=?", new String[] { "x' OR '1'='1" }, null).isEmpty());
		// The update carries only uid, nick and like; the next assertion needs face f.jpg and sex
		// 1 from the insert to survive.
		d.updateUser(JsonUtil.Json2T("{uid:" + a + ",nick:'n2',like:3}", UserDo.class));
		UserDo got = db.findById(UserDo.class, a);
		assertTrue("n2".equals(got.getNick()) && "f.jpg".equals(got.getFace()) && got.getSex() == 1 && got.getLike() == 3);
		assertEquals("b" + b, d.getUserSo(b).getNick());
		// Unlike updateUser, adding an existing uid replaces the whole row, so the null face here
		// really ends up null.
		d.addUser(user(a, "n3", null));
		UserSo so = d.getUserSo(a);
		assertTrue("n3".equals(so.getNick()) && so.getFace() == null);
		// clear() empties the whole user table, not only the two rows added here.
		d.clear();
		assertNull(d.getUserSo(b));
		assertTrue(db.findAllByWhere(UserDo.class, null, null, null).isEmpty());
	}

	private static ChatDo chat(int mid, int f, int t) {
		// The apostrophe in the content checks that quoted text comes back unchanged; ctime 1000
		// is the value the untouched chat must keep.
		return JsonUtil.Json2T("{ctime:1000,content:\"it's\",mid:" + mid + ",fuid:" + f + ",tuid:" + t + "}", ChatDo.class);
	}

	/** addChat gives the row id; updateChatState changes only that mid. */
	@Test
	public void chatDao() {
		ChatDao d = new ChatDao(c());
		int a = server.store.newId(), b = server.store.newId();
		// The second insert must get a larger row id than the first.
		long i1 = d.addChat(chat(a, a, b)), i2 = d.addChat(chat(b, b, a));
		assertTrue(i1 >= 0 && i2 > i1);
		// Only mid a gets state true and ctime 5; chat b must keep a null state and ctime 1000.
		d.updateChatState(a, JsonUtil.Json2T("{state:true,ctime:5}", ChatDo.class));
		Map<Integer, ChatDo> m = new HashMap<>();
		// Both chats involve b, once as receiver and once as sender, and both come back, keyed
		// here by mid.
		for (ChatDo x : d.getChats(b))
			m.put(x.getMid(), x);
		ChatDo x = m.get(a), y = m.get(b);
		assertTrue(x.get_id() == i1 && x.getState() && x.getCtime() == 5);
		assertEquals("it's", x.getContent());
		assertTrue(y.get_id() == i2 && y.getState() == null && y.getCtime() == 1000);
	}

	/** Blank, non-JSON, wrong-shape text gives null; good text parses. */
	@Test
	public void jsonBad() {
		// null, blank, broken text, an array where an object is expected, and a non-numeric uid
		// all give null instead of throwing.
		for (String s : new String[] { null, " ", "a{", "[1,2]", "{uid:'x'}" })
			assertNull(s, JsonUtil.Json2T(s, UserDo.class));
		// For lists, an object in place of an array and an element with a bad uid fail the same
		// way as non-JSON text.
		for (String s : new String[] { "", "nope", "{uid:1}", "[{uid:'x'}]" })
			assertNull(s, JsonUtil.Json2List(s, UserDo.class));
		for (String s : new String[] { "\t", "hi", "[1]", "7", "{a:" })
			assertNull(s, JsonUtil.json2JsonObject(s));
		// Unquoted keys are accepted by the lenient fastjson parser.
		assertEquals(3, (int) JsonUtil.Json2T("{uid:3}", UserDo.class).getUid());
		assertEquals(4, (int) JsonUtil.Json2List("[{uid:4}]", UserDo.class).get(0).getUid());
		assertEquals(1, JsonUtil.json2JsonObject("{a:1}").getIntValue("a"));
	}

	/** Per-user keys (SpKey + uid) and hello replies stay apart per uid. */
	@Test
	public void props() {
		PropertiesUtil p = PropertiesUtil.getInstance();
		// Keys are SpKey plus uid as text, so the keys for uid 1 and uid 11 differ and must not
		// read each other's value.
		p.setLong(SpKey.isSayHello + "1", 9L);
		assertTrue(p.getLong(SpKey.isSayHello + "1", 0) == 9 && p.getLong(SpKey.isSayHello + "11", 0) == 0);
		assertFalse(p.isHelloReplyed(1));
		// Marking uid 1 leaves uid 11 unmarked, so there is no prefix match between the two ids.
		p.addHelloReplyed(1);
		assertTrue(p.isHelloReplyed(1) && !p.isHelloReplyed(11));
	}

	/**
	 * The profile fields the percentage counts; me() blanks any one of them by name.
	 */
	private static final String[] PROFILE_FIELDS = ("nick face sex birth province city district height weight blood job income "
			+ "beauty house marry wantBaby rmtLove msex withFamily like interest personal summary qq wechat phone")
			.split(" ");

	/**
	 * Sets every verification (phone true, the others 3) and fills every profile field with "1",
	 * except skip, which gets an empty string.
	 */
	private static UserDo me(int uid, String skip) {
		JSONObject j = JSON.parseObject("{vPhone:true,vVId:3,vCar:3,vEdu:3,vHouse:3,uid:" + uid + "}");
		for (String s : PROFILE_FIELDS)
			j.put(s, s.equals(skip) ? "" : "1");
		// StringUtil.percent only takes a context, so the user it scores must first be placed in
		// F.user.
		return F.user = j.toJavaObject(UserDo.class);
	}

	private static void photos(int uid, int n) {
		List<UserPhotoDo> l = new ArrayList<>();
		for (int i = 0; i < n; i++)
			l.add(JsonUtil.Json2T("{id:" + (uid * 10 + i) + ",uid:" + uid + "}", UserPhotoDo.class));
		new UserPhotoDao(c()).addUserPhotos(l);
	}

	private static void p(int n) {
		assertEquals(n, StringUtil.percent(c()));
	}

	/** 37 only with all fields filled, all verified and 6+ photos; any gap gives 36. */
	@Test
	public void percent() {
		int uid = server.store.newId();
		photos(uid, 5);
		me(uid, null);
		// With everything filled and verified, five photos still score 36.
		p(36);
		photos(uid, 8);
		p(37);
		// Blanking any single field drops the score to 36; the field name is the assertion
		// message.
		for (String s : PROFILE_FIELDS) {
			me(uid, s);
			assertEquals(s, 36, StringUtil.percent(c()));
		}
		// A height of 0 counts as missing, just like an empty field.
		me(uid, null).setHeight(0);
		p(36);
		me(uid, null).setVPhone(false);
		p(36);
		// An education check value of 2, below the 3 used elsewhere, also counts as a gap.
		me(uid, null).setVEdu(2);
		p(36);
	}

	/**
	 * The birth date is set 20 years ago and then shifted by days: with 1, the birthday is
	 * tomorrow, so the age is 19; with 0 or -1 it is 20.
	 */
	private static int age(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -20);
		c.add(Calendar.DAY_OF_MONTH, days);
		return DateUtil.birth2Age(c.getTimeInMillis());
	}

	/** Mobile numbers, tier bits, interests bit set, age around the birthday. */
	@Test
	public void smallRules() {
		assertTrue(StringUtil.isMobileNO("13912345678"));
		// Rejects null, a number whose second digit is 2, ten and twelve digits, and a letter in
		// place of a digit.
		for (String s : new String[] { null, "12912345678", "1391234567", "139123456789", "1391234567a" })
			assertFalse(s, StringUtil.isMobileNO(s));
		// Tier 9 passes the VIP and SVIP checks only, and tier 6 passes only month and coin, so
		// each helper reacts to its own part of the value.
		assertTrue(isVipUser(9) && isSvipUser(9) && !isMonthUser(9) && !isCoinUser(9));
		assertTrue(isMonthUser(6) && isCoinUser(6) && !isVipUser(6) && !isSvipUser(6));
		assertFalse(isVipUser(null) || isSvipUser(0));
		// Mask 1|4|512 = 517 maps to three interests in enum order; null and 0 give an empty list.
		assertEquals(Arrays.asList(TRAVEL, MOVIE, PET), InterestWrap.rstToInterests(1 | 4 | 512));
		assertTrue(InterestWrap.rstToInterests(null).isEmpty() && InterestWrap.rstToInterests(0).isEmpty());
		assertTrue(age(0) == 20 && age(1) == 19 && age(-1) == 20);
	}

	/** Province -> cities -> counties; unknown code -> null. */
	@Test
	public void location() {
		LocationDao d = new LocationDao(c());
		// Top-level provinces have no parent.
		for (LocationDo x : d.getProvinces())
			assertNull(x.getName(), x.getParent());
		assertEquals("北京", d.getProvinces().get(0).getName());
		assertEquals("广州市", d.getChildren(440000).get(0).getName());
		List<LocationDo> ks = d.getChildren(110100);
		// City 110100 has four counties; county 110105 reports 110100 as its parent.
		assertTrue(ks.size() == 4 && "海淀区".equals(ks.get(3).getName()));
		assertEquals(110100, (int) d.getLocation(110105).getParent());
		assertNull(d.getLocation(999999));
	}
}
