// Stand-in for the app's server: the API endpoints, keyed by normalised path (lower case, no
// "/bbs/index.php", no leading, trailing or doubled slashes).
package com.bravelix.stubserver;

import static com.bravelix.stubserver.Json.obj;
import static com.bravelix.stubserver.Store.PAGE;
import static com.bravelix.stubserver.Store.d;
import static com.bravelix.stubserver.Store.fmt;
import static com.bravelix.stubserver.Store.n;
import static com.bravelix.stubserver.Store.now;
import static com.bravelix.stubserver.Store.page;
import static com.bravelix.stubserver.Store.s;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Builds the route table once in the constructor; each handler takes a Req and returns a map or
 * list as its reply. Handlers change Store rows in place with put, so one request's changes show
 * up in the rows that later requests read.
 */
final class Api {
    /** One request: merged query and form parameters, the raw body and the user its key names. */
    static final class Req {
        /**
         * Raw values; handlers read them through get, which turns a missing key into an empty
         * string and trims, so checks use isEmpty rather than null.
         */
        final Map<String, String> p;
        final byte[] body;
        final Map<String, Object> user;

        Req(Map<String, String> p, byte[] body, Store st) {
            this.p = p;
            this.body = body;
            // Looked up once per request from the key parameter; every handler treats a null here
            // as not signed in.
            this.user = st.user(p.get("key"));
        }

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        /** The first of the named page parameters that holds a number; 1 when none does. */
        int page(String... names) {
            for (String name : names) {
                try {
                    // A blank or non-numeric value throws and the next name is tried; e.g. names
                    // pageid and page_id with pageid empty and page_id "3" give 3. Zero and
                    // negative numbers parse and are returned unchanged.
                    return Integer.parseInt(get(name));
                } catch (NumberFormatException ignored) {
                    // try the next name
                }
            }
            return 1;
        }
    }

    /**
     * Message returned whenever r.user is null; the status or error code sent with it differs from
     * route to route.
     */
    private static final String LOGIN = "请先登录";
    private final Store st;
    /**
     * Filled by on with a plain put, so registering the same path twice keeps only the later
     * handler.
     */
    final Map<String, Function<Req, Object>> routes = new HashMap<>();

    /**
     * Each group only registers handlers; their order would matter only if two groups claimed the
     * same path.
     */
    Api(Store st) {
        this.st = st;
        account();
        member();
        mall();
        goods();
        share();
        promotion();
        misc();
    }

    private void on(String path, Function<Req, Object> h) {
        routes.put(path, h);
    }

    // ---- JSON keys of the models whose client classes are missing: one method per model ----

    /** AuctionItem: status 0 running, 1 ended, 2 upcoming. */
    private Map<String, Object> auctionItem(Map<String, Object> a) {
        long now = now();
        // Upcoming is tested first, then ended; an item whose end_time equals now already counts
        // as ended (1), and one running gives 0.
        int status = n(a, "start_time") > now ? 2 : n(a, "end_time") <= now ? 1 : 0;
        // people_num counts every bid row for this id, so a user who bids three times counts three
        // times; zgj is sent as a string.
        return obj("id", s(a, "id"), "title", s(a, "title"), "pic_url", s(a, "pic_url"), "price", s(a, "price"),
                "zgj", String.valueOf(n(a, "zgj")), "people_num", st.where("bid", "aid", a.get("id")).size(),
                "status", status, "start_time", a.get("start_time"), "end_time", a.get("end_time"));
    }

    /** AuctionRecord. */
    private Map<String, Object> auctionRecord(Map<String, Object> b) {
        return obj("username", s(b, "username"), "jifen", s(b, "jifen"), "time", fmt(n(b, "addtime")));
    }

    /** ShareContent; imgs is an array of URLs, add_time a display string. */
    private Map<String, Object> shareContent(Map<String, Object> p) {
        // imgs is stored as one comma-joined string; an empty one gives an empty list and
        // img_default "", rather than the one-element list that split would return.
        List<String> imgs = s(p, "imgs").isEmpty() ? new ArrayList<>() : Arrays.asList(s(p, "imgs").split(","));
        // comment_num is counted from the comment rows on every call, not stored on the share.
        return obj("id", s(p, "id"), "title", s(p, "title"), "content", s(p, "content"),
                "img_default", imgs.isEmpty() ? "" : imgs.get(0), "imgs", imgs, "username", s(p, "user_name"),
                "add_time", fmt(n(p, "addtime")), "zan_num", n(p, "zan_num"),
                "comment_num", st.where("comment", "sid", p.get("id")).size(), "status", s(p, "status"),
                "tip", s(p, "tip"), "order_id", s(p, "order_id"));
    }

    /** Comment; add_time a display string. */
    private Map<String, Object> comment(Map<String, Object> c) {
        return obj("username", s(c, "user_name"), "content", s(c, "content"), "add_time", fmt(n(c, "addtime")));
    }

    /** TuiContent fields, merged into the tui_content reply. */
    private Map<String, Object> tuiContent(Map<String, Object> u) {
        Map<String, Object> conf = st.one("conf");
        // Title, text and icon come from the single conf row; only uid and tuiurl are per user.
        return obj("title", s(conf, "tui_title"), "content", s(conf, "tui_content"), "uid", s(u, "id"),
                "tuiurl", s(u, "tuiurl"), "icon", s(conf, "tui_icon"));
    }

    /** Category. */
    private Map<String, Object> category(Map<String, Object> c) {
        return obj("id", s(c, "id"), "name", s(c, "name"), "pic_url", s(c, "pic_url"), "link_url", s(c, "link_url"));
    }

    // ---- account ----

