// Plain stand-in for the game's server, slots-server.example: keeps its players in memory and serves
// them over https on 127.0.0.1:443. Tests and the README's start command run it; it is not part of the app.
package slotsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SlotsServer {

    /** What the server knows of one player, by token. */
    public static class Player {
        public final Map<String, String> registration;
        public volatile String name;
        public volatile long win;

        public Player(Map<String, String> registration) {
            this.registration = registration;
        }
    }

    /** While false, registration answers with an error and no token. */
    public static volatile boolean registrationOpen = true;
    public final Map<String, Player> players = new ConcurrentHashMap<>();
    private final HttpsServer https;

    public SlotsServer() throws Exception {
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.start();
    }

    public void stop() {
        https.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        form.putAll(parse(exchange.getRequestURI().getRawQuery()));
        Player player = players.get(String.valueOf(form.get("token")));
        if (path.equals("/fornew") && !registrationOpen) {
            answer(exchange, 503, "{\"error\":\"registration closed\"}");
        } else if (path.equals("/fornew")) {
            String token = UUID.randomUUID().toString();
            players.put(token, new Player(form));
            answer(exchange, 200, "{\"data\":\"" + token + "\"}");
        } else if (player == null) {
            answer(exchange, 404, "{\"error\":\"unknown token\"}");
        } else if (path.equals("/setname")) {
            player.name = form.get("name");
            answer(exchange, 200, "{\"data\":\"ok\"}");
        } else if (path.equals("/setwin")) {
            player.win = Long.parseLong(form.get("win"));
            answer(exchange, 200, "{\"data\":\"ok\"}");
        } else if (path.equals("/fornext")) {
            StringBuilder page = new StringBuilder("<html><body><h1>Rating</h1><ol>");
            players.values().stream().sorted((a, b) -> Long.compare(b.win, a.win)).forEach(p ->
                    page.append("<li>").append(p.name == null ? "?" : p.name.replace("<", "&lt;"))
                            .append(": ").append(p.win).append("</li>"));
            answer(exchange, 200, page.append("</ol><a href=\"cas.capitan.slots://game\">Play</a></body></html>").toString());
        } else {
            answer(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            String[] nameValue = pair.split("=", 2);
            fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
