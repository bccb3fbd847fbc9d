// Stand-in for the bank's IM service servlet (.../IMServiceServer/servlet/ThirdPartyServlet, fCodes I00xx and F0012) and
// its public-account servlet (menus, top order, statistics, recommendations). Sign-in is a plain stand-in: any user name
// and password are accepted, each user name keeps one IM user id. Replies are computed from what clients sent and from
// the server's own settings below, all in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.icbc.mims.thirdparty.filter.util.MimsDes;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;

class ThirdParty {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	// The server's own settings.
	String latestVersion = "1.0.2";
	String minVersion = "1.0.0";
	String forwardVersion = "1";
	String fCodeVersion = "1";
	/** Transaction codes whose requests the client must encrypt (SendEncFlag 1). */
	String[] encryptedCodes = { "I0001", "I0003", "I0025", "I0026", "I0039", "I0046" };
	String[] plainCodes = { "I0002", "I0004", "I0006", "I0007", "I0008", "I0009", "I0011", "I0012", "I0013", "I0019",
			"I0023", "I0024", "I0027", "I0028", "I0029", "I0032", "I0034", "I0043", "I0048", "I0056", "I0057", "F0001",
			"F0002", "F0003", "F0004", "F0006", "F0008", "F0009", "F0010", "F0011", "F0012" };
	static final int GESTURE_TRIES = 5;

	static class User {
		long id;
		String name;
		/** "1" bank customer, "2" IM-only user. */
		String type;
		String mobile = "";
		String nickName;
		String icbcUserId;
		String cmpPwd;
		String gesturePwd = "";
		boolean gestureOn;
		int wrongTimes;
		String wrongDay;
	}

	private WebServer web;
	private SecureRandom random = new SecureRandom();
	private long nextUserId = 100000001L;
	private Map<String, User> users = new LinkedHashMap<String, User>();
	private Map<String, String> encRandoms = new HashMap<String, String>();
	private int nextMsgNo = 100001;
	private Map<String, String> smsSent = new HashMap<String, String>();
	/** Customer managers: {customer's IM user id, manager's IM user id, MgrType}. */
	List<String[]> managers = new ArrayList<String[]>();
	private List<Map<String, String>> forwardConfigs = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> params = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> sentences = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> sensitiveWords = new ArrayList<Map<String, String>>();
	private Map<String, String> publicAccountOrder = new LinkedHashMap<String, String>();
	private Map<String, List<Map<String, String>>> publicAccountMenus = new HashMap<String, List<Map<String, String>>>();
	private List<Map<String, String>> recommends = new ArrayList<Map<String, String>>();

