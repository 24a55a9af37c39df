/*
 * Test helper that starts one shared server lazily on port 0, so the OS picks a free port. call
 * then builds each URL from the port actually bound.
 */
package com.me.smp.dcm;

import com.me.devicemanagement.framework.server.DCMServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/**
 * Test helper: the start program serving on a free port, once for all tests, and plain HTTP calls to it.
 */
public class TestServer {

    private static Server server;

    /**
     * Synchronized, so two tests calling it at once still start only one server.
     */
    public static synchronized int port() throws Exception {
        if (server == null) {
            server = DCMServer.start(0);
        }
        // The bound port is read from the first connector, since port 0 only asks for any free
        // one.
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /**
     * Returns the status code followed by a newline and the response body.
     */
    public static String call(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port() + path).openConnection();
        connection.setRequestMethod(method);
        // A body is sent only when one is given; otherwise the request goes out without output.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        // HttpURLConnection throws on getInputStream for error statuses, so the error stream is
        // read for codes 400 and above.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // getErrorStream can return null when there is no body, and then the result is the status
        // with an empty body.
        if (in != null) {
            in.transferTo(content);
            in.close();
        }
        return status + "\n" + content.toString(StandardCharsets.UTF_8.name());
    }
}
