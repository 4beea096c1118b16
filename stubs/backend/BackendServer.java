// Stand-in for the SDK backend: the game server (/service/...), the YD analytics user and pay
// servers (/yd/user/..., /yd/pay/...) and Bugly's crash reports (/bugly). A small HTTP server on
// 127.0.0.1 that records every request and answers each path from what it was sent; tests can
// mark orders paid, devices as old users, set their own reply for a path, or hold its replies.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class BackendServer {
    /** Text a URL encoder can produce; a value with other characters was sent raw. */
    private static final Pattern ENCODED = Pattern.compile("[A-Za-z0-9.*_~+%-]*");
    private static final Pattern KEY = Pattern.compile("[A-Za-z0-9_.%\\[\\]-]+");

    private static final Object LOCK = new Object();
    private static final List<Request> requests = new ArrayList<>();
    private static final Set<String> paidOrders = new HashSet<>();
    private static final Set<String> oldUsers = new HashSet<>();
    private static final Map<String, String> answers = new HashMap<>();
    private static final Map<String, CountDownLatch> holds = new HashMap<>();

    private static HttpServer server;
    private static ExecutorService executor;
    private static String base;

    private BackendServer() {
    }

    /** One recorded request. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query == null ? "" : query;
            this.body = body == null ? "" : body;
        }

        /** Query and form-body parameters; a JSON body adds none. */
        public Map<String, String> params() {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(query, params);
            String trimmed = body.trim();
            if (!trimmed.startsWith("{") && !trimmed.startsWith("[")) {
                parseForm(body, params);
            }
            return params;
        }

        public String param(String name) {
            return params().get(name);
        }

        /** The body as JSON, or null when it is no JSON object. */
        public JSONObject json() {
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    public static synchronized String start() {
        if (server != null) {
            return base;
        }
        int port = Integer.getInteger("backend.port", 0);
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "backend-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", BackendServer::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("qile.host", base);
        System.setProperty("yd.user.host", base + "/yd/user/");
        System.setProperty("yd.pay.host", base + "/yd/pay/");
        // Bugly's crash reports come here too instead of its public server (answered 404).
        com.tencent.bugly.crashreport.CrashReport.setServerUrl(base + "/bugly");
        return base;
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
        base = null;
    }

    public static List<Request> requests() {
        synchronized (LOCK) {
            return new ArrayList<>(requests);
        }
    }

    public static List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (LOCK) {
            for (Request request : requests) {
                if (request.path.equals(path)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** The first request to path, waiting up to timeoutMs for it; null if none came. */
    public static Request waitFor(String path, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (LOCK) {
            while (true) {
                for (Request request : requests) {
                    if (request.path.equals(path)) {
                        return request;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                LOCK.wait(left);
            }
        }
    }

    public static void clear() {
        synchronized (LOCK) {
            requests.clear();
        }
    }

    public static void reset() {
        synchronized (LOCK) {
            requests.clear();
            paidOrders.clear();
            oldUsers.clear();
            answers.clear();
            holds.clear();
        }
    }

    public static void markPaid(String payOrder) {
        synchronized (LOCK) {
            paidOrders.add(payOrder);
        }
    }

    public static void markOldUser(String deviceId) {
        synchronized (LOCK) {
            oldUsers.add(deviceId);
        }
    }

    /** Replies to path wait until the returned latch is counted down, or 10 s. */
    public static CountDownLatch hold(String path) {
        CountDownLatch hold = new CountDownLatch(1);
        synchronized (LOCK) {
            holds.put(path, hold);
        }
        return hold;
    }

    /** body becomes the reply for path; null drops the override. */
    public static void answer(String path, String body) {
        synchronized (LOCK) {
            if (body == null) {
                answers.remove(path);
            } else {
                answers.put(path, body);
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), read(exchange.getRequestBody()));
            String override;
            CountDownLatch hold;
            synchronized (LOCK) {
                requests.add(request);
                LOCK.notifyAll();
                override = answers.get(request.path);
                hold = holds.get(request.path);
            }
            if (hold != null) {
                hold.await(10, TimeUnit.SECONDS);
            }
            reply = override != null ? override : route(request);
            if (reply == null) {
                status = 404;
                reply = "{\"code\":404}";
            }
        } catch (RuntimeException | JSONException | InterruptedException e) {
            status = 500;
            reply = "{\"code\":500}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The reply for a request, or null for an unknown path. */
    private static String route(Request r) throws JSONException {
        Map<String, String> p = r.params();
        switch (r.path) {
            case "/service/user/prevent_discount": {
                String deviceId = value(p, "device_id");
                boolean old;
                synchronized (LOCK) {
                    old = oldUsers.contains(deviceId);
                }
                return new JSONObject().put("code", old ? 1 : 0).put("msg", old ? "老用户" : "ok")
                        .put("device_id", deviceId).toString();
            }
            case "/service/user/active":
                return new JSONObject().put("code", 0).put("msg", "ok").put("openid", value(p, "openid")).toString();
            case "/service/user/server":
                return new JSONObject().put("code", 0).put("msg", "ok").put("pid", value(p, "pid"))
                        .put("server_id", value(p, "server_id")).toString();
            case "/service/realname/open":
                return new JSONObject().put("code", 0).put("open", 1).put("channel", value(p, "channel")).toString();
            case "/service/realname/login":
                return new JSONObject().put("code", 0).put("msg", "ok").put("openid", value(p, "openid"))
                        .put("type", value(p, "type")).toString();
            case "/service/data/step":
                return new JSONObject().put("code", 0).put("index", value(p, "index")).toString();
            case "/service/qitian/report":
                return new JSONObject().put("code", 0).put("event", value(p, "event")).toString();
            case "/service/pay/qqysdk": {
                JSONObject json = r.json();
                String payOrder = json == null ? "" : json.optString("pay_order", "");
                boolean paid;
                synchronized (LOCK) {
                    paid = paidOrders.contains(payOrder);
                }
                return new JSONObject().put("msg", paid ? "SUCCESS" : "FAILURE").put("pay_order", payOrder).toString();
            }
            case "/yd/user/usr/deviceActive.do":
            case "/yd/user/api/v3/device/log/login":
            case "/yd/user/api/v3/device/log/register":
            case "/yd/user/api/v3/device/log/role":
            case "/yd/pay/union/order/notify/twzw":
                return ok(null).toString();
            case "/yd/user/api/v3/union/notice/login": {
                String openUserId = value(p, "openUserId");
                return ok(new JSONObject().put("uid", "yd_" + openUserId).put("userName", openUserId)
                        .put("openId", openUserId).put("channelId", value(p, "channelId"))).toString();
            }
            case "/yd/user/api/v3/device/media/channel": {
                JSONObject ext = parseJson(p.get("ext"));
                String channelId = ext == null ? "" : ext.optString("channelId", "");
                return ok(new JSONObject().put("channelId", channelId)).toString();
            }
            case "/yd/pay/union/order/submit.do": {
                JSONObject json = parseJson(p.get("json"));
                String orderNo = json == null ? "" : json.optString("orderNo", "");
                return ok(new JSONObject().put("orderNo", orderNo)).toString();
            }
            default:
                return null;
        }
    }

    private static JSONObject ok(JSONObject content) throws JSONException {
        JSONObject reply = new JSONObject().put("statusCode", 200).put("message", "ok");
        if (content != null) {
            reply.put("content", content);
        }
        return reply;
    }

    private static String value(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** JSON text that may still be URL-encoded once more; null when it is no JSON object. */
    private static JSONObject parseJson(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            try {
                return new JSONObject(decode(text));
            } catch (JSONException again) {
                return null;
            }
        }
    }

    /**
     * Splits on & and the first =. A piece with no = or no plausible name belongs to the value
     * before it (raw JSON text may hold &).
     */
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        List<String[]> pairs = new ArrayList<>();
        for (String piece : text.split("&", -1)) {
            int eq = piece.indexOf('=');
            String key = eq < 0 ? null : piece.substring(0, eq);
            if ((key == null || !KEY.matcher(key).matches()) && !pairs.isEmpty()) {
                String[] last = pairs.get(pairs.size() - 1);
                last[1] = last[1] + "&" + piece;
            } else if (key != null) {
                pairs.add(new String[]{key, piece.substring(eq + 1)});
            } else if (!piece.isEmpty()) {
                pairs.add(new String[]{piece, ""});
            }
        }
        for (String[] pair : pairs) {
            into.put(decode(pair[0]), decode(pair[1]));
        }
    }

    /** URL-decodes text that looks encoded; anything else, or text that fails, stays raw. */
    private static String decode(String text) {
        if (!ENCODED.matcher(text).matches()) {
            return text;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return text;
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            byte[] buffer = new byte[4096];
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
