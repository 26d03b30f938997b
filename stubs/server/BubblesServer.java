/*
 * Stand-in for the app's server, which can't be had here. GET /list.php?album=A answers the JSON
 * array of the file names in <folder>/app/A; GET /app/<path> answers that file; anything else is
 * a 404. Start it with: java stubs/server/BubblesServer.java <folder> <port>
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class BubblesServer {

    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            if (path.equals("/list.php") && query != null && query.startsWith("album=")) {
                String[] names = new File(folder, "app/" + URLDecoder.decode(query.substring(6), "UTF-8")).list();
                if (names != null) {
                    Arrays.sort(names);
                    StringBuilder json = new StringBuilder("[");
                    for (String name : names)
                        json.append(json.length() > 1 ? "," : "").append('"').append(name).append('"');
                    answer(exchange, json.append(']').toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else if (path.startsWith("/app/") && new File(folder, path).isFile()) {
                answer(exchange, Files.readAllBytes(new File(folder, path).toPath()));
                return;
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + args[1] + "/");
    }
}
