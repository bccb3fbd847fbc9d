/*
 * Runs a real HTTP server on loopback, sends ICBCHttpClientUtil.post requests to it and checks how
 * each response is classified. The handler answers with the status, content type and body held in
 * three fields, so each case sets those fields and then posts. The icbc.im.server property is set
 * before the test and cleared after it, together with stopping the server.
 */
package com.icbc.im.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.icbc.pojo.HttpRespEntity;
import com.icbc.pojo.HttpRespEntity.HttpRespResultType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ICBCHttpClientUtilTest {

    private HttpServer server;
    private int status;
    private String contentType;
    private byte[] reply;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the port actually used is read back from
        // getAddress below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) body.write(b);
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
        // The replies asserted below come from the local server, so the request has to reach the
        // icbc.im.server address rather than this URL's host.
        return ICBCHttpClientUtil.post("https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet", params);
    }

    /** A refused request shows the server's message; a non-200 reply and a raw-bytes reply are told apart. */
    @Test
    public void errorCodeNon200AndRawBytes() throws Exception {
        status = 200;
        contentType = "text/plain; charset=UTF-8";
        reply = "{\"PUBLIC\":{\"RETCODE\":\"E99990001\",\"RETMSG\":\"密码错误\"},\"PRIVATE\":{}}".getBytes("UTF-8");
        HttpRespEntity resp = post("1");
        assertEquals(HttpRespResultType.HTTP_REQUEST_OK_ERRORCODE, resp.getResult());
        assertEquals("密码错误", resp.getErrorMessage());
        assertEquals("E99990001", resp.getPublicValue("RetCode"));

        // Same error body with only the status changed, so the result type here is decided by the
        // status.
        status = 500;
        assertEquals(HttpRespResultType.HTTP_REQUEST_OK_NOT200, post("1").getResult());

        status = 200;
        // Three bytes that are not JSON; with package type "3" the entity must hand them back
        // unchanged through getResultByte.
        reply = new byte[] { 1, 2, 3 };
        assertArrayEquals(reply, post("3").getResultByte());
    }
}
