/*
 * Part of the stand-in server (see StubServer): its routes for the account and "my data"
 * screens (password finding and changing, album photo deleting, id card and other verification,
 * feedback, who viewed me).
 *
 * Tables used (besides "users", "photos", "files" and "visits" of UserRoutes):
 *   "sms"     key id  -> {id, phone, content, ctime}: text messages the server sent (read by tests)
 *   "idcards" key uid -> {uid, name, number, photo (URL), ctime}: the id card last submitted;
 *                        the user's vVId becomes 1 (submitted, under review; 3 is verified)
 *   "auts"    key id  -> {id, uid, type (car|edu|house), photo (URL), ctime}: other proofs; the
 *                        user's vCar / vEdu / vHouse becomes 1 (under review)
 *   "reports" key id  -> {id, uid, content, ctime}: feedback from the setup dialog
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScreenRoutes {

	/** The VIP bit of a user's "vip" (see the app's VipUtil). */
	static final int VIP = 1;

	public static void register(final StubServer server) {
		final Store store = server.store;

		// Sends account and password by text message to a verified phone number.
		server.route("/my/findPass", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				String phone = req.getString("phone");
				JSONObject user = null;
				for (JSONObject u : store.rows("users")) {
					if (phone != null && phone.equals(u.getString("phone")) && u.getBooleanValue("vPhone"))
						user = u;
				}
				if (user == null)
					throw new StubServer.Fail("该手机号未绑定");
				JSONObject sms = new JSONObject();
				int id = store.newId();
				sms.put("id", id);
				sms.put("phone", phone);
				sms.put("content", "您的账号为" + user.getInteger("uid") + "，密码为" + user.getString("password"));
				sms.put("ctime", System.currentTimeMillis());
				store.table("sms").put(id, sms);
				return true;
			}
		});

		// Replaces the caller's password when oldPass is the current one.
		server.route("/my/changePass", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				String newPass = UserRoutes.blankToNull(req.getString("newPass"));
				if (!me.getString("password").equals(req.getString("oldPass")))
					throw new StubServer.Fail("原密码错误");
				if (newPass == null)
					throw new StubServer.Fail("新密码不能为空");
				me.put("password", newPass);
				return true;
			}
		});

		// Deletes one of the caller's album photos with its file. Answers the photos left.
		server.route("/my/photo/delete", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				int uid = me.getIntValue("uid");
				Integer id = req.getInteger("id");
				JSONObject photo = id == null ? null : store.table("photos").get(id);
				if (photo == null || photo.getIntValue("uid") != uid)
					throw new StubServer.Fail("照片不存在");
				store.table("photos").remove(id);
				removeFile(store, photo.getString("photo"));
				me.put("photoSync", System.currentTimeMillis());
				return UserRoutes.photos(store, uid);
			}
		});

		// The caller's id card: real name, number (15 or 18 characters) and its picture.
		server.route("/my/idcard", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				int uid = me.getIntValue("uid");
				String name = UserRoutes.blankToNull(req.getString("name"));
				String number = req.getString("number");
				if (name == null)
					throw new StubServer.Fail("请填写真实姓名");
				if (number == null || !number.matches("\\d{15}|\\d{17}[\\dXx]"))
					throw new StubServer.Fail("身份证号码格式不正确");
				if (req.getString("photoData") == null)
					throw new StubServer.Fail("请上传身份证照片");
				JSONObject card = new JSONObject();
				card.put("uid", uid);
				card.put("name", name);
				card.put("number", number.toUpperCase());
				card.put("photo", UserRoutes.saveFile(server, uid, "idcard", req.getString("photoData")));
				card.put("ctime", System.currentTimeMillis());
				store.table("idcards").put(uid, card);
				me.put("vVId", 1);
				me.put("userSync", System.currentTimeMillis());
				return true;
			}
		});

		// A picture proving the caller's car, education or house.
		server.route("/my/aut", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				int uid = me.getIntValue("uid");
				String type = req.getString("type");
				String field = "car".equals(type) ? "vCar" : "edu".equals(type) ? "vEdu" : "house".equals(type)
						? "vHouse" : null;
				if (field == null)
					throw new StubServer.Fail("认证类型有误");
				if (req.getString("photoData") == null)
					throw new StubServer.Fail("请上传认证照片");
				JSONObject aut = new JSONObject();
				int id = store.newId();
				aut.put("id", id);
				aut.put("uid", uid);
				aut.put("type", type);
				aut.put("photo", UserRoutes.saveFile(server, uid, "aut", req.getString("photoData")));
				aut.put("ctime", System.currentTimeMillis());
				store.table("auts").put(id, aut);
				me.put(field, 1);
				me.put("userSync", System.currentTimeMillis());
				return true;
			}
		});

		// Feedback text of the caller.
		server.route("/my/report", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				String content = UserRoutes.blankToNull(req.getString("content"));
				if (content == null)
					throw new StubServer.Fail("内容不能为空");
				JSONObject report = new JSONObject();
				int id = store.newId();
				report.put("id", id);
				report.put("uid", me.getInteger("uid"));
				report.put("content", content);
				report.put("ctime", System.currentTimeMillis());
				store.table("reports").put(id, report);
				return true;
			}
		});

		// How many users viewed the caller's profile.
		server.route("/my/visitorCount", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				return visits(store, me.getIntValue("uid")).size();
			}
		});

		// The users who viewed the caller's profile, latest view first; VIP members only.
		server.route("/my/visitors", new StubServer.Route() {
			@Override
			public Object handle(JSONObject req) throws StubServer.Fail {
				JSONObject me = SnsRoutes.caller(store, req);
				if ((me.getIntValue("vip") & VIP) == 0)
					throw new StubServer.Fail("开通VIP会员后才能查看谁看过我");
				JSONArray users = new JSONArray();
				for (JSONObject visit : visits(store, me.getIntValue("uid"))) {
					JSONObject viewer = store.table("users").get(visit.getInteger("uid"));
					if (viewer != null)
						users.add(SnsRoutes.publicUser(viewer));
				}
				return users;
			}
		});
	}

	/** The "visits" rows of views of tuid's profile, latest first. */
	static List<JSONObject> visits(Store store, int tuid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject visit : store.rows("visits")) {
			if (visit.getIntValue("tuid") == tuid)
				list.add(visit);
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue("ctime"), a.getLongValue("ctime"));
			}
		});
		return list;
	}

	/** Removes the "files" row behind a picture URL <server>/files/<id>.jpg. */
	static void removeFile(Store store, String url) {
		if (url == null || !url.matches(".*/files/\\d+\\.jpg"))
			return;
		String name = url.substring(url.lastIndexOf('/') + 1);
		store.table("files").remove(Integer.valueOf(name.substring(0, name.length() - 4)));
	}
}
