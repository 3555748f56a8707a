/*
 * Stands in for the app's backend server, which can't be had: answers the calls that the app's *HttpParamsUtil
 * builders make (shared/gaps/jobs-api.md B), keeps its state in memory, and loads at start the seed data
 * stubs/com/dalnevex/server/seed.json and the app's course catalogue src/main/assets/course/ (both as files under
 * the project dir: the system property backend.home, else the working directory); every trial video that the seed
 * names is served as the placeholder clip trial.mp4 beside it. Tests call start(port)/stop();
 * main(args) runs it standalone (port from args[0], default 18080). Listens on the loopback address only.
 */
package com.dalnevex.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer implements HttpHandler {

	public static final int DEFAULT_PORT = 18080;

	private static final int SMS_MAX = 3;
	private static final long SMS_WINDOW = 30 * 60 * 1000L;

	private static HttpServer sServer;
	private static ExecutorService sPool;
	private static BackendServer sBackend;

	private final File mHome;
	private final JSONObject mSeed;
	private final JSONArray mCourseList;
	private final Map<String, JSONObject> mSubjects = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> mLevels = new HashMap<String, JSONObject>();
	/** knowledge item id -> {item, unit, level, subject} */
	private final Map<String, JSONObject> mItems = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> mTeachers = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> mUsers = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> mOrders = new ArrayList<JSONObject>();
	private final Map<String, String> mTokens = new HashMap<String, String>();
	private final Map<String, String> mSmsCodes = new HashMap<String, String>();
	private final Map<String, List<Long>> mSmsTimes = new HashMap<String, List<Long>>();
	private final Map<String, Map<String, String>> mDevices = new HashMap<String, Map<String, String>>();
	private final List<JSONObject> mFeedbacks = new ArrayList<JSONObject>();
	private final List<JSONObject> mHomeworks = new ArrayList<JSONObject>();
	private final SecureRandom mRandom = new SecureRandom();
	private int mNextUserId, mNextOrderId;

	public static synchronized void start(int port) throws IOException {
		stop();
		BackendServer backend = new BackendServer(new File(System.getProperty("backend.home", System.getProperty("user.dir"))));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", backend);
		sPool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(sPool);
		server.start();
		sServer = server;
		sBackend = backend;
	}

	public static synchronized void stop() {
		if (sServer != null) {
			sServer.stop(0);
			sPool.shutdownNow();
			sServer = null;
		}
	}

	/** For tests: a copy of the feedback stored by the running server (user_id, content, contact, time). */
	public static List<JSONObject> feedbacks() {
		synchronized (sBackend) {
			return new ArrayList<JSONObject>(sBackend.mFeedbacks);
		}
	}

	/** For tests: a copy of the homework stored by the running server (user_id, time, bytes). */
	public static List<JSONObject> homeworks() {
		synchronized (sBackend) {
			return new ArrayList<JSONObject>(sBackend.mHomeworks);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("backend server on http://127.0.0.1:" + port + "/");
	}

	private static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	private BackendServer(File home) throws IOException {
		mHome = home;
		long now = System.currentTimeMillis();
		// the catalogue: phases -> subjects -> levels -> units -> knowledge items
		for (Object ph : JSON.parseArray(read("src/main/assets/course/courseType"))) {
			JSONObject phase = (JSONObject) ph;
			for (Object c : phase.getJSONArray("subclass")) {
				JSONObject subject = (JSONObject) c;
				subject.put("phase_id", phase.getString("id"));
				subject.put("phase", phase.getString("name"));
				subject.put("levels", JSON.parseArray(read("src/main/assets/course/" + subject.getString("id"))));
				mSubjects.put(subject.getString("id"), subject);
				for (JSONObject level : objs(subject.getJSONArray("levels"))) {
					mLevels.put(level.getString("id"), level);
					for (JSONObject unit : objs(level.getJSONArray("subclass")))
						for (JSONObject item : objs(unit.getJSONArray("subclass"))) {
							JSONObject ref = new JSONObject();
							ref.put("item", item);
							ref.put("unit", unit);
							ref.put("level", level);
							ref.put("subject", subject);
							mItems.put(item.getString("id"), ref);
						}
				}
			}
		}
		mCourseList = JSON.parseArray(read("src/main/assets/course/courseList"));

		mSeed = JSON.parseObject(read("stubs/com/dalnevex/server/seed.json"));
		for (JSONObject t : objs(mSeed.getJSONArray("teachers"))) {
			String id = t.getString("course_id");
			JSONObject subject = mSubjects.get(t.getString("subject_id"));
			t.put("subject", subject.getString("name"));
			t.put("category", subject.getString("phase"));
			t.put("avatar", "~/img/avatar/" + id + ".png");
			t.put("icon", "~/img/icon/" + id + ".png");
			t.put("circular_icon", "~/img/round/" + id + ".png");
			t.put("share_url", "~/page/about");
			for (JSONObject pk : objs(t.getJSONArray("package"))) {
				pk.put("subject", subject.getString("name"));
				pk.put("icon", "~/img/package/" + pk.getIntValue("hour") + ".png");
				pk.put("circular_icon", "~/img/package/r" + pk.getIntValue("hour") + ".png");
			}
			mTeachers.put(id, t);
		}
		for (JSONObject u : objs(mSeed.getJSONArray("users"))) {
			JSONObject pr = u.getJSONObject("progress");
			if (pr.containsKey("minutes_ago"))
				pr.put("start_time", String.valueOf(now / 1000 - pr.getIntValue("minutes_ago") * 60));
			u.put("avatar", "~/img/avatar/u" + u.getString("user_id") + ".png");
			mUsers.put(u.getString("user_id"), u);
			mNextUserId = Math.max(mNextUserId, u.getIntValue("user_id") + 1);
		}
		for (JSONObject o : objs(mSeed.getJSONArray("orders"))) {
			if (o.containsKey("knowledge")) {
				int hour = 0, used = 0;
				for (JSONObject k : objs(o.getJSONArray("knowledge"))) {
					int h = item(k.getString("id")).getIntValue("hour");
					hour += h;
					used += "2".equals(k.getString("status")) ? h : 0;
				}
				o.put("hour", hour);
				o.put("used_hour", used);
			}
			o.put("last_hour", o.getIntValue("hour") - o.getIntValue("used_hour"));
			o.put("total_fee", o.getIntValue("price") * o.getIntValue("hour"));
			mOrders.add(o);
			mNextOrderId = Math.max(mNextOrderId, o.getIntValue("id") + 1);
		}
	}

	private String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(mHome, path).toPath()), StandardCharsets.UTF_8);
	}

	private static List<JSONObject> objs(JSONArray a) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (a != null)
			for (Object o : a)
				list.add((JSONObject) o);
		return list;
	}

	private JSONObject item(String id) {
		JSONObject ref = mItems.get(id);
		return ref == null ? null : ref.getJSONObject("item");
	}

	// ---------------------------------------------------------------- transport

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
				parseMultipart(body, type, p, files);
			else if (body.length > 0)
				parseForm(new String(body, StandardCharsets.UTF_8), p);
			String path = ex.getRequestURI().getPath();
			byte[] png = null;
			if (path.equals("/api/course/qrcode")) {
				synchronized (this) {
					png = mUsers.containsKey(p.get("user_id")) ? qrPng(p.get("user_id")) : null;
				}
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				png = solidPng(path.hashCode() | 0x808080);
			} else if (path.startsWith("/video/")) {
				boolean named = false;
				synchronized (this) {
					for (JSONObject t : mTeachers.values())
						named |= ("~" + path).equals(t.getString("video_url"));
				}
				// one placeholder clip (a second of solid colour, no sound) for every video the seed names
				byte[] clip = named ? Files.readAllBytes(new File(mHome, "stubs/com/dalnevex/server/trial.mp4").toPath()) : new byte[0];
				send(ex, named ? 200 : 404, "video/mp4", clip);
				return;
			} else if (path.startsWith("/page/")) {
				String html = mSeed.getJSONObject("pages").getString(path.substring(6));
				send(ex, html == null ? 404 : 200, "text/html;charset=UTF-8", html == null ? new byte[0] : html.getBytes(StandardCharsets.UTF_8));
				return;
			} else if (path.startsWith("/api/")) {
				JSONObject env = new JSONObject(true);
				try {
					Object data;
					synchronized (this) {
						data = route(path.substring(5), p, files);
					}
					if (data == null) {
						send(ex, 404, "text/plain", new byte[0]);
						return;
					}
					env.put("status", 1);
					env.put("msg", "ok");
					env.put("data", data);
				} catch (Fail f) {
					env.put("status", f.status);
					env.put("msg", f.getMessage());
					env.put("data", null);
				}
				String host = ex.getRequestHeaders().getFirst("Host");
				String text = JSON.toJSONString(env, SerializerFeature.WriteMapNullValue).replace("\"~/", "\"http://" + host + "/");
				send(ex, 200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	private static void parseForm(String text, Map<String, String> p) throws IOException {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || head < 0 || head > next)
				break;
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
			String name = attr(headers, "name");
			if (attr(headers, "filename") != null)
				files.put(name, data);
			else if (name != null)
				p.put(name, new String(data, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	private static String attr(String headers, String key) {
		int i = headers.indexOf(" " + key + "=\"");
		if (i < 0)
			i = headers.indexOf(";" + key + "=\"");
		if (i < 0)
			return null;
		int from = i + key.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++)
				if (data[i + j] != pat[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- images

	private static byte[] qrPng(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		int[] rgb = new int[m.getWidth() * m.getHeight()];
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				rgb[y * m.getWidth() + x] = m.get(x, y) ? 0 : 0xFFFFFF;
		return png(m.getWidth(), m.getHeight(), rgb);
	}

	private static byte[] solidPng(int color) throws IOException {
		int[] rgb = new int[64 * 64];
		Arrays.fill(rgb, color);
		return png(64, 64, rgb);
	}

	private static byte[] png(int w, int h, int[] rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				int c = rgb[y * w + x];
				z.write(c >> 16);
				z.write(c >> 8);
				z.write(c);
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		byte[] ihdr = { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 };
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		writeInt(out, data.length);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	// ---------------------------------------------------------------- calls

	private Object route(String path, Map<String, String> p, Map<String, byte[]> files) throws Exception {
		switch (path) {
		case "main/banner":
			return mSeed.getJSONArray("banners");
		case "main/device":
			mDevices.put(str(p, "device_id"), p);
			return result();
		case "user/login": {
			JSONObject u = userByMobile(str(p, "mobile"));
			if (u == null || !hash(u.getString("salt"), str(p, "password")).equals(u.getString("pwd_hash")))
				throw new Fail(100001, "账号或密码错误");
			return userReply(u);
		}
		case "user/sms/register":
			if (userByMobile(mobile(p)) != null)
				throw new Fail(700004, "该手机号已注册");
			return sms("register", mobile(p));
		case "user/sms/password":
			if (userByMobile(mobile(p)) == null)
				throw new Fail(700005, "该手机号未注册");
			return sms("password", mobile(p));
		case "user/register":
			return register(p);
		case "user/password": {
			JSONObject u = userByMobile(mobile(p));
			String code = mSmsCodes.get("password" + mobile(p));
			if (u == null || code == null || !code.equals(str(p, "sms_code")))
				throw new Fail(600003, "验证码错误");
			setPassword(u, password(p));
			mSmsCodes.remove("password" + mobile(p));
			mTokens.values().removeIf(id -> id.equals(u.getString("user_id")));
			return result();
		}
		case "user/phase": {
			JSONObject u = user(p);
			u.put("phase", phase(p));
			u.put("grade", grade(p));
			return result();
		}
		case "user/feedback": {
			if (str(p, "content").isEmpty())
				throw new Fail(500001, "反馈内容不能为空");
			JSONObject f = new JSONObject();
			f.put("user_id", mUsers.containsKey(mTokens.get(str(p, "access_token"))) ? mTokens.get(str(p, "access_token")) : "");
			f.put("content", str(p, "content"));
			f.put("contact", str(p, "contact"));
			f.put("time", System.currentTimeMillis());
			mFeedbacks.add(f);
			return result();
		}
		case "teacher/list": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : mTeachers.values())
				if (t.getString("subject").equalsIgnoreCase(str(p, "course_name")))
					list.add(t);
			return page(list, p);
		}
		case "teacher/list_by_ids":
			return byIds(str(p, "ids"), false);
		case "teacher/videos": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : mTeachers.values())
				if (t.containsKey("video_url"))
					list.add(t);
			return page(list, p);
		}
		case "teacher/videos_by_ids":
			return byIds(str(p, "ids"), true);
		case "teacher/detail": {
			JSONObject d = (JSONObject) teacher(str(p, "course_id")).clone();
			String uid = mTokens.get(str(p, "access_token"));
			d.put("iscollect", uid != null && collectIndex(mUsers.get(uid), d.getString("course_id")) >= 0);
			return d;
		}
		case "teacher/collect": {
			JSONObject u = user(p);
			String id = teacher(str(p, "course_id")).getString("course_id");
			if (collectIndex(u, id) < 0) {
				JSONObject c = new JSONObject();
				c.put("course_id", id);
				c.put("time", System.currentTimeMillis());
				u.getJSONArray("collect").add(c);
			}
			return result();
		}
		case "teacher/uncollect": {
			JSONObject u = user(p);
			int i = collectIndex(u, str(p, "course_id"));
			if (i >= 0)
				u.getJSONArray("collect").remove(i);
			return result();
		}
		case "teacher/recommend":
		case "course/recommend":
			return recommend(p);
		case "course/types":
			return mCourseList;
		case "course/hot":
			return mSeed.getJSONArray("hot");
		case "course/exam":
			return exam(p);
		case "course/adviser": {
			JSONObject u = user(p);
			JSONArray list = new JSONArray();
			for (JSONObject o : ordersOf(u))
				if (o.getIntValue("is_recommend") == 1)
					list.add(orderView(o));
			return list;
		}
		case "course/adviser/detail":
			return adviserDetail(order(user(p), str(p, "id")));
		case "course/progress":
			return progress(user(p));
		case "course/confirm":
			return confirm(user(p), str(p, "id"));
		case "course/homework": {
			JSONObject u = user(p);
			byte[] jpeg = files.get("file");
			if (jpeg == null || jpeg.length == 0)
				throw new Fail(500001, "没有收到作业图片");
			JSONObject hw = new JSONObject();
			hw.put("user_id", u.getString("user_id"));
			hw.put("time", System.currentTimeMillis());
			hw.put("bytes", jpeg);
			mHomeworks.add(hw);
			return result();
		}
		case "order/list": {
			JSONArray list = new JSONArray();
			for (JSONObject o : ordersOf(user(p)))
				list.add(orderView(o));
			return list;
		}
		case "order/detail":
			return orderView(order(user(p), str(p, "order_id")));
		case "order/add":
		case "order/add_adviser":
			return addOrder(user(p), p, path.equals("order/add_adviser"));
		case "order/paid": {
			JSONObject o = tradeOrder(p);
			if (o.getIntValue("status") > 1)
				throw new Fail(300004, "订单状态不允许该操作");
			o.put("status", 1);
			return result();
		}
		case "order/state": {
			JSONObject o = tradeOrder(p);
			int to = num(p, "status");
			if (o.getIntValue("status") != 0 || (to != 1 && to != 5))
				throw new Fail(300004, "订单状态不允许该操作");
			o.put("status", to);
			return result();
		}
		case "order/cancel": {
			JSONObject o = tradeOrder(p);
			if (o.getIntValue("status") != 4 || o.getIntValue("cancel_type") != 1 || num(p, "status") != 5)
				throw new Fail(300004, "订单状态不允许该操作");
			o.put("status", 5);
			return result();
		}
		case "order/refund": {
			JSONObject o = tradeOrder(p);
			int money = num(p, "cancel_price");
			if (o.getIntValue("status") != 2 || num(p, "status") != 4)
				throw new Fail(300004, "订单状态不允许该操作");
			if (money < 0 || money > o.getIntValue("total_fee") - o.getIntValue("used_hour") * o.getIntValue("price"))
				throw new Fail(300005, "退款金额超出可退金额");
			if (str(p, "cancel_reason").isEmpty())
				throw new Fail(500001, "请填写退款原因");
			o.put("status", 4);
			o.put("cancel_type", 2);
			o.put("cancel_reason", str(p, "cancel_reason"));
			o.put("cancel_price", money);
			return result();
		}
		default:
			return null;
		}
	}

	private static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	private static int num(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(str(p, key));
		} catch (NumberFormatException e) {
			throw new Fail(500001, "参数错误：" + key);
		}
	}

	private static JSONObject result() {
		JSONObject r = new JSONObject();
		r.put("result", true);
		return r;
	}

	private static JSONArray page(List<JSONObject> list, Map<String, String> p) {
		int limit = Math.max(1, num(p, "limit"));
		int from = (Math.max(1, num(p, "start")) - 1) * limit;
		return new JSONArray(new ArrayList<Object>(list.subList(Math.min(from, list.size()), Math.min(from + limit, list.size()))));
	}

	// ---------------------------------------------------------------- users

	private JSONObject userByMobile(String mobile) {
		for (JSONObject u : mUsers.values())
			if (u.getString("mobile").equals(mobile))
				return u;
		return null;
	}

	private JSONObject user(Map<String, String> p) {
		JSONObject u = mUsers.get(mTokens.get(str(p, "access_token")));
		if (u == null)
			throw new Fail(200001, "登录已失效，请重新登录");
		return u;
	}

	private static String mobile(Map<String, String> p) {
		if (!str(p, "mobile").matches("1\\d{10}"))
			throw new Fail(500001, "手机号格式错误");
		return str(p, "mobile");
	}

	private static String password(Map<String, String> p) {
		if (str(p, "password").length() < 6)
			throw new Fail(500001, "密码至少6位");
		return str(p, "password");
	}

	private static String phase(Map<String, String> p) {
		if (!str(p, "phase").matches("[123]"))
			throw new Fail(500001, "学段错误");
		return str(p, "phase");
	}

	private static String grade(Map<String, String> p) {
		if (!str(p, "grade").matches(str(p, "phase").equals("1") ? "[1-6]" : "[1-3]"))
			throw new Fail(500001, "年级错误");
		return str(p, "grade");
	}

	private static String hash(String salt, String password) throws Exception {
		byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : d)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	private String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		mRandom.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	private void setPassword(JSONObject u, String password) throws Exception {
		u.put("salt", randomHex(8));
		u.put("pwd_hash", hash(u.getString("salt"), password));
	}

	private JSONObject sms(String purpose, String mobile) {
		long now = System.currentTimeMillis();
		List<Long> times = mSmsTimes.computeIfAbsent(purpose + mobile, k -> new ArrayList<Long>());
		times.removeIf(t -> now - t > SMS_WINDOW);
		if (times.size() >= SMS_MAX)
			throw new Fail(800003, "验证码获取过于频繁，请稍后再试");
		times.add(now);
		String code = String.format("%04d", mRandom.nextInt(10000));
		mSmsCodes.put(purpose + mobile, code);
		// The code is only printed to standard output, where a test or a person running this
		// server reads it; no text message goes to the number, unlike a backend that delivers its
		// SMS verification codes.
		System.out.println("[backend sms] " + purpose + " code for " + mobile + ": " + code);
		return result();
	}

	private JSONObject register(Map<String, String> p) throws Exception {
		String mobile = mobile(p);
		if (userByMobile(mobile) != null)
			throw new Fail(700004, "该手机号已注册");
		if (!mSmsCodes.containsKey("register" + mobile))
			throw new Fail(600001, "请先获取短信验证码");
		if (!mSmsCodes.get("register" + mobile).equals(str(p, "sms_code")))
			throw new Fail(600003, "验证码错误");
		String regcode = str(p, "regcode");
		if (!regcode.isEmpty() && activity(regcode) == null)
			throw new Fail(600002, "邀请码无效");
		JSONObject u = new JSONObject();
		setPassword(u, password(p));
		u.put("phase", phase(p));
		u.put("grade", grade(p));
		u.put("user_id", String.valueOf(mNextUserId++));
		u.put("mobile", mobile);
		u.put("username", mobile);
		u.put("avatar", "");
		u.put("regcode", regcode);
		u.put("collect", new JSONArray());
		u.put("progress", new JSONObject());
		mSmsCodes.remove("register" + mobile);
		mUsers.put(u.getString("user_id"), u);
		return userReply(u);
	}

	private JSONObject activity(String regcode) {
		for (JSONObject a : objs(mSeed.getJSONArray("activities")))
			if (a.getString("regcode").equalsIgnoreCase(regcode))
				return a;
		return null;
	}

	private JSONObject userReply(JSONObject u) {
		String token = randomHex(16);
		mTokens.put(token, u.getString("user_id"));
		JSONObject r = new JSONObject(true);
		for (String k : new String[] { "user_id", "username", "mobile", "avatar", "phase", "grade" })
			r.put(k, u.getString(k));
		r.put("access_token", token);
		r.put("activity", activity(u.getString("regcode")));
		List<JSONObject> collect = objs(u.getJSONArray("collect"));
		collect.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
		JSONArray list = new JSONArray();
		for (JSONObject c : collect) {
			JSONObject t = (JSONObject) mTeachers.get(c.getString("course_id")).clone();
			t.put("create_time", c.getLongValue("time"));
			list.add(t);
		}
		r.put("collect", list);
		return r;
	}

	private static int collectIndex(JSONObject u, String courseId) {
		JSONArray a = u.getJSONArray("collect");
		for (int i = 0; i < a.size(); i++)
			if (a.getJSONObject(i).getString("course_id").equals(courseId))
				return i;
		return -1;
	}

	// ---------------------------------------------------------------- teachers and courses

	private JSONObject teacher(String courseId) {
		JSONObject t = mTeachers.get(courseId);
		if (t == null)
			throw new Fail(400001, "课程不存在");
		return t;
	}

	private JSONArray byIds(String ids, boolean videoOnly) {
		JSONArray list = new JSONArray();
		for (String id : ids.split(",")) {
			JSONObject t = mTeachers.get(id.trim());
			if (t != null && (!videoOnly || t.containsKey("video_url")))
				list.add(t);
		}
		return list;
	}

	/** A subject's teachers; for knowledge points, those who teach the grades of the points come first, then the cheaper. */
	private JSONArray recommend(Map<String, String> p) {
		String subjectId = str(p, "subject_id"), name = str(p, "subject");
		List<String> grades = new ArrayList<String>();
		for (String id : str(p, "knowledge_ids").split(","))
			if (mItems.containsKey(id))
				grades.add(mItems.get(id).getJSONObject("level").getString("id"));
		for (String id : str(p, "grade_ids").split(","))
			if (mLevels.containsKey(id))
				grades.add(id);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject t : mTeachers.values())
			if (t.getString("subject_id").equals(subjectId) || t.getString("subject").equals(name))
				list.add(t);
		if (list.isEmpty())
			throw new Fail(400001, "该科目暂无老师");
		list.sort((a, b) -> matches(a, grades) != matches(b, grades) ? Integer.compare(matches(b, grades), matches(a, grades))
				: Integer.compare(a.getIntValue("price"), b.getIntValue("price")));
		return new JSONArray(new ArrayList<Object>(list));
	}

	private static int matches(JSONObject t, List<String> grades) {
		int n = 0;
		for (String g : grades)
			n += ("," + t.getString("grades") + ",").contains("," + g + ",") ? 1 : 0;
		return n;
	}

	private JSONObject exam(Map<String, String> p) {
		JSONObject level = mLevels.get(str(p, "grade_id"));
		JSONObject subject = mSubjects.get(str(p, "subject_id"));
		if (level == null || subject == null || !subject.getJSONArray("levels").contains(level))
			throw new Fail(400002, "没有该年级的测试题");
		JSONArray questions = new JSONArray();
		for (JSONObject q : objs(mSeed.getJSONArray("questions"))) {
			if (!q.getString("grade_id").equals(level.getString("id")))
				continue;
			JSONObject e = (JSONObject) q.clone();
			JSONObject it = item(q.getString("second_id"));
			e.put("second_name", it.getString("name"));
			e.put("hour", it.getString("hour"));
			e.put("grade_name", level.getString("name"));
			e.put("phase_id", subject.getString("phase_id"));
			e.put("name", subject.getString("name"));
			questions.add(e);
		}
		if (questions.isEmpty())
			throw new Fail(400002, "没有该年级的测试题");
		JSONObject r = new JSONObject(true);
		r.put("title", subject.getString("name") + " " + level.getString("name"));
		r.put("questions", questions);
		r.put("knowledge", level.getJSONArray("subclass"));
		return r;
	}

	// ---------------------------------------------------------------- orders and lessons

	private List<JSONObject> ordersOf(JSONObject u) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : mOrders)
			if (o.getString("user_id").equals(u.getString("user_id")))
				list.add(o);
		list.sort((a, b) -> Long.compare(b.getLongValue("create_time"), a.getLongValue("create_time")));
		return list;
	}

	private JSONObject order(JSONObject u, String id) {
		for (JSONObject o : mOrders)
			if (o.getString("id").equals(id) && o.getString("user_id").equals(u.getString("user_id")))
				return o;
		throw new Fail(300001, "订单不存在");
	}

	private JSONObject tradeOrder(Map<String, String> p) {
		JSONObject o = order(user(p), str(p, "order_id"));
		if (!o.getString("out_trade_no").equals(str(p, "out_trade_no")))
			throw new Fail(300003, "订单号不匹配");
		return o;
	}

	private JSONObject orderView(JSONObject o) {
		JSONObject v = (JSONObject) o.clone();
		v.remove("user_id");
		v.remove("knowledge");
		JSONObject t = mTeachers.get(o.getString("course_id"));
		for (String k : new String[] { "username", "avatar", "company", "level", "verify", "introduce", "subject" })
			v.put(k, t.get(k));
		return v;
	}

	private JSONObject addOrder(JSONObject u, Map<String, String> p, boolean adviser) {
		JSONObject t = teacher(str(p, "course_id"));
		String name = str(p, "package");
		int price = num(p, "price"), hour = num(p, "hour");
		JSONArray knowledge = new JSONArray();
		if (adviser) {
			hour = 0;
			for (String id : str(p, "knowledge_ids").split(",")) {
				if (id.trim().isEmpty() || knowledge.stream().anyMatch(k -> ((JSONObject) k).getString("id").equals(id.trim())))
					continue;
				JSONObject ref = mItems.get(id.trim());
				if (ref == null || !ref.getJSONObject("subject").getString("id").equals(t.getString("subject_id")))
					throw new Fail(400004, "知识点无效");
				JSONObject k = new JSONObject(true);
				k.put("id", id.trim());
				k.put("status", "0");
				k.put("end_time", 0);
				knowledge.add(k);
				hour += ref.getJSONObject("item").getIntValue("hour");
			}
			if (hour == 0 || price != t.getIntValue("price"))
				throw new Fail(400004, "知识点或价格无效");
		} else {
			boolean found = false;
			for (JSONObject pk : objs(t.getJSONArray("package")))
				found |= pk.getString("package").equals(name) && pk.getIntValue("price") == price && pk.getIntValue("hour") == hour;
			if (!found)
				throw new Fail(400003, "课时包不存在或价格已变动");
		}
		JSONObject o = new JSONObject(true);
		String id = String.valueOf(mNextOrderId++);
		o.put("id", id);
		o.put("out_trade_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", Integer.parseInt(id)));
		o.put("user_id", u.getString("user_id"));
		o.put("course_id", t.getString("course_id"));
		o.put("package", name);
		o.put("is_recommend", adviser ? 1 : 0);
		o.put("price", price);
		o.put("hour", hour);
		o.put("used_hour", 0);
		o.put("last_hour", hour);
		o.put("total_fee", price * hour);
		o.put("status", 0);
		o.put("cancel_type", 0);
		o.put("cancel_price", 0);
		o.put("cancel_reason", "");
		o.put("is_comments", 0);
		o.put("create_time", System.currentTimeMillis() / 1000);
		o.put("location", str(p, "location"));
		o.put("address", str(p, "address"));
		if (adviser)
			o.put("knowledge", knowledge);
		mOrders.add(o);
		JSONObject r = new JSONObject(true);
		r.put("id", id);
		r.put("out_trade_no", o.getString("out_trade_no"));
		return r;
	}

	private JSONObject adviserDetail(JSONObject o) {
		JSONObject t = mTeachers.get(o.getString("course_id"));
		Map<String, JSONObject> states = new HashMap<String, JSONObject>();
		for (JSONObject k : objs(o.getJSONArray("knowledge")))
			states.put(k.getString("id"), k);
		JSONArray groups = new JSONArray();
		for (JSONObject level : objs(mSubjects.get(t.getString("subject_id")).getJSONArray("levels")))
			for (JSONObject unit : objs(level.getJSONArray("subclass"))) {
				JSONArray items = new JSONArray();
				int hour = 0;
				for (JSONObject it : objs(unit.getJSONArray("subclass"))) {
					JSONObject st = states.get(it.getString("id"));
					if (st == null)
						continue;
					JSONObject k = new JSONObject(true);
					for (String key : new String[] { "id", "name", "pid", "desc", "hour" })
						k.put(key, it.get(key));
					k.put("label", level.getString("name"));
					k.put("status", st.getString("status"));
					k.put("end_time", st.getLongValue("end_time"));
					items.add(k);
					hour += it.getIntValue("hour");
				}
				if (!items.isEmpty()) {
					JSONObject g = new JSONObject(true);
					g.put("id", unit.getString("id"));
					g.put("name", unit.getString("name"));
					g.put("hour", hour);
					g.put("pid", unit.getString("pid"));
					g.put("subclass", items);
					groups.add(g);
				}
			}
		JSONObject r = new JSONObject(true);
		r.put("id", o.getString("id"));
		r.put("user_id", o.getString("user_id"));
		r.put("subject", t.getString("subject"));
		r.put("subject_id", t.getString("subject_id"));
		r.put("status", o.getString("status"));
		r.put("package", o.getString("package"));
		r.put("knowledge", groups);
		return r;
	}

	private JSONObject progress(JSONObject u) {
		JSONObject pr = u.getJSONObject("progress");
		JSONObject r = new JSONObject(true);
		r.put("type", pr.getIntValue("type"));
		if (pr.getIntValue("type") != 0) {
			JSONObject info = new JSONObject(true);
			info.put("id", pr.getString("id"));
			info.put("order_id", pr.getString("order_id"));
			info.put("subject_id", mTeachers.get(order(u, pr.getString("order_id")).getString("course_id")).getString("subject_id"));
			info.put("start_time", pr.getString("start_time"));
			r.put("info", info);
		}
		return r;
	}

	private JSONObject confirm(JSONObject u, String id) {
		JSONObject pr = u.getJSONObject("progress");
		if (pr.getIntValue("type") != 2 || !pr.getString("id").equals(id))
			throw new Fail(300002, "没有待确认的课程");
		JSONObject o = order(u, pr.getString("order_id"));
		for (Iterator<Object> it = o.getJSONArray("knowledge").iterator(); it.hasNext();) {
			JSONObject k = (JSONObject) it.next();
			if (k.getString("id").equals(id) && !"2".equals(k.getString("status"))) {
				k.put("status", "2");
				k.put("end_time", System.currentTimeMillis() / 1000);
				int used = o.getIntValue("used_hour") + item(id).getIntValue("hour");
				o.put("used_hour", used);
				o.put("last_hour", Math.max(0, o.getIntValue("hour") - used));
				if (o.getIntValue("last_hour") == 0)
					o.put("status", 3);
			}
		}
		u.put("progress", new JSONObject());
		return result();
	}
}
