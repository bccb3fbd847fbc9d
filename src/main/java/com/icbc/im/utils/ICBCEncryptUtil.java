/*
 * Builds the form parameters for posted requests, and provides MD5 hex, an RC4-style stream cipher
 * and converters between "k=v&k=v" strings and maps. clientPostParamsEncrypt hands the caller's
 * map to makeParamsList, which removes the package-type entry. It then looks up the record for the
 * map's fCode to choose between plain pairs and four encrypted fields. In the encrypted case, the
 * parameters are joined into one string with two client fields appended. It is encrypted with a
 * three-slot key taken from the device token, a stored random value and a stored gesture password,
 * each slot left empty when its source is absent.
 */
package com.icbc.im.utils;

import com.icbc.im.application.IMApp;
import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.dao.SystemTransCodeDAO;
import com.icbc.im.datastruct.SystemTransCode;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.mims.thirdparty.filter.util.MimsDes;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description：工行加密工具类
 */
public class ICBCEncryptUtil {

	/**
	 * Names of the four form fields that make up an encrypted request; the encrypted path always
	 * returns exactly these four pairs.
	 */
	public static final String IMEString = "IMEString";
	public static final String IMUserid = "IMUserid";
	public static final String DeviceToken = "DeviceToken";
	public static final String IMTString = "IMTString";

	/**
	 * 金融加密封装
	 * 
	 * @param kv
	 * @return
	 */
	public static List<NameValuePair> clientPostParamsEncrypt(Map<String, String> kv) {
		List<NameValuePair> params = null;
		params = makeParamsList(kv);
		// The log line prints every pair, so on the plain path it contains the raw parameter
		// values.
		ICBCLogUtil.log("param===", "param:" + params.toString());
		return params;
	}

