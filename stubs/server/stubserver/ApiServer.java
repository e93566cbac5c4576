// Stands in for the app's server (ProjectConfig.ROOT_URL and the other http hosts the app names),
// which can't be had here. It answers on 127.0.0.1:80 for every host name; stubs/hosts maps those
// names to 127.0.0.1 when the JVM runs with -Djdk.net.hosts.file=stubs/hosts.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The stand-in server: routing and HTTP plumbing. What each path answers is computed by
 * {@link Store} from the request and the data in stubs/server/api-data.json.
 *
 * <p>POST and PUT read form-encoded bodies, GET and DELETE read the query string (the app's
 * ApacheHttpClient sends them that way). Errors are non-2xx replies with a JSON body, which the
 * app turns into an IOException whose message is that body.
 *
 * <p>Standalone: {@code java -Djdk.net.hosts.file=stubs/hosts -cp target/test-classes:<compile class
 * path> stubserver.ApiServer}, run from the repository root (or pass -Dstubserver.dir=<folder
 * holding api-data.json>).
 *
 * <p>stubs/server/files holds the placeholders served for pictures, sound and the update package,
 * made once: placeholder.jpg / .png (64x48, drawn with javax.imageio), silence.mp3 (20 zeroed
 * MPEG-1 Layer III frames, about half a second) and placeholder.apk (a zip holding a README).
 */
public class ApiServer {

	public static final int PORT = 80;

	private static HttpServer server;
	private static volatile Store store;

	/** Starts the server once per JVM; later calls do nothing. Fails if port 80 is taken. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		if (store == null) {
			store = Store.load(dataDir());
		}
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
			s.createContext("/", ApiServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-api-server");
				t.setDaemon(true);
				return t;
			}));
			// The dispatcher thread takes its daemon flag from the thread that starts it: started
			// from a daemon thread, the server never keeps a finished test JVM alive.
			Thread starter = new Thread(s::start, "stub-api-server-start");
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
		} catch (BindException e) {
			throw new IllegalStateException("127.0.0.1:" + PORT + " is already in use (another stub server running?)", e);
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("stub server could not start", e);
		}
	}

	/** Throws away everything posted so far and reloads api-data.json. */
	public static synchronized void reset() {
		store = Store.load(dataDir());
	}

	/** Puts a different version on offer, e.g. "1.0" so that the app's 1.0 is the newest. */
	public static synchronized void setLatestVersion(String version, String explain) {
		current().setLatestVersion(version, explain);
	}

	/** What the app posted to feedbacks, oldest first (read-only copies). */
	public static List<Map<String, Object>> feedbacks() {
		return current().posted("feedbacks");
	}

	/** What the app posted to device_statistics, oldest first (read-only copies). */
	public static List<Map<String, Object>> deviceStatistics() {
		return current().posted("device_statistics");
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stub API server on http://127.0.0.1:" + PORT + "/ with data from " + dataDir());
		Thread.currentThread().join();
	}

	private static synchronized Store current() {
		if (store == null) {
			store = Store.load(dataDir());
		}
		return store;
	}

