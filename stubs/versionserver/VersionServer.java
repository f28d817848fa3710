// Stand-in for the app's version server (the president_endpoint base URL): a small HTTP server on
// 127.0.0.1 that answers GET /version with the online required version code it is started with.
package versionserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class VersionServer {
    public static final int PORT = 8089;

    private final HttpServer server;

    private VersionServer(HttpServer server) {
        this.server = server;
    }

    /** Starts answering on 127.0.0.1:port; port 8089 is where president_endpoint points. */
    public static VersionServer start(int port, final int requiredVersionCode) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/version", exchange -> {
            byte[] body = ("{\"online_required_version_code\": " + requiredVersionCode + "}")
                    .getBytes(StandardCharsets.UTF_8);
            int status = "GET".equals(exchange.getRequestMethod()) ? 200 : 405;
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (status == 200) {
                    out.write(body);
                }
            }
        });
        server.start();
        return new VersionServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    /** java versionserver.VersionServer [requiredVersionCode] [port] */
    public static void main(String[] args) throws IOException {
        int code = args.length > 0 ? Integer.parseInt(args[0]) : 1;
        int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
        start(port, code);
        System.out.println("version server on 127.0.0.1:" + port + " requires " + code);
    }
}
