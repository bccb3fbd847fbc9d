/*
 * Sends real requests through the app's request path, from HttpReqEntity into
 * TransactionService.executeRequest, to local servers that StandIn starts once for the class and
 * stops after it. Each test builds its parameters with send, which always adds Channel=IM, and
 * then checks the parsed HttpRespEntity. The tests cover the version query, the app parameters,
 * and posting a blog entry followed by listing it as another user. The runner uses MainApp, so the
 * app's own Application setup runs first.
 */
package com.icbc.im.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.icbc.im.application.MainApp;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandIn;

/** Requests through the app's own path (HttpReqEntity, TransactionService, ICBCHttpClientUtil) to the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class TransactionServiceTest {

	private static final String SERVLET = "https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet";
	private static final String BLOG = "https://blog.example/IMBlogServer/servlet/ThirdPartyServlet";

	private static StandIn standIn;

	@BeforeClass
	public static void startServers() throws Exception {
		standIn = StandIn.start();
	}

	@AfterClass
	public static void stopServers() {
		standIn.stop();
	}

	/**
	 * keysAndValues alternates key and value, e.g. send(url, "fCode", "I0057") gives {Channel=IM,
	 * fCode=I0057}. An odd count reads past the end and throws ArrayIndexOutOfBoundsException, and
	 * a repeated key keeps its last value, which can also override Channel.
	 */
	private static HttpRespEntity send(String url, String... keysAndValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(url);
		// The URL and parameters are read back out of the entity, and the call returns the parsed
		// response on the test thread.
		return TransactionService.executeRequest(req.getUrl(), req.getReqParams(), false, true);
	}

	@Test
	public void versionQueryComparesWithTheServersVersion() {
		// With the same version as the server no update is flagged; with the older 0.9.1 below,
		// UpdateFlag becomes 1 and a download address is returned.
		HttpRespEntity current = send(SERVLET, "fCode", "I0057", "VersionType", "IMANDROID", "VersionNo", "1.0.2");
		assertEquals(HttpRespEntity.HttpRespResultType.HTTP_REQUEST_OK, current.getResult());
		assertEquals("0", current.getStringValue("UpdateFlag"));
		assertEquals("1", current.getStringValue("MainVersionFlag"));

		HttpRespEntity old = send(SERVLET, "fCode", "I0057", "VersionType", "IMANDROID", "VersionNo", "0.9.1");
		assertEquals("1", old.getStringValue("UpdateFlag"));
		// The download address must start with the server address held in the icbc.im.server
		// property.
		assertTrue(old.getStringValue("IMAndroidUrl").startsWith(System.getProperty("icbc.im.server")));
	}

	@Test
	public void appParametersHandOutKeyAddressesAndCodes() throws Exception {
		HttpRespEntity result = send(SERVLET, "fCode", "I0046", "VersionType", "IMANDROID", "VersionNo", "1.0.2",
				"DeviceToken", "123451", "FCodeVersion", "", "RETUAN_PACKAGE_TYPE", "1");
		assertEquals(HttpRespEntity.HttpRespResultType.HTTP_REQUEST_OK, result.getResult());
		// Only checks that some EncRandom value came back, not what it holds.
		assertFalse("".equals(result.getStringValue("EncRandom")));
		assertEquals(System.getProperty("icbc.im.server"), result.getStringValue("MPServiceUrl"));
		JSONObject priv = new JSONObject(result.getStringValue("RETUAN_JSON_STRING")).getJSONObject("PRIVATE");
		assertEquals("0", priv.getString("SameFCodeVersionFlag"));
		JSONArray codes = priv.getJSONArray("Record");
		boolean logonEncrypted = false;
		for (int i = 0; i < codes.length(); i++) {
			JSONObject code = codes.getJSONObject(i);
			// The |= keeps the flag true once any record for I0003 has SendEncFlag 1; the loop
			// goes through every record.
			logonEncrypted |= "I0003".equals(code.getString("FCode")) && "1".equals(code.getString("SendEncFlag"));
		}
		assertTrue(logonEncrypted);
	}

	@Test
	public void postedNewsIsListedForAnotherUser() throws Exception {
		// The content travels as Base64 of its UTF-8 bytes; Base64.DEFAULT adds line breaks, and
		// the decode at the end reverses both steps.
		String content = Base64.encodeToString("今天天气不错".getBytes("UTF-8"), Base64.DEFAULT);
		HttpRespEntity posted = send(BLOG, "fCode", "F0002", "blogId", "", "userId", "100000101", "content", content,
				"linkMsg", "", "operteType", "1", "RETUAN_PACKAGE_TYPE", "1");
		String blogId = new JSONObject(posted.getResultHashMap().get("privateMap").toString()).get("BLOGID").toString();
		assertEquals(18, blogId.length());

		// The list is requested as a different user from the poster, so the entry must be visible
		// to others; exactly one entry is expected, so the blog server holds no other posts for
		// this class.
		HttpRespEntity listed = send(BLOG, "fCode", "F0008", "userId", "100000102", "RETUAN_PACKAGE_TYPE", "1");
		JSONArray news = new JSONObject(listed.getStringValue("RETUAN_JSON_STRING")).getJSONObject("PRIVATE")
				.getJSONArray("iBlogQueryData");
		assertEquals(1, news.length());
		assertEquals(blogId, news.getJSONObject(0).getString("blogId"));
		assertEquals("今天天气不错", new String(Base64.decode(news.getJSONObject(0).getString("content"), Base64.DEFAULT), "UTF-8"));
	}
}
