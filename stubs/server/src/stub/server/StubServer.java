/*
 * Every OSS object is held only in process memory under its whole request path, so objects are
 * gone after stop and a PUT under any bucket name succeeds, whereas OSS stores objects durably and
 * answers NoSuchBucket for a bucket that does not exist.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in backend for the liu yao divination app: a replacement for the app's server, which
 * can't be had. One in-memory program on the JDK's HTTP server. It answers the app's JSON POSTs
 * under /index.php/api/ with {"code":200,"msg":…,"data":…} (any other code is a failure whose msg
 * the app shows), keeps accounts, SMS codes (printed, never sent), tokens, records, orders and
 * coupons in memory, computes charts with {@link Chart}, and on the same port stands in for the
 * OSS object store: the SDK's path-style PUT /bucket/key is stored and served back by GET.
 * Payment is billing: orders stay unpaid unless test code calls {@link #markPaid}.
 */
public final class StubServer {
    static final String API = "/index.php/api/";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    private static final String BUCKET = "yiceju";
    private static final String[] LUCK_TABS = {"动土拆迁", "开业时间", "求财时间", "求官时间", "求学时间", "求姻缘时间", "求子女时间", "谈生意时间", "升值时间"};
    /** The almanac 宜 words of each lucky-day tab; 上官 is not in the library's list, 赴任 is its nearest. */
    private static final String[][] LUCK_WORDS = {{"动土"}, {"开市"}, {"纳财"}, {"赴任", "上官"}, {"入学"}, {"嫁娶"}, {"求嗣"}, {"交易"}, {"上官", "赴任"}};

    static final class Item { int id, cate_id, price, range; String title; }

    static final class Cate { int id; String name, yongshen; }

    private static final class Catalog { List<Cate> categories; List<Item> items; }

    private static final class User {
        String mobile, salt, hash, name, headimgurl = "", openid;
        final List<Coupon> coupons = new ArrayList<>();
        final Map<Integer, Map<String, String>> luck = new HashMap<>();
    }

    private static final class Coupon {
        int id, tpl, range, duration;
        String title, money, least;
        LocalDate start, end;
        boolean used;
    }

    private static final class Rec {
        int id;
        String mobile, name, sexs, shade;
        Item item;
        LocalDateTime time;
        Map<String, Object> paipan;
        List<Map<String, String>> res;
        boolean paid;
    }

    private static final class Order {
        String number, mobile;
        Rec rec;
        Coupon coupon;
        int amount;
        boolean paid;
    }

    private record Code(String value, long expires) { }

    private record Stored(byte[] bytes, String type) { }

