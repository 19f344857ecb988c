package com.telvero.lockscreen;

import com.selnedor.lib.data.AppListLoader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import wallpapers.tkbit.com.wallpapers.util.ApiConfig;

/**
 * Serves stubs/server on a free loopback port and points the app's server settings at it. The
 * files name "localhost:8000"; JSON is served with the real port in its place.
 */
public class StubServer implements AutoCloseable {
    private final HttpServer server;
    public final String host;

    public StubServer() throws IOException {
        // Port 0 lets the system choose a free port.
        this(0);
    }

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The bound port is read back, and it differs from the one asked for when that was 0.
        host = "localhost:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The request path is resolved under stubs/server, relative to the working
                // directory.
                File file = new File("stubs/server", exchange.getRequestURI().getPath());
                if (!file.isFile()) {
                    // A length of -1 sends the 404 with no body.
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                if (file.getName().endsWith(".json")) {
                    // Only .json files are rewritten; other files are served byte for byte.
                    body = new String(body, "UTF-8").replace("localhost:8000", host).getBytes("UTF-8");
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // Set only after the server has started, so the app never sees a port that is not yet
        // listening.
        AppListLoader.host = host;
        ApiConfig.baseUrl = "http://" + host;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
