/*
 * A plain stand-in for the SDK's game server, which cannot be had here; it is not that server.
 * JDK only: java stubs/FusionServer.java [port]   (listens on 127.0.0.1, port 8080 by default)
 *
 * Prints one line per request: its path and its form fields. Answers "init" with the settings in
 * init.json beside this file (current_time set to the server's own clock), and every other path
 * with success.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FusionServer {

    private static final Path SETTINGS = Paths.get(System.getProperty("jdk.launcher.sourcefile", "stubs/FusionServer.java"))
            .toAbsolutePath().resolveSibling("init.json");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", FusionServer::handle);
        server.start();
        System.out.println("FusionServer stand-in on http://127.0.0.1:" + port + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder(exchange.getRequestURI().getPath());
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                line.append(' ').append(URLDecoder.decode(pair, StandardCharsets.UTF_8));
            }
        }
        System.out.println(line);
        String answer = "{\"code\":0,\"msg\":\"ok\"}";
        if (exchange.getRequestURI().getPath().equals("/init")) {
            String settings = Files.readString(SETTINGS).replaceFirst("\"current_time\"\\s*:\\s*\"\\d*\"",
                    "\"current_time\": \"" + System.currentTimeMillis() / 1000 + "\"");
            answer = "{\"code\":0,\"msg\":\"ok\",\"data\":" + settings + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
