// Stand-in for the app's HTTP servers (the bank's IM service servlets, its CIN-over-HTTP portal, the chat-record file
// servlets, the news-feed image servlet and the WAP bank session servlets), on a loopback port with the JDK's HTTP server.
// ThirdParty answers the fCodes of .../ThirdPartyServlet and of the public-account servlet, Blog the news-feed codes;
// this class parses requests (plain or MimsDes-encrypted form fields, multipart parts, the portal's Base64 CIN messages)
// and keeps the uploaded files. Everything is kept in memory.
package standin;

import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinResponse;
import com.icbc.mims.thirdparty.filter.util.MimsDes;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.commons.codec.binary.Base64;

public class WebServer implements HttpHandler {

	/** The public-account servlet (MPServiceUrl + MPServiceServlet handed out in I0046). */
	static final String MP_SERVLET = "/IMPublicServer/servlet/PublicAccountServlet";
	/** The news-feed service (IMBLOGServiceUrl + IMBlogServiceServlet); the app adds /ThirdPartyServlet or /BlogServlet. */
	static final String BLOG_SERVLET = "/IMBlogServer/servlet";
	static final String WAP_SESSION = "/WAPBank/servlet/WAPEstablishSessionServlet";
	static final String WAP_CLEAR = "/WAPBank/servlet/WapClearSessionServlet";
	static final String WAP_FUNC = "/WAPBank/servlet/WAPFuncServlet";

	private HttpServer server;
	private ExecutorService executor;
	final String base;
	final String imHostPort;
	final ThirdParty thirdParty;
	/** The IM server the sign-in shares its users with (StandIn sets it; null when this server runs alone). */
	ImServer im;
	final Blog blog;

	/** Chat-record backups: user id -> file name -> content; upload times alongside. */
	private Map<String, Map<String, byte[]>> userFiles = new HashMap<String, Map<String, byte[]>>();
	private Map<String, String> fileTimes = new HashMap<String, String>();
	/** News-feed pictures by file name. */
	private Map<String, byte[]> blogImages = new HashMap<String, byte[]>();
	/** WAP sessions: dse_sessionId -> function number. */
	private Map<String, String> wapSessions = new HashMap<String, String>();
	/** The form fields of every ThirdPartyServlet request, oldest first; those that came encrypted also in receivedEncrypted. */
	private List<Map<String, String>> received = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> receivedEncrypted = new ArrayList<Map<String, String>>();

	private WebServer(HttpServer server, String imHostPort) {
		this.server = server;
		this.imHostPort = imHostPort;
		this.base = "http://127.0.0.1:" + server.getAddress().getPort();
		this.thirdParty = new ThirdParty(this);
		this.blog = new Blog();
	}

