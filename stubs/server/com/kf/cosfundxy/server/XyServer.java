package com.kf.cosfundxy.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kf.cosfundxy.enetity.Hot;
import com.kf.cosfundxy.enetity.Ping;
import com.kf.cosfundxy.enetity.SongEntity;
import com.kf.cosfundxy.enetity.Special;
import com.kf.cosfundxy.enetity.UserEntity;
import com.kf.cosfundxy.enetity.XYMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend (the numbered interfaces behind BuildConfig.API_URL), for the
 * video host http://video.cosfund.com/ (reached through the http proxy setting) and for the SMS
 * gateway (codes are printed to the log). State lives in memory, seeded from seed.json beside
 * this class; replies are the app's own beans serialized with Gson.
 */
public class XyServer {

	public static final int PORT = Integer.getInteger("api.port", 8380);
	private static final String VIDEO_HOST = "video.cosfund.com";
	private static final String FILE_URL = "http://" + VIDEO_HOST + "/";
	private static final Gson gson = new Gson();
	private static final Random random = new SecureRandom();
	private static HttpServer server;

	/** userId -> the user's record (UserEntity keys plus pwd and opid) */
	private static final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	/** { userid, beuserid, time }: userid follows beuserid */
	private static final List<String[]> follows = new ArrayList<String[]>();
	private static final Map<Integer, Special> specials = new LinkedHashMap<Integer, Special>();
	private static final Map<Integer, Hot> videos = new LinkedHashMap<Integer, Hot>();
	/** video id -> its comments, oldest first */
	private static final Map<Integer, List<Ping>> comments = new HashMap<Integer, List<Ping>>();
	/** { userid, videoid, time } */
	private static final List<String[]> collections = new ArrayList<String[]>();
	/** userId -> that user's activity, oldest first */
	private static final Map<String, List<XYMessage>> messages = new HashMap<String, List<XYMessage>>();
	private static final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	/** mobile -> last SMS code sent to it */
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** the video host's files by name */
	private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	public static void main(String[] args) {
		start();
	}

	/** Starts the server once; later calls do nothing. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			load();
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			s.createContext("/", XyServer::handle);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
			server = s;
			System.out.println("XyServer on http://127.0.0.1:" + PORT + "/ and " + FILE_URL
					+ " (through the proxy setting); login 13800000000 / 123456");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The last SMS code sent to mobile, or null. */
	public static String lastCode(String mobile) {
		return codes.get(mobile);
	}

	/** The reports received so far, oldest first. */
	public static List<Map<String, String>> reports() {
		return reports;
	}

