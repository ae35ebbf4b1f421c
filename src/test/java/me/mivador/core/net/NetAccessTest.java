/*
 * Runs NetAccess requests against a local JDK HttpServer that echoes back what it received, so the
 * tests can inspect the request NetAccess built. setUp starts the server and points the
 * http.proxyHost and http.proxyPort system properties at it. The tests rely on the HTTP clients
 * honouring those properties, so requests for the example host reach the echo server. tearDown
 * clears the properties and stops the server, so neither leaks into later tests.
 */
package me.mivador.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NetAccessTest {

    private static final String HOST = "http://api.app-host.example/apiv2/";

    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        // answers with the request path, content type and body; /broken answers 500
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream input = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the request body until read returns -1 at end of stream; with a 4096-byte
                // buffer read never returns 0, so the loop stops only there.
                for (int n; (n = input.read(buffer)) > 0;) {
                    body.write(buffer, 0, n);
                }
                String path = exchange.getRequestURI().getPath();
                // The reply is three lines (path, Content-Type header, body), which is how the
                // tests split it. Even though the request comes through as a proxy request with an
                // absolute URI, getPath still yields /apiv2/....
                byte[] answer = (path + "\n" + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                        + body.toString("UTF-8")).getBytes("UTF-8");
                // The length is the byte count of the UTF-8 answer, not its character count, since
                // each Chinese character takes three bytes.
                exchange.sendResponseHeaders(path.endsWith("/broken") ? 500 : 200, answer.length);
                OutputStream output = exchange.getResponseBody();
                output.write(answer);
                output.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private List<BasicNameValuePair> params() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("user_name", "小明"));
        params.add(new BasicNameValuePair("version", "2.0.2"));
        return params;
    }

    @Test
    public void postsTheFormThroughTheProxy() throws IOException {
        String body = NetAccess.request(NetAccess.getHttpClient(30000), HOST + "user/login", params());

        String[] lines = body.split("\n");
        assertEquals("/apiv2/user/login", lines[0]);
        assertTrue(lines[1].startsWith("application/x-www-form-urlencoded"));
        // 小明 is percent-encoded as its UTF-8 bytes, so the form must be encoded as UTF-8.
        assertEquals("user_name=%E5%B0%8F%E6%98%8E&version=2.0.2", lines[2]);
    }

    @Test
    public void uploadsFilesAsMultipart() throws IOException {
        File file = File.createTempFile("avatar", ".jpg");
        file.deleteOnExit();
        FileOutputStream output = new FileOutputStream(file);
        output.write("JPEGDATA".getBytes("UTF-8"));
        output.close();

        String body = NetAccess.uploadFile(HOST + "user/avatar", params(),
                new FormFile[] { new FormFile("headimg", file.getAbsolutePath()) });

        assertTrue(body.startsWith("/apiv2/user/avatar\nmultipart/form-data; boundary="));
        assertTrue(body.contains("name=\"user_name\""));
        assertTrue(body.contains("小明"));
        assertTrue(body.contains("name=\"headimg\"; filename=\"" + file.getName() + "\""));
        assertTrue(body.contains("Content-Type: image/jpeg"));
        assertTrue(body.contains("JPEGDATA"));
    }

    @Test
    public void aServerErrorGivesNull() throws IOException {
        assertNull(NetAccess.request(NetAccess.getHttpClient(30000), HOST + "broken", params()));
    }
}
