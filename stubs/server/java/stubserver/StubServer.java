// Stand-in for the app's server: a small HTTP server on the JDK, bound to 127.0.0.1, that keeps its data in memory
// (seeded from seed.json beside it) and computes every answer from that state and the request. It answers the app's
// three kinds of call: `_PostEntry` form POSTs (`/api/app/...`, `/api/wx/...`, and the goods module's `/app/...`) in
// the ResponseEntry envelope {"success","msg","body"}; `Http` + `ApiService` calls (POST `/api/index.php`, fields
// `m` and `a`) in the Http envelope {"status","msg","data"}; and the `Urls.PATH` pages (`/shop/...`, HTML). It also
// serves the pictures its data names (`/img/<name>.png`, solid-colour PNGs made here) and the app update
// (`/download/...`), and the outside services the app calls itself (WeChat's sign-in `/sns/...`, see `raw`) in their
// own JSON. Payment services are not rebuilt: an order becomes paid only by balance or a zero amount.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class StubServer {

    /** The one table of areas: each registers its calls. Add an area here. */
    static Area[] areas() {
        return new Area[]{new HomeApi(), new MallApi(), new AccountApi(), new OrderApi(), new UserApi(),
                new ForumApi(), new ServeApi()};
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService pool;
    /** The server's state; handlers and tests read and change it (synchronize on it outside a handler). */
    public final Db db;
    /** While set, every call is answered 503, as a server that fails or can't be reached (tests turn it on and off). */
    public volatile boolean down;

    private StubServer() {
        db = new Db(this);
        for (Area a : areas()) a.register(this);
    }

    /** Starts the server on 127.0.0.1 at this port (0 = a free one). */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer();
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }
            });
            s.http.setExecutor(s.pool);
            final StubServer srv = s;
            s.http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) {
                    srv.serve(ex);
                }
            });
            s.http.start();
            return s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code made for this phone (null if none). */
    public String lastCode(String phone) {
        synchronized (db) {
            return db.codes.get(phone);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(s.url());
    }

    // ---- the table ----

    /** An `Http` + `ApiService` call: POST /api/index.php with m=module, a=action. */
    public void api(String module, String action, Handler h) {
        routes.put("B " + module + "/" + action, h);
    }

    /** A `_PostEntry` call by its path after the client's base (e.g. "/app/goods/getAppGoodsList"). */
    public void entry(String path, Handler h) {
        routes.put("A " + path, h);
    }

    /** A page under `Urls.PATH` by its path after "/shop" (e.g. "/app/singlepage/getSinglepageInfor"); it answers HTML. */
    public void page(String path, Handler h) {
        routes.put("P " + path, h);
    }

    /** A call to an outside service that the app makes itself (e.g. WeChat's "/sns/..."): its JSON answer as it is. */
    public void raw(String path, Handler h) {
        routes.put("R " + path, h);
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex) {
        try {
            if (down) {
                send(ex, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                String name = path.substring(5).replace(".png", "");
                byte[] up;
                synchronized (db) {
                    up = db.uploads.get(name);
                }
                send(ex, 200, "image/png", up != null ? up : png(name));
                return;
            }
            if (path.startsWith("/download/")) {
                send(ex, 200, "application/vnd.android.package-archive",
                        ("stand-in update " + path.substring(10)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
            if (routes.containsKey("R " + path)) {
                log(path + " " + r.params);
                Object json;
                synchronized (db) {
                    json = routes.get("R " + path).handle(r);
                }
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/index.php")) {
                sendJson(ex, callHttp(r));
            } else if (path.startsWith("/shop/")) {
                Handler h = routes.get("P " + path.substring(5));
                if (h == null) {
                    send(ex, 404, "text/html; charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Object html;
                synchronized (db) {
                    html = h.handle(r);
                }
                send(ex, 200, "text/html; charset=utf-8", String.valueOf(html).getBytes(StandardCharsets.UTF_8));
            } else {
                String p = path.startsWith("/api/") ? path.substring(4) : path;
                log(p + " " + r.params);
                sendJson(ex, callPost(routes.get("A " + p), r));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** Envelope of `Http`: {"status": 1, "msg", "data": {...}}; failures carry another status and the message. */
    private JSONObject callHttp(Req r) {
        String key = r.p("m") + "/" + r.p("a");
        log(key + " " + r.params + (r.files.isEmpty() ? "" : " files " + r.files.keySet()));
        JSONObject env = new JSONObject();
        Handler h = routes.get("B " + key);
        try {
            if (h == null) throw new Fail("未知的接口：" + key);
            Object data;
            synchronized (db) {
                data = h.handle(r);
            }
            env.put("status", 1);
            env.put("msg", "操作成功");
            env.put("data", data == null ? new JSONObject() : data);
        } catch (Fail f) {
            env.put("status", f.status);
            env.put("msg", f.getMessage());
            env.put("data", f.data == null ? new JSONObject() : f.data);
        } catch (Exception e) {
            e.printStackTrace();
            env.put("status", 0);
            env.put("msg", "服务器错误");
            env.put("data", new JSONObject());
        }
        return env;
    }

    /** Envelope of `_PostEntry` (ResponseEntry): {"success": true|false, "msg", "body": <any>}. */
    private JSONObject callPost(Handler h, Req r) {
        JSONObject env = new JSONObject();
        try {
            if (h == null) throw new Fail("未知的接口：" + r.path);
            Object body;
            synchronized (db) {
                body = h.handle(r);
            }
            env.put("success", true);
            env.put("msg", "操作成功");
            env.put("body", body == null ? "" : body);
        } catch (Fail f) {
            env.put("success", false);
            env.put("msg", f.getMessage());
            env.put("body", "");
        } catch (Exception e) {
            e.printStackTrace();
            env.put("success", false);
            env.put("msg", "服务器错误");
            env.put("body", "");
        }
        return env;
    }

    private void sendJson(HttpExchange ex, JSONObject env) throws Exception {
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(env).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A small solid-colour PNG; the colour follows from the picture's name. */
    static byte[] png(String name) throws Exception {
        int h = name.hashCode();
        int rgb = 0x404040 | (h & 0xBFBFBF);
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void log(String s) {
        System.out.println("[stub-server] " + s);
    }
}
