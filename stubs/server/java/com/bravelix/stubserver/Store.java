// Stand-in for the app's server: the in-memory data store, seeded from a plain text file (seed.txt).
package com.bravelix.stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Records are ordered maps grouped by kind. A seed line is {@code kind | key=value | key=value ...};
 * values {@code img:NAME} become image URLs on this server, {@code now}, {@code now+2d} or
 * {@code now-3h} become Unix seconds, and plain integers become numbers.
 */
final class Store {
    static final int PAGE = 10;
    private static final Pattern REL_TIME = Pattern.compile("now(?:([+-]\\d+)([smhd]))?");
    private static final Pattern INT = Pattern.compile("-?(0|[1-9]\\d{0,15})");
    private static final String ALNUM = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";

    final String base;
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Map<String, Object>> keys = new HashMap<>();
    /** Last SMS code issued per phone. */
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private long seq = 1000;

    Store(Path seed, String base) throws IOException {
        this.base = base;
        long now = now();
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|");
            Map<String, Object> rec = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq > 0) {
                    rec.put(parts[i].substring(0, eq).trim(), value(parts[i].substring(eq + 1).trim(), now));
                }
            }
            if (rec.containsKey("cxj") && !rec.containsKey("zhekou") && d(rec, "price") > 0) {
                rec.put("zhekou", String.format("%.1f", d(rec, "cxj") / d(rec, "price") * 10));
            }
            list(parts[0].trim()).add(rec);
        }
    }

    private Object value(String v, long now) {
        if (v.contains("img:")) {
            StringBuilder sb = new StringBuilder();
            for (String p : v.split(",")) {
                sb.append(sb.length() > 0 ? "," : "").append(p.startsWith("img:") ? img(p.substring(4)) : p);
            }
            return sb.toString();
        }
        Matcher m = REL_TIME.matcher(v);
        if (m.matches()) {
            if (m.group(1) == null) {
                return now;
            }
            long unit = "s".equals(m.group(2)) ? 1 : "m".equals(m.group(2)) ? 60 : "h".equals(m.group(2)) ? 3600 : 86400;
            return now + Long.parseLong(m.group(1)) * unit;
        }
        return INT.matcher(v).matches() ? (Object) Long.valueOf(v) : v;
    }

    String img(String name) {
        return base + "/img/" + name + ".png";
    }

    // ---- tables ----

    List<Map<String, Object>> list(String kind) {
        return tables.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** The single record of a kind (jinbao, mingxing, conf ...), empty when the seed has none. */
    Map<String, Object> one(String kind) {
        List<Map<String, Object>> l = list(kind);
        return l.isEmpty() ? new LinkedHashMap<>() : l.get(0);
    }

    Map<String, Object> find(String kind, String field, Object value) {
        String v = String.valueOf(value);
        for (Map<String, Object> r : list(kind)) {
            if (v.equals(s(r, field))) {
                return r;
            }
        }
        return null;
    }

    List<Map<String, Object>> where(String kind, String field, Object value) {
        String v = String.valueOf(value);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : list(kind)) {
            if (v.equals(s(r, field))) {
                out.add(r);
            }
        }
        return out;
    }

    /** Adds a record with a fresh id (unique across kinds) and an add time. */
    Map<String, Object> add(String kind, Object... kv) {
        Map<String, Object> r = Json.obj("id", ++seq);
        r.putAll(Json.obj(kv));
        r.putIfAbsent("addtime", now());
        list(kind).add(r);
        return r;
    }

    long nextId() {
        return ++seq;
    }

    /** Items of a 1-based page; pages past the end (or below 1) are empty. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        if (page < 1 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- users ----

    Map<String, Object> user(String key) {
        return key == null ? null : keys.get(key);
    }

    Map<String, Object> userByName(String username, String loginType) {
        for (Map<String, Object> u : list("user")) {
            if (username.equals(s(u, "username")) && loginType.equals(s(u, "login_type"))) {
                return u;
            }
        }
        return null;
    }

    Map<String, Object> userByMobile(String mobile) {
        return mobile.isEmpty() ? null : find("user", "mobile", mobile);
    }

    Map<String, Object> newUser(String username, String password, String loginType, String mobile) {
        return add("user", "username", username, "password", password, "login_type", loginType, "mobile", mobile,
                "jifen", 0L, "money", "0.00", "jifenbao", "0", "seller", 0L, "miansy", 0L, "noread_count", 0L);
    }

    String login(Map<String, Object> u) {
        String k = code(ALNUM, 32);
        keys.put(k, u);
        return k;
    }

    void logout(String key) {
        keys.remove(key);
    }

    String code(String alphabet, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(alphabet.charAt(rnd.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    String smsCode(String phone) {
        String c = code("0123456789", 6);
        codes.put(phone, c);
        System.out.println("[stub] SMS code for " + phone + ": " + c);
        return c;
    }

    /** Checks and consumes the code last sent to phone. */
    boolean useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** Changes the user's points and writes the points log (type = source code). */
    void points(Map<String, Object> u, long delta, String type) {
        long left = n(u, "jifen") + delta;
        u.put("jifen", left);
        add("jifenlog", "uid", u.get("id"), "jifen", Math.abs(delta), "surplus", left, "type", type,
                "caozuo", delta >= 0 ? "1" : "2");
    }

    // ---- value helpers ----

    static String s(Map<String, Object> r, String k) {
        Object v = r == null ? null : r.get(k);
        return v == null ? "" : v.toString();
    }

    static double d(Map<String, Object> r, String k) {
        return num(s(r, k));
    }

    static long n(Map<String, Object> r, String k) {
        return (long) d(r, k);
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long day(long sec) {
        return Math.floorDiv(sec + java.util.TimeZone.getDefault().getOffset(sec * 1000) / 1000, 86400);
    }

    static String fmt(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sec * 1000));
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }
}
