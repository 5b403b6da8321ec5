// Stand-in for the drama feed server (drama-feed.example), which can't be had here.
// Run: java stubs/FeedServer.java PORT FOLDER
// .../getContentJson.php?contentType=T answers {"response": [...]} with the dramas of FOLDER/T.json
// (an empty list where there is no such file); any other path serves that file of FOLDER as
// application/octet-stream, or 404. The app reaches it through the JVM's proxy setting
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so its URLs stay as written.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class FeedServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path folder = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
        System.out.println("FeedServer on port " + port + " serving " + folder);
    }

    static void answer(HttpExchange exchange, Path folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.endsWith("/getContentJson.php")) {
            String query = "&" + exchange.getRequestURI().getQuery() + "&";
            String type = query.replaceAll(".*&contentType=([^&]*)&.*", "$1");
            Path dramas = folder.resolve(type + ".json");
            String list = Files.isRegularFile(dramas) ? Files.readString(dramas) : "[]";
            body = ("{\"response\": " + list + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            Path file = folder.resolve(path.substring(1));
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
