/*
 * Part of the stand-in server (see StubServer): its in-memory data, one table of JSON rows
 * per kind of record ("users", "photos", "chats", ...), keyed by id.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {

	private final Map<String, Map<Object, JSONObject>> tables = new ConcurrentHashMap<String, Map<Object, JSONObject>>();
	private final AtomicInteger nextId = new AtomicInteger(10000);

	/** The rows of one table, created on first use. */
	public synchronized Map<Object, JSONObject> table(String name) {
		Map<Object, JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ConcurrentHashMap<Object, JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	public List<JSONObject> rows(String name) {
		return new ArrayList<JSONObject>(table(name).values());
	}

	/** A new id, unique across all tables; user uids start at 10000, above the system uids. */
	public int newId() {
		return nextId.getAndIncrement();
	}
}