    private void account() {
        on("app/account/login", r -> {
            String name = r.get("username");
            String pw = r.get("password");
            Map<String, Object> u;
            // These two passwords mark a third-party sign-in: the name is taken as proven, no
            // stored password is checked, and the first sign-in under a name creates the user with
            // the marker as the newUser third argument.
            if (pw.equals("taobao_login") || pw.equals("qq_login")) {
                // the third-party sign-in vouched for the nick/openid
                if (name.isEmpty()) {
                    return obj("status", 0, "info", "登录失败");
                }
                u = st.userByName(name, pw);
                if (u == null) {
                    u = st.newUser(name, "", pw, "");
                }
            } else {
                u = st.userByName(name, "");
                // An empty password is turned away before comparing, so a user stored with an
                // empty password can only come in through a third-party sign-in.
                if (u == null || pw.isEmpty() || !pw.equals(s(u, "password"))) {
                    return obj("status", 0, "info", "用户名或密码错误");
                }
            }
            // info carries the result of st.login for the user instead of a message.
            return obj("status", 1, "info", st.login(u), "url", "");
        });
        on("app/account/loginout", r -> {
            // Answers success whatever the key names, including an unknown or empty one.
            st.logout(r.get("key"));
            return obj("status", 1, "info", "已退出");
        });
        on("app/account/sedregphone", r -> {
            String phone = r.get("phone");
            if (phone.isEmpty()) {
                return obj("status", 0, "info", "请输入手机号");
            }
            // reg stores the phone as both username and mobile, so a number counts as taken if it
            // matches either field of any user.
            if (st.userByName(phone, "") != null || st.userByMobile(phone) != null) {
                return obj("status", 0, "info", "该手机号已注册");
            }
            st.smsCode(phone);
            return obj("status", 1, "info", "验证码已发送，请注意查收");
        });
        // The reverse of sedregphone: a code is sent only for a number already stored as some
        // user's mobile.
        on("app/account/sedphone", r -> {
            String phone = r.get("phone");
            if (st.userByMobile(phone) == null) {
                return obj("status", 0, "info", "该手机号未注册");
            }
            st.smsCode(phone);
            return obj("status", 1, "info", "验证码已发送，请注意查收");
        });
        on("app/account/reg", r -> {
            String phone = r.get("username");
            // The checks run in order and the first failure wins, e.g. a taken number with an
            // empty password reports the number as taken; useCode is reached only after every
            // other check passes.
            String info = phone.isEmpty() ? "请输入手机号"
                    : st.userByName(phone, "") != null || st.userByMobile(phone) != null ? "该手机号已注册"
                    : r.get("password").isEmpty() ? "请输入密码"
                    : !st.useCode(phone, r.get("verifycode")) ? "验证码错误" : null;
            if (info != null) {
                return obj("stauts", 1, "info", info);
            }
            // The phone becomes both username and mobile, with the third argument empty since this
            // is not a third-party account; imei is put on the returned row.
            st.newUser(phone, r.get("password"), "", phone).put("imei", r.get("imei"));
            return obj("stauts", 0, "info", "注册成功");
        });
        on("app/account/fixpass", r -> {
            Map<String, Object> u = st.userByMobile(r.get("phone"));
            // As in reg, useCode is called only when the user exists and a new password was given.
            String info = u == null ? "该手机号未注册" : r.get("password").isEmpty() ? "请输入新密码"
                    : !st.useCode(r.get("phone"), r.get("code")) ? "验证码错误" : null;
            if (info != null) {
                return obj("status", 0, "info", info);
            }
            u.put("password", r.get("password"));
            return obj("status", 1, "info", "密码修改成功");
        });
        // Signed-out callers get status 1 with msg; otherwise the reply holds only the three slots
        // and has no status key unless a jifen check fails.
        on("app/account/gettingaliwwaccount", r -> {
            Map<String, Object> u = r.user;
            if (u == null) {
                return obj("status", 1, "msg", LOGIN);
            }
            String jifen = r.get("jifen");
            if (!jifen.isEmpty()) {
                // The balance is compared with the asked amount before the Alipay binding, so a
                // caller short on both hears about the balance.
                if (n(u, "jifen") < Store.num(jifen)) {
                    return obj("status", 1, "msg", "您的V币不足", "url", "http://www.promo.example/bbs/index.php/home/Au/jinbao_detail?uuid="
                            + s(u, "id") + "&uname=" + s(u, "username"));
                }
                if (s(u, "alipayaccount").isEmpty()) {
                    return obj("status", 1, "msg", "未绑定支付宝");
                }
            }
            return obj("ali_ww1", s(u, "ali_ww1"), "ali_ww2", s(u, "ali_ww2"), "ali_ww3", s(u, "ali_ww3"));
        });
        on("app/account/settingaliwwaccount", r -> {
            Map<String, Object> u = r.user;
            String name = r.get("name");
            if (u == null || name.isEmpty()) {
                return obj("status", 1, "msg", u == null ? LOGIN : "请输入旺旺号");
            }
            String free = null;
            // The loop keeps going after a free slot is found so that every slot is checked for a
            // duplicate; e.g. slots "a", "", "c" with name "c" pick ali_ww2 as free but still
            // reject at ali_ww3.
            for (String slot : new String[] {"ali_ww1", "ali_ww2", "ali_ww3"}) {
                if (name.equals(s(u, slot))) {
                    return obj("status", 1, "msg", "该旺旺号已绑定");
                }
                if (free == null && s(u, slot).isEmpty()) {
                    free = slot;
                }
            }
            if (free == null) {
                return obj("status", 1, "msg", "最多绑定3个旺旺号");
            }
            // Fills the first empty slot; with all three full the earlier check has already
            // answered.
            u.put(free, name);
            return obj("status", 0, "msg", "绑定成功");
        });
        on("app/account/settingalipayaccount", r -> {
            // no key: the user is the owner of the phone, proven by the login password
            Map<String, Object> u = st.userByMobile(r.get("phone"));
            // Checked in order: user, account, password, then a code, which is asked for only when
            // an account is already bound, so the first binding needs just phone and password.
            String msg = u == null ? "请先绑定手机号码" : r.get("alipay").isEmpty() ? "请输入支付宝账号"
                    : !r.get("pwd").equals(s(u, "password")) ? "密码错误"
                    : !s(u, "alipayaccount").isEmpty() && !st.useCode(r.get("phone"), r.get("code")) ? "验证码错误" : null;
            if (msg != null) {
                // Replies here put the message under success, and status 0 means the binding was
                // saved.
                return obj("status", 1, "success", msg);
            }
            u.put("alipayaccount", r.get("alipay"));
            u.put("alipayusername", r.get("alipay_username"));
            return obj("status", 0, "success", "支付宝绑定成功");
        });
        on("app/account/saveshoplognew", r -> {
            Map<String, Object> u = r.user;
            Map<String, Object> g = st.find("goods", "id", r.get("shopid"));
            String name = r.get("name");
            long now = now();
            // Checks run in order; a down_time of 0 means no end, so only a positive down_time at
            // or before now closes the item, and xg at 0 or below means none are left.
            String msg = u == null ? LOGIN : g == null ? "商品不存在" : name.isEmpty() ? "请先选择一个买家旺旺号"
                    : !Arrays.asList(s(u, "ali_ww1"), s(u, "ali_ww2"), s(u, "ali_ww3")).contains(name) ? "请先绑定该旺旺号"
                    : n(g, "up_time") > now ? "活动还没开始"
                    : n(g, "down_time") > 0 && n(g, "down_time") <= now ? "活动已结束"
                    : n(g, "xg") <= 0 ? "已抢光" : null;
            if (msg == null) {
                // Runs only when the chain passed, so u and g are non-null here; any earlier
                // jingbao row of this user for the same goods blocks a second claim.
                for (Map<String, Object> o : st.where("jingbao", "uid", u.get("id"))) {
                    if (s(o, "goods_id").equals(s(g, "id"))) {
                        msg = "您已经抢过该商品了";
                    }
                }
            }
            // Checked after the repeat test, so a repeat claim reports the repeat rather than the
            // balance.
            if (msg == null && n(u, "jifen") < n(g, "dui_num")) {
                msg = "您的V币不足";
            }
            if (msg != null) {
                return obj("status", 1, "msg", msg);
            }
            // Points are moved only when dui_num is positive, so free items write no log through
            // points; the "3" is passed on as st.points' third argument.
            if (n(g, "dui_num") > 0) {
                st.points(u, -n(g, "dui_num"), "3");
            }
            // xg counts what is left and sale_num what was claimed; both change by one per claim.
            g.put("xg", n(g, "xg") - 1);
            g.put("sale_num", n(g, "sale_num") + 1);
            // The new row starts in state "1001", the state add_dingid and buy_log_add require
            // before they record an order number; money falls back to cxj when fanxian is empty.
            st.add("jingbao", "uid", u.get("id"), "goods_id", g.get("id"), "title", g.get("title"), "img_url",
                    g.get("pic_url"), "nick", name, "ding_id", "", "img", "", "beizhu", "请在淘宝下单后提交订单号",
                    "jifen", n(g, "dui_num"), "money", s(g, "fanxian").isEmpty() ? s(g, "cxj") : s(g, "fanxian"),
                    "state", "1001");
            return obj("status", 0, "msg", "抢购成功，请尽快下单");
        });
    }