	ThirdParty(WebServer web) {
		this.web = web;
		forwardConfigs.add(forward("10", "1", "", "/page/finance", "理财产品"));
		forwardConfigs.add(forward("20", "2", "20", "", "手机银行"));
		forwardConfigs.add(forward("43", "2", "43", "", "信使开通"));
		forwardConfigs.add(forward("50", "5", "", "", "余额提醒"));
		params.add(WebServer.map("parabcode", "THIRDPARTYSETTING", "paralcode", "WAPFUNCURL", "paravalue", web.base));
		params.add(WebServer.map("parabcode", "THIRDPARTYSETTING", "paralcode", "ANDROIDWAPSIGNSERVLET", "paravalue",
				WebServer.WAP_CLEAR + "?dse_operationName=AndroidWAPSignOffOp"));
		sentences.add(WebServer.map("smsTitle", "问候", "tradeType", "1", "smsContent", "您好，我是您的客户经理，很高兴为您服务。"));
		sentences.add(WebServer.map("smsTitle", "理财", "tradeType", "2", "smsContent", "近期有新的理财产品发售，欢迎咨询。"));
		sentences.add(WebServer.map("smsTitle", "下班", "tradeType", "1", "smsContent", "现在是非工作时间，我会尽快回复您。"));
		sensitiveWord("1", "代开发票", "1");
		sensitiveWord("2", "六合彩", "1");
		sensitiveWord("3", "套现", "1");
		sensitiveWord("4", "刷单", "2");
		publicAccountOrder.put("90000002", "011101101");
		publicAccountOrder.put("900000003", "021011101");
		List<Map<String, String>> menu = new ArrayList<Map<String, String>>();
		menu.add(menuItem("1", "0", "账户服务", ""));
		menu.add(menuItem("1", "1", "余额提醒", "50"));
		menu.add(menuItem("1", "2", "手机银行", "20"));
		menu.add(menuItem("2", "0", "理财产品", "10"));
		publicAccountMenus.put("90000002", menu);
		menu = new ArrayList<Map<String, String>>();
		menu.add(menuItem("1", "0", "余额提醒", "50"));
		publicAccountMenus.put("900000003", menu);
		for (int i = 1; i <= 8; i++) {
			String type = i <= 3 ? "1" : "2";
			recommends.add(WebServer.map("recommendId", String.valueOf(i), "imgUrl", web.base + "/IMBLOG/recommend/r" + i + ".png",
					"title", (i <= 3 ? "精彩推荐 " : "资讯 ") + i, "detailUrl", web.base + "/page/recommend" + i, "time",
					"2024-01-0" + (i > 9 ? 9 : i) + " 09:00:00", "type", type));
		}
	}

	private static Map<String, String> forward(String funcNo, String type, String menuId, String url, String desc) {
		return WebServer.map("FuncNo", funcNo, "Channel", "0", "FuncUrlIpPort", "", "Switch", "1", "ForceCheck", "0",
				"MenuType", "1", "Type", type, "MenuId", menuId, "Url", url, "FuncDesc", desc, "Level", "1",
				"ChannelId", "30321", "VersionNo", "1", "OSFlag", "1", "ShareFlag", "1");
	}

	private void sensitiveWord(String no, String word, String version) {
		sensitiveWords.add(WebServer.map("SensiNo", no, "SensiType", "0", "SensiContent", word, "RemindInfo",
				"您发送的内容含有违禁信息，无法发送", "EffectFlag", "1", "VersionNo", version));
	}

	private static Map<String, String> menuItem(String no, String subNo, String name, String funcNo) {
		return WebServer.map("no", no, "subno", subNo, "type", "1", "name", name, "url", funcNo, "key", funcNo, "auth", "0");
	}

	// ---------------------------------------------------------------- replies

	static Map<String, Object> ok() {
		return error("0", "");
	}

	static Map<String, Object> error(String code, String msg) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		Map<String, Object> pub = new LinkedHashMap<String, Object>();
		pub.put("RETCODE", code);
		pub.put("RETMSG", msg);
		r.put("PUBLIC", pub);
		r.put("PRIVATE", new LinkedHashMap<String, Object>());
		return r;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> pub(Map<String, Object> reply) {
		return (Map<String, Object>) reply.get("PUBLIC");
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> priv(Map<String, Object> reply) {
		return (Map<String, Object>) reply.get("PRIVATE");
	}

	/** "k1=v1&k2=v2": each value runs to the next '&'; a value may itself hold '='. */
	static Map<String, String> splitFields(String text) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				m.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return m;
	}

	// ---------------------------------------------------------------- users and keys

	String domain() {
		return web.imHostPort.substring(0, web.imHostPort.lastIndexOf(':'));
	}

	String encRandom(String deviceToken) {
		return encRandoms.containsKey(deviceToken) ? encRandoms.get(deviceToken) : "";
	}

	/** The user's gesture-password part of the key: the SHA-1 the client keeps of the password it set. */
	String gestureKey(String userId) {
		User u = byId(userId);
		return u == null || "".equals(u.gesturePwd) ? "" : MimsDes.getSHA1Data(u.gesturePwd);
	}

