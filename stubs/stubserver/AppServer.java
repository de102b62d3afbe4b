/*
 * Stand-in for the app's server (not had here): serves the server list and the .ovpn config files
 * from the data files under stubs/server-data. In servers.json, "{base}" stands for this server's
 * own address, so the config URLs point back at it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class AppServer {

    private final HttpServer server;
    private final File dataDir;

    private AppServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public static AppServer start(int port, File dataDir) throws IOException {
        AppServer app = new AppServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), dataDir);
        app.server.createContext("/", app::handle);
        app.server.start();
        return app;
    }

    /** The base URL, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(dataDir, path).getCanonicalFile();
        byte[] body;
        int status;
        if (!"GET".equals(exchange.getRequestMethod())
                || !file.getPath().startsWith(dataDir.getCanonicalPath() + File.separator) || !file.isFile()) {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        } else {
            status = 200;
            body = Files.readAllBytes(file.toPath());
            if (file.getName().endsWith(".json")) {
                String base = baseUrl().substring(0, baseUrl().length() - 1);
                body = new String(body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** java stubserver.AppServer [port] [dataDir]: serves until stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server-data");
        System.out.println("app server stand-in at " + start(port, dir).baseUrl());
    }
}
