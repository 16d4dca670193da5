// Stand-in for the SDK's server (a game's server, not rebuilt): a JDK HttpServer on 127.0.0.1 that answers
// the SDK's login, order and role calls plainly from what it is sent, and prints each call.
// Run it alone: java stubs/server/valnonorserver/SdkServer.java [port]
package valnonorserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SdkServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18630);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new TreeMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                p.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        String call = path + " " + p;
        System.out.println("SdkServer: " + call);
        CALLS.add(call);
        String answer;
        switch (path) {
            case "/login":
                String account = p.getOrDefault("account", "");
                if (account.isEmpty()) {
                    answer = json("code", 1001, "msg", "account is empty");
                } else {
                    long time = System.currentTimeMillis() / 1000;
                    String sign = Integer.toHexString((account + time + 1).hashCode());
                    answer = json("code", 1, "msg", "ok", "username", account, "logintime", time, "RealNameType", 1, "sign", sign);
                }
                break;
            case "/order":
                answer = p.getOrDefault("purchaseToken", "").isEmpty()
                        ? json("code", 2001, "msg", "no purchase token")
                        : json("code", 1, "msg", "order " + p.get("orderId") + " paid " + p.get("money"));
                break;
            case "/role":
                answer = json("code", 1, "msg", "role " + p.get("roleid") + " saved");
                break;
            default:
                answer = json("code", 404, "msg", "unknown call " + path);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String json(Object... keyValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            sb.append(i > 0 ? "," : "").append('"').append(keyValues[i]).append("\":");
            sb.append(v instanceof String ? "\"" + v + "\"" : v);
        }
        return sb.append('}').toString();
    }
}