	/**
	 * The user of a name, made on first use: an 11-digit mobile number signs in an IM user of that mobile (or the
	 * registered IM user holding it), any other name is an e-bank customer's login name.
	 */
	User user(String name) {
		User u = users.get(name);
		if (u == null) {
			for (User other : users.values()) {
				if ("2".equals(other.type) && name.equals(other.mobile)) {
					return other;
				}
			}
			boolean mobile = name.matches("1\\d{10}");
			u = newUser(name, mobile ? "2" : "1");
			if (mobile) {
				u.mobile = name;
				u.nickName = name;
			}
		}
		return u;
	}

	private User newUser(String name, String type) {
		User u = new User();
		u.id = nextUserId++;
		u.name = name;
		u.type = type;
		u.icbcUserId = String.format("EP%016d", u.id);
		u.cmpPwd = Long.toHexString(random.nextLong());
		users.put(name, u);
		return u;
	}

	User byId(String id) {
		for (User u : users.values()) {
			if (String.valueOf(u.id).equals(id)) {
				return u;
			}
		}
		return null;
	}

	private User byIcbcId(String icbcUserId) {
		for (User u : users.values()) {
			if (u.icbcUserId.equals(icbcUserId)) {
				return u;
			}
		}
		return null;
	}

	/** The fields the app reads from a logon or registration reply. */
	private Map<String, Object> signIn(User u) {
		if (web.im != null) {
			// the sign-in shares its users with the IM server: their cards carry the bank user id and the mobile
			web.im.putCard(u.id, "icbc_user_id", u.icbcUserId);
			if (!"".equals(u.mobile)) {
				web.im.putCard(u.id, "mobile_no", u.mobile);
			}
		}
		Map<String, Object> r = ok();
		Map<String, Object> p = priv(r);
		p.put("IMUserid", String.valueOf(u.id));
		p.put("ICBCUserid", u.icbcUserId);
		p.put("UserType", u.type);
		p.put("CMPPwd", u.cmpPwd);
		p.put("CMPAddress", web.imHostPort);
		p.put("CMPDomain", domain());
		p.put("Mobile", u.mobile);
		p.put("Cisno", String.format("%015d", u.id));
		p.put("CustRealName", u.nickName == null ? u.name : u.nickName);
		p.put("Sex", "1");
		p.put("IsPrivate", "1");
		p.put("FirstFlag", u.nickName == null ? "1" : "0");
		p.put("BlackFlag", "0");
		p.put("TryZoneFlag", "0");
		p.put("WapState", "1");
		p.put("IntegrateStaus", "0");
		p.put("MobileChangeFlag", "0");
		p.put("MobileConflictFlag", "0");
		p.put("ConflictICBCUserid", "");
		p.put("GesturePwd", u.gesturePwd);
		p.put("BindUmspResult", "1");
		p.put("BindFlag", "".equals(u.mobile) ? "0" : "1");
		p.put("UniqueMobile", u.mobile);
		return r;
	}

	// ---------------------------------------------------------------- ThirdPartyServlet

