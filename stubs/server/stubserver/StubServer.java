/*
 * Stand-in for the app's own server, which can't be had: a small HTTP server on 127.0.0.1
 * that answers the app's JSON requests from an in-memory store, plus the chat socket
 * (ChatSocketServer). Tests and the start example run it in the same JVM.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

	/** One request handler: returns the result, or throws Fail for an error answer. */
	public interface Route {
		Object handle(JSONObject req) throws Fail;
	}

	/** An error answer with its message. */
	public static class Fail extends Exception {
		public Fail(String message) {
			super(message);
		}
	}

	public final Store store = new Store();
	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	private HttpServer http;
	public ChatSocketServer socket;
	public String baseUrl;

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** Starts on free ports of 127.0.0.1 and returns the base URL for F.SERVER_URL. */
	public String start() throws Exception {
		UserRoutes.register(this);
		SnsRoutes.register(this);
		ScreenRoutes.register(this);
		ShopRoutes.register(this);
		socket = new ChatSocketServer(store);
		socket.start();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			JSONObject answer = new JSONObject();
			try {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) > 0)
					buf.write(b, 0, n);
				String text = buf.toString("UTF-8");
				JSONObject req = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
				String path = exchange.getRequestURI().getPath();
				// An uploaded file (<server>/files/<id>.jpg or .amr) answers its stored bytes.
				JSONObject file = path.matches("/files/\\d+\\.\\w+")
						? store.table("files").get(Integer.valueOf(path.replaceAll("\\D", ""))) : null;
				if (file != null) {
					send(exchange, path.endsWith(".amr") ? "audio/amr" : "image/jpeg", Base64.getDecoder().decode(file.getString("data")));
					return;
				}
				Route route = routes.get(path);
				if (route == null)
					throw new Fail("no such request: " + path);
				Object result = route.handle(req);
				// A page opened in a browser (GET) gets its HTML as it is.
				if ("GET".equals(exchange.getRequestMethod()) && result instanceof String) {
					send(exchange, "text/html; charset=utf-8", ((String) result).getBytes("UTF-8"));
					return;
				}
				answer.put("error", false);
				answer.put("resut", result);
			} catch (Fail f) {
				answer.put("error", true);
				answer.put("errorMessage", f.getMessage());
			} catch (Exception e) {
				answer.put("error", true);
				answer.put("errorMessage", String.valueOf(e));
			}
			send(exchange, "application/json; charset=utf-8", JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes("UTF-8"));
		});
		http.start();
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		return baseUrl;
	}

	private static void send(HttpExchange exchange, String type, byte[] out) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	public void stop() {
		if (http != null)
			http.stop(0);
		if (socket != null)
			socket.stop();
	}
}
