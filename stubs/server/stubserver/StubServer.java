/*
 * Stand-in for the app's server (the backend behind api/ApiService): a small working replacement
 * written from the app's ApiService and entities, on the JDK's HTTP server. It keeps users, SMS codes, tokens,
 * babies, log entries, vaccination records, orders, feedback, open-app events and click counts in
 * memory and reads banners, articles, region links, the contact and the version from
 * stubserver-seed.json on the classpath. The seed's picture paths (img/...) are answered as urls
 * under this server, which serves the PNG files of stubs/server/img.
 *
 * It is also a plain stand-in for WeChat's sign-in service (open platform), which cannot be had:
 * wxAuthCode() plays the WeChat app handing out an auth code, and sns/oauth2/access_token and
 * sns/userinfo answer for it with WeChat's JSON keys.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Answers the app's HTTP calls from state held in this object, on the JDK's HttpServer. handle()
 * serves PNG resources for paths under /img/; for any other path it merges the form body and the
 * query into one map and passes it to answer(), which picks a case by path and returns a map that
 * Gson writes as JSON. A null from answer() becomes a 404, and a Refused thrown by the helpers
 * me() and own() becomes an ordinary {code,msg} answer. answer() and the public accessors are
 * synchronized on this instance, so the maps, the lists and nextId change only under that one
 * lock, while reading and writing the HTTP streams can run on up to four pool threads at once.
 */
public class StubServer implements HttpHandler {

    /**
     * These arrays list the form keys that copy() writes into a row, and LOG, RECORD and ORDER
     * work the same way. A key missing from the request is stored as null, so an edit clears any
     * value it leaves out.
     */
    private static final String[] BABY = {"babyName", "babySex", "dateBirth", "height", "weight", "circumference"};
    private static final String[] LOG = {"logType", "logValue", "sleepTime", "getupTime", "logTime"};
    private static final String[] RECORD = {"isPlanning", "vaccineName", "vaccinepeople", "sex", "age", "dose",
            "manufacturer", "vaccineBatch", "vaccineUnit", "vaccineTime"};
    private static final String[] ORDER = {"isPlanning", "orderName", "sex", "age", "column", "orderAdress", "orderTime"};

    /** A refusal answered as {code,msg}. */
    private static class Refused extends RuntimeException {
        /**
         * Sent as the answer's "code", for example -2 when the token is unknown.
         */
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final JsonObject seed;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    /**
     * One counter serves user ids, row ids and WeChat user numbers, so no two of them share a
     * number; it is only bumped under the instance lock, in login(), row() and wxAuthCode().
     */
    private int nextId = 1;
    /**
     * Seeded from the seed's version object, replaced by setVersion() and read by the getSoftware
     * case.
     */
    private String versionNumber, updateContent;
    private final Map<String, Map<String, String>> users = new HashMap<>();   // phone -> user
    private final Map<String, String> codes = new HashMap<>();                // phone -> last code
    /**
     * Each login adds a new token, and earlier tokens for the same phone stay valid. Logout
     * removes tokens by token value and by device number.
     */
    private final Map<String, String[]> tokens = new HashMap<>();             // token -> {phone, facilityNum}
    private final List<Map<String, String>> babies = new ArrayList<>();       // rows carry "owner" (phone)
    private final List<Map<String, String>> logs = new ArrayList<>();
    private final List<Map<String, String>> records = new ArrayList<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<Map<String, String>> suggestions = new ArrayList<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private final Map<String, Integer> clicks = new HashMap<>();
    /**
     * Filled by wxAuthCode(). Each code is removed when it is exchanged, so it works only once.
     */
    private final Map<String, String> wxCodes = new HashMap<>();              // WeChat code -> user number
    /**
     * Nothing removes these tokens, so expires_in is not enforced.
     */
    private final Map<String, String> wxTokens = new HashMap<>();             // WeChat access_token -> user number
    /** While true every request is dropped unanswered, as if the server could not be reached. */
    public volatile boolean down;
    /** While set, every request waits until it counts down, as if the server answered late. */
    public volatile CountDownLatch late;

    private StubServer() throws IOException {
        // Port 0 lets the system choose a free port. The socket is bound here, before start(), so
        // baseUrl() already knows the port on the next lines.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String text = new String(read(StubServer.class.getResourceAsStream("/stubserver-seed.json")), StandardCharsets.UTF_8);
        seed = gson.fromJson(text.replace("\"img/", "\"" + baseUrl() + "img/"), JsonObject.class);
        // If the seed has no version object, version is null and the next line throws
        // NullPointerException.
        JsonObject version = seed.getAsJsonObject("version");
        versionNumber = version.get("versionNumber").getAsString();
        updateContent = version.get("updateContent").getAsString();
        // Daemon threads do not keep the JVM alive, including threads still waiting on late.
        pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(pool);
        server.createContext("/", this);
    }