	Map<String, Object> answer(WebServer.Request req) throws Exception {
		Map<String, String> in = req.params;
		String code = in.get("fCode");
		if (code == null) {
			// the e-mall sign-in pages answer every request alike
			return req.path.endsWith("ThirdPartyServlet") ? error("1", "缺少交易码") : ok();
		}
		if (code.startsWith("F") && !"F0012".equals(code)) {
			return web.blog.answer(code, in);
		}
		Map<String, Object> r = ok();
		Map<String, Object> p = priv(r);
		User u;
		if ("I0003".equals(code)) {
			String name = in.get("UserName");
			if (name == null || name.length() == 0) {
				return error("E99990001", "用户名或密码错误");
			}
			return signIn(user(name));
		} else if ("I0029".equals(code)) {
			u = byId(in.get("IMUserId"));
			return u == null ? error("1", "用户不存在") : signIn(u);
		} else if ("I0001".equals(code)) {
			String name = in.get("UserName");
			if (name == null || name.length() == 0) {
				return error("1", "用户名为空");
			}
			if (users.containsKey(name)) {
				p.put("SameNameFlag", "1");
				return r;
			}
			u = newUser(name, "2");
			u.mobile = in.get("BindMobile") != null ? in.get("BindMobile") : "";
			u.nickName = in.get("NickName") == null ? name : new String(Base64.decodeBase64(in.get("NickName")), "UTF-8");
			r = signIn(u);
			priv(r).put("Mobile", in.get("Mobile"));
			priv(r).put("SameNameFlag", "0");
			priv(r).put("SmsVerifyResult", smsSent.containsKey(in.get("msgno")) ? "1" : "0");
			priv(r).put("PwdFlag", "0");
			return r;
		} else if ("I0002".equals(code) || "I0007".equals(code)) {
			String mobile = in.containsKey("Mobile") ? in.get("Mobile") : in.get("phoneno");
			boolean bankCustomer = false;
			for (User other : users.values()) {
				bankCustomer |= "1".equals(other.type) && mobile != null && mobile.equals(other.mobile);
			}
			String msgNo = String.valueOf(nextMsgNo++);
			smsSent.put(msgNo, mobile);
			p.put("SameNameFlag", "I0002".equals(code) && "REGIMVERCODE".equals(in.get("SmsTempType")) && bankCustomer ? "1" : "0");
			p.put("TimesLimitFlag", "0");
			p.put("msgno", msgNo);
		} else if ("I0008".equals(code)) {
			String mobile = smsSent.get(in.get("msgno"));
			p.put("svercode", mobile != null && mobile.equals(in.get("phoneno")) ? "1" : "0");
		} else if ("I0012".equals(code)) {
			u = users.get(in.get("UserName"));
			p.put("UserType", u == null ? "" : u.type);
			p.put("IMUserFlag", u == null ? "3" : "2".equals(u.type) ? "1" : "2");
			p.put("ICBCMobile", u == null ? "" : u.mobile);
			p.put("ICBCUserid", u == null ? "" : u.icbcUserId);
		} else if ("I0013".equals(code) || "I0023".equals(code) || "I0028".equals(code)) {
			u = byIcbcId(in.get("ICBCUserid"));
			if (u == null) {
				return error("1", "客户不存在");
			}
			if ("I0013".equals(code)) {
				String nick = in.get("NickName");
				u.nickName = nick == null ? u.name : new String(Base64.decodeBase64(nick), "UTF-8");
			} else if (in.get("Mobile") != null && in.get("Mobile").length() > 0) {
				u.mobile = in.get("Mobile");
			}
			r = signIn(u);
		} else if ("I0019".equals(code)) {
			u = byId(in.get("Deviceid"));
			if (u == null) {
				return error("1", "用户不存在");
			}
			u.mobile = in.get("Mobile");
		} else if ("I0026".equals(code)) {
			boolean known = byIcbcId(in.get("ICBCUserid")) != null;
			p.put("PwdFlag", known ? "0" : "1");
			p.put("PwdErrorMsg", known ? "" : "客户不存在");
		} else if ("I0039".equals(code)) {
			u = byId(in.get("IMUserid"));
			if (u == null) {
				return error("1", "用户不存在");
			}
			gesture(u, in.get("OperFlag"), in.get("Pwd"), p);
		} else if ("I0043".equals(code)) {
			if (in.get("Mobile") == null || in.get("Mobile").length() == 0) {
				return error("1", "手机号为空");
			}
		} else if ("I0046".equals(code)) {
			appParams(in, p);
		} else if ("I0057".equals(code)) {
			String version = in.get("VersionNo");
			p.put("UpdateFlag", compareVersions(version, minVersion) < 0 ? "1" : "0");
			p.put("MainVersionFlag", compareVersions(version, latestVersion) < 0 ? "0" : "1");
			p.put("MainVersionNo", latestVersion);
			p.put("IMAndroidUrl", web.base + "/page/download/im-" + latestVersion + ".apk");
			p.put("WAPAndroidUrl", web.base + "/page/download/wap.apk");
			p.put("IMMgrDownloadUrl", web.base + "/page/download/im-manager.apk");
			p.put("Record", new ArrayList<Object>());
		} else if ("I0024".equals(code)) {
			boolean same = forwardVersion.equals(in.get("Version"));
			p.put("SameVersionFlag", same ? "1" : "0");
			p.put("Record", same ? new ArrayList<Object>() : forwardRecords());
		} else if ("I0034".equals(code)) {
			u = byIcbcId(in.get("ICBCUserId"));
			List<Object> records = new ArrayList<Object>();
			for (String[] m : managers) {
				if (u != null && m[0].equals(String.valueOf(u.id))) {
					records.add(WebServer.map("IMUserid", m[1], "RemindFlag", "0", "RemindInfo", "", "MgrType", m[2],
							"VisibleFlag", "1"));
				}
			}
			p.put("SocialBlackFlag", "0");
			p.put("Record", records);
		} else if ("I0032".equals(code)) {
			u = byIcbcId(in.get("ICBCUserId"));
			boolean hasCustomers = false;
			for (String[] m : managers) {
				hasCustomers |= u != null && m[1].equals(String.valueOf(u.id));
			}
			p.put("CreatGroupFlag", "0");
			p.put("ManageCustFlag", hasCustomers ? "1" : "0");
			p.put("RemindFlag", "0");
			p.put("RemindInfo", "");
			p.put("SocialBlackFlag", "0");
			p.put("Record", new ArrayList<Object>());
		} else if ("I0048".equals(code)) {
			if (web.im != null && in.get("BuddyIds") != null) {
				for (String id : in.get("BuddyIds").split(",")) {
					web.im.befriend(Long.parseLong(in.get("IMUserId")), Long.parseLong(id.trim()));
				}
			}
		} else if ("I0006".equals(code)) {
			List<Object> records = new ArrayList<Object>();
			for (Map<String, String> param : params) {
				if (param.get("parabcode").equals(in.get("parabcode"))
						&& (in.get("paralcode") == null || param.get("paralcode").equals(in.get("paralcode")))) {
					if (records.isEmpty()) {
						p.putAll(param);
					}
					records.add(param);
				}
			}
			p.put("Record", records);
		} else if ("I0009".equals(code)) {
			p.put("talkResult", sentences);
		} else if ("I0011".equals(code)) {
			List<Object> records = new ArrayList<Object>();
			for (Map<String, String> word : sensitiveWords) {
				if (compareVersions(word.get("VersionNo"), in.get("VersionNo")) > 0) {
					records.add(word);
				}
			}
			p.put("Record", records);
		} else if ("I0056".equals(code)) {
			String url = in.get("ForwardUrl") == null ? "" : in.get("ForwardUrl").toLowerCase();
			p.put("ForwardFlag", url.startsWith("http://") || url.startsWith("https://") ? "1" : "0");
		} else if ("I0004".equals(code)) {
			wapAuth(in, p);
		} else if ("I0025".equals(code) || "I0027".equals(code) || "F0012".equals(code)) {
			// the password check, the cancelled mobile merge and the news-feed permission accept what they are given
		} else {
			return error("1", "不支持的交易码" + code);
		}
		return r;
	}