	// ---------------------------------------------------------------- HTTP

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host != null && host.startsWith(VIDEO_HOST)) {
				file(ex);
			} else {
				api(ex);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			send(ex, 500, new byte[0], null);
		} finally {
			ex.close();
		}
	}

	private static void api(HttpExchange ex) throws IOException {
		String number = ex.getRequestURI().getPath().substring(1);
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String code = "0";
		Reply r;
		try {
			synchronized (XyServer.class) {
				r = call(number, p);
			}
		} catch (Fail f) {
			code = f.code;
			r = new Reply(new ArrayList<Object>(), 0);
		} catch (NumberFormatException e) {
			code = "101";
			r = new Reply(new ArrayList<Object>(), 0);
		}
		System.out.println("API " + number + " " + p.keySet() + " -> " + code);
		JsonObject o = new JsonObject();
		o.addProperty("ReturnCode", code);
		o.add("Data", gson.toJsonTree(r.data));
		o.addProperty("PageCount", String.valueOf(r.pageCount));
		send(ex, 200, gson.toJson(o).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	/** GET a stored file (Range: bytes=N- gives 206, or 416 past the end); PUT stores one. */
	private static void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(1);
		if ("PUT".equals(ex.getRequestMethod())) {
			byte[] data = readAll(ex.getRequestBody());
			files.put(name, data);
			System.out.println("Video host stored " + name + " (" + data.length + " bytes)");
			send(ex, 200, new byte[0], null);
			return;
		}
		byte[] data = files.get(name);
		if (data == null) {
			send(ex, 404, new byte[0], null);
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.indexOf('-') > 6) {
			long from = Long.parseLong(range.substring(6, range.indexOf('-')).trim());
			if (from >= data.length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				send(ex, 416, new byte[0], null);
				return;
			}
			ex.getResponseHeaders().set("Content-Range",
					"bytes " + from + "-" + (data.length - 1) + "/" + data.length);
			send(ex, 206, Arrays.copyOfRange(data, (int) from, data.length), type);
			return;
		}
		send(ex, 200, data, type);
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- interfaces

	private static Reply call(String number, Map<String, String> p) {
		switch (number) {
		case "103": // login name exists?
			throw new Fail(byName(p.get("userid")) != null ? "1200" : "1203");
		case "1100": { // send an SMS code
			String mobile = p.get("mobile");
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				throw new Fail("1100");
			}
			// The code never leaves this process, so a test reads it back through lastCode instead
			// of from a phone.
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			System.out.println("SMS to " + mobile + ": " + code);
			return none();
		}
		case "101": { // register
			String mobile = need(p, "mobile");
			String pwd = need(p, "pwd");
			if (byName(mobile) != null) {
				throw new Fail("1204");
			}
			if (!need(p, "code").equals(codes.get(mobile))) {
				throw new Fail("1201");
			}
			JsonObject u = new JsonObject();
			u.addProperty("userId", String.valueOf(nextUserId()));
			u.addProperty("userName", mobile);
			u.addProperty("pwd", pwd);
			u.addProperty("nickname", p.containsKey("nickname") ? p.get("nickname") : mobile);
			if (thirdParty(p.get("type")) && p.get("opid") != null && p.get("opid").length() > 0) {
				u.addProperty("opid", p.get("opid"));
			}
			users.put(u.get("userId").getAsString(), u);
			return one(userOut(u, "0"));
		}
		case "100": { // login
			String userid = need(p, "userid");
			JsonObject u;
			if (thirdParty(p.get("type"))) {
				u = null;
				for (JsonObject o : users.values()) {
					if (o.has("opid") && o.get("opid").getAsString().equals(userid)) {
						u = o;
					}
				}
				if (u == null) {
					throw new Fail("1203");
				}
			} else {
				u = byName(userid);
				if (u == null) {
					throw new Fail("1203");
				}
				if (!need(p, "pwd").equals(u.get("pwd").getAsString())) {
					throw new Fail("1202");
				}
			}
			return one(userOut(u, "0"));
		}
		case "104": { // new password
			String mobile = need(p, "mobile");
			if (!need(p, "code").equals(codes.get(mobile))) {
				throw new Fail("1201");
			}
			JsonObject u = byName(mobile);
			if (u == null) {
				throw new Fail("1203");
			}
			u.addProperty("pwd", need(p, "pwd"));
			return none();
		}
		case "106": { // update the profile (userid is the login name)
			JsonObject u = byName(p.get("userid"));
			if (u == null) {
				throw new Fail("1203");
			}
			String[][] keys = { { "nickname", "nickname" }, { "describe", "describe" },
					{ "email", "email" }, { "headimg", "headImg" } };
			for (String[] k : keys) {
				if (p.containsKey(k[0])) {
					u.addProperty(k[1], p.get(k[0]));
				}
			}
			if (p.containsKey("gender")) {
				u.addProperty("gender", Integer.parseInt(p.get("gender")));
			}
			if (p.containsKey("age")) {
				u.addProperty("age", Integer.parseInt(p.get("age")));
			}
			return one(userOut(u, "0"));
		}
		case "1400": { // a user's profile
			JsonObject u = users.get(p.get("userid"));
			if (u == null) {
				throw new Fail("1203");
			}
			return one(userOut(u, p.get("currentuid")));
		}
		case "1355":
			follow(need(p, "userid"), need(p, "beuserid"), now());
			return none();
		case "1365": { // unfollow
			String[] f = following(p.get("userid"), p.get("beuserid"));
			if (f == null) {
				throw new Fail("110");
			}
			follows.remove(f);
			return none();
		}
		case "1356": // fans of userid
		case "1357": { // users userid follows
			boolean fans = number.equals("1356");
			List<UserEntity> list = new ArrayList<UserEntity>();
			for (String[] f : newest(follows, f -> f[2])) {
				String other = fans ? f[0] : f[1];
				if ((fans ? f[1] : f[0]).equals(p.get("userid")) && users.containsKey(other)) {
					list.add(userOut(users.get(other), "0"));
				}
			}
			return paged(list, p);
		}
		case "1350": { // most played first, for a known viewer or none ("0")
			if (!"0".equals(p.get("userid")) && !users.containsKey(p.get("userid"))) {
				throw new Fail("1203");
			}
			List<Hot> list = new ArrayList<Hot>(videos.values());
			list.sort(Comparator.comparing(Hot::getViewedCount).reversed());
			return paged(hotsOut(list, p.get("userid")), p);
		}
		case "1351": { // search titles
			String query = p.containsKey("query") ? p.get("query") : "";
			List<Hot> list = new ArrayList<Hot>();
			for (Hot h : newest(videos.values(), Hot::getReleaseTime)) {
				if (h.getTitle().contains(query)) {
					list.add(h);
				}
			}
			return paged(hotsOut(list, p.get("userid")), p);
		}
		case "1352":
			return one(hotOut(video(p.get("videoid")), p.get("userid")));
		case "1364": { // a play
			Hot h = video(p.get("id"));
			h.setViewedCount(h.getViewedCount() + 1);
			return none();
		}
		case "1402": { // report
			need(p, "userid");
			need(p, "videoid");
			need(p, "reasons");
			Map<String, String> report = new HashMap<String, String>(p);
			report.put("time", now());
			reports.add(report);
			System.out.println("Report " + report);
			return none();
		}
		case "1353": { // comment
			JsonObject u = users.get(need(p, "userid"));
			if (u == null) {
				throw new Fail("1203");
			}
			comment(video(p.get("videoid")), u, need(p, "comment"), now());
			return none();
		}
		case "1354": { // comments, newest first
			List<Ping> list = comments.get(video(p.get("videoid")).getID());
			return paged(list == null ? new ArrayList<Ping>() : newest(list, Ping::getCreateTime), p);
		}
		case "1358":
			collect(need(p, "userid"), video(p.get("videoid")), now());
			return none();
		case "1361": { // uncollect
			String[] c = collected(p.get("userid"), video(p.get("id")).getID());
			if (c == null) {
				throw new Fail("110");
			}
			collections.remove(c);
			return none();
		}
		case "1359": { // userid's collection
			List<Hot> list = new ArrayList<Hot>();
			for (String[] c : newest(collections, c -> c[2])) {
				Hot h = videos.get(Integer.valueOf(c[1]));
				if (c[0].equals(p.get("userid")) && h != null) {
					Hot out = hotOut(h, p.get("currentuserid"));
					out.setCollectionTime(c[2]);
					list.add(out);
				}
			}
			return paged(list, p);
		}
		case "1360": { // userid's videos
			List<Hot> list = new ArrayList<Hot>();
			for (Hot h : newest(videos.values(), Hot::getReleaseTime)) {
				if (String.valueOf(h.getUserID()).equals(p.get("userid"))) {
					list.add(h);
				}
			}
			return paged(hotsOut(list, p.get("currentuserid")), p);
		}
		case "1363": { // the owner deletes a video
			Hot h = video(p.get("videoid"));
			if (!String.valueOf(h.getUserID()).equals(p.get("userid"))) {
				throw new Fail("110");
			}
			videos.remove(h.getID());
			comments.remove(h.getID());
			collections.removeIf(c -> c[1].equals(String.valueOf(h.getID())));
			return none();
		}
		case "1362": { // publish
			Special s = specials.get(Integer.valueOf(need(p, "videoid")));
			JsonObject u = users.get(need(p, "userid"));
			if (s == null) {
				throw new Fail("110");
			}
			if (u == null) {
				throw new Fail("1203");
			}
			Hot h = new Hot();
			h.setID(nextVideoId());
			h.setVideosID(s.getVideoID());
			h.setUserID(Integer.parseInt(p.get("userid")));
			h.setPartNo(Integer.parseInt(need(p, "partno")));
			h.setPartA(p.get("parta"));
			h.setPartB(p.get("partb"));
			h.setPartALL(p.containsKey("partall") ? p.get("partall") : "");
			h.setTitle(need(p, "title"));
			h.setCover(p.get("cover"));
			h.setHeadImg(p.get("headimg"));
			h.setReleaseTime(now());
			publish(h);
			return one(hotOut(h, p.get("userid")));
		}
		case "1401": { // userid's activity, newest first
			List<XYMessage> list = messages.get(p.get("userid"));
			return paged(list == null ? new ArrayList<XYMessage>() : newest(list, XYMessage::getCreateTime), p);
		}
		case "1301": { // albums
			String query = p.containsKey("query") ? p.get("query") : "";
			List<Special> list = new ArrayList<Special>();
			for (Special s : specials.values()) {
				if (s.getTitle().contains(query)) {
					list.add(specialOut(s));
				}
			}
			return paged(list, p);
		}
		case "1302": { // one album with its parts
			Special s = specials.get(Integer.valueOf(need(p, "videoid")));
			if (s == null) {
				throw new Fail("110");
			}
			return one(specialOut(s));
		}
		default:
			throw new Fail("101");
		}
	}

	// ---------------------------------------------------------------- state

	private static void follow(String userid, String beuserid, String time) {
		if (!users.containsKey(userid) || !users.containsKey(beuserid) || userid.equals(beuserid)
				|| following(userid, beuserid) != null) {
			throw new Fail("110");
		}
		follows.add(new String[] { userid, beuserid, time });
		message(userid, "关注了 " + users.get(beuserid).get("nickname").getAsString(), time);
	}

	private static void collect(String userid, Hot h, String time) {
		if (!users.containsKey(userid)) {
			throw new Fail("1203");
		}
		if (collected(userid, h.getID()) != null) {
			throw new Fail("110");
		}
		collections.add(new String[] { userid, String.valueOf(h.getID()), time });
		message(userid, "收藏了《" + h.getTitle() + "》", time);
	}

	private static void comment(Hot h, JsonObject u, String text, String time) {
		Ping ping = bean(Ping.class, "userID", u.get("userId").getAsInt(), "nickname", str(u, "nickname"),
				"headImg", str(u, "headImg"), "comments", text, "createTime", time);
		comments.computeIfAbsent(h.getID(), k -> new ArrayList<Ping>()).add(ping);
		message(u.get("userId").getAsString(), "评论了《" + h.getTitle() + "》：" + text, time);
	}

	private static void publish(Hot h) {
		videos.put(h.getID(), h);
		message(String.valueOf(h.getUserID()), "发布了作品《" + h.getTitle() + "》", h.getReleaseTime());
	}

	private static void message(String userid, String description, String time) {
		messages.computeIfAbsent(userid, k -> new ArrayList<XYMessage>())
				.add(bean(XYMessage.class, "description", description, "createTime", time));
	}

	private static String[] following(String userid, String beuserid) {
		for (String[] f : follows) {
			if (f[0].equals(userid) && f[1].equals(beuserid)) {
				return f;
			}
		}
		return null;
	}

	private static String[] collected(String userid, int videoid) {
		for (String[] c : collections) {
			if (c[0].equals(userid) && c[1].equals(String.valueOf(videoid))) {
				return c;
			}
		}
		return null;
	}

	private static JsonObject byName(String userName) {
		for (JsonObject u : users.values()) {
			if (u.get("userName").getAsString().equals(userName)) {
				return u;
			}
		}
		return null;
	}

	private static Hot video(String id) {
		Hot h = id == null ? null : videos.get(Integer.valueOf(id));
		if (h == null) {
			throw new Fail("110");
		}
		return h;
	}

	private static boolean thirdParty(String type) {
		return "1".equals(type) || "2".equals(type) || "3".equals(type);
	}

	private static int nextUserId() {
		int max = 0;
		for (String id : users.keySet()) {
			max = Math.max(max, Integer.parseInt(id));
		}
		return max + 1;
	}

	private static int nextVideoId() {
		int max = 0;
		for (int id : videos.keySet()) {
			max = Math.max(max, id);
		}
		return max + 1;
	}

	// ---------------------------------------------------------------- replies

	/** The user as a UserEntity with fans, follow counts and whether viewer follows them. */
	private static UserEntity userOut(JsonObject u, String viewer) {
		JsonObject o = u.deepCopy();
		String id = u.get("userId").getAsString();
		int fans = 0;
		int focus = 0;
		for (String[] f : follows) {
			fans += f[1].equals(id) ? 1 : 0;
			focus += f[0].equals(id) ? 1 : 0;
		}
		o.addProperty("fansNum", fans);
		o.addProperty("focusNum", focus);
		o.addProperty("currentUserFocus", following(viewer, id) != null ? 1 : 0);
		return gson.fromJson(o, UserEntity.class);
	}

	/** A copy of the video as viewer sees it, with its owner's name and picture and its counts. */
	private static Hot hotOut(Hot h, String viewer) {
		Hot out = gson.fromJson(gson.toJson(h), Hot.class);
		JsonObject owner = users.get(String.valueOf(h.getUserID()));
		if (owner != null) {
			out.setNickName(str(owner, "nickname"));
			out.setHeadImg(str(owner, "headImg"));
		}
		List<Ping> list = comments.get(h.getID());
		out.setCommentCount(list == null ? 0 : list.size());
		out.setIsCollect(collected(viewer, h.getID()) != null ? 1 : 0);
		out.setCurrentUserFocus(following(viewer, String.valueOf(h.getUserID())) != null ? 1 : 0);
		return out;
	}

	private static List<Hot> hotsOut(List<Hot> list, String viewer) {
		List<Hot> out = new ArrayList<Hot>();
		for (Hot h : list) {
			out.add(hotOut(h, viewer));
		}
		return out;
	}

	private static Special specialOut(Special s) {
		Special out = gson.fromJson(gson.toJson(s), Special.class);
		int count = 0;
		for (Hot h : videos.values()) {
			count += h.getVideosID() == s.getVideoID() ? 1 : 0;
		}
		out.setSingingCount(count);
		return out;
	}

	private static Reply none() {
		return new Reply(new ArrayList<Object>(), 0);
	}

	private static Reply one(Object item) {
		return new Reply(Collections.singletonList(item), 1);
	}

	private static Reply paged(List<?> all, Map<String, String> p) {
		int page = Math.max(1, p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1);
		int size = Math.max(1, p.containsKey("size") ? Integer.parseInt(p.get("size")) : 10);
		int from = (int) Math.min(all.size(), (long) (page - 1) * size);
		int to = Math.min(all.size(), from + size);
		return new Reply(new ArrayList<Object>(all.subList(from, to)), (all.size() + size - 1) / size);
	}

	/** Newest first by time ("yyyy/MM/dd HH:mm" sorts as text); among equal times the later added. */
	private static <T> List<T> newest(Collection<T> items, Function<T, String> time) {
		List<T> list = new ArrayList<T>(items);
		Collections.reverse(list);
		list.sort(Comparator.comparing(time, Comparator.reverseOrder()));
		return list;
	}

	/** A bean built from key/value pairs; every key must be one of its fields. */
	private static <T> T bean(Class<T> type, Object... keyValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			o.add((String) keyValues[i], gson.toJsonTree(keyValues[i + 1]));
		}
		T t = gson.fromJson(o, type);
		JsonObject back = gson.toJsonTree(t).getAsJsonObject();
		for (String key : o.keySet()) {
			if (!o.get(key).isJsonNull() && !back.has(key)) {
				throw new IllegalArgumentException(type.getSimpleName() + " has no field " + key);
			}
		}
		return t;
	}

	private static String need(Map<String, String> p, String key) {
		String value = p.get(key);
		if (value == null || value.length() == 0) {
			throw new Fail("101");
		}
		return value;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
	}

	// ---------------------------------------------------------------- seed

	private static void load() throws IOException {
		InputStream in = XyServer.class.getResourceAsStream("seed.json");
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
				.getAsJsonObject();
		in.close();
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			users.put(u.get("userId").getAsString(), u);
			image(str(u, "headImg"));
		}
		for (JsonElement e : seed.getAsJsonArray("specials")) {
			Special s = gson.fromJson(e, Special.class);
			specials.put(s.getVideoID(), s);
			image(s.getCover());
			image(s.getStarHeadImg());
			for (SongEntity part : s.getVideos()) {
				part(part.getURL().substring(FILE_URL.length()));
			}
		}
		for (JsonElement e : seed.getAsJsonArray("videos")) {
			Hot h = gson.fromJson(e, Hot.class);
			publish(h);
			image(h.getCover());
			for (String name : new String[] { h.getPartA(), h.getPartB(), h.getPartALL() }) {
				if (name != null && name.length() > 0) {
					part(name);
				}
			}
		}
		for (JsonElement e : seed.getAsJsonArray("comments")) {
			JsonObject c = e.getAsJsonObject();
			comment(videos.get(c.get("videoid").getAsInt()), users.get(c.get("userid").getAsString()),
					c.get("comment").getAsString(), c.get("time").getAsString());
		}
		for (JsonElement e : seed.getAsJsonArray("follows")) {
			JsonObject f = e.getAsJsonObject();
			follow(f.get("userid").getAsString(), f.get("beuserid").getAsString(), f.get("time").getAsString());
		}
		for (JsonElement e : seed.getAsJsonArray("collections")) {
			JsonObject c = e.getAsJsonObject();
			collect(c.get("userid").getAsString(), videos.get(c.get("videoid").getAsInt()),
					c.get("time").getAsString());
		}
		for (JsonElement e : seed.getAsJsonArray("images")) {
			image(FILE_URL + e.getAsString());
		}
	}

	/** A small PNG of one colour picked from the name, stored under the address's name. */
	private static void image(String url) throws IOException {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((url.hashCode() & 0xff) / 256f, 0.6f, 0.85f);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		// Files live only in this map, so anything stored with PUT is gone when the process ends.
		files.put(url.substring(FILE_URL.length()), out.toByteArray());
	}

	/** Some bytes standing for a recorded part. */
	private static void part(String name) {
		byte[] data = new byte[64 * 1024];
		// The generator is seeded by the name's hash, so each name gets the same bytes on every
		// start.
		new Random(name.hashCode()).nextBytes(data);
		files.put(name, data);
	}

	private static final class Reply {
		final List<?> data;
		final int pageCount;

		Reply(List<?> data, int pageCount) {
			this.data = data;
			this.pageCount = pageCount;
		}
	}

	/** Ends a request with another ReturnCode. */
	private static final class Fail extends RuntimeException {
		final String code;

		Fail(String code) {
			super(code, null, false, false);
			this.code = code;
		}
	}
}
