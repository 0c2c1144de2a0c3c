/*
 * Static state that the whole app reads and writes. At start, AusApplication fills the context,
 * the folders and the server address. The login or registration reply fills the user and the
 * socket address, and Protocol compares sender uids with MAX_SYS_UID. Nothing here is
 * synchronized: these are plain statics that callers set before they read them.
 */
package com.privolix.qiuai;

import android.content.Context;

import com.privolix.qiuai.dao.domain.UserDo;

/**
 * Globals shared by the whole app: the logged-in user, the application context, the chat
 * socket address and the server address setting.
 */
public class F {

	/** The logged-in user; null while nobody is logged in. */
	public static UserDo user;

	/** The application context, set by AusApplication. */
	public static Context APPLICATION;

	/** Chat socket address, taken from the login or registration reply. */
	public static String SOCKET_IP;
	/**
	 * Paired with SOCKET_IP. Because it is an Integer, it stays null until a reply sets it.
	 */
	public static Integer SOCKET_PORT;

	/** Uids below this are system senders. */
	public static int MAX_SYS_UID = 1000;

	/** Distribution channel of this build. */
	public static String CHANNEL_ID = "official";

	/** Folders for downloaded apks and local pictures, set by AusApplication. */
	public static String USER_APK_LOCAL;
	public static String USER_PIC_LOCAL;

	/**
	 * Address of the app's server. The setting comes from the string resource server_url and
	 * may be pointed elsewhere (the stand-in server sets it to the port it listens on).
	 */
	public static String SERVER_URL;
}