    private record Reply(String msg, Object data) { }

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final SecureRandom rnd = new SecureRandom();
    private final Object lock = new Object();
    private final Catalog catalog;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<Integer, Rec> records = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<String> feedbacks = new ArrayList<>();
    private final Map<String, Stored> objects = new ConcurrentHashMap<>();
    private int nextRecord = 1, nextCoupon = 1, nextOrder = 1;

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("items.json")) {
            if (in == null) throw new IOException("items.json is not on the class path");
            catalog = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalog.class);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1 (port 0 = any free port). */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + API; }

    public String ossEndpoint() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    // ---- test hooks ----

    /** The last SMS code made for that mobile, of any type. */
    public String lastCode(String mobile) { synchronized (lock) { return lastCodes.get(mobile); } }

    /** A valid token for that mobile's user, creating the user if missing. */
    public String tokenOf(String mobile) { synchronized (lock) { return token(userFor(mobile)); } }

    public boolean checkPassword(String mobile, String password) {
        synchronized (lock) {
            User u = users.get(mobile);
            return u != null && u.hash != null && u.hash.equals(hash(u.salt, password));
        }
    }

    /** {mobile, name, headimgurl, openid} of that user, or null. */
    public Map<String, Object> profileOf(String mobile) {
        synchronized (lock) {
            User u = users.get(mobile);
            if (u == null) return null;
            Map<String, Object> m = profile(u);
            m.put("openid", u.openid);
            return m;
        }
    }

    /** The order numbers the user's prepay calls created, oldest first. */
    public List<String> orderNumbers(String mobile) {
        synchronized (lock) {
            List<String> out = new ArrayList<>();
            for (Order o : orders.values()) if (o.mobile.equals(mobile)) out.add(o.number);
            return out;
        }
    }

    /** Marks an order paid, as the payment notice would: its record unlocks, its coupon is used. */
    public void markPaid(String orderNumber) {
        synchronized (lock) {
            Order o = orders.get(orderNumber);
            if (o == null) throw new IllegalArgumentException("no order " + orderNumber);
            o.paid = o.rec.paid = true;
            if (o.coupon != null) o.coupon.used = true;
        }
    }

    public List<String> feedbacks() { synchronized (lock) { return new ArrayList<>(feedbacks); } }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(API)) api(ex, path.substring(API.length()));
            else oss(ex, path);
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            JsonObject body = new JsonObject();
            if (!text.isEmpty()) {
                JsonElement e = JsonParser.parseString(text);
                if (!e.isJsonObject()) throw new Fail(400, "参数有误");
                body = e.getAsJsonObject();
            }
            Reply r;
            synchronized (lock) {
                r = route(path, body, ex.getRequestHeaders().getFirst("Authorization"));
            }
            out.put("code", 200);
            out.put("msg", r.msg());
            out.put("data", r.data());
        } catch (Fail f) {
            out.put("code", f.code);
            out.put("msg", f.getMessage());
            out.put("data", null);
        } catch (RuntimeException e) {
            out.put("code", e instanceof com.google.gson.JsonParseException ? 400 : 500);
            out.put("msg", e instanceof com.google.gson.JsonParseException ? "参数有误" : "服务器内部错误");
            out.put("data", null);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** The OSS stand-in: path-style /bucket/key, signatures not checked. */
    private void oss(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod();
        if ("PUT".equals(method)) {
            byte[] bytes = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            objects.put(path, new Stored(bytes, type == null ? "application/octet-stream" : type));
            ex.getResponseHeaders().set("ETag", "\"" + hex(digest("MD5", bytes)).toUpperCase() + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", hex(bytes(12)));
            send(ex, 200, null, new byte[0]);
        } else if ("GET".equals(method) || "HEAD".equals(method)) {
            Stored s = objects.get(path);
            if (s == null) {
                // OSS error bodies also carry RequestId, HostId and the Key; this one has only
                // Code and Message, and HEAD gets the same XML body here.
                send(ex, 404, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                        + "<Message>The specified key does not exist.</Message></Error>").getBytes(StandardCharsets.UTF_8));
            } else if ("HEAD".equals(method)) {
                ex.getResponseHeaders().set("Content-Type", s.type());
                // OSS's HeadObject reply also carries Content-Length, ETag and Last-Modified; here
                // only Content-Type is set.
                ex.sendResponseHeaders(200, -1);
            } else {
                send(ex, 200, s.type(), s.bytes());
            }
        } else {
            // DELETE, POST and other methods end here with 405 and no body, whereas OSS deletes an
            // object on DELETE.
            send(ex, 405, null, new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private Reply route(String path, JsonObject b, String auth) {
        switch (path) {
            case "sendsms/code/notlogin": return sendCode(b);
            case "sendsms/code/alreadylogin": {
                User u = auth(auth);
                return makeCode(u.mobile, "edit", num(b, "type"));
            }
            case "user/register": return register(b);
            case "user/verifycode/login": {
                String m = mobile(b);
                useCode(m, "1", need(b, "code"));
                return new Reply("登录成功", tokenData(userFor(m)));
            }
            case "user/pass/login": {
                String m = mobile(b), p = need(b, "password");
                if (!checkPassword(m, p)) throw new Fail(400, "手机号或密码错误");
                return new Reply("登录成功", tokenData(users.get(m)));
            }
            case "user/bindmobile": return bind(b);
            case "user/wxlogin": return wxLogin(b);
            case "user/pass/reset": {
                String m = mobile(b), c = need(b, "code"), p = password(b);
                if (!users.containsKey(m)) throw new Fail(400, "该手机号尚未注册");
                useCode(m, "2", c);
                setPassword(users.get(m), p);
                return new Reply("密码重置成功", null);
            }
            case "user/pass/edit": {
                User u = auth(auth);
                String c = need(b, "code"), p = password(b);
                useCode(u.mobile, "edit", c);
                setPassword(u, p);
                return new Reply("密码修改成功", null);
            }
            case "user/userinfo": return new Reply("成功", profile(auth(auth)));
            case "user/info/modify": {
                User u = auth(auth);
                String name = str(b, "name"), img = str(b, "headimgurl");
                if (name.isEmpty() && img.isEmpty()) throw new Fail(400, "参数有误");
                if (!name.isEmpty()) u.name = name;
                if (!img.isEmpty()) u.headimgurl = img;
                return new Reply("修改成功", null);
            }
            case "oss/sts": {
                auth(auth);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("BucketName", BUCKET);
                m.put("AccessKeyId", "STS." + hex(bytes(10)));
                m.put("AccessKeySecret", hex(bytes(16)));
                m.put("SecurityToken", hex(bytes(32)));
                return new Reply("成功", m);
            }
            case "feedback/store": {
                auth(auth);
                String t = str(b, "suggest_text");
                if (t.isEmpty()) throw new Fail(400, "反馈内容不能为空");
                feedbacks.add(t);
                return new Reply("感谢您的反馈", null);
            }
            case "divination/items": {
                auth(auth);
                int cate = num(b, "cate_id");
                List<Map<String, Object>> out = new ArrayList<>();
                for (Item i : catalog.items) if (i.cate_id == cate) out.add(map("id", i.id, "title", i.title));
                return new Reply("成功", out);
            }
            case "divination/add_record": return addRecord(auth(auth), b);
            case "pay/wechat": case "pay/alipay": return prepay(auth(auth), b);
            case "order/list": {
                User u = auth(auth);
                List<Map<String, Object>> out = new ArrayList<>();
                for (Order o : orders.values())
                    if (o.paid && o.mobile.equals(u.mobile)) out.add(0, map("order_number", o.number,
                            "record", map("name", o.rec.name), "divination_item", map("title", o.rec.item.title)));
                return new Reply("成功", out);
            }
            case "order/result_order_number": {
                User u = auth(auth);
                Order o = orders.get(need(b, "order_number"));
                if (o == null || !o.mobile.equals(u.mobile)) throw new Fail(404, "订单不存在");
                return new Reply("成功", recordData(o.rec, o.paid));
            }
            case "coupon/list": {
                User u = auth(auth);
                int type = num(b, "type");
                if (type < 1 || type > 3) throw new Fail(400, "参数有误");
                List<Map<String, Object>> out = new ArrayList<>();
                for (Coupon c : u.coupons) if (state(c) == type) out.add(couponData(c));
                return new Reply("成功", out);
            }
            case "coupon/before_pay_list": {
                User u = auth(auth);
                int type = num(b, "type");
                Item item = item(num(b, "item_id"));
                if (type != 1 && type != 3) throw new Fail(400, "参数有误");
                List<Map<String, Object>> out = new ArrayList<>();
                for (Coupon c : u.coupons) if (usable(c, item) == (type == 1)) out.add(couponData(c));
                return new Reply("成功", out);
            }
            case "lucky_day/item": {
                User u = auth(auth);
                return new Reply("成功", u.luck.get(luckType(num(b, "id"))));
            }
            case "lucky_day/add": return luckyDay(auth(auth), b);
            default: throw new Fail(404, "接口不存在");
        }
    }

    // ---- accounts ----

    private Reply sendCode(JsonObject b) {
        String m = mobile(b);
        int type = num(b, "type");
        if (type < 1 || type > 4) throw new Fail(400, "参数有误");
        if (type == 2 && !users.containsKey(m)) throw new Fail(400, "该手机号尚未注册");
        if (type == 3 && users.containsKey(m)) throw new Fail(400, "该手机号已注册");
        return makeCode(m, String.valueOf(type), type);
    }

    private Reply makeCode(String mobile, String kind, int type) {
        String code = String.valueOf(100000 + rnd.nextInt(900000));
        codes.put(mobile + "#" + kind, new Code(code, System.currentTimeMillis() + 10 * 60_000));
        lastCodes.put(mobile, code);
        System.out.println("[stub sms] " + mobile + " type " + type + " code " + code);
        return new Reply("验证码已发送", null);
    }

    private void useCode(String mobile, String kind, String code) {
        Code c = codes.get(mobile + "#" + kind);
        if (c == null || c.expires() < System.currentTimeMillis() || !c.value().equals(code))
            throw new Fail(400, "验证码错误或已过期");
        codes.remove(mobile + "#" + kind);
    }

    private Reply register(JsonObject b) {
        String m = mobile(b), c = need(b, "code"), p = password(b);
        if (users.containsKey(m)) throw new Fail(400, "该手机号已注册");
        useCode(m, "3", c);
        User u = userFor(m);
        setPassword(u, p);
        return new Reply("注册成功", tokenData(u));
    }

    private Reply bind(JsonObject b) {
        String m = mobile(b), c = need(b, "code"), openid = need(b, "openid");
        useCode(m, "4", c);
        for (User other : users.values()) if (openid.equals(other.openid)) other.openid = null;
        User u = userFor(m);
        u.openid = openid;
        return new Reply("绑定成功", tokenData(u));
    }

    /** WeChat's sign-in stand-in: the openid is derived from the code. */
    private Reply wxLogin(JsonObject b) {
        // The same code always gives the same openid, can be reused and never expires, and nothing
        // calls WeChat; a real WeChat sign-in code is exchanged with WeChat once and expires
        // within minutes.
        String openid = "o" + hex(digest("SHA-256", ("wx:" + need(b, "code")).getBytes(StandardCharsets.UTF_8))).substring(0, 27);
        for (User u : users.values()) if (openid.equals(u.openid)) return new Reply("登录成功", tokenData(u));
        return new Reply("请绑定手机号", map("openid", openid));
    }

    private User userFor(String mobile) {
        return users.computeIfAbsent(mobile, m -> {
            User u = new User();
            u.mobile = m;
            u.name = "用户" + m.substring(Math.max(0, m.length() - 4));
            LocalDate today = LocalDate.now(ZONE);
            u.coupons.add(coupon(1, "新人立减券", 0, "5.00", "10.00", 30, today, false));
            u.coupons.add(coupon(2, "每日运势券", 1, "3.00", "5.00", 30, today.minusDays(3), true));
            u.coupons.add(coupon(3, "年运势券", 2, "10.00", "20.00", 30, today.minusDays(60), false));
            return u;
        });
    }

    private String token(User u) {
        String t = hex(bytes(16));
        tokens.put(t, u.mobile);
        return t;
    }

    private Map<String, Object> tokenData(User u) { return map("token", token(u)); }

    private User auth(String header) {
        String t = header == null ? "" : header.replaceFirst("^Bearer\\s+", "").trim();
        String m = tokens.get(t);
        if (m == null) throw new Fail(401, "登录已失效，请重新登录");
        return users.get(m);
    }

    private void setPassword(User u, String p) {
        u.salt = hex(bytes(8));
        u.hash = hash(u.salt, p);
    }

    private static String hash(String salt, String p) {
        return hex(digest("SHA-256", (salt + ":" + p).getBytes(StandardCharsets.UTF_8)));
    }

    private static Map<String, Object> profile(User u) {
        return map("mobile", u.mobile, "name", u.name, "headimgurl", u.headimgurl);
    }

    // ---- divination, orders, coupons ----

    private Item item(int id) {
        for (Item i : catalog.items) if (i.id == id) return i;
        throw new Fail(404, "占卜事项不存在");
    }

    private String useGod(Item item, String sexs) {
        for (Cate c : catalog.categories)
            if (c.id == item.cate_id) return c.yongshen.contains("/") ? c.yongshen.split("/")["女".equals(sexs) ? 1 : 0] : c.yongshen;
        return "世爻";
    }

    private static int[] lines(JsonObject b) {
        int[] y = new int[6];
        for (int i = 0; i < 6; i++) {
            y[i] = num(b, "yao" + (i + 1));
            if (y[i] < 0 || y[i] > 3) throw new Fail(400, "参数有误");
        }
        return y;
    }

    private static String sexs(JsonObject b) {
        String s = str(b, "sexs");
        if (!s.equals("男") && !s.equals("女")) throw new Fail(400, "参数有误");
        return s;
    }

    private Reply addRecord(User u, JsonObject b) {
        Rec r = new Rec();
        r.item = item(num(b, "item_id"));
        r.name = str(b, "name");
        if (r.name.isEmpty()) throw new Fail(400, "请填写姓名");
        r.sexs = sexs(b);
        Chart chart = Chart.cast(lines(b));
        r.id = nextRecord++;
        r.mobile = u.mobile;
        r.time = LocalDateTime.now(ZONE).truncatedTo(ChronoUnit.MINUTES);
        Chart.Day day = Chart.Day.of(r.time);
        r.paipan = chart.paipan(day);
        r.res = chart.reading(day, r.item.title, useGod(r.item, r.sexs));
        StringBuilder s = new StringBuilder("付费后可查看本卦的完整解析：");
        for (int i = 0; i < r.res.size(); i++) s.append("\\n").append(i + 1).append(". ").append(r.res.get(i).get("title")).append("分析");
        r.shade = s.append("\\n据卦断出所问之事的吉凶与建议。").toString();
        records.put(r.id, r);
        return new Reply("成功", recordData(r, true));
    }

    private static Map<String, Object> recordData(Rec r, boolean withReading) {
        Map<String, Object> m = map("record_id", r.id, "title", r.item.title, "name", r.name, "sexs", r.sexs,
                "price", r.item.price, "has_free", r.paid ? 1 : 0);
        m.put("currentyear", String.valueOf(r.time.getYear()));
        m.put("currentmonth", String.valueOf(r.time.getMonthValue()));
        m.put("currentday", String.valueOf(r.time.getDayOfMonth()));
        m.put("currenthour", String.format("%02d", r.time.getHour()));
        m.put("currentminute", String.format("%02d", r.time.getMinute()));
        m.put("shade_content", r.shade);
        m.put("paipan", r.paipan);
        m.put("divination_res", withReading ? r.res : null);
        return m;
    }

    private Reply prepay(User u, JsonObject b) {
        int itemId = num(b, "item_id");
        Rec r = records.get(num(b, "record_id"));
        if (r == null || !r.mobile.equals(u.mobile)) throw new Fail(404, "记录不存在");
        if (r.item.id != itemId) throw new Fail(400, "参数有误");
        Order o = new Order();
        o.amount = r.item.price;
        if (!str(b, "coupon_id").isEmpty()) {
            int id = num(b, "coupon_id");
            for (Coupon c : u.coupons) if (c.id == id && usable(c, r.item)) o.coupon = c;
            if (o.coupon == null) throw new Fail(400, "优惠券不可用");
            o.amount = Math.max(1, o.amount - fen(o.coupon.money));
        }
        o.number = LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", nextOrder++);
        o.mobile = u.mobile;
        o.rec = r;
        orders.put(o.number, o);
        // The prepay id, nonce and partner id are made up here, and the sign is an MD5 over these
        // fields plus the order number rather than one keyed with a merchant key, so the WeChat
        // SDK cannot complete a payment with them; pay/alipay gets this same WeChat-shaped map,
        // whereas Alipay's app SDK takes a signed order string.
        Map<String, Object> m = map("prepayid", "wx" + hex(bytes(14)), "partnerid", "1900000109", "noncestr", hex(bytes(16)),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sign = new StringBuilder();
        for (Map.Entry<String, Object> e : m.entrySet()) sign.append(e.getKey()).append('=').append(e.getValue()).append('&');
        m.put("sign", hex(digest("MD5", (sign + "order=" + o.number).getBytes(StandardCharsets.UTF_8))).toUpperCase());
        return new Reply("成功", m);
    }

    private Coupon coupon(int tpl, String title, int range, String money, String least, int days, LocalDate start, boolean used) {
        Coupon c = new Coupon();
        c.id = nextCoupon++;
        c.tpl = tpl;
        c.title = title;
        c.range = range;
        c.money = money;
        c.least = least;
        c.duration = days;
        c.start = start;
        c.end = start.plusDays(days);
        c.used = used;
        return c;
    }

    /** 1 unused, 2 used, 3 expired. */
    private static int state(Coupon c) {
        return c.used ? 2 : c.end.isBefore(LocalDate.now(ZONE)) ? 3 : 1;
    }

    private static boolean usable(Coupon c, Item item) {
        return state(c) == 1 && (c.range == 0 || c.range == item.range) && item.price >= fen(c.least);
    }

    private static Map<String, Object> couponData(Coupon c) {
        String[] ranges = {"全场通用", "每日运势可用", "年运势可用", "合吉可用"};
        int st = state(c);
        return map("id", c.id, "coupon_time_start", c.start.format(DAY), "coupon_time_end", c.end.format(DAY),
                "use_status", st == 2 ? 0 : st == 3 ? 2 : 1, "coupon_template", map("id", c.tpl, "title", c.title,
                        "use_range", c.range, "coupon_money", c.money, "how_money_use", c.least, "duration", c.duration,
                        "use_range_describe", ranges[c.range]));
    }

    private static int fen(String yuan) { return new BigDecimal(yuan).movePointRight(2).intValue(); }

    // ---- lucky days ----

    private static int luckType(int t) {
        if (t < 1 || t > LUCK_TABS.length) throw new Fail(400, "参数有误");
        return t;
    }

    private Reply luckyDay(User u, JsonObject b) {
        int type = luckType(num(b, "item_id"));
        sexs(b);
        Chart chart = Chart.cast(lines(b));
        int shi = chart.shi() - 1;
        char se = Chart.elem(Chart.branch(chart.main, shi));
        String[] words = LUCK_WORDS[type - 1];
        StringBuilder s = new StringBuilder("卦得" + chart.name() + (chart.hasMoving() ? "之" + chart.changedName() : "（静卦）") + "，"
                + chart.palace() + chart.generation() + "卦，世在" + Chart.POS[shi] + "（" + chart.branches(false).get(5 - shi) + "）。<br/>"
                + "近期黄历宜" + words[0] + "之日：");
        LocalDate day = LocalDate.now(ZONE);
        int found = 0;
        for (int i = 1; i <= 366 && found < 6; i++) {
            LocalDate d = day.plusDays(i);
            Lunar l = Solar.fromYmd(d.getYear(), d.getMonthValue(), d.getDayOfMonth()).getLunar();
            List<String> yi = l.getDayYi();
            boolean hit = false;
            for (String w : words) hit |= yi.contains(w);
            if (!hit) continue;
            found++;
            String gz = l.getDayInGanZhi();
            int rel = Chart.rel(se, Chart.elem(gz.charAt(1)));
            s.append("<br/>").append(d.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"))).append(" 星期").append(l.getSolar().getWeekInChinese())
                    .append(" 农历").append(l.getMonthInChinese()).append("月").append(l.getDayInChinese()).append(" ").append(gz).append("日")
                    .append(rel == 0 || rel == 4 ? "（日辰生扶世爻，尤吉）" : "");
        }
        if (found == 0) s.append("<br/>一年之内黄历无宜").append(words[0]).append("之日，宜暂缓。");
        Map<String, String> out = new LinkedHashMap<>();
        out.put("title", LUCK_TABS[type - 1] + "·择吉日");
        out.put("content", s.toString());
        u.luck.put(type, out);
        return new Reply("成功", out);
    }

    // ---- helpers ----

    private static String str(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    private static String need(JsonObject b, String k) {
        String s = str(b, k);
        if (s.isEmpty()) throw new Fail(400, "参数有误");
        return s;
    }

    private static int num(JsonObject b, String k) {
        try {
            return new BigDecimal(need(b, k)).intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new Fail(400, "参数有误");
        }
    }

    private static String mobile(JsonObject b) {
        String m = need(b, "mobile");
        if (!m.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
        return m;
    }

    private static String password(JsonObject b) {
        String p = need(b, "password");
        if (p.length() < 6) throw new Fail(400, "密码长度不能少于6位");
        return p;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        rnd.nextBytes(b);
        return b;
    }

    private static byte[] digest(String alg, byte[] data) {
        try {
            return MessageDigest.getInstance(alg).digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