	/** I0039: OperFlag 1 sets the gesture password, 2 checks it, 3 closes the gesture lock, 4 asks its state. */
	private void gesture(User u, String operFlag, String pwd, Map<String, Object> p) {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		if (!today.equals(u.wrongDay)) {
			u.wrongDay = today;
			u.wrongTimes = 0;
		}
		String checked = "0";
		if ("1".equals(operFlag)) {
			u.gesturePwd = pwd == null ? "" : pwd;
			u.gestureOn = true;
			u.wrongTimes = 0;
			checked = "1";
		} else if ("2".equals(operFlag) && u.gestureOn) {
			if (u.gesturePwd.equals(pwd)) {
				u.wrongTimes = 0;
				checked = "1";
			} else if (++u.wrongTimes >= GESTURE_TRIES) {
				u.gestureOn = false;
			}
		} else if ("3".equals(operFlag)) {
			u.gestureOn = false;
		}
		p.put("PwdCheckSuccessFlag", checked);
		p.put("RemainWrongTimes", String.valueOf(GESTURE_TRIES - u.wrongTimes));
		p.put("DayLimitFlag", u.wrongTimes >= GESTURE_TRIES ? "1" : "0");
		p.put("Switch", u.gestureOn ? "1" : "0");
	}

	/** I0046: a fresh EncRandom for the device, the service addresses (all on this server), the transaction codes, work times. */
	private void appParams(Map<String, String> in, Map<String, Object> p) {
		String encRandom = Long.toHexString(random.nextLong());
		encRandoms.put(in.get("DeviceToken"), encRandom);
		p.put("EncRandom", encRandom);
		p.put("MPServiceUrl", web.base);
		p.put("MPServiceServlet", WebServer.MP_SERVLET);
		p.put("WAPAndroidUrl", web.base + "/page/download/wap.apk");
		p.put("EMALLAndroidUrl", web.base + "/page/download/emall.apk");
		p.put("GYRXAndroidUrl", web.base + "/page/download/gyrx.apk");
		p.put("ZXYHAndroidUrl", web.base + "/page/download/zxyh.apk");
		p.put("IMBLOGServiceUrl", web.base);
		p.put("IMBlogServiceServlet", WebServer.BLOG_SERVLET);
		p.put("IMBlogServiceHttpUrl", web.base + "/");
		p.put("WapClearSessionServlet", web.base + WebServer.WAP_CLEAR);
		boolean same = fCodeVersion.equals(in.get("FCodeVersion"));
		p.put("SameFCodeVersionFlag", same ? "1" : "0");
		List<Object> records = new ArrayList<Object>();
		if (!same) {
			for (String c : encryptedCodes) {
				records.add(WebServer.map("FCode", c, "SendEncFlag", "1", "ReturnEncFlag", "0", "VersionNo", fCodeVersion));
			}
			for (String c : plainCodes) {
				records.add(WebServer.map("FCode", c, "SendEncFlag", "0", "ReturnEncFlag", "0", "VersionNo", fCodeVersion));
			}
		}
		p.put("Record", records);
		p.put("StartTime_01", "9");
		p.put("EndTime_01", "17");
		p.put("StartTime_02", "9");
		p.put("EndTime_02", "18");
		p.put("StartTime_03", "8");
		p.put("EndTime_03", "20");
	}

