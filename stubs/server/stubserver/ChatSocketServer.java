/*
 * Part of the stand-in server (see StubServer): stands in for the app's chat socket server.
 * A TCP server on 127.0.0.1 speaking one JSON object per line (UTF-8). A client's first line is
 * {"transType":1,"uid":..,"skey":..}, checked against the "users" table; a wrong one closes the
 * connection. The server then sends the chats stored for that user and not yet delivered (rows
 * of "chats" with "delivered" not true), and afterwards whatever push() or sendChat() is given.
 * Chats go out as {"transType":3,mid,fuid,tuid,content,ctime,read}, receipts as
 * {"transType":2,mid,ctime}. A newer connection of the same uid replaces the older one.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatSocketServer {

	private final Store store;
	private final Map<Integer, Socket> clients = new ConcurrentHashMap<Integer, Socket>();
	private ServerSocket server;

	public ChatSocketServer(Store store) {
		this.store = store;
	}

	/** Listens on a free port of 127.0.0.1. */
	public void start() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								serve(s);
							}
						}, "chat-client");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		}, "chat-accept");
		accept.setDaemon(true);
		accept.start();
	}

	public void stop() {
		try {
			if (server != null)
				server.close();
		} catch (IOException e) {
			// already closed
		}
		for (Socket s : clients.values())
			closeQuietly(s);
		clients.clear();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Sends one line to uid; false when uid is not connected or the write fails. */
	public boolean push(int uid, JSONObject line) {
		Socket s = clients.get(uid);
		if (s == null)
			return false;
		try {
			synchronized (s) {
				OutputStream out = s.getOutputStream();
				out.write((line.toJSONString() + "\n").getBytes("UTF-8"));
				out.flush();
			}
			return true;
		} catch (IOException e) {
			clients.remove(uid, s);
			closeQuietly(s);
			return false;
		}
	}

	/**
	 * Sends a row of the "chats" table to its receiver as a transType 3 line and marks it
	 * "delivered" when that worked, with a receipt to its sender; an undelivered row goes out when
	 * the receiver connects.
	 */
	public synchronized boolean sendChat(JSONObject chat) {
		boolean sent = push(chat.getIntValue("tuid"), chatLine(chat));
		if (sent) {
			chat.put("delivered", true);
			// the sender gets the delivery receipt
			JSONObject receipt = new JSONObject();
			receipt.put("transType", 2);
			receipt.put("mid", chat.get("mid"));
			receipt.put("ctime", System.currentTimeMillis());
			push(chat.getIntValue("fuid"), receipt);
		}
		return sent;
	}

	/** The socket line of a chat row. */
	public static JSONObject chatLine(JSONObject chat) {
		JSONObject line = new JSONObject();
		line.put("transType", 3);
		line.put("mid", chat.get("mid"));
		line.put("fuid", chat.get("fuid"));
		line.put("tuid", chat.get("tuid"));
		line.put("content", chat.get("content"));
		line.put("ctime", chat.get("ctime"));
		line.put("read", chat.getBooleanValue("read"));
		return line;
	}

	private void serve(Socket s) {
		Integer uid = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			String first = in.readLine();
			JSONObject login = first == null ? null : JSON.parseObject(first);
			if (login == null || login.getIntValue("transType") != 1 || login.getInteger("uid") == null)
				return;
			uid = login.getInteger("uid");
			JSONObject user = store.table("users").get(uid);
			if (user == null || user.getString("skey") == null || !user.getString("skey").equals(login.getString("skey")))
				return;
			synchronized (this) {
				Socket old = clients.put(uid, s);
				if (old != null)
					closeQuietly(old);
				for (JSONObject chat : undelivered(uid))
					sendChat(chat);
			}
			while (in.readLine() != null) {
				// the client sends nothing more; reading only notices the end of the connection
			}
		} catch (Exception e) {
			// connection ended
		} finally {
			if (uid != null)
				clients.remove(uid, s);
			closeQuietly(s);
		}
	}

	/** Chats stored for uid and not yet delivered, oldest first. */
	private List<JSONObject> undelivered(int uid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject chat : store.rows("chats")) {
			if (chat.getIntValue("tuid") == uid && !chat.getBooleanValue("delivered"))
				list.add(chat);
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = Long.compare(a.getLongValue("ctime"), b.getLongValue("ctime"));
				return c != 0 ? c : Long.compare(a.getLongValue("mid"), b.getLongValue("mid"));
			}
		});
		return list;
	}

	private static void closeQuietly(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