	private static List<NameValuePair> makeParamsList(Map<String, String> kv) {
		// 获取报文类型
		String RETUAN_PACKAGE_TYPE = kv.get("RETUAN_PACKAGE_TYPE");
		// The package-type entry is a control value, not a parameter, so it is removed before any
		// pairs are built; this changes the caller's map.
		kv.remove("RETUAN_PACKAGE_TYPE");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String fCode = kv.get("fCode");
		SystemTransCode systemTransCode = SystemTransCodeDAO.getInstance().querySysTransCode(fCode);
		// Encryption needs a stored record with is_send_encode equal to 1, plus a package type
		// that is absent or "1". For example, is_send_encode 1 with type "0", or no stored record
		// at all, takes the plain branch.
		if (systemTransCode != null && systemTransCode.getIs_send_encode() == 1
		// 0为明文传输，1为加密传输
			// 报文类型为原文且是否是加密传输的都不加密
				&& (RETUAN_PACKAGE_TYPE == null || "1".equals(RETUAN_PACKAGE_TYPE))) {
			// 此接口需要加密传输
			String sIMEString = "";
			// Pairs are joined in the map's iteration order, so the joined string's order depends
			// on the map type the caller passed.
			for (Map.Entry<String, String> map : kv.entrySet()) {
				try {
					String key = map.getKey();
					String value = map.getValue();
					sIMEString += key + "=" + value + "&";
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 本地拼装上客户端的信息
			sIMEString += "EncIMVersionNo=1.0.2&";
			sIMEString += "EncIMOSType=1&";
			// Always true here, because the last appended field ends with "&"; this only drops
			// that final separator, so "a=1&EncIMVersionNo=1.0.2&EncIMOSType=1&" becomes
			// "...&EncIMOSType=1".
			if (sIMEString.lastIndexOf("&") != -1) {
				sIMEString = sIMEString.substring(0, sIMEString.length() - 1);
			}
			IMLog.i("sIMEString.length===" + sIMEString.length());
			UserCard self = IMApp.getInstance().getContactManager().getSelfCard();
			String sIMUserId = "";
			// With no self card the user id stays empty.
			if (self != null) sIMUserId = self.getUser_id() + "";
			String random = SystemParamDAO.getInstance().queryOneSysParamFromCommonDB(
					"SecretKey", "EncRandom");
			// The device id is converted with String.valueOf and then has "1" appended, so an id
			// "X" becomes "X1" and a null id becomes "null1".
			String deviceToken = String.valueOf(ICBCUtil.getIMDeviceId()) + "1";
			String gpwd = SystemParamManager.getSystemParam("SecretKey",
					"GesturePwd");

			// 这三个接口用全空的密钥加密，其余接口按本地有无密码选择密钥
			if ("I0046".equals(fCode)
					|| "I0003".equals(fCode)
					|| "I0005".equals(fCode)
			) {
				String[] secretkey = new String[] { "", "", "" };
				params.add(new BasicNameValuePair(IMEString,
						MimsDes.encrypt(sIMEString, secretkey)));
				params.add(new BasicNameValuePair(IMUserid, MimsDes
						.encryptFixed("")));
				params.add(new BasicNameValuePair(DeviceToken, MimsDes
						.encryptFixed("")));
				params.add(new BasicNameValuePair(IMTString, MimsDes
						.encrypt("abc123", secretkey)));
				return params;
			}
			// Key slots are [token, random, gesture password]. Both stored values: all three slots
			// filled, user id and token sent. Password only: ["","",pwd], user id sent, token
			// empty. Random only: [token,random,""], token sent, user id empty. Neither: all
			// empty.
			if (gpwd != null && !"".equals(gpwd)) {// 双保护
				if (random != null && !"".equals(random)) {
					String[] secretkey = new String[] { deviceToken, random, gpwd };
					params.add(new BasicNameValuePair(IMEString,
							MimsDes.encrypt(sIMEString, secretkey)));

					params.add(new BasicNameValuePair(IMUserid, MimsDes
							.encryptFixed(sIMUserId)));

					params.add(new BasicNameValuePair(DeviceToken,
							MimsDes.encryptFixed(deviceToken)));

					// IMTString always carries the same fixed text, encrypted with the same key
					// slots as IMEString.
					params.add(new BasicNameValuePair(IMTString, MimsDes
							.encrypt("abc123", secretkey)));
					return params;
				} else {
					String[] secretkey = new String[] { "", "", gpwd };
					params.add(new BasicNameValuePair(IMEString,
							MimsDes.encrypt(sIMEString, secretkey)));
					params.add(new BasicNameValuePair(IMUserid, MimsDes
							.encryptFixed(sIMUserId)));
					params.add(new BasicNameValuePair(DeviceToken,
							MimsDes.encryptFixed("")));
					params.add(new BasicNameValuePair(IMTString, MimsDes
							.encrypt("abc123", secretkey)));
					return params;
				}
			} else {
				if (random != null && !"".equals(random)) {// 单保护
					String[] secretkey = new String[] { deviceToken, random, "" };
					params.add(new BasicNameValuePair(IMEString,
							MimsDes.encrypt(sIMEString, secretkey)));
					params.add(new BasicNameValuePair(IMUserid, MimsDes
							.encryptFixed("")));
					params.add(new BasicNameValuePair(DeviceToken,
							MimsDes.encryptFixed(deviceToken)));
					params.add(new BasicNameValuePair(IMTString, MimsDes
							.encrypt("abc123", secretkey)));
					return params;
				} else {
					String[] secretkey = new String[] { "", "", "" };
					params.add(new BasicNameValuePair(IMEString,
							MimsDes.encrypt(sIMEString, secretkey)));
					params.add(new BasicNameValuePair(IMUserid, MimsDes
							.encryptFixed("")));
					params.add(new BasicNameValuePair(DeviceToken,
							MimsDes.encryptFixed("")));
					params.add(new BasicNameValuePair(IMTString, MimsDes
							.encrypt("abc123", secretkey)));
					return params;
				}
			}
		} else
		{
			// Plain path: every remaining entry is copied unchanged as its own pair.
			for (Map.Entry<String, String> map : kv.entrySet()) {
				try {
					String Key = map.getKey();
					String Value = map.getValue();
					params.add(new BasicNameValuePair(Key, Value));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return params;
		}
	}

	/**
	 * 功能描述md5加密
	 * 
	 * @param s
	 * @return
	 */
	public static final String Md5(byte[] s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
				'd', 'e', 'f' };
		try {
			byte[] strTemp = s;
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is promoted to int with its sign extended, so masking with 0xf is
				// needed to keep a single nibble; byte -1 (0xff) yields "ff". A 16-byte digest
				// gives 32 lowercase hex characters.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {

			// Any exception during hashing, for example a null input, gives null rather than a
			// hash.
			return null;
		}
	}

	/**
	 * 功能描述 RC4加密解密算法
	 * 
	 * @param inputString
	 * @param keyString
	 * @return
	 */
	public static String rc4(String inputString, String keyString) {
		int[] iS = new int[256];
		byte[] iK = new byte[256];
		// 版本号以0开头时或无密钥时不加密，原样返回
		String appno = "1.0.2".substring(0, 1);
		// appno is always "1", so only an empty key returns the input unchanged. This check runs
		// before the null check, so a null input with an empty key returns null, and a null key
		// throws.
		if ("0".equals(appno) || keyString.length() == 0) return inputString;
		if (inputString == null || inputString.isEmpty()) return "";
		for (int i = 0; i < 256; i++)
			iS[i] = i;
		for (int i = 0; i < 256; i++)
			iK[i] = (byte) keyString.charAt((i % keyString.length()));
		int j = 0;
		for (int i = 0; i < 255; i++) {
			j = (j + iS[i] + (iK[i] & 0xff)) % 256;
			int temp = iS[i];
			iS[i] = iS[j];
			iS[j] = temp;
		}
		int i = 0;
		j = 0;
		char[] iInputChar = inputString.toCharArray();
		char[] iOutputChar = new char[iInputChar.length];
		int t = 0;
		// Each output character is the input character XOR one keystream value. The keystream
		// depends only on the key, so running rc4 again on the output with the same key restores
		// the input.
		for (int x = 0; x < iInputChar.length; x++) {
			i = (i + 1) % 256;
			j = (j + iS[i]) % 256;
			int temp = iS[i];
			iS[i] = iS[j];
			iS[j] = temp;
			t = (iS[i] + (iS[j] % 256)) % 256;
			int iY = iS[t];
			char iCY = (char) iY;
			iOutputChar[x] = (char) (iInputChar[x] ^ iCY);
		}
		return new String(iOutputChar);
	}

	/**
	 * Description : 功能描述 计算出str 中有多少个token
	 * 
	 * @param str
	 * @param token
	 * @return
	 */
	private static int stringNum(String str, String token) {
		int count = 0;
		while (str.indexOf(token) != -1) {
			count++;
			// Counts non-overlapping matches by cutting the string past each one; "a=b=c" with "="
			// gives 2.
			str = str.substring(str.indexOf(token) + token.length());
		}
		return count;
	}

	/**
	 * Description : 功能描述 拼接报文（字符串）转换为map对象
	 * 
	 * @param params
	 * @return
	 */
	public static HashMap<String, String> StringParamsToHashMap(String params) {
		HashMap<String, String> rs = new HashMap<String, String>();
		try {
			// split drops trailing empty pieces, and empty pieces from "&&" are skipped below; a
			// null params string is caught by the outer handler and returns an empty map.
			String[] temp1 = params.split("&");
			for (String s : temp1) {
				try {
					if ("".equals(s)) continue;
					System.out.println(stringNum(s, "="));
					// 有的金融的上送报文里面的值里面也带=号
					if (stringNum(s, "=") > 1) {
						String pamaKey = s.substring(0, s.indexOf("="));
						String pamavalue = s.substring(s.indexOf("=") + 1, s.length());
						rs.put(pamaKey, pamavalue);
						continue;
					}
					// The -1 limit keeps an empty value, so "k=" maps k to "". A piece with no
					// "=", such as "flag", has no second element; the exception is caught and the
					// piece is skipped.
					String[] temp2 = s.split("=", -1);
					rs.put(temp2[0], temp2[1]);
				} catch (Exception e) {
					continue;
				}
			}
		} catch (Exception e) {
			return rs;
		}
		return rs;
	}

	/**
	 * Description : 功能描述 拼接报文（字符串）转换为MapValList对象
	 * 
	 * @param params
	 * @return
	 */
	public static MapValueList<String, String> StringParamsToMapValueList(String params) {
		MapValueList<String, String> rs = new MapValueList<String, String>();
		try {
			String[] temp1 = params.split("&");
			for (String s : temp1) {
				if ("".equals(s)) continue;
				String[] temp2 = null;
				try {
					// Limit 2 splits only at the first "=", so later "=" stay in the value. A
					// piece without "=" throws on temp2[1], and the catch below stores it with an
					// empty value.
					temp2 = s.split("=", 2);
				} catch (Exception e) {
					continue;
				}
				// 解决为0 比如是IMEI=或者IMEI=&
				try {
					rs.put(temp2[0], temp2[1]);
				} catch (Exception e) {
					rs.put(temp2[0], "");
				}
			}
		} catch (Exception e) {
			return rs;
		}
		// Whatever IMEI values were parsed are dropped; the result always holds IMEI mapped to "".
		if (rs.containsKey("IMEI")) {
			rs.remove("IMEI");
			rs.put("IMEI", "");
		} else {
			rs.put("IMEI", "");
		}
		return rs;
	}

	/**
	 * Description : 功能描述 map对象转换为拼接报文（字符串）
	 * 
	 * @param paramsMap
	 * @return
	 */
	public static String makeParamsString(MapValueList<String, String> paramsMap) {
		String result = "";
		int i = 0;
		// A key with a value list is written once per value, with "&" between values and between
		// keys but none at the end. For example, a with [1,2] and b with 3 gives "a=1&a=2&b=3".
		for (String key : paramsMap.getKeySet()) {
			if (paramsMap.isValueList(key)) {
				List<String> tempList = paramsMap.getAll(key);
				int j = 0;
				for (String value : tempList) {
					result += key + "=" + value;
					j++;
					if (j != tempList.size()) result += "&";
				}
			} else {
				result += key + "=" + paramsMap.get(key);
			}
			i++;
			// The counter is compared with getSize() so that the last key gets no trailing "&".
			if (i != paramsMap.getSize()) result += "&";
		}
		return result;
	}

}
