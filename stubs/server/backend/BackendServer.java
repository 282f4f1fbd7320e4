// Backend stand-in: plays the company's backend (which can't be had here) for runs and tests of the app.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * An HTTP server on 127.0.0.1 over an in-memory {@link Store} loaded from stubs/server/seed. Each
 * {@link Api} answers the paths of one part of the app from the store and the request; writes are kept.
 * Answers are the envelope {"resultcode":1,"msg":…,"result":…}, or resultcode 0 with the reason.
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=backend.BackendServer -Dexec.classpathScope=test
 */
public class BackendServer {

    /** One part of the backend: answers the paths it knows, or returns {@link #UNKNOWN}. */
    public interface Api {
        Object answer(String path, Call call) throws Refused;
    }

    /** A request the backend turns down; the message goes to the app as msg. */
    public static class Refused extends Exception {
        public Refused(String message) {
            super(message);
        }
    }

    public static final Object UNKNOWN = new Object();

    public final Store store;
    public final AccountApi accounts;
    public final FileApi files;
    public final OrderApi orders;
    public final KnowledgeApi knowledge;
    public final PersonalApi personal;
    public final SettingApi settings;
    public final WalletApi wallet;
    public final RegionApi region;
    public final ServiceApi services;
    public final TrackApi track;
    private final Api[] apis;
    private final HttpServer http;

    public BackendServer(int port) throws IOException {
        store = new Store();
        accounts = new AccountApi(store);
        files = new FileApi(store);
        orders = new OrderApi(store);
        knowledge = new KnowledgeApi(store);
        wallet = new WalletApi(store);
        personal = new PersonalApi(store, wallet);
        settings = new SettingApi(store);
        region = new RegionApi(store);
        services = new ServiceApi(store);
        track = new TrackApi(store);
        apis = new Api[]{accounts, orders, knowledge, personal, settings, wallet, region, services, track, files};
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static JsonObject ok(Object result) {
        return envelope(1, "成功", result);
    }

    static JsonObject envelope(int resultcode, String msg, Object result) {
        JsonObject body = new JsonObject();
        body.addProperty("resultcode", resultcode);
        body.addProperty("msg", msg);
        body.add("result", result instanceof JsonElement ? (JsonElement) result
                : result == null ? JsonNull.INSTANCE : new Gson().toJsonTree(result));
        return body;
    }

    private void serve(HttpExchange exchange) throws IOException {
        java.net.URI uri = exchange.getRequestURI();
        // a path the app writes with "//" (e.g. "//knowledge/getKnowledgeDetail.json") reads as an authority
        String path = ((uri.getScheme() == null && uri.getRawAuthority() != null ? uri.getRawAuthority() : "")
                + uri.getPath()).replaceFirst("^/+", "");
        Object answer = UNKNOWN;
        try {
            Call call = new Call(exchange, store);
            synchronized (store) {
                for (int i = 0; i < apis.length && answer == UNKNOWN; i++) {
                    answer = apis[i].answer(path, call);
                }
            }
        } catch (Refused refused) {
            answer = envelope(0, refused.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = envelope(0, "服务器错误: " + e, null);
        }
        System.out.println("backend: " + exchange.getRequestMethod() + " " + path
                + (answer == UNKNOWN ? " -> 404" : ""));
        byte[] bytes;
        String type;
        if (answer == UNKNOWN) {
            bytes = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } else if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
        } else {
            bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(answer == UNKNOWN ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendServer server = new BackendServer(port);
        JsonObject nurse = server.store.list("nurses").get(0).getAsJsonObject();
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.port()
                + " (run the app with -Dgoldnurse.server=http://127.0.0.1:" + server.port() + ")");
        System.out.println("Seeded nurse: phone " + nurse.get("phone").getAsString()
                + ", password " + nurse.get("password").getAsString());
    }
}