	/** The folder holding api-data.json and files/. */
	static File dataDir() {
		String configured = System.getProperty("stubserver.dir");
		if (configured != null) {
			return new File(configured);
		}
		File fromWorkingDir = new File("stubs/server");
		if (new File(fromWorkingDir, Store.DATA_FILE).isFile()) {
			return fromWorkingDir;
		}
		try {
			// target/test-classes -> the repository root
			File classes = new File(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return new File(classes.getParentFile().getParentFile(), "stubs/server");
		} catch (Exception e) {
			return fromWorkingDir;
		}
	}

	// ---------------------------------------------------------------------------------------
	// Routing

	private static void handle(HttpExchange ex) throws IOException {
		try {
			Reply reply;
			try {
				reply = route(ex);
			} catch (Store.ApiError e) {
				reply = Reply.json(e.status, e.body);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = Reply.json(500, Store.error("500 Internal Server Error: " + e));
			}
			send(ex, reply);
		} finally {
			ex.close();
		}
	}

	private static Reply route(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
		String[] seg = path.split("/");
		Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
		if (method.equals("POST") || method.equals("PUT")) {
			p.putAll(parseForm(readBody(ex.getRequestBody())));
		}
		Store s = current();

		switch (seg[0]) {
		case "login":
			return only(method, "POST", () -> s.login(p));
		case "register":
			return only(method, "POST", () -> s.register(p));
		case "get_password":
			return only(method, "POST", () -> s.getPassword(p));
		case "password":
			return only(method, "PUT", () -> s.changePassword(p));
		case "users":
			return only(method, "PUT", () -> s.updateUser(p));
		case "grow_records":
			switch (method) {
			case "GET": return Reply.json(200, s.growRecords(p));
			case "POST": return Reply.json(200, s.addGrowRecord(p));
			case "PUT": return Reply.json(200, s.updateGrowRecord(p));
			default: throw notAllowed(method);
			}
		case "grow_record": // DELETE grow_record/{id}/verify/{key}
			if (seg.length != 4 || !seg[2].equals("verify")) {
				throw notFound(method, path);
			}
			if (!method.equals("DELETE")) {
				throw notAllowed(method);
			}
			return Reply.text(200, s.deleteGrowRecord(seg[1], seg[3]));
		case "ranking_prompt":
			return only(method, "POST", () -> s.rankingPrompt(p));
		case "accounts_vaccines":
			switch (method) {
			case "GET": return Reply.json(200, s.markedVaccines(p));
			case "POST": return Reply.json(200, s.toggleVaccine(p));
			default: throw notAllowed(method);
			}
		case "feedbacks":
			return only(method, "POST", () -> s.addFeedback(p));
		case "device_statistics":
			return only(method, "POST", () -> s.addDeviceStatistics(p));
		case "versions": {
			if (!method.equals("GET")) {
				throw notAllowed(method);
			}
			Object version = s.version(p, host(ex));
			return version == null ? Reply.text(200, "") : Reply.json(200, version);
		}
		case "updated_datas":
			return only(method, "GET", () -> s.updatedDatas(p));
		case "deleted_datas":
			return only(method, "GET", () -> s.deletedDatas(p));
		case "notifications":
			return only(method, "GET", () -> s.notifications(p));
		case "search_reminds":
			return only(method, "GET", () -> s.searchReminds(p));
		case "articles":
			if (seg.length != 2) {
				throw notFound(method, path);
			}
			return only(method, "GET", () -> s.article(seg[1]));
		default:
			if (!method.equals("GET")) {
				throw notFound(method, path);
			}
			Store.Served file = s.file(path);
			if (file == null) {
				throw notFound(method, path);
			}
			return Reply.file(file, ex.getRequestHeaders().getFirst("Range"));
		}
	}

	private interface Call {
		Object run();
	}

	private static Reply only(String method, String allowed, Call call) {
		if (!method.equals(allowed)) {
			throw notAllowed(method);
		}
		return Reply.json(200, call.run());
	}

	private static Store.ApiError notAllowed(String method) {
		return new Store.ApiError(405, Store.error("405 Method Not Allowed: " + method));
	}

	private static Store.ApiError notFound(String method, String path) {
		return new Store.ApiError(404, Store.error("404 Not Found: " + method + " /" + path));
	}

	private static String host(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return host == null || host.isEmpty() ? "api.parenting.example" : host;
	}

	// ---------------------------------------------------------------------------------------
	// HTTP plumbing

	/** "a=1&b=x+y&c" gives a=1, b="x y" and c=null (a pair whose value was null in the app). */
	static Map<String, String> parseForm(String encoded) {
		Map<String, String> params = new LinkedHashMap<>();
		if (encoded == null || encoded.isEmpty()) {
			return params;
		}
		for (String pair : encoded.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			params.put(key, eq < 0 ? null : decode(pair.substring(eq + 1)));
		}
		return params;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String readBody(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, Reply reply) throws IOException {
		reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
		if (reply.file != null) {
			sendFileRange(ex, reply);
			return;
		}
		byte[] body = reply.body;
		ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static void sendFileRange(HttpExchange ex, Reply reply) throws IOException {
		long length = reply.rangeEnd - reply.rangeStart;
		ex.sendResponseHeaders(reply.status, length == 0 ? -1 : length);
		if (length == 0) {
			return;
		}
		try (RandomAccessFile f = new RandomAccessFile(reply.file, "r"); OutputStream out = ex.getResponseBody()) {
			f.seek(reply.rangeStart);
			byte[] buf = new byte[8192];
			long left = length;
			while (left > 0) {
				int n = f.read(buf, 0, (int) Math.min(buf.length, left));
				if (n < 0) {
					break;
				}
				out.write(buf, 0, n);
				left -= n;
			}
		}
	}

	/** One reply: a status with a body, or (part of) a file. */
	static class Reply {
		final int status;
		final Map<String, String> headers = new LinkedHashMap<>();
		byte[] body = new byte[0];
		File file;
		long rangeStart, rangeEnd;

		Reply(int status) {
			this.status = status;
		}

		static Reply json(int status, Object value) {
			Reply r = new Reply(status);
			r.headers.put("Content-Type", "application/json; charset=utf-8");
			r.body = JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8);
			return r;
		}

		static Reply text(int status, String text) {
			Reply r = new Reply(status);
			r.headers.put("Content-Type", "text/plain; charset=utf-8");
			r.body = text.getBytes(StandardCharsets.UTF_8);
			return r;
		}

		/**
		 * The whole file, or from byte N on for "Range: bytes=N-" (what the app's DownloadUtil
		 * threads ask for), with Content-Length either way.
		 */
		static Reply file(Store.Served served, String range) {
			if (served.bytes != null) {
				Reply r = new Reply(200);
				r.headers.put("Content-Type", served.contentType);
				r.body = served.bytes;
				return r;
			}
			long size = served.file.length();
			boolean ranged = range != null && range.trim().matches("(?i)bytes=\\d+-");
			long start = ranged ? Long.parseLong(range.trim().replaceAll("(?i)bytes=(\\d+)-", "$1")) : 0;
			if (ranged && start >= size) {
				Reply r = json(416, Store.error("416 Range Not Satisfiable: the file has " + size + " bytes"));
				r.headers.put("Content-Range", "bytes */" + size);
				return r;
			}
			Reply r = new Reply(ranged ? 206 : 200);
			r.headers.put("Content-Type", served.contentType);
			r.headers.put("Accept-Ranges", "bytes");
			if (ranged) {
				r.headers.put("Content-Range", "bytes " + start + "-" + (size - 1) + "/" + size);
			}
			r.file = served.file;
			r.rangeStart = start;
			r.rangeEnd = size;
			return r;
		}
	}
}
