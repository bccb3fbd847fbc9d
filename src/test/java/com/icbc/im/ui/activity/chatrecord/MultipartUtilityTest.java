/*
 * Starts a local JDK HttpServer before each test and stops it after. Its handler stores the
 * request's Content-Type and UTF-8 body in received and answers 200 with a JSON body whose RETCODE
 * is 0. The one test cancels an upload before adding its file part and expects an IOException from
 * the upload calls.
 */
package com.icbc.im.ui.activity.chatrecord;

import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class MultipartUtilityTest {
    private HttpServer server;
    /**
     * Holds the Content-Type header, a newline and then the body as UTF-8 text. Each request
     * handled overwrites it.
     */
    private String received;

    @Before
    public void startServer() throws IOException {
        // Port 0 picks a free port, which getAddress() later reports for the URL. A backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // Reads the whole request body until end of stream before replying.
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
                received = exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8");
                byte[] reply = "{\"PUBLIC\":{\"RETCODE\":\"0\"}}".getBytes("UTF-8");
                // Passing the reply's byte length sends a fixed Content-Length rather than a
                // chunked reply.
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Writes the 11 bytes of "chat record" to a temp file that is deleted when the JVM exits.
     */
    private File recordFile() throws IOException {
        File file = File.createTempFile("chatrecord", ".txt");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write("chat record".getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** A cancelled upload stops with an IOException instead of sending the file. */
    @Test
    public void cancelledUploadFails() throws IOException {
        File file = recordFile();
        MultipartUtility upload = new MultipartUtility("http://127.0.0.1:" + server.getAddress().getPort() + "/FilesUploadServlet");
        // The cancel flag is set before any part is added, so either addFilePart or finish must
        // throw. If neither throws, the test reaches fail().
        upload.cancelUpload(true);
        try {
            upload.addFilePart(file.getPath(), file);
            upload.finish();
            fail();
        } catch (IOException expected) {
        }
    }
}
