/*
 * Stand-in for the app's content server (the bundled config's dataURL), which can't be had here.
 * It listens on this machine only and
 * - answers ?command=subMenuViewController&screenGuid=G with {"results":{"screens":[...]}}, the
 *   screens listed for G in a properties file (one line a screen guid: G=[screens as JSON]); an
 *   unknown guid or command gets 404;
 * - serves the files of a folder under /files/NAME (the documents that screen_url items open).
 * Start it from the project root:
 *   java stubs/contentserver/ContentServer.java 8089 stubs/contentserver/submenus.properties stubs/contentserver/files
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ContentServer {
    private final HttpServer server;

    public ContentServer(int port, File screensFile, final File filesFolder) throws IOException {
        final Properties screens = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(screensFile), StandardCharsets.UTF_8)) {
            screens.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String list = "subMenuViewController".equals(query.get("command")) && query.containsKey("screenGuid")
                    ? screens.getProperty(query.get("screenGuid")) : null;
            send(exchange, list == null ? null
                    : ("{\"results\":{\"screens\":" + list + "}}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            File file = new File(filesFolder, exchange.getRequestURI().getPath().substring("/files/".length()));
            send(exchange, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
        });
        server.start();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** Sends the body with 200, or an empty 404 when there is none. */
    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new ContentServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("Content server on http://localhost:" + args[0] + "/");
    }
}