    // ---- member centre ----

    private static String mask(String mobile) {
        // Keeps the first three and last four digits, e.g. "12345678901" gives "123****8901";
        // anything shorter than seven characters becomes "*****".
        return mobile.length() < 7 ? "*****" : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * Both name and street must be set; phone and region fields are not checked.
     */
    private boolean hasAddress(Map<String, Object> u) {
        return !s(u, "a_realname").isEmpty() && !s(u, "a_address").isEmpty();
    }

    private void member() {
        // phone holds the masked number while mobile repeats it in full.
        on("app/member", r -> {
            Map<String, Object> u = r.user;
            if (u == null) {
                return obj("error", 1, "info", LOGIN);
            }
            return obj("error", 0, "info", "", "username", s(u, "username"), "jifen", s(u, "jifen"),
                    "phone", mask(s(u, "mobile")), "seller", n(u, "seller"), "money", s(u, "money"),
                    "mobile", s(u, "mobile"), "alipayaccount", s(u, "alipayaccount"),
                    "alipayusername", s(u, "alipayusername"), "advertise_url", s(u, "advertise_url"),
                    "jifenbao", s(u, "jifenbao"), "miansy", n(u, "miansy"), "noread_count", n(u, "noread_count"));
        });
        // No sign-in check: a null user goes straight to s, as it also does in address below.
        on("app/member/advertise_url", r -> obj("advertise_url", s(r.user, "advertise_url")));
        on("app/member/qiandao", r -> {
            Map<String, Object> u = r.user;
            if (u == null) {
                return obj("status", 0, "info", LOGIN);
            }
            // Store.day turns now into a day number, so all of today's checks compare whole days.
            long today = Store.day(now());
            // extra is true when the user shared today and has not yet used that chance.
            boolean extra = n(u, "fuhuo_day") == today && n(u, "fuhuo_used") != today;
            if (n(u, "sign_day") == today && !extra) {
                return obj("status", 1, "info", "今天已经签到过了，明天再来吧");
            }
            // A second sign-in on the same day spends the extra chance, so a third one is turned
            // away by the check above.
            if (n(u, "sign_day") == today) {
                u.put("fuhuo_used", today);
            }
            // Each sign-in adds a sign row with today's day number, which mouth_history reads, and
            // adds the conf sign_points with "1" as the points third argument.
            u.put("sign_day", today);
            long pts = n(st.one("conf"), "sign_points");
            st.add("sign", "uid", u.get("id"), "day", today);
            st.points(u, pts, "1");
            // status 3 offers the Moments share for an extra chance, once a day
            return obj("status", n(u, "fuhuo_day") == today ? 0 : 3, "info", "签到成功",
                    "success", "签到成功，获得" + pts + "V币");
        });
        on("app/member/mouth_history", r -> {
            Map<String, Object> u = r.user;
            if (u == null) {
                return obj("status", 3, "info", "登录已过期，请重新登录");
            }
            long now = now();
            // Only the year and month of this date are used, to pick this month's sign rows.
            java.time.LocalDate month = java.time.LocalDate.ofEpochDay(Store.day(now));
            StringBuilder signs = new StringBuilder();
            for (Map<String, Object> sg : st.where("sign", "uid", u.get("id"))) {
                java.time.LocalDate d = java.time.LocalDate.ofEpochDay(n(sg, "day"));
                if (d.getYear() == month.getYear() && d.getMonth() == month.getMonth()) {
                    // Days are listed in row order, comma-joined, e.g. sign rows on the 1st, 3rd
                    // and 4th give "1,3,4".
                    signs.append(signs.length() > 0 ? "," : "").append(d.getDayOfMonth());
                }
            }
            // an extra chance earned by sharing opens the sign button again
            boolean signed = n(u, "sign_day") == Store.day(now)
                    && !(n(u, "fuhuo_day") == Store.day(now) && n(u, "fuhuo_used") != Store.day(now));
            // status 2 tells the client the sign button is spent for today; 0 leaves it open.
            return obj("status", signed ? 2 : 0, "info", "", "share_img", s(st.one("conf"), "share_img"),
                    "signs", signs.toString(), "cur_time", now);
        });
        on("app/member/fuhuo", r -> {
            Map<String, Object> u = r.user;
            long today = Store.day(now());
            // In order: not signed in, the chance already granted today, or no sign-in yet today;
            // the chance is only granted after a day's first sign-in.
            String msg = u == null ? LOGIN : n(u, "fuhuo_day") == today ? "今天已经获得过额外的签到机会"
                    : n(u, "sign_day") != today ? "今天还没有签到，先去签到吧" : null;
            if (msg != null) {
                return obj("status", 1, "msg", msg);
            }
            // Only marks the day; the extra sign-in itself happens on the next qiandao call, which
            // then sets fuhuo_used.
            u.put("fuhuo_day", today);
            return obj("status", 0, "msg", "分享成功，获得一次额外签到机会");
        });
        on("app/member/renwu_code", r -> {
            Map<String, Object> u = r.user;
            if (u == null) {
                return obj("status", 1, "info", LOGIN);
            }
            if (s(u, "renwu_code").isEmpty()) {
                // Made once, six characters drawn from the given alphabet, then kept on the user,
                // so later calls return the same code.
                u.put("renwu_code", st.code("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6));
            }
            return obj("status", 3, "info", "", "code", s(u, "renwu_code"));
        });
        on("app/member/updatereadtime", r -> {
            if (r.user != null) {
                // Stored as a long 0 so n reads it as a number.
                r.user.put("noread_count", 0L);
                r.user.put("readtime", now());
            }
            return obj("status", r.user == null ? 1 : 0);
        });
        on("app/member/address", r -> {
            Map<String, Object> u = r.user;
            // Answers every field even for a signed-out caller, with error 1 and the login
            // message.
            return obj("error", u == null ? 1 : 0, "info", u == null ? LOGIN : "", "realname", s(u, "a_realname"),
                    "citycode", s(u, "a_citycode"), "phone", s(u, "a_phone"), "sheng", s(u, "a_sheng"),
                    "shi", s(u, "a_shi"), "xian", s(u, "a_xian"), "address", s(u, "a_address"));
        });
        on("app/member/changeaddress", r -> {
            if (r.user == null) {
                return obj("status", 1, "success", LOGIN);
            }
            // Only non-empty fields overwrite, so an empty field never clears a stored value;
            // values go under a_ names, which address and hasAddress read.
            for (String f : new String[] {"realname", "citycode", "sheng", "shi", "xian", "phone", "address"}) {
                if (!r.get(f).isEmpty()) {
                    r.user.put("a_" + f, r.get(f));
                }
            }
            return obj("status", 0, "success", "收货地址保存成功");
        });
        // flag 1 means signed out, 2 a missing goods row or a repeat, 0 a new favourite.
        on("app/index/collect", r -> {
            Map<String, Object> g = st.find("goods", "id", r.get("goods_id"));
            if (r.user == null) {
                return obj("flag", 1, "errorInfo", LOGIN);
            }
            if (g == null) {
                return obj("flag", 2, "errorInfo", "商品不存在");
            }
            // A goods id already among this user's favourites is refused, so each user holds it
            // once.
            for (Map<String, Object> f : st.where("favor", "uid", r.user.get("id"))) {
                if (s(f, "goods_id").equals(s(g, "id"))) {
                    return obj("flag", 2, "errorInfo", "已经收藏过了");
                }
            }
            st.add("favor", "uid", r.user.get("id"), "goods_id", g.get("id"));
            return obj("flag", 0, "errorInfo", "收藏成功");
        });
        on("app/member/my_collect", r -> {
            List<Object> out = new ArrayList<>();
            if (r.user != null) {
                // Favourites whose goods row no longer exists are dropped before paging, so every
                // page is filled from goods that exist.
                for (Map<String, Object> f : newest(st.where("favor", "uid", r.user.get("id")))) {
                    Map<String, Object> g = st.find("goods", "id", f.get("goods_id"));
                    if (g != null) {
                        // A copy of the goods row, so adding rec_id leaves the stored row alone;
                        // rec_id is the favourite row id that del_collect takes.
                        Map<String, Object> row = new LinkedHashMap<>(g);
                        row.put("rec_id", s(f, "id"));
                        out.add(row);
                    }
                }
            }
            return page(out, r.page("page_id"), PAGE);
        });
        on("app/member/del_collect", r -> {
            Map<String, Object> f = st.find("favor", "id", r.get("rec_id"));
            boolean mine = f != null && r.user != null && s(f, "uid").equals(s(r.user, "id"));
            // Only the owner's row is removed; remove runs only when mine is true and flag is 1 on
            // removal, 0 otherwise.
            return obj("flag", mine && st.list("favor").remove(f) ? 1 : 0);
        });
        // the index call is the first page; the ajax pages continue after it
        on("app/member/jifen_log", r -> jifenLog(r, 1));
        // The client sends the page it already holds, so id 1 fetches page 2; a missing id also
        // gives 1 + 1, page 2.
        on("app/member/ajaxjifen", r -> jifenLog(r, r.page("id") + 1));
        // error 1 is signed out and 2 an empty question; success is reported under success rather
        // than error.
        on("app/member/spit", r -> {
            if (r.user == null) {
                return obj("error", 1, "info", LOGIN);
            }
            if (r.get("question").isEmpty()) {
                return obj("error", 2, "info", "请填写反馈内容");
            }
            st.add("feedback", "uid", r.user.get("id"), "question", r.get("question"), "touch", r.get("touch"));
            return obj("success", 1, "info", "感谢您的反馈");
        });
    }

    /**
     * Each row carries both the formatted time and the raw addtime.
     */
    private List<Object> jifenLog(Req r, int page) {
        List<Object> out = new ArrayList<>();
        if (r.user != null) {
            for (Map<String, Object> l : newest(st.where("jifenlog", "uid", r.user.get("id")))) {
                out.add(obj("jifen", s(l, "jifen"), "time", fmt(n(l, "addtime")), "surplus", s(l, "surplus"),
                        "type", s(l, "type"), "addtime", n(l, "addtime"), "caozuo", s(l, "caozuo")));
            }
        }
        return page(out, page, PAGE);
    }

    /** Newest first (by add time, then id). */
    private static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
        // Sorts a copy, so the list Store returned keeps its order.
        List<Map<String, Object>> out = new ArrayList<>(l);
        // reversed flips the whole comparator, so ties on addtime go to the larger id first; e.g.
        // two rows at the same addtime with ids 4 and 7 come out 7, 4.
        out.sort(Comparator.comparingLong((Map<String, Object> m) -> n(m, "addtime")).thenComparingLong(m -> n(m, "id"))
                .reversed());
        return out;
    }

    // ---- points mall: exchange, lottery, auction ----

    private static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two lowercase hex digits, negative bytes included, so the result
            // is always 64 characters.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to offer SHA-256, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    /** The Alipay order string in the client's own format (PayComment.getOrderInfo). */
    private String orderInfo(Map<String, Object> o) {
        Map<String, Object> conf = st.one("conf");
        // out_trade_no is the order's bianhao and body repeats the title; total_fee is the order's
        // price string, which deal copies from the item's fee.
        return "partner=\"YOUR_ALIPAY_PARTNER_ID\"&seller_id=\"" + s(conf, "seller_id") + "\"&out_trade_no=\""
                + s(o, "bianhao") + "\"&subject=\"" + s(o, "title") + "\"&body=\"" + s(o, "title")
                + "\"&total_fee=\"" + s(o, "price") + "\"&notify_url=\"" + s(conf, "return_url")
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"2m\"";
    }

    /**
     * "2" not started, "3" ended or full, "1" open; e.g. zongrenshu 10 with canyurenshu 10 gives
     * "3" even before end_time.
     */
    private String lotteryState(Map<String, Object> l) {
        long now = now();
        return n(l, "start_time") > now ? "2"
                : n(l, "end_time") <= now || n(l, "canyurenshu") >= n(l, "zongrenshu") ? "3" : "1";
    }

    private void mall() {
        on("app/dui/show", r -> {
            List<Object> out = new ArrayList<>(st.list("dui"));
            // One to four digits are taken as the page size; "0", a longer number or text all fall
            // back to 20.
            int num = r.get("num").matches("\\d{1,4}") ? Integer.parseInt(r.get("num")) : 20;
            return obj("list", page(out, r.page("page"), num > 0 ? num : 20));
        });
        on("app/dui/deal", r -> {
            Map<String, Object> u = r.user;
            Map<String, Object> it = st.find("dui", "d_id", r.get("id"));
            // Checks run in order; hasAddress is tested before the balance, so a user short on
            // both is asked for an address first.
            String info = u == null ? LOGIN : it == null ? "商品不存在" : n(it, "up_time") > now() ? "兑换还没开始"
                    : n(it, "d_xg") <= 0 ? "商品已兑完" : !hasAddress(u) ? "请先完善收货人信息"
                    : n(u, "jifen") < n(it, "dui_num") ? "您的V币不足" : null;
            if (info != null) {
                return obj("status", 0, "info", info);
            }
            // Points are taken with "2" as the points third argument, then d_xg counts the stock
            // left.
            st.points(u, -n(it, "dui_num"), "2");
            it.put("d_xg", n(it, "d_xg") - 1);
            long id = st.nextId();
            // "D", the local time as 14 digits, then the new id, which is also the order row's id,
            // so two orders in one second still differ.
            String dingid = "D" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + id;
            // zstate "1" is the only state ding_get answers for; type "2" marks an exchange order
            // in the dingdan list.
            st.add("dingdan", "id", id, "uid", u.get("id"), "zstate", "1", "type", "2", "title", it.get("title"),
                    "ndersid", "", "bianhao", dingid, "img_url", it.get("pic_url"), "beizhu", "", "jifen",
                    n(it, "dui_num"), "price", s(it, "fee"));
            Map<String, Object> conf = st.one("conf");
            return obj("status", 1, "info", "兑换成功", "url", "", "dingid", dingid, "title", s(it, "title"),
                    "content", s(it, "title"), "return_url", s(conf, "return_url"), "seller_id",
                    s(conf, "seller_id"), "total_fee", s(it, "fee"), "payInfo", "");
        });
        // Returns only the SHA-256 hex of the given content.
        on("app/dui/duihuan_get", r -> obj("content", sha256(r.get("content"))));
        // Unknown orders and orders whose zstate is not "1" get two empty strings; otherwise
        // qian_url is the hash of exactly the url string.
        on("app/dui/ding_get", r -> {
            Map<String, Object> o = st.find("dingdan", "id", r.get("id"));
            if (o == null || !"1".equals(s(o, "zstate"))) {
                return obj("url", "", "qian_url", "");
            }
            String info = orderInfo(o);
            return obj("url", info, "qian_url", sha256(info));
        });
        // Rows are copies, so the computed state and q_user never land on the stored lottery.
        on("app/dui/lottery", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : st.list("lottery")) {
                Map<String, Object> row = new LinkedHashMap<>(l);
                row.put("state", lotteryState(l));
                row.put("q_user", s(l, "q_user"));
                out.add(row);
            }
            return page(out, r.page("pageid"), PAGE);
        });
        on("app/dui/lottery_add", r -> {
            Map<String, Object> u = r.user;
            Map<String, Object> l = st.find("lottery", "c_id", r.get("id"));
            // The address is asked for only when the lottery is open and the user could join, and
            // this reply alone uses status 1005.
            if (u != null && l != null && "1".equals(lotteryState(l)) && !hasAddress(u)) {
                return obj("status", 1005, "info", "请先完善收货地址");
            }
            // lotteryState is read again at each step, so a lottery that fills or ends between the
            // calls is reported by the later one.
            String info = u == null ? LOGIN : l == null ? "活动不存在"
                    : "2".equals(lotteryState(l)) ? "活动还没开始" : "3".equals(lotteryState(l)) ? "活动已结束"
                    : n(u, "jifen") < n(l, "dui_num") ? "您的V币不足" : null;
            if (info != null) {
                return obj("status", 0, "info", info);
            }
            // Points are taken before the entry is written, with "90" as the points third
            // argument.
            st.points(u, -n(l, "dui_num"), "90");
            long count = n(l, "canyurenshu") + 1;
            l.put("canyurenshu", count);
            // Codes follow the count within this lottery, e.g. the third entry gets "10000003", so
            // two lotteries hand out the same codes.
            String code = String.valueOf(10000000 + count);
            st.add("lotto", "uid", u.get("id"), "c_id", l.get("c_id"), "code", code, "status", "1001");
            // The entry that fills the lottery triggers the draw; after that lotteryState gives
            // "3" and no one else can join.
            if (count >= n(l, "zongrenshu")) {
                draw(l);
            }
            return obj("status", 1001, "info", "参与成功，您的抽奖码：" + code);
        });
        // Groups the user's entries into one row per lottery; one entrant can hold several codes
        // in the same lottery.
        on("app/dui/lottery_list", r -> {
            List<Object> out = new ArrayList<>();
            if (r.user != null) {
                Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
                // Newest first, so l_id and the starting status come from the user's latest entry
                // in each lottery.
                for (Map<String, Object> e : newest(st.where("lotto", "uid", r.user.get("id")))) {
                    Map<String, Object> l = st.find("lottery", "c_id", e.get("c_id"));
                    Map<String, Object> row = rows.get(s(e, "c_id"));
                    if (row == null) {
                        Map<String, Object> w = st.find("user", "id", l.get("q_uid"));
                        row = obj("l_id", e.get("id"), "title", l.get("title"), "img_url", l.get("pic_url"),
                                "price", s(l, "price"), "status", s(e, "status"), "jifen", s(l, "dui_num"),
                                "canyurenshu", n(l, "canyurenshu"), "z_code", s(l, "z_code"),
                                "z_phone", w == null ? "" : mask(s(w, "mobile")), "z_user", s(l, "q_user"),
                                "z_codelist", s(e, "code"));
                        rows.put(s(e, "c_id"), row);
                    } else {
                        // Later entries append their codes, e.g. "10000005,10000002", and a
                        // winning entry lifts the row to "1002" whichever entry it is.
                        row.put("z_codelist", row.get("z_codelist") + "," + s(e, "code"));
                        if ("1002".equals(s(e, "status"))) {
                            row.put("status", "1002");
                        }
                    }
                }
                out.addAll(rows.values());
            }
            // Either page name is accepted, pageid first.
            return page(out, r.page("pageid", "page_id"), PAGE);
        });
        // Same scheme as jifen_log: the index is page 1 and the ajax call fetches the page after
        // id.
        on("app/member/jingpai_index", r -> auctions(1));
        on("app/member/jingpai_ajax", r -> auctions(r.page("id") + 1));
        on("app/member/pay", r -> {
            Map<String, Object> a = st.find("auction", "id", r.get("id"));
            return a == null ? obj("error", 1, "info", "对应的商品不存在") : auctionItem(a);
        });
        on("app/member/log_index", r -> bids(r.get("id"), 1));
        on("app/member/log_ajax", r -> bids(r.get("id"), r.page("page_id") + 1));
        on("app/member/userpay", r -> {
            Map<String, Object> u = r.user;
            Map<String, Object> a = st.find("auction", "id", r.get("id"));
            // Store.num may give a fraction; the cast drops it, e.g. "12.9" bids 12.
            long bid = (long) Store.num(r.get("jifen"));
            // The bid must be strictly above zgj and no more than the user's jifen.
            String info = u == null ? LOGIN : a == null ? "商品不存在"
                    : n(a, "start_time") > now() ? "竞拍还没开始" : n(a, "end_time") <= now() ? "竞拍已结束"
                    : bid <= n(a, "zgj") ? "出价必须高于当前最高价" : n(u, "jifen") < bid ? "您的V币不足" : null;
            if (info != null) {
                return obj("error", 1, "info", info);
            }
            // A bid raises zgj and records a bid row; this handler does not change the user's
            // jifen.
            a.put("zgj", bid);
            st.add("bid", "aid", a.get("id"), "uid", u.get("id"), "username", s(u, "username"), "jifen", bid);
            return obj("error", 0, "info", "出价成功");
        });
    }

