/*
 * Stand-in for the app's web server (stubs/, see README), run on this machine by the README's
 * start and the tests: a small HTTP server on 127.0.0.1 that answers
 *   GET /fa.php/searchNewArrivals?key=K  the apps of apps.json less the one whose pkg_name is K
 *   GET /uploads/NAME                    the thumbnails in uploads/
 * from a folder such as stubs/appserver.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class AppServer {
    private final HttpServer server;
    private final Path dir;

    /** Starts serving dir on 127.0.0.1 at port (0: any free one). */
    public AppServer(Path dir, int port) throws IOException {
        this.dir = dir.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/fa.php/searchNewArrivals", this::searchNewArrivals);
        server.createContext("/uploads/", this::upload);
        server.start();
    }

    /** The base URL for the app's key_baseurl setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void searchNewArrivals(HttpExchange exchange) throws IOException {
        String key = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("key="))
                key = URLDecoder.decode(pair.substring(4), "UTF-8");
        }
        String apps = new String(Files.readAllBytes(dir.resolve("apps.json")), StandardCharsets.UTF_8);
        JsonArray data = new JsonArray();
        for (JsonElement app : JsonParser.parseString(apps).getAsJsonArray()) {
            if (!key.equals(app.getAsJsonObject().get("pkg_name").getAsString()))
                data.add(app);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.addProperty("message", data.size() + " apps found");
        answer.addProperty("latest_url", "");
        answer.add("data", data);
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void upload(HttpExchange exchange) throws IOException {
        Path uploads = dir.resolve("uploads");
        Path file = uploads.resolve(exchange.getRequestURI().getPath().substring("/uploads/".length())).normalize();
        if (file.startsWith(uploads) && Files.isRegularFile(file))
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        else
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
