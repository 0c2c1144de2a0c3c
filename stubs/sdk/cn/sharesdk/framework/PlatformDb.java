/*
 * Stand-in for ShareSDK's PlatformDb (see ShareSDK): the signed-in account of one platform. One
 * record per platform name is kept for the life of the process, as the SDK keeps it on the device.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

	private static final Map<String, PlatformDb> DBS = new HashMap<String, PlatformDb>();

	private String userId;
	private String userName;
	private String userGender;

	static synchronized PlatformDb of(String platformName) {
		PlatformDb db = DBS.get(platformName);
		if (db == null) {
			db = new PlatformDb();
			DBS.put(platformName, db);
		}
		return db;
	}

	synchronized void put(String userId, String userName, String userGender) {
		this.userId = userId;
		this.userName = userName;
		this.userGender = userGender;
	}

	/** The platform's open id of the signed-in user, null when nobody is signed in. */
	public synchronized String getUserId() {
		return userId;
	}

	public synchronized String getUserName() {
		return userName;
	}

	public synchronized String getUserGender() {
		return userGender;
	}
}