    /** Picks a winner among the entries of a full lottery. */
    private void draw(Map<String, Object> l) {
        List<Map<String, Object>> entries = st.where("lotto", "c_id", l.get("c_id"));
        // Entries are never empty here, since draw runs right after an entry is added; each entry
        // has the same chance.
        Map<String, Object> win = entries.get(new java.security.SecureRandom().nextInt(entries.size()));
        Map<String, Object> w = st.find("user", "id", win.get("uid"));
        l.put("q_user", s(w, "username"));
        l.put("q_uid", win.get("uid"));
        l.put("z_code", win.get("code"));
        for (Map<String, Object> e : entries) {
            // The winner is found by identity, so only that row becomes "1002" and every other
            // entry "1003", which lottery_list shows.
            e.put("status", e == win ? "1002" : "1003");
        }
    }

    /**
     * Every auction is listed, whatever its status; auctionItem works out the status per row.
     */
    private List<Object> auctions(int page) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : st.list("auction")) {
            out.add(auctionItem(a));
        }
        return page(out, page, PAGE);
    }

    private List<Object> bids(String aid, int page) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : newest(st.where("bid", "aid", aid))) {
            out.add(auctionRecord(b));
        }
        return page(out, page, PAGE);
    }

    // ---- goods, home, search, brand ----

    private boolean onSale(Map<String, Object> g) {
        // A down_time of 0 means the item never comes off sale; up_time at or before now has
        // started.
        long now = now();
        return n(g, "up_time") <= now && (n(g, "down_time") == 0 || n(g, "down_time") > now);
    }

    private List<Object> homeGoods() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : st.list("goods")) {
            // The home list leaves out goods on sale whose c_id is "6" or "110".
            if (onSale(g) && !"6".equals(s(g, "c_id")) && !"110".equals(s(g, "c_id"))) {
                out.add(g);
            }
        }
        return out;
    }

    /**
     * Every goods row of the brand, on sale or not.
     */
    private List<Object> brandGoods(Map<String, Object> b) {
        return new ArrayList<>(st.where("goods", "brand_id", b.get("id")));
    }

    private void goods() {
        on("app/index/index_android_new", r -> {
            Map<String, Object> res = obj("mlist", page(homeGoods(), 1, PAGE), "broadcast", st.list("banner"),
                    "topic_list", st.list("topic"));
            List<Object> cats = new ArrayList<>();
            for (Map<String, Object> c : st.list("category")) {
                cats.add(category(c));
            }
            res.put("category", cats);
            Map<String, Object> x = st.one("xlist");
            // The xlist row names a goods id; without a match the xlist key is left out of the
            // reply.
            Map<String, Object> g = st.find("goods", "id", x.get("goods"));
            if (g != null) {
                Map<String, Object> xl = new LinkedHashMap<>(g);
                // The xlist row's own keys override the goods fields of the same name, and its
                // goods key is removed.
                xl.putAll(x);
                xl.remove("goods");
                res.put("xlist", xl);
            }
            Map<String, Object> rec = new LinkedHashMap<>();
            for (Map<String, Object> a : st.list("rec")) {
                // A later rec row with the same slot replaces an earlier one; rec_list is sent
                // only when slots "1", "2" and "3" are all filled.
                rec.put(s(a, "slot"), a);
            }
            if (rec.keySet().containsAll(Arrays.asList("1", "2", "3"))) {
                res.put("rec_list", rec);
            }
            res.put("jinbao", st.one("jinbao"));
            res.put("mingxing", st.one("mingxing"));
            return res;
        });
        on("app/index/indexmore", r -> page(homeGoods(), r.page("page_id") + 1, PAGE));
        on("app/index/search", r -> {
            // Lower-cased on both sides, so the match ignores case; an empty keyword matches every
            // goods row.
            String kw = r.get("keyword").toLowerCase();
            List<Object> hits = new ArrayList<>();
            for (Map<String, Object> g : st.list("goods")) {
                // The newline joining title and short_title keeps a keyword from matching across
                // the two.
                if ((s(g, "title") + "\n" + s(g, "short_title")).toLowerCase().contains(kw)) {
                    hits.add(g);
                }
            }
            int p = r.page("page_id");
            List<Object> list = page(hits, p, PAGE);
            Map<String, Object> res = obj("shop_list", list);
            // An empty first page adds up to six home goods as suggestions.
            if (list.isEmpty() && p <= 1) {
                res.put("rec_list", page(homeGoods(), 1, 6));
            }
            return res;
        });
        // An empty c_id or the text "null" lists goods of every category.
        on("app/category", r -> {
            String cid = r.get("c_id");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> g : st.list("goods")) {
                if (cid.isEmpty() || "null".equals(cid) || cid.equals(s(g, "c_id"))) {
                    l.add(g);
                }
            }
            String order = r.get("order");
            String sort = r.get("sort");
            // Only these three fields sort; any other order leaves the Store order. The sort is
            // stable, so equal values keep that order.
            if (order.equals("cxj") || order.equals("addtime") || order.equals("up_time")) {
                l.sort(Comparator.comparingDouble(g -> d(g, order)));
                // price goes by the given direction; the time orders mean "newest" unless asc is asked
                if (sort.equals("desc") || (!order.equals("cxj") && !sort.equals("asc"))) {
                    Collections.reverse(l);
                }
            }
            return page(new ArrayList<Object>(l), r.page("page_id"), PAGE);
        });
        // today and yestoday pick brands by the day of up_time; last picks those with down_time
        // less than 86400 ahead of now, past ones included; any other tag lists all.
        on("app/brand", r -> {
            String tag = r.get("tag");
            long today = Store.day(now());
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> b : st.list("brand")) {
                long upDay = Store.day(n(b, "up_time"));
                // e.g. tag last with down_time 3600 ahead gives 3600 < 86400, so the brand is in.
                boolean in = tag.equals("today") ? upDay == today : tag.equals("yestoday") ? upDay == today - 1
                        : !tag.equals("last") || n(b, "down_time") - now() < 86400;
                if (in) {
                    List<Object> goods = brandGoods(b);
                    Map<String, Object> row = new LinkedHashMap<>(b);
                    row.put("count", String.valueOf(goods.size()));
                    row.put("productlist", goods);
                    out.add(row);
                }
            }
            return page(out, r.page("page_id"), PAGE);
        });
        // The reply is a copy of the brand row plus its goods under shoplist.
        on("app/brand/brand_detail", r -> {
            Map<String, Object> b = st.find("brand", "id", r.get("id"));
            if (b == null) {
                return obj("error", 1, "info", "品牌不存在", "show_img1_p", "", "show_img2_p", "", "brand_name", "");
            }
            Map<String, Object> res = new LinkedHashMap<>(b);
            res.put("shoplist", brandGoods(b));
            return res;
        });
        on("app/index/startads", r -> {
            Map<String, Object> a = st.one("startad");
            return obj("pic", s(a, "pic"), "link", s(a, "link"), "pageid", s(a, "pageid"), "catid", s(a, "catid"),
                    "cname", s(a, "cname"));
        });
    }

    // ---- share centre ----

    private void share() {
        // Only shares with status "Y" are listed; singleinsert saves shares as "N", and nothing in
        // these handlers sets "Y".
        on("app/shai", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : newest(st.where("share", "status", "Y"))) {
                out.add(shareContent(p));
            }
            return page(out, r.page("page_id"), PAGE);
        });
        // The detail carries the first comment page; commentajax fetches the later ones.
        on("app/shai/detail", r -> {
            Map<String, Object> p = st.find("share", "id", r.get("id"));
            if (p == null) {
                return obj("error", 1, "info", "分享不存在", "comment_list", new ArrayList<>());
            }
            Map<String, Object> res = shareContent(p);
            res.put("comment_list", comments(r.get("id"), 1));
            return res;
        });
        // Takes the share id as sid, unlike detail, which takes id.
        on("app/shai/commentajax", r -> comments(r.get("sid"), r.page("page_id") + 1));
        // No sign-in is needed and each call adds one to zan_num.
        on("app/shai/like", r -> {
            Map<String, Object> p = st.find("share", "id", r.get("id"));
            if (p == null) {
                return obj("flag", 1, "errorInfo", "分享不存在");
            }
            p.put("zan_num", n(p, "zan_num") + 1);
            return obj("flag", 0, "errorInfo", "");
        });
        // flag 1 on failure with the reason, 0 once the comment is stored; ip is whatever the
        // request sent.
        on("app/shai/comment", r -> {
            Map<String, Object> p = st.find("share", "id", r.get("id"));
            String msg = r.user == null ? LOGIN : p == null ? "分享不存在" : r.get("content").isEmpty() ? "亲，不能提交空内容哦！" : null;
            if (msg != null) {
                return obj("flag", 1, "errorInfo", msg);
            }
            st.add("comment", "sid", p.get("id"), "uid", r.user.get("id"), "user_name", s(r.user, "username"),
                    "content", r.get("content"), "ip", r.get("ip"));
            return obj("flag", 0, "errorInfo", "评论成功");
        });
        // Lists the caller's own shares whatever their status.
        on("app/shai/postsinglelist", r -> {
            List<Object> out = new ArrayList<>();
            if (r.user != null) {
                for (Map<String, Object> p : newest(st.where("share", "uid", r.user.get("id")))) {
                    out.add(shareContent(p));
                }
            }
            return page(out, r.page("page_id"), PAGE);
        });
        on("app/shai/nopostsinglelist", r -> {
            List<Object> out = new ArrayList<>();
            if (r.user != null) {
                // Both exchange orders and free-trial orders can be shared, so the two kinds are
                // merged before sorting.
                List<Map<String, Object>> orders = new ArrayList<>(st.where("dingdan", "uid", r.user.get("id")));
                orders.addAll(st.where("jingbao", "uid", r.user.get("id")));
                for (Map<String, Object> o : newest(orders)) {
                    // An order drops out once a share names its id as order_id.
                    if (st.find("share", "order_id", o.get("id")) == null) {
                        Map<String, Object> g = st.find("goods", "id", o.get("goods_id"));
                        out.add(obj("id", o.get("id"), "title", o.get("title"), "pic_url", s(o, "img_url"),
                                "link_url", s(g, "detail_url")));
                    }
                }
            }
            return page(out, r.page("page_id"), PAGE);
        });
        on("app/shai/singleinsert", r -> {
            Map<String, Object> u = r.user;
            Map<String, Object> p = st.find("share", "id", r.get("sid"));
            // Checked in order; a sid naming someone else's share is refused, while an unknown sid
            // creates a new share.
            String msg = u == null ? LOGIN : r.get("title").isEmpty() || r.get("content").isEmpty() ? "请填写标题和内容"
                    : r.get("fileurl_tmp").isEmpty() ? "请至少上传一张图片"
                    : p != null && !s(p, "uid").equals(s(u, "id")) ? "不能修改别人的分享" : null;
            if (msg != null) {
                return obj("flag", 1, "errorInfo", msg);
            }
            // A new share takes its order from oid; an edit keeps the order it was created with.
            if (p == null) {
                p = st.add("share", "uid", u.get("id"), "user_name", s(u, "username"), "order_id", r.get("oid"),
                        "zan_num", 0L);
            }
            p.put("title", r.get("title"));
            p.put("content", r.get("content"));
            p.put("imgs", r.get("fileurl_tmp"));
            // new and edited posts wait for review
            p.put("status", "N");
            p.put("tip", "等待审核");
            return obj("flag", 0, "errorInfo", "提交成功，等待审核");
        });
        on("app/shai/singdel", r -> {
            String f = r.get("filename");
            // The key is the part after the last slash, e.g. ".../upload/57.jpg" gives "57.jpg";
            // flag 0 when an upload was removed, 1 when none had that name.
            return obj("flag", st.uploads.remove(f.substring(f.lastIndexOf('/') + 1)) != null ? 0 : 1);
        });
        // Only tells the client whether the caller owns the share: flag 0 yes, 1 no.
        on("app/shai/singleedit", r -> {
            Map<String, Object> p = st.find("share", "id", r.get("sid"));
            boolean mine = p != null && r.user != null && s(p, "uid").equals(s(r.user, "id"));
            return obj("flag", mine ? 0 : 1);
        });
    }

    private List<Object> comments(String sid, int page) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : newest(st.where("comment", "sid", sid))) {
            out.add(comment(c));
        }
        return page(out, page, PAGE);
    }

    /** Stores an uploaded image and answers with its URL on this server. */
    Object upload(byte[] img, String orderId) {
        // A null or empty image stores nothing and answers flag 1.
        if (img == null || img.length == 0) {
            return obj("flag", 1, "errorInfo", "上传失败", "image", "");
        }
        // Named by the next id, so each upload gets its own name.
        String name = st.nextId() + ".jpg";
        st.uploads.put(name, img);
        String url = st.base + "/upload/" + name;
        Map<String, Object> o = orderId == null ? null : st.find("jingbao", "id", orderId);
        // Only a free-trial order in state "1003" moves on; in any other state the image is stored
        // but the order is not touched.
        if (o != null && "1003".equals(s(o, "state"))) {
            // the review screenshot of a free-trial order: on to verification
            o.put("img", url);
            o.put("state", "1004");
            o.put("beizhu", "好评截图已上传，等待审核");
        }
        return obj("flag", 0, "errorInfo", "", "image", url);
    }

    // ---- promotion, rebates, orders ----

    private void promotion() {
        on("app/tui/tui_content", r -> {
            if (r.user == null) {
                return obj("error", 1, "info", "登录已过期，请重新登录");
            }
            Map<String, Object> res = obj("error", 0, "info", "");
            // The tuiContent fields are added after error and info.
            res.putAll(tuiContent(r.user));
            return res;
        });
        on("app/tui/tui_url", r -> {
            if (r.user == null) {
                return obj("status", 1, "info", "登录已过期，请重新登录");
            }
            // The link is built from the user id on the first call and kept; later calls change
            // nothing and send the same message.
            if (s(r.user, "tuiurl").isEmpty()) {
                r.user.put("tuiurl", "http://m.promo-shop.example/tui-mobile.php?uid=" + s(r.user, "id"));
            }
            return obj("status", 0, "info", "推广链接已生成");
        });
        // Mapped through userRows, so rows come newest first and are paged by page_id.
        on("app/tui/tui_index", r -> userRows(r, "tuilog", row -> obj("state", s(row, "state"), "money",
                s(row, "money"), "status", s(row, "status"), "addtime", fmt(n(row, "addtime")), "username",
                s(row, "username"))));
        on("app/tui/tui_cash", r -> userRows(r, "cash", row -> obj("cash", s(row, "cash"), "status",
                s(row, "status"), "addtime", fmt(n(row, "addtime")))));
        on("app/tui/tui_xian", r -> {
            Map<String, Object> u = r.user;
            double m = Store.num(r.get("money"));
            // The 1e-9 lets a withdrawal of the whole balance pass despite floating-point
            // rounding, e.g. balance "10.10" and money "10.10".
            String msg = u == null ? LOGIN : m <= 0 ? "请输入提现金额" : m > d(u, "money") + 1e-9 ? "余额不足"
                    : s(u, "alipayaccount").isEmpty() ? "请先设置您的支付宝账号！" : null;
            if (msg != null) {
                return obj("status", 1, "success", msg);
            }
            // The new balance and the withdrawal row both go through Store.money; the row starts
            // in status "1001".
            u.put("money", Store.money(d(u, "money") - m));
            st.add("cash", "uid", u.get("id"), "cash", Store.money(m), "status", "1001");
            return obj("status", 0, "success", "提现申请已提交");
        });
        // No sign-in is needed; the install is recorded with whatever the request sent.
        on("app/tui/index", r -> {
            st.add("tuiinstall", "tg_id", r.get("tg_id"), "imei", r.get("imei"), "ip", r.get("ip"));
            return obj("status", 0);
        });
        on("app/buylog/get_use_money", r -> {
            Map<String, Object> u = r.user;
            double total = 0;
            // A signed-out caller sums over an empty list, so total_money is the money form of 0.
            for (Map<String, Object> o : u == null ? new ArrayList<Map<String, Object>>()
                    : st.where("taoorder", "uid", u.get("id"))) {
                total += d(o, "real_pay_fee");
            }
            return obj("status", u == null ? 1 : 0, "msg", u == null ? LOGIN : "", "keyong_num", s(u, "jifenbao"),
                    "total_money", Store.money(total), "miandan_sy", n(u, "miansy"), "noread_count",
                    n(u, "noread_count"));
        });
        on("app/buylog/jifenbao_log_list", r -> {
            String type = r.get("type");
            // Rows of another type map to null and userRows drops them before paging, so each page
            // holds only the asked type.
            return userRows(r, "jfblog", row -> type.equals(s(row, "type")) ? obj("mingxi", s(row, "mingxi"),
                    "jifenbao", s(row, "jifenbao"), "add_time", fmt(n(row, "addtime")), "type", s(row, "type")) : null);
        });
        on("app/buylog/extract_jifenbao", r -> {
            Map<String, Object> u = r.user;
            // The amount is cut to a whole number, e.g. "30.7" takes 30; with jifenbao 100 the
            // user is left with 70.
            long m = (long) Store.num(r.get("money"));
            String msg = u == null ? LOGIN : !r.get("pwd").equals(s(u, "password")) ? "密码错误"
                    : m <= 0 ? "请输入提取数量" : m > n(u, "jifenbao") ? "集分宝不足"
                    : s(u, "alipayaccount").isEmpty() ? "请先绑定支付宝" : null;
            if (msg != null) {
                return obj("status", 1, "msg", msg);
            }
            // Written back as a string, the form n reads back as a number.
            u.put("jifenbao", String.valueOf(n(u, "jifenbao") - m));
            st.add("jfblog", "uid", u.get("id"), "mingxi", "提取到支付宝 " + s(u, "alipayaccount"), "jifenbao", m,
                    "type", "2");
            return obj("status", 0, "msg", "提取申请已提交");
        });
        // Only orders whose is_fan equals the asked value are listed; rows from find_dingid start
        // as "W".
        on("app/buylog/tao_order_list", r -> {
            String fan = r.get("is_fan");
            return userRows(r, "taoorder", o -> fan.equals(s(o, "is_fan")) ? obj("trade_id", s(o, "trade_id"),
                    "jifen", s(o, "jifen"), "real_pay_fee", s(o, "real_pay_fee"), "pay_time", s(o, "pay_time"),
                    "jifenbao", s(o, "jifenbao"), "fan_time", s(o, "fan_time"), "checked", n(o, "checked"),
                    "fxje", d(o, "fxje")) : null);
        });
        on("app/member/find_dingid", r -> {
            String no = r.get("orderid");
            // A trade_id already stored for any user is refused, not only the caller's.
            String msg = r.user == null ? LOGIN : no.isEmpty() ? "请输入订单号"
                    : st.find("taoorder", "trade_id", no) != null ? "该订单已经提交过了" : null;
            if (msg != null) {
                return obj("status", 1, "msg", msg);
            }
            st.add("taoorder", "uid", r.user.get("id"), "trade_id", no, "jifen", 0L, "real_pay_fee", "0.00",
                    "pay_time", "", "jifenbao", 0L, "fan_time", "", "checked", -1L, "fxje", "0", "is_fan", "W");
            return obj("status", 0, "msg", "提交成功，等待审核");
        });
        on("app/buylog/buy_log_add", r -> {
            if (r.user == null) {
                return obj("status", 1, "msg", LOGIN);
            }
            st.add("buylog", "uid", r.user.get("id"), "orderid", r.get("orderid"), "ismian", r.get("ismian"),
                    "goodsid", r.get("goodsid"));
            // When ismian is "1", every free-trial order of this user for that goods id still in
            // "1001" takes the order number; the buylog row is written in every case.
            for (Map<String, Object> o : st.where("jingbao", "uid", r.user.get("id"))) {
                if ("1".equals(r.get("ismian")) && s(o, "goods_id").equals(r.get("goodsid"))
                        && "1001".equals(s(o, "state"))) {
                    o.put("ding_id", r.get("orderid"));
                    o.put("state", "1002");
                    o.put("beizhu", "订单号已提交，等待审核");
                }
            }
            return obj("status", 0, "msg", "");
        });
        // Not paged: the whole list comes back.
        on("app/member/dingdan", r -> {
            List<Object> out = new ArrayList<>();
            if (r.user != null) {
                for (Map<String, Object> o : newest(st.where("dingdan", "uid", r.user.get("id")))) {
                    out.add(obj("id", o.get("id"), "zstate", s(o, "zstate"), "type", s(o, "type"), "title",
                            s(o, "title"), "ndersid", s(o, "ndersid"), "bianhao", s(o, "bianhao"), "addtime",
                            fmt(n(o, "addtime")), "img_url", s(o, "img_url"), "beizhu", s(o, "beizhu"), "jifen",
                            s(o, "jifen"), "price", s(o, "price"), "time", fmt(n(o, "addtime"))));
                }
            }
            return out;
        });
        // is_bind is the same for every row, 1 when the user has an Alipay account bound.
        on("app/member/jingbao_dingdan", r -> userRows(r, "jingbao", o -> obj("id", n(o, "id"), "ding_id",
                s(o, "ding_id"), "img", s(o, "img"), "nick", s(o, "nick"), "title", s(o, "title"), "img_url",
                s(o, "img_url"), "is_bind", s(r.user, "alipayaccount").isEmpty() ? 0 : 1, "beizhu", s(o, "beizhu"),
                "jifen", s(o, "jifen"), "money", s(o, "money"), "add_time", fmt(n(o, "addtime")), "pay_time",
                s(o, "pay_time"), "state", s(o, "state"))));
        on("app/member/add_dingid", r -> {
            Map<String, Object> o = st.find("jingbao", "id", r.get("orderid"));
            // Someone else's order is reported as missing; an order number is taken only while the
            // state is "1001".
            String msg = r.user == null ? LOGIN : o == null || !s(o, "uid").equals(s(r.user, "id")) ? "订单不存在"
                    : r.get("name").isEmpty() ? "请输入淘宝订单号" : !"1001".equals(s(o, "state")) ? "该订单已提交过订单号" : null;
            if (msg != null) {
                return obj("status", 1, "msg", msg);
            }
            o.put("ding_id", r.get("name"));
            o.put("state", "1002");
            o.put("beizhu", "订单号已提交，等待审核");
            return obj("status", 0, "msg", "提交成功");
        });
        // Raw baoming rows of the caller, unpaged.
        on("app/member/good_search", r -> {
            List<Object> out = new ArrayList<>();
            if (r.user != null) {
                out.addAll(st.where("baoming", "uid", r.user.get("id")));
            }
            return out;
        });
    }

    /** The user's records of a kind, newest first, mapped (null rows dropped) and paged by page_id. */
    private List<Object> userRows(Req r, String kind, Function<Map<String, Object>, Map<String, Object>> f) {
        List<Object> out = new ArrayList<>();
        if (r.user != null) {
            // Mapping and dropping happen before paging, so page sizes count only the rows kept.
            for (Map<String, Object> row : newest(st.where(kind, "uid", r.user.get("id")))) {
                Map<String, Object> m = f.apply(row);
                if (m != null) {
                    out.add(m);
                }
            }
        }
        return page(out, r.page("page_id"), PAGE);
    }

    // ---- misc ----

    private void misc() {
        // Integer.getInteger gives 0 when stub.versionCode is unset or not a number; versonType
        // defaults to "1".
        on("checkversion.php", r -> obj("versonCode", Integer.getInteger("stub.versionCode", 0),
                "versonDesc", s(st.one("conf"), "version_desc"), "versonUrl", st.base + "/vipGYH.apk",
                "versonType", System.getProperty("stub.versionType", "1")));
    }
}
