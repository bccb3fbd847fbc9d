package com.icbc.im.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icbc.pojo.HttpRespEntity;
import com.icbc.pojo.HttpRespEntity.HttpRespResultType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ICBCHttpClientUtilTest {

    private HttpServer server;
    private String form;
    private int status;
    private String contentType;
    private byte[] reply;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) body.write(b);
                form = URLDecoder.decode(body.toString("ISO-8859-1"), "GBK");
                exchange.getResponseHeaders().set("Content-Type", contentType);
                exchange.sendResponseHeaders(status, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
        System.setProperty("icbc.im.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("icbc.im.server");
    }

    private HttpRespEntity post(String packageType) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Channel", "IM");
        params.put("fCode", "I9999");
        params.put("NickName", "小明");
        if (packageType != null) params.put("RETUAN_PACKAGE_TYPE", packageType);
        return ICBCHttpClientUtil.post("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet", params);
    }

    /** A plain fCode goes out as a GBK form to this machine; RETCODE 0 is OK and PRIVATE reads in any key case. */
    @Test
    public void jsonReplyIsParsed() throws Exception {
        status = 200;
        contentType = "text/plain; charset=GBK";
        reply = "{\"PUBLIC\":{\"RETCODE\":\"0\"},\"PRIVATE\":{\"IMUserid\":\"100000001\",\"Nick\":\"小明\",\"Record\":[{\"a\":\"1\"}]}}".getBytes("GBK");
        HttpRespEntity resp = post(null);
        assertTrue(form.contains("NickName=小明"));
        assertTrue(!form.contains("RETUAN_PACKAGE_TYPE"));
        assertEquals(HttpRespResultType.HTTP_REQUEST_OK, resp.getResult());
        assertEquals("100000001", resp.getStringValue("IMUSERID"));
        assertEquals("小明", resp.getStringValue("Nick"));
        assertEquals("[{\"a\":\"1\"}]", resp.getStringValue("Record"));
        assertEquals("", resp.getStringValue("Missing"));
        assertTrue(resp.getStringValue("RETUAN_JSON_STRING").startsWith("{\"PUBLIC\""));
    }

    @Test
    public void errorCodeNon200AndRawBytes() throws Exception {
        status = 200;
        contentType = "text/plain; charset=UTF-8";
        reply = "{\"PUBLIC\":{\"RETCODE\":\"E99990001\",\"RETMSG\":\"密码错误\"},\"PRIVATE\":{}}".getBytes("UTF-8");
        HttpRespEntity resp = post("1");
        assertEquals(HttpRespResultType.HTTP_REQUEST_OK_ERRORCODE, resp.getResult());
        assertEquals("密码错误", resp.getErrorMessage());
        assertEquals("E99990001", resp.getPublicValue("RetCode"));

        status = 500;
        assertEquals(HttpRespResultType.HTTP_REQUEST_OK_NOT200, post("1").getResult());

        status = 200;
        reply = new byte[] { 1, 2, 3 };
        assertArrayEquals(reply, post("3").getResultByte());
    }
}