	private List<Object> forwardRecords() {
		List<Object> records = new ArrayList<Object>();
		for (Map<String, String> f : forwardConfigs) {
			Map<String, String> record = new LinkedHashMap<String, String>(f);
			if ("1".equals(f.get("Type"))) {
				record.put("FuncUrlIpPort", web.base);
			}
			records.add(record);
		}
		return records;
	}

	/**
	 * I0004: the WAP bank's unified authentication. The IM credential is taken as it comes; the reply sends the app to
	 * this server's WAP session servlet with a token naming the function (after the gesture check, if the lock is on).
	 */
	private void wapAuth(Map<String, String> in, Map<String, Object> p) throws Exception {
		boolean credOk = "0".equals(in.get("CheckCredFlag")) || in.get("Credential") != null && in.get("Credential").length() > 0;
		String funcNo = in.get("FuncNo") != null ? in.get("FuncNo") : in.get("Funccode");
		String tran = new String(Base64.encodeBase64(("FuncNo=" + funcNo + "&ICBCUserid=" + in.get("ICBCUserid")
				+ "&IMUserid=" + in.get("IMUserid")).getBytes("UTF-8")), "UTF-8");
		// a user whose gesture lock is on confirms the gesture first (the app sends GestureFlag 1 once it is checked)
		User u = byId(in.get("IMUserid"));
		if (u != null && u.gestureOn && !"1".equals(in.get("GestureFlag"))) {
			p.put("NeedLogInFlag", "2");
			return;
		}
		p.put("NeedLogInFlag", "0");
		p.put("CheckCredResult", credOk ? "1" : "0");
		p.put("ForwardFlag", "1");
		p.put("ForwardUrl", web.base + WebServer.WAP_SESSION);
		p.put("FuncUrlIpPort", web.base);
		p.put("WapSessionLevel", "1");
		p.put("encTranData", tran);
		p.put("merSignMsg", MimsDes.getSHA1Data(tran));
	}

