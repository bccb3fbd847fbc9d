/*
 * Classifies the active connection from ConnectivityManager and reads its extra info, which is the
 * APN name on mobile. It then uses that name to decide whether an Apache HttpClient gets a fixed
 * HTTP proxy. getAPNType maps the connection to a NetWorkType. isCmWapConnect and getAPN use a
 * caller-supplied Context, while getNetWorkAPN and setProxyByApn go through the IMApp singleton.
 * sha1 is a standalone helper that hashes a domain:password pair.
 */
package com.icbc.im.utils.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.security.MessageDigest;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

public class NetWorkUtils
{
	public static enum NetWorkType
	{
		/**
		 * NONE means no active network; mobile connections are split into NET and WAP by their
		 * extra info.
		 */
		NONE(-1), WIFI(1), WAP(2), NET(3);

		private NetWorkType(int statusValue)
		{
			this.statusValue = statusValue;
		}

		int	statusValue;

		public int getValue()
		{
			return this.statusValue;
		}
	}

	public static NetWorkType getAPNType(Context context)
	{
		NetWorkType netType = NetWorkType.NONE;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null)
			return netType;
		int nType = networkInfo.getType();
		// Only mobile and Wi-Fi are mapped, so any other connection type stays NONE. On mobile,
		// null extra info falls to WAP, so only a case-insensitive "cmnet" yields NET.
		if (nType == ConnectivityManager.TYPE_MOBILE)
		{
			String extraInfo = networkInfo.getExtraInfo();
			if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet"))
				netType = NetWorkType.NET;
			else
				netType = NetWorkType.WAP;
		}
		else if (nType == ConnectivityManager.TYPE_WIFI)
			netType = NetWorkType.WIFI;
		return netType;
	}

	/**
	 * <p>Description:判断手机CMWAP连接</p>
	 */
	public static boolean isCmWapConnect(Context context)
	{
		String cmwap_tag = "cmwap";
		String extraInfo = getAPN(context);
		if (!LocalStringUtils.isEmpty(extraInfo) && cmwap_tag.equalsIgnoreCase(extraInfo))
			return true;
		else
			return false;
	}

	/**
	 * Returns null both when there is no active network and when the network reports no extra
	 * info.
	 */
	public static String getAPN(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = manager.getActiveNetworkInfo();
		return net != null ? net.getExtraInfo() : null;
	}

	public static String getNetWorkAPN()
	{
		ConnectivityManager manager = (ConnectivityManager) IMApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = manager.getActiveNetworkInfo();
		String netInfo = "";
		// Unlike getAPN, a missing network or missing extra info is replaced by a localized
		// message, so callers get text instead of null.
		if (net != null)
		{
			netInfo = net.getExtraInfo();
			if (netInfo == null)
				netInfo = IMApp.getInstance().getApplicationContext().getString(R.string.networkutils_cannotgetmobilenetwork);
		}
		else
		{
			netInfo = IMApp.getInstance().getApplicationContext().getString(R.string.networkutils_cannotgetnetwork);
		}
		return netInfo;
	}

	public static byte[] sha1(String domainname, String pwd)
	{
		byte[] digest = null;
		try
		{
			IMLog.i("sha1 -> <" + domainname + ">");
			// "SHA" selects SHA-1, giving a 20-byte digest of the UTF-8 bytes of domainname:pwd;
			// for "a" and "b" the hashed input is "a:b".
			MessageDigest sha = MessageDigest.getInstance("SHA");
			String tmp = domainname + ":" + pwd;
			digest = sha.digest(tmp.getBytes("UTF-8"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// On any failure an empty array is returned rather than null.
			digest = new byte[0];
		}
		return digest;
	}

	/**
	 * <p>Description:通过网络类型进行设置</p>
	 *
	 * @param httpClient
	 */
	public static void setProxyByApn(HttpClient httpClient)
	{
		String apn = getNetWorkAPN();
		IMLog.println("######## current apn -> " + apn);
		// Because getNetWorkAPN substitutes message text for missing info, only an APN named
		// "cmwap" in any case adds the proxy. Every other result removes it, so a client reused
		// after a network change keeps no stale proxy.
		if (apn != null && apn.equalsIgnoreCase("cmwap"))
		{
			// 针对wap方式设置代理
			HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
			IMLog.println("######## current apn -> add a proxy, 10.0.0.172");
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		else
		{
			IMLog.println("######## current apn -> remove proxy parameter");
			httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
	}
}
