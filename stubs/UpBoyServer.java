/*
 * Stand-in for the photo shop's server that UpBoy talks to (visa.php, get_shopname.php,
 * getNewestApkDev.php, DigiPoint/<shop>/HostFmt.ini, getServerTime.php, checkMailFormat.php and
 * upboy.php), and for the account and share servers of the sharing screens that this build
 * switches off (account/ and share/ ?job=). It is not the shop's server: a small HTTP server on
 * the JDK's HttpServer that the app reaches through the JVM's proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so it answers by path whatever host the app's
 * URL names. Shop data is read from the data folder; orders are written to the store folder, one
 * folder per order, and shared photos to store/share/<user id>. Accounts are kept in memory by
 * phone number; a registration or a password re-registration takes effect at once (the real
 * servers confirm it by mail). Texts are MS932 as the app expects.
 *
 * Run by itself:  java stubs/UpBoyServer.java [port] [dataDir] [storeDir]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public class UpBoyServer {
	static final Charset MS932 = Charset.forName("MS932");

	private final HttpServer server;
	private final Path data;
	private final Path store;
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new ConcurrentHashMap<>();

	static class Account {
		String uid, name, mail, pw;
		boolean in;
	}

	public UpBoyServer(int port, Path data, Path store) throws IOException {
		this.data = data;
		this.store = store;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() { server.start(); }

	public void stop() { server.stop(0); }

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		Path data = Path.of(args.length > 1 ? args[1] : "stubs/data");
		Path store = Path.of(args.length > 2 ? args[2] : "target/stub-store");
		new UpBoyServer(port, data, store).start();
		System.out.println("UpBoy stand-in server on 127.0.0.1:" + port + " (data " + data + ", store " + store + ")");
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = fields(ex.getRequestURI().getRawQuery(), true);
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] reply;
		try {
			if (path.contains("/DigiPoint/")) reply = shopFile(path);
			else if (path.endsWith("/visa.php")) reply = text(visa(q));
			else if (path.endsWith("/get_shopname.php")) reply = text(shopName(q.get("id")));
			else if (path.endsWith("/getNewestApkDev.php")) reply = text(Files.readString(data.resolve("newestApkDev.txt")).trim());
			else if (path.endsWith("/getServerTime.php")) reply = text(serverTime(q));
			else if (path.endsWith("/checkMailFormat.php")) reply = text(checkMail(q.get("m")));
			else if (path.endsWith("/upboy.php")) reply = text(upboy(q, body, ex.getRequestHeaders().getFirst("Content-Type")));
			else if (path.endsWith("/account/")) reply = text(account(q, fields(new String(body, MS932), false)));
			else if (path.endsWith("/share/")) reply = text(share(q, body, ex.getRequestHeaders().getFirst("Content-Type")));
			else reply = null;
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = null;
		}
		if (reply == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=Shift_JIS");
			ex.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
			try (OutputStream out = ex.getResponseBody()) { out.write(reply); }
		}
		ex.close();
	}

	/* k=v&k=v: URL escapes (query only), then the app's own ;amp38; ;pls43; ;prs37; ;spc32; */
	static Map<String, String> fields(String s, boolean urlEncoded) {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			if (urlEncoded) v = URLDecoder.decode(v.replace("+", "%2B"), MS932);
			m.put(k, v.replace(";spc32;", " ").replace(";amp38;", "&").replace(";pls43;", "+").replace(";prs37;", "%"));
		}
		return m;
	}

	static byte[] text(String s) { return s.getBytes(MS932); }

	private Path shopDir(String id) {
		if (id == null || !id.matches("^[0-9]{1,13}$")) return null;
		Path dir = data.resolve("DigiPoint").resolve(id);
		return Files.isRegularFile(dir.resolve("HostFmt.ini")) ? dir : null;
	}

	private byte[] shopFile(String path) throws IOException {
		String[] p = path.substring(path.indexOf("/DigiPoint/") + 11).split("/");
		Path dir = p.length == 2 ? shopDir(p[0]) : null;
		Path file = dir == null ? null : dir.resolve(p[1]);
		return file != null && Files.isRegularFile(file) && file.getParent().equals(dir) ? Files.readAllBytes(file) : null;
	}

	/* the shop's name is the _SHOP_= line of its HostFmt.ini */
	private String shopName(String id) throws IOException {
		Path dir = shopDir(id);
		if (dir == null) return "UNKNOWN";
		for (String line : new String(Files.readAllBytes(dir.resolve("HostFmt.ini")), MS932).split("\r?\n")) {
			if (line.startsWith("_SHOP_=")) return line.substring(7);
		}
		return "";
	}

	private String newSession() {
		String chars = "0123456789abcdefghijklmnopqrstuvwxyz";
		StringBuilder sid = new StringBuilder();
		for (int i = 0; i < 32; i++) sid.append(chars.charAt(random.nextInt(chars.length())));
		sessions.add(sid.toString());
		return sid.toString();
	}

	/* newsess: a new session; existsess: the known one, or a renewed one; updatesess: known only */
	private String visa(Map<String, String> q) throws IOException {
		String act = q.getOrDefault("act", "");
		String visa = q.get("visa");
		boolean known = visa != null && sessions.contains(visa);
		switch (act) {
			case "newsess": return "VISA:NEW PHPSESSID=" + newSession() + ";";
			case "existsess": return known ? "VISA:EXIST PHPSESSID=" + visa + ";" : "VISA:RENEW PHPSESSID=" + newSession() + ";";
			case "updatesess":
				if (!known) return "VISA:NG";
				if (q.containsKey("upng")) log("updatesess " + visa + " upng=" + q.get("upng"));
				return "VISA:UPDATE PHPSESSID=" + visa + ";";
			default: return "VISA:NG";
		}
	}

	/* PHP date() letters Y m d H i s; any other character is literal. fm= adds the milliseconds. */
	static String serverTime(Map<String, String> q) {
		// Only these six letters are formatted here, and every other character, backslash
		// included, is copied as it stands. PHP's date() also formats letters such as j, n, y and
		// D, and treats a backslash as an escape for the next character.
		LocalDateTime now = LocalDateTime.now();
		String f = q.containsKey("fm") ? q.get("fm") : q.getOrDefault("f", "");
		StringBuilder out = new StringBuilder();
		for (char c : f.toCharArray()) {
			switch (c) {
				case 'Y': out.append(String.format("%04d", now.getYear())); break;
				case 'm': out.append(String.format("%02d", now.getMonthValue())); break;
				case 'd': out.append(String.format("%02d", now.getDayOfMonth())); break;
				case 'H': out.append(String.format("%02d", now.getHour())); break;
				case 'i': out.append(String.format("%02d", now.getMinute())); break;
				case 's': out.append(String.format("%02d", now.getSecond())); break;
				default: out.append(c);
			}
		}
		if (q.containsKey("fm")) out.append(String.format("%03d", now.getNano() / 1000000));
		return out.toString();
	}

	/* 1 usable, 0 empty, -1 malformed, -2 a domain that can take no mail (reserved names) */
	static String checkMail(String m) {
		if (m == null || m.isEmpty()) return "0";
		if (!m.matches("^[A-Za-z0-9._+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$")) return "-1";
		if (m.toLowerCase().matches(".*\\.(invalid|test|localhost|example)$")) return "-2";
		return "1";
	}

	private String upboy(Map<String, String> q, byte[] body, String contentType) throws IOException {
		String job = q.getOrDefault("job", "");
		if (shopDir(q.get("shop")) == null || !sessions.contains(q.get("visa"))) return "UPBOYPHP:" + job.toUpperCase() + ":NG:";
		Map<String, String> post = contentType != null && contentType.startsWith("multipart/") ? Map.of() : fields(new String(body, MS932), false);
		switch (job) {
			case "logging":
				log(q.getOrDefault("level", "") + " " + post.get("ltext"));
				return "UPBOYPHP:LOGGING:TRUE:";
			case "getBytes":
				return Integer.toString(post.getOrDefault("ftext", "").getBytes(MS932).length);
			case "save": {
				Path file = inStore(q.get("target"), q.get("fpath"));
				if (file == null) return "UPBOYPHP:SAVE:FALSE:";
				Files.createDirectories(file.getParent());
				Files.write(file, post.getOrDefault("ftext", "").getBytes(MS932));
				return "UPBOYPHP:SAVE:TRUE:";
			}
			case "move": {
				Part part = Part.of(body, contentType);
				Path file = part == null ? null : inStore(q.get("target"), q.get("dir1") + "/" + q.get("dir2") + "/" + part.name);
				// only a JPEG is taken
				if (file == null || part.data.length < 2 || (part.data[0] & 0xff) != 0xff || (part.data[1] & 0xff) != 0xd8) return "UPBOYPHP:MOVE:FALSE:";
				Files.createDirectories(file.getParent());
				Files.write(file, part.data);
				return "UPBOYPHP:MOVE:TRUE:" + part.name;
			}
			case "rmOrder": {
				Path order = inStore(q.get("target"), q.get("order"));
				Path messages = inStore(q.get("target"), "message");
				if (order == null) return "UPBOYPHP:RMORDER:FALSE:";
				delete(order);
				for (String ext : new String[] {".etr", ".mes"}) Files.deleteIfExists(messages.resolve(q.get("order") + ext));
				return "UPBOYPHP:RMORDER:TRUE:";
			}
			default:
				return "UPBOYPHP:" + job.toUpperCase() + ":NG:";
		}
	}

	static String digits(String phone) {
		return phone == null ? "" : phone.replace("-", "");
	}

	private boolean taken(String field, String value, Account self) {
		for (Account a : accounts.values()) {
			if (a != self && value.equals(field.equals("name") ? a.name : a.mail)) return true;
		}
		return false;
	}

	private String account(Map<String, String> q, Map<String, String> p) throws IOException {
		String job = q.getOrDefault("job", "");
		String tag = "ACCOUNTPHP:" + job.toUpperCase() + ":";
		String ph = digits(p.get("ph"));
		Account a = accounts.get(ph);
		boolean pwOk = a != null && a.pw.equals(p.get("pw"));
		String un = p.getOrDefault("un", "");
		String em = p.getOrDefault("em", "");
		switch (job) {
			case "logging":
				log(q.getOrDefault("level", "") + " " + p.get("ltext"));
				return tag + "TRUE:";
			case "loginstate":
				return a == null ? "OUT\r\n\r\n\r\n" : (a.in ? "IN" : "OUT") + "\r\n" + a.name + "\r\n" + a.uid + "\r\n" + a.mail + "\r\n";
			case "uidexist":
				return tag + (a != null ? "TRUE:" : "FALSE:");
			case "logout":
				if (a == null) return tag + "FALSE:";
				a.in = false;
				return tag + "TRUE:";
		}
		if (!sessions.contains(p.get("vs"))) return tag + "NG:";
		switch (job) {
			case "login":
				if (!pwOk || !a.name.equals(un)) return tag + "FALSE:";
				a.in = true;
				return tag + "TRUE:";
			case "regist":
				if (a != null) return tag + "PHONE-EXIST:";
				if (taken("name", un, null)) return tag + "USERID-EXIST:";
				if (taken("mail", em, null)) return tag + "MAIL-EXIST:";
				a = new Account();
				a.uid = String.format("%013x", random.nextLong() & 0xfffffffffffffL);
				a.name = un;
				a.mail = em;
				a.pw = p.get("pw");
				accounts.put(ph, a);
				return tag + "TRUE:";
			case "alteruser":
				if (!pwOk || un.isEmpty() || taken("name", un, a)) return tag + "FALSE:";
				a.name = un;
				return tag + "TRUE:";
			case "alteremail":
				if (!pwOk || taken("mail", em, a)) return tag + "FALSE:";
				a.mail = em;
				return tag + "TRUE:";
			case "alterpwd":
				if (a == null || !a.pw.equals(p.get("opw"))) return tag + "FALSE:";
				a.pw = p.get("pw");
				return tag + "TRUE:";
			case "forgetpwd":
				if (a == null || !a.uid.equals(p.get("uid"))) return tag + "FALSE:";
				a.pw = p.get("pw");
				return tag + "TRUE:";
			case "changephone": {
				String oph = digits(p.get("oph"));
				Account old = accounts.get(oph);
				if (old == null || !old.uid.equals(p.get("uid")) || !old.pw.equals(p.get("pw")) || taken("mail", em, old)) return tag + "FALSE:";
				if (oph.equals(ph)) return tag + "NOTCHANGE:";
				if (a != null) return tag + "FALSE:";
				accounts.remove(oph);
				old.mail = em;
				accounts.put(ph, old);
				return tag + "TRUE:ALL:";
			}
			case "delaccount":
				if (!pwOk || !a.uid.equals(p.get("uid"))) return tag + "FALSE:";
				accounts.remove(ph);
				return tag + "TRUE:";
			default:
				return tag + "NG:";
		}
	}

	/* a logged-in user's photos, stored under store/share/<user id> */
	private String share(Map<String, String> q, byte[] body, String contentType) throws IOException {
		String job = q.getOrDefault("job", "");
		String tag = "SHAREPHP:" + job.toUpperCase() + ":";
		switch (job) {
			case "logging":
				log(q.getOrDefault("level", "") + " " + fields(new String(body, MS932), false).get("ltext"));
				return tag + "TRUE:";
			case "thumbfroms": {
				Account a = accounts.get(digits(fields(new String(body, MS932), false).get("ph")));
				Path dir = a == null ? null : store.resolve("share").resolve(a.uid);
				if (dir == null || !Files.isDirectory(dir)) return "";
				try (Stream<Path> files = Files.list(dir)) {
					return String.join("\r\n", files.map(f -> f.getFileName().toString()).sorted().toArray(String[]::new));
				}
			}
			case "move": {
				Account user = null;
				for (Account a : accounts.values()) if (a.in && a.uid.equals(q.get("muid"))) user = a;
				Part part = Part.of(body, contentType);
				if (user == null || part == null || part.data.length < 2 || (part.data[0] & 0xff) != 0xff || (part.data[1] & 0xff) != 0xd8) return tag + "FALSE:";
				Path file = store.resolve("share").resolve(user.uid).resolve(part.name);
				Files.createDirectories(file.getParent());
				Files.write(file, part.data);
				return tag + "TRUE:" + part.name;
			}
			default:
				return tag + "NG:";
		}
	}

	/* a path below store/<target>, or null */
	private Path inStore(String target, String rel) {
		if (target == null || !target.matches("^[0-9]{1,13}$") || rel == null || rel.isEmpty()) return null;
		Path base = store.resolve(target).normalize();
		Path p = base.resolve(rel).normalize();
		return p.startsWith(base) && !p.equals(base) ? p : null;
	}

	static void delete(Path p) throws IOException {
		if (!Files.exists(p)) return;
		try (Stream<Path> s = Files.walk(p)) {
			for (Path x : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(x);
		}
	}

	private synchronized void log(String line) throws IOException {
		Files.createDirectories(store);
		Files.writeString(store.resolve("log.txt"), LocalDateTime.now() + " " + line + System.lineSeparator(), MS932,
				java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
	}

	/* the file part of a multipart/form-data body */
	static class Part {
		String name;
		byte[] data;

		static Part of(byte[] body, String contentType) {
			int b = contentType == null ? -1 : contentType.indexOf("boundary=");
			if (b < 0) return null;
			byte[] delim = ("\r\n--" + contentType.substring(b + 9)).getBytes(MS932);
			int h = indexOf(body, "\r\n\r\n".getBytes(MS932), 0);
			String headers = h < 0 ? "" : new String(body, 0, h, MS932);
			int nameStart = headers.indexOf("filename=\"") + 10;
			if (nameStart < 10) return null;
			Part part = new Part();
			part.name = new File(headers.substring(nameStart, headers.indexOf('"', nameStart))).getName();
			int end = indexOf(body, delim, h + 4);
			if (end < 0 || part.name.isEmpty()) return null;
			part.data = java.util.Arrays.copyOfRange(body, h + 4, end);
			return part;
		}

		static int indexOf(byte[] a, byte[] b, int from) {
			outer:
			for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
				return i;
			}
			return -1;
		}
	}
}
