/*
 * Stand-in for the app's web hosts: serves stubs/files (fonts, pictures, pages, the plugin) on
 * http://127.0.0.1:8765/files/. The pay-order server has no stand-in: /pay/ answers 503, so an
 * order cannot be made here.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FileServer {
    private static HttpServer server;

    /** Starts the server once; later calls, or a port already served, do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        final File root = new File(System.getProperty("files.root", "stubs/files")).getCanonicalFile();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        } catch (BindException e) {
            // already served, by this program loaded a second time in the same JVM
            return;
        }
        server.createContext("/files/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath().substring("/files/".length())).getCanonicalFile();
            if (!file.getPath().startsWith(root.getPath()) || !file.isFile()) {
                reply(exchange, 404, new byte[0]);
            } else {
                reply(exchange, 200, Files.readAllBytes(file.toPath()));
            }
        });
        server.createContext("/pay/", exchange -> reply(exchange, 503, new byte[0]));
        server.start();
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