	/** Version strings compared part by part as numbers; a missing one counts as the lowest. */
	static int compareVersions(String a, String b) {
		if (a == null || a.length() == 0) {
			return b == null || b.length() == 0 ? 0 : -1;
		}
		if (b == null || b.length() == 0) {
			return 1;
		}
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long m = i < x.length ? Long.parseLong(x[i].trim()) : 0;
			long n = i < y.length ? Long.parseLong(y[i].trim()) : 0;
			if (m != n) {
				return m < n ? -1 : 1;
			}
		}
		return 0;
	}

	// ---------------------------------------------------------------- public-account servlet

	/** Menus, top order and statistics answer as raw UTF-8 JSON ({"errorcode":..}); the recommendations (F0007) as PUBLIC/PRIVATE. */
	WebServer.Reply answerPublicAccount(WebServer.Request req) throws Exception {
		Map<String, String> in = req.params;
		String code = in.get("fCode");
		if ("F0007".equals(code)) {
			return WebServer.json(req, recommend(in));
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("errorcode", "0");
		if ("I0001".equals(code)) {
			List<Map<String, String>> menu = publicAccountMenus.get(in.get("mpid"));
			if (menu == null) {
				r.put("errorcode", "-1");
			} else {
				r.put("version", "1");
				r.put("record", menu);
			}
		} else if ("I0006".equals(code)) {
			List<Object> records = new ArrayList<Object>();
			for (Map.Entry<String, String> e : publicAccountOrder.entrySet()) {
				records.add(WebServer.map("mpid", e.getKey(), "order", e.getValue()));
			}
			r.put("record", records);
		} else if ("I0005".equals(code) || "I0010".equals(code)) {
			// the statistics are taken as they come
		} else {
			r.put("errorcode", "-1");
		}
		return new WebServer.Reply("application/json; charset=UTF-8", GSON.toJson(r).getBytes("UTF-8"));
	}

	/** F0007: the next pageCount recommendations of a type after lastRecommentId. */
	private Map<String, Object> recommend(Map<String, String> in) throws Exception {
		List<Object> page = new ArrayList<Object>();
		int count = in.get("pageCount") == null ? 5 : Integer.parseInt(in.get("pageCount"));
		String last = in.get("lastRecommentId");
		boolean after = last == null || last.length() == 0;
		for (Map<String, String> item : recommends) {
			if (after && item.get("type").equals(in.get("type")) && page.size() < count) {
				page.add(item);
			}
			after |= item.get("recommendId").equals(last);
		}
		for (Object item : page) {
			@SuppressWarnings("unchecked")
			String img = ((Map<String, String>) item).get("imgUrl");
			web.putImage(img.substring(img.lastIndexOf('/') + 1), picture());
		}
		Map<String, Object> r = ok();
		priv(r).put("iBlogRecommendData", page);
		return r;
	}

	/** A small plain picture for a recommendation. */
	private static byte[] picture() throws Exception {
		BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 32; y++) {
				img.setRGB(x, y, 0xC81E28);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
