// Stand-in for the app's server: HTTP on 127.0.0.1, routing by path whatever the host (so it also
// answers the absolute-form request lines a client sends through an HTTP proxy), plus the generated
// images, uploaded photos and the upgrade file it hands out.
package com.bravelix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Every request runs through one handler on a pool of eight threads: the path has repeated slashes
 * collapsed and its edge slashes trimmed, then img/, upload/ and the upgrade name are answered
 * with bytes directly. Any other path merges query pairs and then a non-multipart body into one
 * map, so body values replace query values with the same key, drops a leading bbs/index.php/, and
 * dispatches to Api.routes or the photo upload. Api calls, upload lookups and smsCode all lock the
 * shared Store, so one request touches it at a time. Failures still get status 200 with a JSON
 * error body, and the constructor starts listening at once, so start alone readies the server.
 */
public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private final Store store;
    private final Api api;
    private final Map<String, byte[]> images = new HashMap<>();

    private StubServer(int port, Path seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(seed, "http://127.0.0.1:" + http.getAddress().getPort());
        api = new Api(store);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on the port (0 = any free one) with the seed named by stub.data. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, Paths.get(System.getProperty("stub.data", "stubs/server/seed.txt")));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The SMS code last sent to the phone and not used yet, or null (for tests). */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.codes.get(phone);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(Integer.getInteger("stub.port", 8089));
        System.out.println("[stub] listening on http://127.0.0.1:" + s.port());
    }

    private void exchange(HttpExchange ex) {
        try {
            String raw = ex.getRequestURI().getRawPath();
            String path = (raw == null ? "" : raw).replaceAll("/+", "/").replaceAll("^/|/$", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            System.out.println("[stub] " + ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.startsWith("img/")) {
                send(ex, "image/png", image(path.substring(4)));
            } else if (path.startsWith("upload/") && upload(path.substring(7)) != null) {
                send(ex, "image/jpeg", upload(path.substring(7)));
            } else if (path.equalsIgnoreCase("vipGYH.apk")) {
                send(ex, "application/vnd.android.package-archive", apk());
            } else {
                Map<String, String> p = new LinkedHashMap<>();
                form(ex.getRequestURI().getRawQuery(), p);
                String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
                if (!ctype.startsWith("multipart/")) {
                    // POST values win over query values, like PHP's $_REQUEST
                    form(new String(body, StandardCharsets.ISO_8859_1), p);
                }
                String route = path.toLowerCase().replaceFirst("^bbs/index\\.php/", "");
                Object res;
                synchronized (store) {
                    Api.Req req = new Api.Req(p, body, store);
                    if (route.startsWith("app/shai/singphotoup")) {
                        res = api.upload(filePart(body), route.endsWith("_goodcomment") ? req.get("orderid") : null);
                    } else {
                        Function<Api.Req, Object> h = api.routes.get(route);
                        res = h != null ? h.apply(req) : Json.obj("error", 1, "info", "未知接口: " + route);
                    }
                }
                send(ex, "application/json; charset=utf-8", Json.write(res).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, "application/json; charset=utf-8",
                        Json.write(Json.obj("error", 1, "info", "服务器错误")).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }

    /**
     * Parses urlencoded pairs. Text that is not valid UTF-8 (raw bytes seen as Latin-1 chars, or
     * percent escapes of another charset) decodes with replacement characters instead of failing.
     */
    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!k.isEmpty()) {
                into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c < 0x100) {
                out.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    /**
     * The file bytes of a hand-built multipart body (boundary "*****", not RFC-legal): from the end
     * of the first part's headers to the last "\r\n--" before the closing boundary.
     */
    static byte[] filePart(byte[] body) {
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (start < 0) {
            return null;
        }
        start += 4;
        int end = body.length;
        byte[] delim = "\r\n--".getBytes(StandardCharsets.ISO_8859_1);
        for (int i = indexOf(body, delim, start); i >= 0; i = indexOf(body, delim, i + 1)) {
            end = i;
        }
        return Arrays.copyOfRange(body, start, end);
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private byte[] upload(String name) {
        synchronized (store) {
            return store.uploads.get(name);
        }
    }

    /** A small solid-colour PNG, its colour taken from the name. */
    private synchronized byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return png;
    }

    /** The upgrade download: a small placeholder file, since there is no real build to hand out. */
    private static byte[] apk() {
        byte[] data = new byte[64 * 1024];
        byte[] head = "stub upgrade package\n".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(head, 0, data, 0, head.length);
        return data;
    }
}
