/*
 * Checks that HttpDownload.download returns false when the server stops in the middle of the body.
 * A local server thread accepts one connection and answers with a chunked 200 response that
 * announces a 64-byte chunk. It then sends fewer bytes and closes the socket.
 */
package com.icbc.im.ui.activity.chatrecord;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloadTest {

    /** A file whose transfer breaks off after the status line is no finished download. */
    @Test
    public void transferThatBreaksOffFails() throws Exception {
        // Port 0 lets the system choose a free port, and the backlog of 1 allows one connection on
        // loopback. The chosen port is read back when the URL is built.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(new Runnable() {
            public void run() {
                try {
                    Socket client = server.accept();
                    // A single read takes in the client's request before the reply is written.
                    client.getInputStream().read(new byte[4096]);
                    OutputStream out = client.getOutputStream();
                    // The chunk size 40 is hexadecimal, so 64 bytes are promised. The text after
                    // it is only 29 bytes, and no terminating zero-size chunk follows.
                    out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\nthe first of sixty-four bytes".getBytes("US-ASCII"));
                    out.flush();
                    client.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        File file = File.createTempFile("chatrecord", ".txt");
        file.deleteOnExit();
        // The temp file gives download a target path, and the test only checks that the result is
        // false.
        assertFalse(new HttpDownload().download("http://127.0.0.1:" + server.getLocalPort() + "/FilesDownloadServlet", file.getPath()));
        server.close();
    }
}
