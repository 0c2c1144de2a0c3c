/*
 * Keeps one chat connection per session on a daemon thread. start captures the address and the
 * login line. The thread then loops: connect, read lines until the stream ends, wait RETRY_MS,
 * connect again. start and stop share this object's monitor. stop raises generation, closes the
 * open socket to break a blocked read and wakes a waiting pause, so the old thread leaves at its
 * next check.
 */
package com.privolix.qiuai.socket;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privolix.qiuai.F;
import com.privolix.qiuai.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The chat socket: a connection to F.SOCKET_IP:F.SOCKET_PORT carrying one JSON object per line.
 * The first line sent identifies the user ({"transType":1,"uid":..,"skey":..}); every line the
 * server sends is handed to BaseActivity.sendBroadcast. A dropped connection is opened again
 * after a pause until stop() is called.
 */
public class SocketManager {

	/** Pause before connecting again after the connection was lost. */
	private static final long RETRY_MS = 5000;

	private static SocketManager instance;

	/** Raised by every start and stop; a reader thread runs only while its own value is current. */
	private int generation;
	/**
	 * Stays true across reconnects; only stop clears it.
	 */
	private boolean running;
	/**
	 * The connection now being read. It is kept so stop can close it from another thread, and it
	 * is null between connections.
	 */
	private Socket socket;

	public static synchronized SocketManager getInstance() {
		if (instance == null)
			instance = new SocketManager();
		return instance;
	}

	/** Connects for F.user in the background; does nothing while already running or without an address or user. */
	public synchronized void start() {
		if (running)
			return;
		if (F.user == null || F.SOCKET_IP == null || F.SOCKET_PORT == null) {
			Log.w("SocketManager", "no chat socket address or user");
			return;
		}
		running = true;
		// Captured per thread. After stop and then start, an old thread sees a newer generation
		// and leaves instead of reading beside the new one.
		final int gen = ++generation;
		final String ip = F.SOCKET_IP;
		final int port = F.SOCKET_PORT;
		final JSONObject login = new JSONObject();
		login.put("transType", 1);
		login.put("uid", F.user.getUid());
		login.put("skey", F.user.getSkey());
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				while (isCurrent(gen)) {
					read(gen, ip, port, login);
					pause(gen);
				}
			}
		}, "chat-socket");
		reader.setDaemon(true);
		reader.start();
	}

	/** Closes the connection and ends the reader. */
	public synchronized void stop() {
		running = false;
		generation++;
		close();
		notifyAll();
	}

	private synchronized boolean isCurrent(int gen) {
		return running && gen == generation;
	}

	/** One connection: log in, then pass on every line until the connection ends. */
	private void read(int gen, String ip, int port, JSONObject login) {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(ip, port), 10000);
			synchronized (this) {
				// stop may have run while connect blocked, for up to its 10 s timeout. The new
				// socket is then closed instead of being published.
				if (!isCurrent(gen)) {
					s.close();
					return;
				}
				socket = s;
			}
			OutputStream out = s.getOutputStream();
			// Written first on every connection, including each reconnect, with the uid and skey
			// taken at start.
			out.write((login.toJSONString() + "\n").getBytes("UTF-8"));
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0)
					continue;
				BaseActivity.sendBroadcast(JSON.parseObject(line));
			}
		} catch (IOException e) {
			Log.w("SocketManager", "chat socket: " + e);
		} finally {
			synchronized (this) {
				// Cleared only while it is still this socket, so a connection stored by a newer
				// thread is left alone.
				if (socket == s)
					socket = null;
			}
			try {
				s.close();
			} catch (IOException e) {
				Log.w("SocketManager", "close: " + e);
			}
		}
	}

	private synchronized void pause(int gen) {
		if (!isCurrent(gen))
			return;
		try {
			// wait releases the monitor, so stop can take it, and its notifyAll cuts the pause
			// short.
			wait(RETRY_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private synchronized void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				Log.w("SocketManager", "close: " + e);
			}
			socket = null;
		}
	}
}