    /**
     * Requests are accepted only after this call, even though the constructor has already bound
     * the port.
     */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        // stop(0) closes without waiting. shutdownNow() then interrupts the pool threads, which
        // ends any wait on late in handle().
        server.stop(0);
        pool.shutdownNow();
    }

    /**
     * Returns the last code sent to that phone, or null if none was sent.
     */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    public synchronized List<Map<String, String>> events() {
        // The caller gets a copy, so it can iterate over it outside the lock.
        return new ArrayList<>(events);
    }

    public synchronized int clicks(String titleType) {
        Integer n = clicks.get(titleType);
        return n == null ? 0 : n;
    }

    public synchronized List<Map<String, String>> suggestions() {
        return new ArrayList<>(suggestions);
    }

    /** Plays the WeChat app: an auth code for a new WeChat user, as it hands one to WXEntryActivity. */
    public synchronized String wxAuthCode() {
        // The number becomes the openid "openid" plus the number, and the nickname, in the later
        // sns answers.
        String code = hex();
        wxCodes.put(code, String.valueOf(nextId++));
        return code;
    }

    public synchronized void setVersion(String versionNumber, String updateContent) {
        this.versionNumber = versionNumber;
        this.updateContent = updateContent;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        // No response headers are sent before closing, so the client gets no HTTP answer at all.
        if (down) {
            ex.close();
            return;
        }
        // The volatile field is read once, so clearing late after the null check cannot null out
        // this wait.
        CountDownLatch wait = late;
        if (wait != null) {
            try {
                wait.await();
            } catch (InterruptedException e) {
                // An interrupt, for example from stop(), ends the wait. The request is still
                // answered, and the interrupt flag is set again.
                Thread.currentThread().interrupt();
            }
        }
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/img/")) {
            // The pattern allows only a name of lowercase letters directly under /img/, so any
            // other path, for example one with a subfolder, gets a 404 without a resource lookup.
            InputStream png = path.matches("/img/[a-z]+\\.png") ? StubServer.class.getResourceAsStream(path) : null;
            if (png == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] bytes = read(png);
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
            }
            ex.close();
            return;
        }
        // The raw query is used because form() decodes each key and value itself.
        String query = ex.getRequestURI().getRawQuery();
        Map<String, Object> out;
        try {
            // The body comes first and the query is appended after "&". Because form() uses put, a
            // key present in both takes the query's value: body phone=1 and query phone=2 give
            // phone=2.
            out = answer(path, form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8) + (query == null ? "" : "&" + query)));
        } catch (Refused r) {
            // A refusal is still sent with HTTP 200; the app reads the code field in the JSON.
            out = result(r.code, r.getMessage());
        }
        // Only the switch's default case returns null, that is, an unknown path.
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Stops when read returns -1. The stream is closed afterwards, so callers pass streams
        // that this method owns.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static Map<String, String> form(String body) throws UnsupportedEncodingException {
        // Each pair is split at its first '=', and a pair without '=' maps to "". URLDecoder turns
        // '+' into a space, and a later duplicate key overwrites an earlier one, so "a=1&b&a=2"
        // gives {a=2, b=""}. Empty pairs, such as the leading one when the body is empty, are
        // skipped.
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return p;
    }

    private synchronized Map<String, Object> answer(String path, Map<String, String> p) {
        // In the {code,msg} answers, code 1 means success and 0 means a refusal, except for me()'s
        // -2. The two /sns/ cases answer with WeChat's keys instead.
        switch (path) {
            case "/Dailytool/Login/sendVerifyMsg": {
                String phone = p.get("phone");
                if (!isPhone(phone)) {
                    return result(0, "请输入正确的手机号");
                }
                // Six digits with leading zeros, for example 42 becomes "000042". The code is
                // printed and can also be read back through smsCode().
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("SMS to " + phone + ": " + code);
                return result(1, "发送成功");
            }
            case "/Dailytool/Loginchange/register":
                // The code is compared with the last one sent to that phone. It is not removed on
                // use, so it stays valid until a new code is sent.
                if (p.get("verifyCode") == null || !p.get("verifyCode").equals(codes.get(p.get("phone")))) {
                    return result(0, "验证码错误");
                }
                return login(p.get("phone"), p.get("facilityNum"));
            case "/Dailytool/Login/quickLogin":
                // Here access_token carries the phone number itself, so any 11-digit number
                // starting with 1 signs in.
                if (!isPhone(p.get("access_token"))) {
                    return result(0, "一键登录失败");
                }
                return login(p.get("access_token"), p.get("facilityNum"));
            case "/Dailytool/Banner/bbyfjzymBannerList":
                return with(result(1, "获取成功"), "data", seed.get("banners"));
            case "/Dailytool/User/logout": {
                // The given token is removed first, whatever device it was issued to.
                tokens.remove(p.get("userToken"));
                Iterator<String[]> it = tokens.values().iterator();
                while (it.hasNext()) {
                    if (p.get("facilityNum") != null && p.get("facilityNum").equals(it.next()[1])) {
                        it.remove();
                    }
                }
                return result(1, "退出成功");
            }
            case "/Dailytool/Log/addOpenAPP":
                // The whole form is stored, including any token sent with it.
                events.add(new LinkedHashMap<>(p));
                return result(1, "成功");
            case "/Dailytool/Log/buriedPointStatistics":
                // Counts per titleType through clicks(), which treats a missing entry as 0.
                // Calling the synchronized clicks() is fine here because the lock is reentrant.
                clicks.put(p.get("titleType"), clicks(p.get("titleType")) + 1);
                return result(1, "成功");
            case "/Weituyun/Salewxcode/getkefuWx":
                return with(result(1, "获取成功"), "info", seed.get("contact"));
            case "/Dailytool/Vaccinethree/getRegionLink": {
                String city = p.get("regionName");
                // regionLinks is keyed by city name. A missing or unknown city gets code 0.
                JsonElement link = city == null ? null : seed.getAsJsonObject("regionLinks").get(city);
                return link == null ? result(0, "该地区暂未开通") : with(result(1, "获取成功"), "info", link);
            }
            case "/Dailytool/Vaccinethree/getArticleList": {
                JsonArray all = p.get("articleType") == null ? null : seed.getAsJsonObject("articles").getAsJsonArray(p.get("articleType"));
                // pageSize and pageIndex must be integer strings, or parseInt throws.
                int size = Integer.parseInt(p.get("pageSize"));
                JsonArray page = new JsonArray();
                // pageIndex counts from 1: with pageSize 10 and pageIndex 2, items 10 to 19 are
                // taken. A page past the end stays empty and gets code 0.
                for (int i = (Integer.parseInt(p.get("pageIndex")) - 1) * size; all != null && i < all.size() && page.size() < size; i++) {
                    page.add(all.get(i));
                }
                return page.size() == 0 ? result(0, "暂无数据") : with(result(1, "获取成功"), "info", page);
            }
            case "/Weituyun/Softwarenew/getSoftware": {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("versionNumber", versionNumber);
                info.put("updateContent", updateContent);
                return with(result(1, "获取成功"), "info", info);
            }
            case "/Dailytool/Wtypro/obtainUserInfo": {
                // me() refuses before this line when the token is missing or unknown, and a token
                // only exists after login() has created its user.
                Map<String, String> user = users.get(me(p));
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("id", user.get("id"));
                // The default nickname ends with the phone's last four digits: for "13800001234",
                // substring(7) gives "1234".
                info.put("nickname", user.containsKey("nickname") ? user.get("nickname") : "普通用户" + user.get("phone").substring(7));
                // "x" is sent when no head picture has been set.
                info.put("headTmg", empty(user.get("headTmg")) ? "x" : user.get("headTmg"));
                // The phone goes out Base64 of its UTF-8 bytes, while account carries it in plain
                // text.
                info.put("phone", Base64.getEncoder().encodeToString(user.get("phone").getBytes(StandardCharsets.UTF_8)));
                info.put("account", user.get("phone"));
                info.put("invitationUrl", "");
                info.put("count", "0");
                info.put("regTime", user.get("regTime"));
                info.put("dueTime", user.get("dueTime"));
                info.put("accountstatus", "1");
                // vtype is sent as a JSON number, unlike the other values, which are strings.
                info.put("vtype", 0);
                return with(result(1, "获取成功"), "info", info);
            }
            case "/Dailytool/User/editUserName": {
                Map<String, String> user = users.get(me(p));
                if (empty(p.get("nickname"))) {
                    return result(0, "昵称不能为空");
                }
                user.put("nickname", p.get("nickname"));
                // headTmg is overwritten even when the request leaves it out. It then becomes null
                // and is shown as "x" by obtainUserInfo.
                user.put("headTmg", p.get("headTmg"));
                return result(1, "修改成功");
            }
            case "/sns/oauth2/access_token": {
                // remove() makes the code work once; a second exchange with it gets 40029.
                String number = wxCodes.remove(p.get("code"));
                if (number == null) {
                    return wxError(40029, "invalid code");
                }
                String token = hex();
                wxTokens.put(token, number);
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("access_token", token);
                out.put("expires_in", 7200);
                // The refresh token is random and is not stored anywhere.
                out.put("refresh_token", hex());
                out.put("openid", "openid" + number);
                out.put("scope", "snsapi_userinfo");
                return out;
            }
            case "/sns/userinfo": {
                String number = wxTokens.get(p.get("access_token"));
                // The openid must be the one returned together with this access_token.
                if (number == null || !("openid" + number).equals(p.get("openid"))) {
                    return wxError(40014, "invalid access_token");
                }
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("openid", "openid" + number);
                out.put("nickname", "微信用户" + number);
                out.put("headimgurl", baseUrl() + "img/head.png");
                return out;
            }
            case "/Dailytool/User/addSuggestions": {
                // Called only for its refusal when the user is not signed in; the row stores the
                // token, not the phone.
                me(p);
                if (empty(p.get("content"))) {
                    return result(0, "请填写反馈内容");
                }
                Map<String, String> row = new LinkedHashMap<>();
                row.put("userToken", p.get("userToken"));
                row.put("content", p.get("content"));
                row.put("resourceUrl1", p.get("resourceUrl1"));
                suggestions.add(row);
                return result(1, "提交成功");
            }
            case "/Dailytool/Vaccinethree/userLogstatistical": {
                String me = me(p);
                // With bblogid the request edits a log owned by this user; without it, a new log
                // is added for a baby this user owns.
                if (p.get("bblogid") != null) {
                    copy(p, own(logs, "bblogid", p.get("bblogid"), me), LOG);
                    return result(1, "修改成功");
                }
                if (p.get("bbid") == null) {
                    return result(0, "请先添加宝宝");
                }
                // Only the ownership check matters here; own() throws a refusal if the baby is not
                // this user's.
                own(babies, "bbid", p.get("bbid"), me);
                // row() sets owner and a fresh bblogid before the LOG keys are copied in.
                copy(p, row(logs, me, "bblogid"), LOG).put("bbid", p.get("bbid"));
                return result(1, "添加成功");
            }
            case "/Dailytool/Vaccinethree/logstatisticalList": {
                String me = me(p);
                List<Object> data = new ArrayList<>();
                for (Map<String, String> row : logs) {
                    // Only logs of this user whose logType equals the requested one are listed.
                    // Adding each at index 0 reverses the stored order, so the newest log comes
                    // first.
                    if (row.get("owner").equals(me) && row.get("logType") != null && row.get("logType").equals(p.get("logType"))) {
                        Map<String, Object> item = pick(row, "bblogid", "bbid", "logType", "logValue", "sleepTime", "getupTime");
                        // logTimeStr is taken from logTime, then from sleepTime, and is "" when
                        // both are missing.
                        String time = row.get("logTime") != null ? row.get("logTime") : row.get("sleepTime");
                        item.put("logTimeStr", time == null ? "" : time);
                        data.add(0, item); // newest first
                    }
                }
                return list("data", data);
            }
            case "/Dailytool/Vaccinethree/deleteUserLog":
                // own() refuses before anything is removed if the log is missing or belongs to
                // another user.
                logs.remove(own(logs, "bblogid", p.get("bblogid"), me(p)));
                return result(1, "删除成功");
            case "/Dailytool/Vaccinethree/getBabyList":
                // A null bbid means no filter, so every baby of this user is listed.
                return list("data", mine(babies, me(p), null, "bbid", "babyName", "babySex", "dateBirth", "height", "weight", "circumference"));
            case "/Dailytool/Vaccinethree/addNewBaby": {
                String me = me(p);
                if (empty(p.get("babyName"))) {
                    return result(0, "请填写宝宝昵称");
                }
                // With bbid the request edits that baby; without it, a new baby is added with a
                // fresh bbid.
                if (p.get("bbid") != null) {
                    copy(p, own(babies, "bbid", p.get("bbid"), me), BABY);
                    return result(1, "修改成功");
                }
                copy(p, row(babies, me, "bbid"), BABY);
                return result(1, "添加成功");
            }
            case "/Dailytool/Vaccinethree/deletebabyInfo": {
                String me = me(p);
                // own() refuses when bbid is missing, since a null id matches no row, so
                // p.get("bbid") is non-null in the loop below.
                babies.remove(own(babies, "bbid", p.get("bbid"), me));
                Iterator<Map<String, String>> it = logs.iterator();
                // Deleting a baby removes that baby's logs as well; records and orders keep their
                // bbid.
                while (it.hasNext()) {
                    Map<String, String> row = it.next();
                    if (row.get("owner").equals(me) && p.get("bbid").equals(row.get("bbid"))) {
                        it.remove();
                    }
                }
                return result(1, "删除成功");
            }
            case "/Dailytool/Vaccinethree/addNewRecord": {
                String me = me(p);
                if (empty(p.get("vaccineName"))) {
                    return result(0, "请填写疫苗名称");
                }
                // bbid is optional. When given it must name one of this user's babies, and it is
                // stored as sent, even when empty.
                if (!empty(p.get("bbid"))) {
                    own(babies, "bbid", p.get("bbid"), me);
                }
                copy(p, row(records, me, "recordID"), RECORD).put("bbid", p.get("bbid"));
                return result(1, "添加成功");
            }
            case "/Dailytool/Vaccinethree/editRecord": {
                // Ownership is checked before the name, so an unknown recordID gets 数据不存在 rather
                // than the name prompt.
                Map<String, String> row = own(records, "recordID", p.get("recordID"), me(p));
                if (empty(p.get("vaccineName"))) {
                    return result(0, "请填写疫苗名称");
                }
                // RECORD does not contain bbid, so editing keeps the baby link set when the record
                // was added.
                copy(p, row, RECORD);
                return result(1, "修改成功");
            }
            case "/Dailytool/Vaccinethree/myRecordList":
                // The bbid filter is optional, and planningName is worked out by pick() from
                // isPlanning.
                return list("info", mine(records, me(p), p.get("bbid"), "recordID", "vaccineName", "vaccinepeople", "dose",
                        "vaccineUnit", "vaccineTime", "isPlanning", "planningName"));
            case "/Dailytool/Vaccinethree/recordDetails":
                return with(result(1, "获取成功"), "info", pick(own(records, "recordID", p.get("recordID"), me(p)), "recordID",
                        "vaccineName", "vaccinepeople", "sex", "age", "dose", "manufacturer", "vaccineBatch", "vaccineUnit",
                        "vaccineTime", "isPlanning", "planningName"));
            case "/Dailytool/Vaccinethree/deleteRecord":
                records.remove(own(records, "recordID", p.get("recordID"), me(p)));
                return result(1, "删除成功");
            case "/Dailytool/Vaccinethree/addNewOrder": {
                String me = me(p);
                // Both the service item (column) and the address are required when adding an
                // order, and again when editing one.
                if (empty(p.get("column")) || empty(p.get("orderAdress"))) {
                    return result(0, "请填写预约项目和地址");
                }
                if (!empty(p.get("bbid"))) {
                    own(babies, "bbid", p.get("bbid"), me);
                }
                // As for records, bbid is stored as sent and is not in ORDER, so later edits keep
                // it.
                copy(p, row(orders, me, "orderID"), ORDER).put("bbid", p.get("bbid"));
                return result(1, "添加成功");
            }
            case "/Dailytool/Vaccinethree/editOrder": {
                // Ownership is checked before the required fields, so an unknown orderID gets
                // 数据不存在 first.
                Map<String, String> row = own(orders, "orderID", p.get("orderID"), me(p));
                if (empty(p.get("column")) || empty(p.get("orderAdress"))) {
                    return result(0, "请填写预约项目和地址");
                }
                copy(p, row, ORDER);
                return result(1, "修改成功");
            }
            case "/Dailytool/Vaccinethree/myorderList":
                return list("info", mine(orders, me(p), p.get("bbid"), "orderID", "orderName", "column", "orderAdress",
                        "orderTime", "isPlanning", "planningName"));
            case "/Dailytool/Vaccinethree/orderDetails":
                return with(result(1, "获取成功"), "info", pick(own(orders, "orderID", p.get("orderID"), me(p)), "orderID",
                        "orderName", "sex", "age", "column", "orderAdress", "orderTime", "isPlanning", "planningName"));
            case "/Dailytool/Vaccinethree/deleteOrder":
                orders.remove(own(orders, "orderID", p.get("orderID"), me(p)));
                return result(1, "删除成功");
            default:
                return null;
        }
    }

    private Map<String, Object> login(String phone, String facilityNum) {
        // The user is created on the first sign-in, with regTime and dueTime both set to the
        // current time; later logins reuse it.
        if (!users.containsKey(phone)) {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            Map<String, String> user = new HashMap<>();
            user.put("id", String.valueOf(nextId++));
            user.put("phone", phone);
            user.put("regTime", now);
            user.put("dueTime", now);
            users.put(phone, user);
        }
        String token = hex();
        // A new token is issued on every login, tied to the phone and the device number sent.
        tokens.put(token, new String[]{phone, facilityNum});
        return with(result(1, "登录成功"), "info", Collections.singletonMap("userToken", token));
    }

    /** A random token of 32 hex digits. */
    private String hex() {
        // 16 random bytes become 32 lowercase hex digits. "%02x" prints a negative byte in its
        // two's-complement form, so (byte) -1 gives "ff".
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        return token.toString();
    }

    private static Map<String, Object> wxError(int errcode, String errmsg) {
        // WeChat-style error keys are sent instead of code and msg.
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("errcode", errcode);
        out.put("errmsg", errmsg);
        return out;
    }

    /** The phone of the signed-in user, or a refusal (no token: 0; unknown token: -2). */
    private String me(Map<String, String> p) {
        // Most cases that touch user data call this first, so its refusal ends the request before
        // any state changes.
        if (empty(p.get("userToken"))) {
            throw new Refused(0, "请先登录");
        }
        String[] t = tokens.get(p.get("userToken"));
        if (t == null) {
            throw new Refused(-2, "登录已失效，请重新登录");
        }
        return t[0];
    }

    /** The row of that id owned by me, or a refusal. */
    private static Map<String, String> own(List<Map<String, String>> rows, String idKey, String id, String me) {
        for (Map<String, String> row : rows) {
            // Ids are compared as strings, and a null id matches no row, so it also ends in the
            // refusal.
            if (row.get(idKey).equals(id) && row.get("owner").equals(me)) {
                return row;
            }
        }
        throw new Refused(0, "数据不存在");
    }

    private Map<String, String> row(List<Map<String, String>> rows, String me, String idKey) {
        // Each new row gets an owner and a fresh id from nextId. It is appended to the list, so
        // lists stay oldest first.
        Map<String, String> row = new HashMap<>();
        row.put("owner", me);
        row.put(idKey, String.valueOf(nextId++));
        rows.add(row);
        return row;
    }

    private static Map<String, String> copy(Map<String, String> p, Map<String, String> row, String[] keys) {
        for (String k : keys) {
            // A key missing from p is stored as null; pick() later reads it as "".
            row.put(k, p.get(k));
        }
        return row;
    }

    /** My rows, oldest first, only those of baby bbid when one is given, as the listed keys. */
    private static List<Object> mine(List<Map<String, String>> rows, String me, String bbid, String... keys) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            // A null or empty bbid means no filter; otherwise only rows with that exact bbid are
            // kept.
            if (row.get("owner").equals(me) && (empty(bbid) || bbid.equals(row.get("bbid")))) {
                out.add(pick(row, keys));
            }
        }
        return out;
    }

    /** The listed keys of a row; fields never sent read as "", planningName follows isPlanning. */
    private static Map<String, Object> pick(Map<String, String> row, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) {
            // planningName is not stored. isPlanning "1" gives 免疫规划疫苗, "2" gives 非免疫规划疫苗, and any
            // other value gives "".
            String v = k.equals("planningName") ? ("1".equals(row.get("isPlanning")) ? "免疫规划疫苗"
                    : "2".equals(row.get("isPlanning")) ? "非免疫规划疫苗" : "") : row.get(k);
            out.put(k, v == null ? "" : v);
        }
        return out;
    }

    private static Map<String, Object> list(String key, List<Object> rows) {
        // An empty list is answered as code 0 with 暂无数据 rather than as an empty array.
        return rows.isEmpty() ? result(0, "暂无数据") : with(result(1, "获取成功"), key, rows);
    }

    private static Map<String, Object> result(int code, String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("msg", msg);
        return out;
    }

    private static Map<String, Object> with(Map<String, Object> out, String key, Object value) {
        out.put(key, value);
        return out;
    }

    private static boolean isPhone(String s) {
        // Exactly 11 digits, the first being 1, for example 13800001234.
        return s != null && s.matches("1[0-9]{10}");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
