/*
 * Stand-in for the app's web API servers (health-api.example, api.example, api.clinic.example,
 * api.service.example, zys.iapp.example, update.service.example, their image and page hosts),
 * which can't be had here. It is a small HTTP server on 127.0.0.1 that keeps its state in memory
 * and does the real work of each request the app sends. The app's addresses stay as written:
 * start() points the JVM's http.proxyHost and http.proxyPort at this server, which takes the
 * proxy-form requests and routes them by path, whatever the host.
 *
 * Answers are {"code":200,"msg":"","data":...}, or code 400 with a message for bad input. A request
 * to the API whose "sign" does not match JKYSignature's rule is refused with code 400.
 * Accounts at start: 13800000001 / 123456, a new user whose profile is not complete yet, and
 * 13800000002 / 123456, a user with a complete profile. Doctors' QR codes: http://qr.example/doc1
 * to doc3.
 */
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebApiStub {

	/** JKYSignature's rule: md5 of the sorted "name=value&" pairs and this salt, lower case. */
	private static final String SIGN_SALT = "+8K98FF_TU";
	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

	private final HttpServer server;
	private final String latestVersion;
	private final byte[] apk;

	private final Map<String, JSONObject> accountsByMobile = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> passwords = new LinkedHashMap<String, String>();
	private final Map<String, JSONObject> doctorsByCode = new LinkedHashMap<String, JSONObject>();
	/** user_code → records, newest first */
	private final Map<String, List<JSONObject>> records = new LinkedHashMap<String, List<JSONObject>>();
	/** user_code → the doctors added by the doctor_add page, newest first */
	private final Map<String, List<JSONObject>> localDoctors = new LinkedHashMap<String, List<JSONObject>>();
	/** the replies message_add kept */
	private final List<Map<String, String>> replies = new ArrayList<Map<String, String>>();
	/** path → bytes of the images and the apk this server hands out */
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private int nextId = 1;

	private WebApiStub(String latestVersion) throws IOException {
		this.latestVersion = latestVersion;
		apk = new byte[20 * 1024];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 31 + 7);
		}
		files.put("/apk/zllm_" + latestVersion + ".apk", apk);

		addAccount("10001", "13800000001", "123456", "", "", "");
		JSONObject complete = addAccount("10002", "13800000002", "123456", "UC10002", "李四", "13800000002");
		put(complete, "face", image("face_10002", new Color(0x1565C0)));

		addDoctor("doc1", "1001", "王建国", "主任医师", "市第一人民医院", "心内科", new Color(0x2E7D32));
		addDoctor("doc2", "1002", "赵丽", "副主任医师", "市中心医院", "内分泌科", new Color(0x6A1B9A));
		addDoctor("doc3", "1003", "孙明", "主治医师", "省人民医院", "消化内科", new Color(0xEF6C00));

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	/**
	 * Starts a server whose check_version answers latestVersion, and sends every plain http
	 * request of this JVM to it.
	 */
	public static WebApiStub start(String latestVersion) throws IOException {
		WebApiStub stub = new WebApiStub(latestVersion);
		stub.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(stub.server.getAddress().getPort()));
		return stub;
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	// ---------------------------------------------------------------- state the tests look at

	public synchronized List<JSONObject> records(String userCode) {
		return list(records, userCode);
	}

	public synchronized List<JSONObject> localDoctors(String userCode) {
		return list(localDoctors, userCode);
	}

	public synchronized JSONObject account(String mobile) {
		return accountsByMobile.get(mobile);
	}

	public synchronized List<Map<String, String>> replies() {
		return replies;
	}

	public synchronized byte[] file(String url) {
		return files.get(URI.create(url).getPath());
	}

	public byte[] apk() {
		return apk;
	}

	// ---------------------------------------------------------------- routing

	private void handle(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		byte[] file;
		synchronized (this) {
			file = files.get(path);
		}
		if (file != null) {
			sendFile(exchange, file);
			return;
		}
		Map<String, String> params = new TreeMap<String, String>();
		Map<String, byte[]> uploads = new TreeMap<String, byte[]>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		readBody(exchange, params, uploads);

		if (path.startsWith("/kuaiwen/site/")) {
			send(exchange, 200, "text/html; charset=utf-8", page(path, params).getBytes(StandardCharsets.UTF_8));
			return;
		}
		JSONObject answer;
		if (!signed(params)) {
			answer = fail("签名错误");
		} else {
			synchronized (this) {
				answer = api(path, params, uploads);
			}
		}
		send(exchange, answer == null ? 404 : 200, "application/json; charset=utf-8",
				String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject api(String path, Map<String, String> p, Map<String, byte[]> uploads) throws JSONException {
		switch (path) {
		case "/common/account/login":
			return login(p);
		case "/zllm/index/save_info":
			return saveInfo(p);
		case "/v6/topic/uploadheadpic":
			return uploadHead(p, uploads);
		case "/zllm/index/case_list":
			return ok(page(records(p.get("user_code")), p));
		case "/zllm/index/case_add":
			return caseAdd(p, uploads);
		case "/zllm/index/case_edit":
			return caseEdit(p, uploads);
		case "/zllm/index/local_doctor_list":
			return ok(page(localDoctors(p.get("user_code")), p));
		case "/zllm/index/local_doctor_del":
			return doctorDelete(p);
		case "/zllm/index/lock_code_set":
			return lockCodeSet(p);
		case "/zllm/index/lock_code_change":
			return lockCodeChange(p);
		case "/check_version":
			return checkVersion();
		case "/zllm/index/message_add":
			return messageAdd(p, uploads);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- the API

	private JSONObject login(Map<String, String> p) {
		JSONObject account = accountsByMobile.get(p.get("mobile"));
		if (account == null || !passwords.get(p.get("mobile")).equals(p.get("password"))) {
			return fail("手机号或密码错误");
		}
		return ok(account);
	}

	private JSONObject saveInfo(Map<String, String> p) {
		JSONObject account = accountByUid(p.get("uid"));
		if (account == null) {
			return fail("用户不存在");
		}
		String[][] fields = { { "face", "face" }, { "nick", "nickname" }, { "realname", "realname" },
				{ "bind_mobile", "bind_mobile" }, { "identity_card", "identity_card" } };
		for (String[] field : fields) {
			if (p.containsKey(field[0])) {
				put(account, field[1], p.get(field[0]));
			}
		}
		if (account.optString("user_code").isEmpty()) {
			put(account, "user_code", "UC" + account.optString("uid"));
		}
		return ok(account.optString("user_code"));
	}

	private JSONObject uploadHead(Map<String, String> p, Map<String, byte[]> uploads) {
		JSONObject account = accountByUid(p.get("uid"));
		if (account == null || !uploads.containsKey("headerpic")) {
			return fail("头像上传失败");
		}
		String url = keep("face", uploads.get("headerpic"));
		put(account, "face", url);
		return ok(url);
	}

	private JSONObject caseAdd(Map<String, String> p, Map<String, byte[]> uploads) {
		List<String> images = keepAll(uploads);
		if (empty(p.get("user_code")) || empty(p.get("disease")) || images.isEmpty()) {
			return fail("请填写疾病名称并选择病历图片");
		}
		JSONObject record = new JSONObject();
		put(record, "id", String.valueOf(nextId++));
		put(record, "disease", p.get("disease"));
		put(record, "add_time", System.currentTimeMillis());
		put(record, "images", new JSONArray(images));
		list(records, p.get("user_code")).add(0, record);
		return ok("");
	}

	private JSONObject caseEdit(Map<String, String> p, Map<String, byte[]> uploads) {
		JSONObject record = null;
		for (JSONObject r : list(records, p.get("user_code"))) {
			if (r.optString("id").equals(p.get("id"))) {
				record = r;
			}
		}
		List<String> images = new ArrayList<String>();
		for (String old : String.valueOf(p.get("old_images")).split(",")) {
			if (old.startsWith("http://")) {
				images.add(old);
			}
		}
		images.addAll(keepAll(uploads));
		if (record == null || empty(p.get("disease")) || images.isEmpty()) {
			return fail("病历修改失败");
		}
		put(record, "disease", p.get("disease"));
		put(record, "images", new JSONArray(images));
		return ok("");
	}

	private JSONObject doctorDelete(Map<String, String> p) {
		List<JSONObject> doctors = list(localDoctors, p.get("user_code"));
		for (JSONObject doctor : doctors) {
			if (doctor.optString("uid").equals(p.get("doc_id"))) {
				doctors.remove(doctor);
				return ok("");
			}
		}
		return fail("该医生不在列表中");
	}

	private JSONObject lockCodeSet(Map<String, String> p) {
		JSONObject account = accountByUserCode(p.get("user_code"));
		if (account == null || empty(p.get("lock_code"))) {
			return fail("访问密码设置失败");
		}
		put(account, "lock_code", p.get("lock_code"));
		return ok("");
	}

	private JSONObject lockCodeChange(Map<String, String> p) {
		JSONObject account = accountByUserCode(p.get("user_code"));
		if (account == null || !account.optString("lock_code").equals(p.get("old_lock_code"))) {
			return fail("原访问密码错误");
		}
		if (empty(p.get("new_lock_code"))) {
			return fail("请输入新访问密码");
		}
		put(account, "lock_code", p.get("new_lock_code"));
		return ok("");
	}

	private JSONObject checkVersion() {
		JSONObject version = new JSONObject();
		put(version, "code", latestVersion);
		put(version, "msg", "版本 " + latestVersion + "\r\n修复了一些问题");
		put(version, "down", "http://update.service.example/apk/zllm_" + latestVersion + ".apk");
		put(version, "name", "zllm_" + latestVersion + ".apk");
		put(version, "size", apk.length);
		put(version, "startup_img", "");
		put(version, "startup_url", "");
		return ok(version);
	}

	/** A reply without an ask_id opens a new conversation, whose page the app reloads with param. */
	private JSONObject messageAdd(Map<String, String> p, Map<String, byte[]> uploads) {
		String content;
		if (uploads.containsKey("img")) {
			content = "<img src=\"" + keep("reply", uploads.get("img")) + "\"/>";
		} else if (!empty(p.get("content"))) {
			content = "<p>" + p.get("content").replace("&", "&amp;").replace("<", "&lt;") + "</p>";
		} else {
			return fail("请输入回复内容");
		}
		Map<String, String> reply = new TreeMap<String, String>(p);
		reply.put("content", content);
		replies.add(reply);
		JSONObject data = new JSONObject();
		put(data, "param", p.containsKey("ask_id") ? "" : "ask_id=" + nextId++);
		put(data, "content", content);
		return ok(data);
	}

	/** The web pages: doctor_add adds the doctor of the scanned code and tells the app. */
	private synchronized String page(String path, Map<String, String> p) {
		String script = "";
		if (path.endsWith("/doctor_add")) {
			JSONObject doctor = doctorsByCode.get(p.get("code_id"));
			if (doctor == null || empty(p.get("user_code"))) {
				return "<html><head><title>添加医生</title></head><body>无效的二维码</body></html>";
			}
			List<JSONObject> doctors = list(localDoctors, p.get("user_code"));
			boolean added = false;
			for (JSONObject d : doctors) {
				added |= d.optString("uid").equals(doctor.optString("uid"));
			}
			if (!added) {
				doctors.add(0, copy(doctor));
			}
			script = "<script>ZLLMInjectedObject.onAddDoctor('" + doctor.optString("uid") + "');</script>";
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		return "<html><head><title>" + name + "</title></head><body>" + name + script + "</body></html>";
	}

	// ---------------------------------------------------------------- helpers

	private JSONObject addAccount(String uid, String mobile, String password, String userCode, String name,
			String bindMobile) {
		JSONObject account = new JSONObject();
		put(account, "uid", uid);
		put(account, "uname", mobile);
		put(account, "mobile", mobile);
		put(account, "nickname", name);
		put(account, "realname", name);
		put(account, "bind_mobile", bindMobile);
		put(account, "identity_card", "");
		put(account, "face", "");
		put(account, "user_code", userCode);
		put(account, "lock_code", "");
		accountsByMobile.put(mobile, account);
		passwords.put(mobile, password);
		return account;
	}

	private void addDoctor(String code, String uid, String name, String clinic, String hospital, String dept,
			Color color) {
		JSONObject doctor = new JSONObject();
		put(doctor, "uid", uid);
		put(doctor, "face", image("doctor_" + uid, color));
		put(doctor, "realname", name);
		put(doctor, "clinic", clinic);
		put(doctor, "hos_name", hospital);
		put(doctor, "dept_show", dept);
		put(doctor, "news", 0);
		doctorsByCode.put(code, doctor);
	}

	private JSONObject accountByUid(String uid) {
		for (JSONObject account : accountsByMobile.values()) {
			if (account.optString("uid").equals(uid)) {
				return account;
			}
		}
		return null;
	}

	private JSONObject accountByUserCode(String userCode) {
		for (JSONObject account : accountsByMobile.values()) {
			if (!empty(userCode) && account.optString("user_code").equals(userCode)) {
				return account;
			}
		}
		return null;
	}

	/** A plain square picture of one colour, served at the address returned. */
	private String image(String name, Color color) {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 96; x++) {
			for (int y = 0; y < 96; y++) {
				img.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", png);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		files.put("/upload/" + name + ".png", png.toByteArray());
		return "http://img.example/upload/" + name + ".png";
	}

	private String keep(String prefix, byte[] bytes) {
		String path = "/upload/" + prefix + "_" + nextId++ + ".jpg";
		files.put(path, bytes);
		return "http://img.example" + path;
	}

	/** Keeps the uploaded files in the order of their field names' numbers: file0, file1, … */
	private List<String> keepAll(Map<String, byte[]> uploads) {
		List<String> names = new ArrayList<String>(uploads.keySet());
		names.sort((a, b) -> Integer.compare(number(a), number(b)));
		List<String> urls = new ArrayList<String>();
		for (String name : names) {
			urls.add(keep("case", uploads.get(name)));
		}
		return urls;
	}

	private static int number(String name) {
		String digits = name.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	private static JSONArray page(List<JSONObject> all, Map<String, String> p) {
		int page = Math.max(1, parseInt(p.get("page"), 1));
		int count = Math.max(1, parseInt(p.get("count"), 20));
		JSONArray result = new JSONArray();
		for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) {
			result.put(all.get(i));
		}
		return result;
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static <T> List<T> list(Map<String, List<T>> map, String key) {
		List<T> list = map.get(String.valueOf(key));
		if (list == null) {
			list = new ArrayList<T>();
			map.put(String.valueOf(key), list);
		}
		return list;
	}

	private static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static JSONObject ok(Object data) {
		JSONObject answer = new JSONObject();
		put(answer, "code", 200);
		put(answer, "msg", "");
		put(answer, "data", data);
		return answer;
	}

	private static JSONObject fail(String msg) {
		JSONObject answer = new JSONObject();
		put(answer, "code", 400);
		put(answer, "msg", msg);
		return answer;
	}

	private static boolean signed(Map<String, String> params) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!e.getKey().equals("sign")) {
				text.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		text.append(SIGN_SALT);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString().equals(params.get("sign"));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- HTTP

	private static void parseForm(String raw, Map<String, String> params) throws IOException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static void readBody(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> uploads)
			throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			byte[] delimiter = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8);
			int pos = indexOf(body, delimiter, 0);
			while (pos >= 0 && body[pos + delimiter.length] != '-') {
				int start = pos + delimiter.length + 2;
				int next = indexOf(body, delimiter, start);
				int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
				Matcher name = NAME.matcher(headers);
				name.find();
				if (FILENAME.matcher(headers).find()) {
					uploads.put(name.group(1), content);
				} else {
					params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
				pos = next;
			}
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** Serves a file, or the part a "Range: bytes=a-b" asks for. */
	private static void sendFile(HttpExchange exchange, byte[] file) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			send(exchange, 200, "application/octet-stream", file);
			return;
		}
		String[] bounds = range.substring(6).split("-", -1);
		int from = Integer.parseInt(bounds[0]);
		int to = bounds[1].isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(bounds[1]), file.length - 1);
		exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
		send(exchange, 206, "application/octet-stream", Arrays.copyOfRange(file, from, to + 1));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
