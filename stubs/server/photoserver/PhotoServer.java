// Stand-in for the app's photo server, which can't be had here. It serves the photo files under
// stubs/server/photos (one folder per list) and answers GET /list with
// {"english": [...], "gujarati": [...]}: what those folders hold, as paths relative to its root.
package photoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class PhotoServer {
    private static final File ROOT = new File("stubs/server/photos");
    private static final String[] LISTS = {"english", "gujarati"};

    /**
     * Starts the server on this machine's loopback address; stop it with stop(0).
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            File file = new File(ROOT, path);
            if (path.equals("list")) {
                send(exchange, 200, list().getBytes(StandardCharsets.UTF_8));
            } else if (!path.contains("..") && file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String list() {
        StringBuilder json = new StringBuilder("{");
        for (String list : LISTS) {
            String[] names = new File(ROOT, list).list();
            Arrays.sort(names);
            json.append(json.length() > 1 ? "," : "").append('"').append(list).append("\":[");
            for (int i = 0; i < names.length; i++) {
                json.append(i > 0 ? "," : "").append('"').append(list).append('/').append(names[i]).append('"');
            }
            json.append(']');
        }
        return json.append('}').toString();
    }
}