	/**
	 * Starts on the given loopback port (0 = a free one). imHostPort is the IM server's "host:port", handed out as the
	 * sign-in's CMPAddress and by the portal's navigation.
	 */
	public static WebServer start(int port, String imHostPort) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		WebServer web = new WebServer(http, imHostPort);
		http.createContext("/", web);
		web.executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "standin-web");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(web.executor);
		http.start();
		return web;
	}

	/** The form fields of each ThirdPartyServlet request with this fCode that the server got, oldest first. */
	public synchronized List<Map<String, String>> received(String fCode) {
		return withCode(received, fCode);
	}

	/** The same for the requests with this fCode that came encrypted (the fields as decrypted), oldest first. */
	public synchronized List<Map<String, String>> receivedEncrypted(String fCode) {
		return withCode(receivedEncrypted, fCode);
	}

	private static List<Map<String, String>> withCode(List<Map<String, String>> requests, String fCode) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> params : requests) {
			if (fCode.equals(params.get("fCode"))) {
				list.add(params);
			}
		}
		return list;
	}

	/** Server data: the IM user managerId is a customer manager (MgrType "1"/"2"/"3") of the user customerId (I0034, I0032). */
	public synchronized void addManager(long customerId, long managerId, String mgrType) {
		thirdParty.managers.add(new String[] { String.valueOf(customerId), String.valueOf(managerId), mgrType });
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		String im = args.length > 1 ? args[1] : "127.0.0.1:0";
		WebServer web = start(port, im);
		System.out.println("stand-in web server: " + web.base + " (IM server " + im + ")");
	}

	/** One request: its path, fields (query, form or multipart), uploaded files and charset. */
	static class Request {
		String path;
		String charset = "UTF-8";
		Map<String, String> params = new LinkedHashMap<String, String>();
		Map<String, String> rawQuery = new LinkedHashMap<String, String>();
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		boolean encrypted;
	}

	/** A reply: status, content type and body. */
	static class Reply {
		int status = 200;
		String type;
		byte[] body;

		Reply(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Request req = read(ex);
			synchronized (this) {
				reply = route(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply("text/plain; charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
			reply.status = 500;
		}
		if (reply == null) {
			reply = new Reply("text/plain; charset=UTF-8", "not found".getBytes("UTF-8"));
			reply.status = 404;
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private Reply route(Request req) throws Exception {
		String path = req.path;
		if (path.endsWith("/ThirdPartyServlet") || path.endsWith("/eBankpLogin") || path.endsWith("/ticketValidate.ajax")) {
			if (path.endsWith("/ThirdPartyServlet")) {
				received.add(req.params);
				if (req.encrypted) {
					receivedEncrypted.add(req.params);
				}
			}
			return json(req, thirdParty.answer(req));
		}
		if (path.equals(MP_SERVLET)) {
			return thirdParty.answerPublicAccount(req);
		}
		if (path.endsWith("/BlogServlet")) {
			blogImages.putAll(req.files);
			return json(req, ThirdParty.ok());
		}
		if (path.startsWith("/IMBLOG/")) {
			String name = path.substring(path.lastIndexOf('/') + 1);
			byte[] img = blogImages.get(name);
			if (img == null && name.startsWith("S_")) {
				img = blogImages.get(name.substring(2));
			}
			return img == null ? null : new Reply("image/jpeg", img);
		}
		if (path.endsWith("/FilesUploadServlet")) {
			return json(req, uploadFiles(req));
		}
		if (path.endsWith("/FilesListDeleteServlet")) {
			return json(req, listOrDeleteFiles(req));
		}
		if (path.endsWith("/FilesDownloadServlet")) {
			Map<String, byte[]> files = userFiles.get(req.params.get("IMUserid"));
			byte[] data = files == null ? null : files.get(req.params.get("FileName"));
			return data == null ? null : new Reply("application/octet-stream", data);
		}
		if (path.startsWith("/portal/")) {
			return portal(req, path.substring("/portal/".length()));
		}
		if (path.equals(WAP_SESSION)) {
			return xml(req, establishWapSession(req));
		}
		if (path.equals(WAP_CLEAR)) {
			wapSessions.remove(req.params.get("dse_sessionId"));
			Map<String, Map<String, String>> doc = new LinkedHashMap<String, Map<String, String>>();
			doc.put("opdata", map("tranErrCode", "0"));
			return xml(req, doc);
		}
		if (path.equals(WAP_FUNC) || path.startsWith("/page/") || path.endsWith("/WAPEpayServlet")) {
			return page(req);
		}
		return null;
	}

	void putImage(String name, byte[] data) {
		blogImages.put(name, data);
	}

	// ---------------------------------------------------------------- chat-record backup

	private Map<String, Object> uploadFiles(Request req) {
		String user = req.params.get("IMUserid");
		if (user == null || req.files.isEmpty()) {
			return ThirdParty.error("1", "没有上传文件");
		}
		Map<String, byte[]> files = userFiles.get(user);
		if (files == null) {
			files = new LinkedHashMap<String, byte[]>();
			userFiles.put(user, files);
		}
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		for (Map.Entry<String, byte[]> f : req.files.entrySet()) {
			files.put(f.getKey(), f.getValue());
			fileTimes.put(user + "/" + f.getKey(), now);
		}
		Map<String, Object> r = ThirdParty.ok();
		ThirdParty.pub(r).put("RETMSG", "Success");
		return r;
	}

	/** OperFlag 1 lists the user's files, 2 deletes them all. */
	private Map<String, Object> listOrDeleteFiles(Request req) {
		String user = req.params.get("IMUserid");
		Map<String, byte[]> files = userFiles.get(user);
		Map<String, Object> r = ThirdParty.ok();
		if ("2".equals(req.params.get("OperFlag"))) {
			userFiles.remove(user);
			ThirdParty.pub(r).put("RETMSG", "Success");
			return r;
		}
		List<Object> records = new ArrayList<Object>();
		if (files != null) {
			for (Map.Entry<String, byte[]> f : files.entrySet()) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("name", f.getKey());
				item.put("size", f.getValue().length);
				item.put("isdir", 0);
				item.put("timestamp", fileTimes.get(user + "/" + f.getKey()));
				records.add(item);
			}
		}
		ThirdParty.priv(r).put("Record", records);
		return r;
	}

	// ---------------------------------------------------------------- CIN-over-HTTP portal

	/** nav, userid, getcode, changepwd, checkcode, register: a Base64 CIN response (0x80 = OK). */
	private Reply portal(Request req, String op) throws Exception {
		CinResponse resp = new CinResponse(CinResponse.OK);
		String name = req.rawQuery.containsKey("u") ? new String(Base64.decodeBase64(req.rawQuery.get("u")), "UTF-8") : null;
		if ("nav".equals(op)) {
			resp.addHeader(new CinHeader((byte) 1, imHostPort));
			resp.addHeader(new CinHeader((byte) 7, thirdParty.domain()));
		} else if ("userid".equals(op) || "register".equals(op)) {
			if (name == null || name.length() == 0) {
				resp = new CinResponse(CinResponse.FAILED);
			} else {
				ThirdParty.User u = thirdParty.user(name);
				if (req.rawQuery.containsKey("na")) {
					u.nickName = new String(Base64.decodeBase64(req.rawQuery.get("na")), "UTF-8");
				}
				resp.addHeader(new CinHeader((byte) 18, u.id));
			}
		} else if (name == null || !("getcode".equals(op) || "changepwd".equals(op) || "checkcode".equals(op))) {
			resp = new CinResponse(CinResponse.FAILED);
		}
		return new Reply("text/plain; charset=UTF-8", Base64.encodeBase64(resp.toBytes()));
	}

	// ---------------------------------------------------------------- WAP bank

	/**
	 * The WAP bank's session servlet (the ForwardUrl of I0004 and the fixed WAP address): the encTranData that I0004
	 * handed out names the function; the reply opens a session and names the function page.
	 */
	private Map<String, Map<String, String>> establishWapSession(Request req) throws Exception {
		Map<String, Map<String, String>> doc = new LinkedHashMap<String, Map<String, String>>();
		String tran = req.params.get("encTranData");
		Map<String, String> fields = tran == null ? null
				: ThirdParty.splitFields(new String(Base64.decodeBase64(tran), "UTF-8"));
		if (fields == null || !fields.containsKey("FuncNo")) {
			doc.put("opdata", map("tranErrCode", "1001", "SuccessFlag", "0", "iPhoneFlag", "0"));
			return doc;
		}
		String session = UUID.randomUUID().toString().replace("-", "");
		wapSessions.put(session, fields.get("FuncNo"));
		doc.put("opdata", map("tranErrCode", "0", "SuccessFlag", "1", "iPhoneFlag", "0", "serverId", "wap1",
				"FuncUrl", WAP_FUNC + "?funcNo=" + fields.get("FuncNo")));
		doc.put("parameter", map("dse_sessionId", session));
		return doc;
	}

	/** A plain page standing in for the bank's web pages, WAP functions, e-pay page and download links. */
	private Reply page(Request req) throws Exception {
		String title = "示例银行";
		if (req.path.equals(WAP_FUNC)) {
			String func = wapSessions.get(req.params.get("dse_sessionId"));
			title = func == null ? "会话已失效，请重新登录" : "手机银行功能 " + func;
		} else if (req.params.containsKey("title")) {
			title = req.params.get("title");
		}
		String html = "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + req.path + "</p></body></html>";
		return new Reply("text/html; charset=UTF-8", html.getBytes("UTF-8"));
	}

	// ---------------------------------------------------------------- request and reply

	private Request read(HttpExchange ex) throws Exception {
		Request req = new Request();
		req.path = ex.getRequestURI().getPath();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().contains("charset=")) {
			req.charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim().replace("\"", "");
		}
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					String value = pair.substring(eq + 1);
					req.rawQuery.put(pair.substring(0, eq), value.contains("%") ? URLDecoder.decode(value.replace("+", "%2B"), req.charset) : value);
				}
			}
			decodeForm(query, req);
		}
		byte[] body = readAll(ex.getRequestBody());
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			readMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
		} else if (body.length > 0) {
			decodeForm(new String(body, "ISO-8859-1"), req);
		}
		if (req.params.containsKey("IMEString")) {
			decrypt(req);
		}
		return req;
	}

	private static void decodeForm(String form, Request req) throws Exception {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				req.params.put(URLDecoder.decode(pair.substring(0, eq), req.charset), URLDecoder.decode(pair.substring(eq + 1), req.charset));
			}
		}
	}

	/** Form fields become params; file parts (those with a filename) become files, by their file's base name. */
	private static void readMultipart(byte[] body, String boundary, Request req) throws Exception {
		byte[] mark = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, mark, 0);
		while (pos >= 0) {
			int start = pos + mark.length + 2;
			int next = indexOf(body, mark, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, req.charset);
				byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
				System.arraycopy(body, headEnd + 4, content, 0, content.length);
				String name = attribute(head, "name");
				String file = attribute(head, "filename");
				if (file != null) {
					req.files.put(file.substring(Math.max(file.lastIndexOf('/'), file.lastIndexOf('\\')) + 1), content);
				} else if (name != null) {
					req.params.put(name, new String(content, req.charset));
				}
			}
			pos = next;
		}
	}

	private static String attribute(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/**
	 * An encrypted request (ICBCEncryptUtil.clientPostParamsEncrypt): IMEString holds "k=v&..." under a key made of the
	 * device token, the EncRandom this server gave that device in I0046 and the user's gesture password, each part
	 * possibly blank; IMTString ("abc123" under the same key) tells which key the client used.
	 */
	private void decrypt(Request req) {
		String device = MimsDes.decryptFixed(req.params.get("DeviceToken"));
		String user = MimsDes.decryptFixed(req.params.get("IMUserid"));
		String random = thirdParty.encRandom(device);
		String gesture = thirdParty.gestureKey(user);
		String[][] keys = { { device, random, gesture }, { "", "", gesture }, { device, random, "" }, { "", "", "" } };
		for (String[] key : keys) {
			if (MimsDes.checkTest(req.params.get("IMTString"), key)) {
				String plain = MimsDes.decrypt(req.params.get("IMEString"), key);
				req.params.clear();
				req.params.putAll(ThirdParty.splitFields(plain));
				req.encrypted = true;
				return;
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** A {"PUBLIC":{...},"PRIVATE":{...}} reply in the request's charset. */
	static Reply json(Request req, Object doc) throws Exception {
		return new Reply("application/json; charset=" + req.charset, ThirdParty.GSON.toJson(doc).getBytes(Charset.forName(req.charset)));
	}

	/** A WAP reply: each map becomes a section of the root element. */
	static Reply xml(Request req, Map<String, Map<String, String>> doc) throws Exception {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"" + req.charset + "\"?><root>");
		for (Map.Entry<String, Map<String, String>> section : doc.entrySet()) {
			sb.append('<').append(section.getKey()).append('>');
			for (Map.Entry<String, String> e : section.getValue().entrySet()) {
				sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
			}
			sb.append("</").append(section.getKey()).append('>');
		}
		sb.append("</root>");
		return new Reply("text/xml; charset=" + req.charset, sb.toString().getBytes(Charset.forName(req.charset)));
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Map<String, String> map(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}
}
