/*
 * Stand-in for the app's own server, which can't be had: the API hosts of ServerUrls and UrlManager
 * (api[-test].novel.example, api[test].bookapp.example), the pay, validate and log hosts, and the
 * image CDN hosts. stubs/hosts points all of those names at 127.0.0.1; this server listens there on
 * port 80 (com.sun.net.httpserver) and answers every call the app makes, in the shapes its parsers
 * read (ApiJsonParser, JSONHandle, JsonBeanParser, VolumeRepository, ChaptersHelper).
 *
 * Data: stubs/data (books, chapter texts, images, ad config, make-money config, settings). Billing
 * and sign-in are plain stand-ins: paid chapters stay unbought and VIP stays off unless a test calls
 * markBought. A request with a missing or wrong parameter gets a non-zero code.
 *
 * Start: see README ("Stand-ins"); tests call new AppServer().start() and stop().
 */
package com.ixneren.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class AppServer {

    public static final int PORT = 80;
    /** GlobalConstants.DES_KEY: the make-money page encrypts its earnInfo with it. */
    private static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final File dataDir;
    final Catalog catalog;
    final Accounts accounts = new Accounts();
    private final JsonObject adverts, earn, settings;
    private final List<JsonObject> logItems = new ArrayList<>();
    private final List<JsonObject> crashItems = new ArrayList<>();
    private final List<String> deviceInfos = new ArrayList<>();
    private final Map<String, byte[]> headPics = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private int latestVcode;
    private String latestVersion, latestDes;
    private HttpServer http;
    private ExecutorService pool;

    public AppServer() throws IOException {
        this(new File(System.getProperty("appserver.data", "stubs/data")));
    }

    public AppServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        catalog = new Catalog(dataDir);
        adverts = readJson("adverts.json");
        earn = readJson("earn.json");
        settings = readJson("settings.json");
        JsonObject latest = settings.getAsJsonObject("latestVersion");
        setLatestVersion(latest.get("vcode").getAsInt(), latest.get("version").getAsString(), latest.get("des").getAsString());
    }

    public static void main(String[] args) throws IOException {
        new AppServer().start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("App server stand-in listening on 127.0.0.1");
    }

    public AppServer start() throws IOException {
        return start(PORT);
    }

    public AppServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    // ---- what tests read and set ----

    /** Log items (LogItem JSON) posted through StaticsLogService, in arrival order. */
    public synchronized List<JsonObject> logItems() {
        return new ArrayList<>(logItems);
    }

    /** Crash items posted to the crash URL. */
    public synchronized List<JsonObject> crashItems() {
        return new ArrayList<>(crashItems);
    }

    /** Device info uploads (the validate calls), each as the body it came with. */
    public synchronized List<String> deviceInfoUploads() {
        return new ArrayList<>(deviceInfos);
    }

    public synchronized int headPicCount() {
        return headPics.size();
    }

    /** How many requests reached a path, e.g. "/user/getChapter". */
    public synchronized int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    /** The stand-in's only way to buy: a test marks one chapter bought for one account. */
    public synchronized void markBought(String uid, String bookId, long chapterId) {
        accounts.byUid(uid).bought.add(bookId + ":" + chapterId);
    }

    public synchronized void setLatestVersion(int vcode, String version, String des) {
        latestVcode = vcode;
        latestVersion = version;
        latestDes = des;
    }

    public synchronized int coins(String uid) {
        return accounts.byUid(uid).totalCoins;
    }

    // ---- plumbing ----

    private JsonObject readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** JSON text with every non-ASCII character escaped, so any default charset reads it right. */
    static String toJson(JsonElement e) {
        StringBuilder sb = new StringBuilder();
        for (char ch : GSON.toJson(e).toCharArray()) {
            if (ch < 0x80) {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }

    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            String k = (String) pairs[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Collection) {
                JsonArray a = new JsonArray();
                for (Object s : (Collection<?>) v) {
                    a.add(String.valueOf(s));
                }
                o.add(k, a);
            } else {
                o.addProperty(k, v == null ? "" : String.valueOf(v));
            }
        }
        return o;
    }

    /** The common failure: a non-zero code with the message in "data". */
    static JsonObject error(String message) {
        return obj("code", 1, "data", message);
    }

    static final class Reply {
        final String type;
        final byte[] body;
        final int status;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(JsonElement e) {
            return new Reply(200, "application/json; charset=utf-8", toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Reply binary(byte[] data) {
            return new Reply(200, "application/octet-stream", data);
        }

        static Reply html(String page) {
            return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: its query and form parameters together, its raw body and its caller. */
    final class Req {
        final String host, path, method, contentType;
        final Map<String, String> params = new HashMap<>();
        final String rawQuery;
        final byte[] body;
        final Accounts.Account account;

        Req(HttpExchange ex) throws IOException {
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "localhost" : h.replaceAll(":\\d+$", "");
            path = ex.getRequestURI().getRawPath();
            method = ex.getRequestMethod();
            rawQuery = ex.getRequestURI().getRawQuery();
            contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            body = ex.getRequestBody().readAllBytes();
            parse(rawQuery);
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
            String token = ex.getRequestHeaders().getFirst("token");
            account = accounts.find(token != null ? token : params.get("token"), params.get("uid"));
        }

        private void parse(String query) {
            if (query == null) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }

        String get(String name) {
            String v = params.get(name);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        /** A query value as sent, without form decoding ('+' stays '+', as in Base64 text). */
        String raw(String name) {
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.startsWith(name + "=")) {
                        return pair.substring(name.length() + 1);
                    }
                }
            }
            return null;
        }

        /** The base of this host's URLs, as the app reached it. */
        String base() {
            return "http://" + host + "/";
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            synchronized (this) {
                Req r = new Req(ex);
                hits.merge(r.path, 1, Integer::sum);
                reply = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Req r) throws Exception {
        String p = r.path;
        if (p.startsWith("/211/images/")) {
            return image(p.substring("/211/images/".length()).replaceAll("^/+", ""));
        }
        if (p.startsWith("/advert/rxcm/")) { // the velmera ad's image, its reports and its landing page
            String what = p.substring("/advert/rxcm/".length());
            if (what.equals("image")) {
                return image("ad_banner.png");
            }
            return what.equals("landing") ? Reply.html("<html><body><h1>Velmera ad</h1></body></html>")
                    : Reply.json(obj("code", 0, "data", what));
        }
        if (p.startsWith("/apk/")) {
            return apk(p.substring("/apk/".length()));
        }
        switch (p) {
            case "/bookmallinterface/getDomains": return Reply.json(domains(r));
            case "/user/userLogin2": return Reply.json(login(r));
            case "/bookmallinterface/bookshelf": return Reply.json(shelf(r));
            case "/bookmallinterface/getShelfSyncTime":
            case "/getShelfSyncTime":
                return Reply.json(obj("code", 0, "time", settings.get("shelfSyncMinutes").getAsString()));
            case "/bookmallinterface/obtainpaychapter": return Reply.json(payChapters(r));
            case "/bookmallinterface/bookcategory": return Reply.binary(volumes(r));
            case "/user/getChapter": return Reply.binary(chapters(r));
            case "/book/downloadForReader": return Reply.json(downloadInfo(r));
            case "/bookmallinterface/getAutoBuy": return Reply.json(autoBuy(r, false));
            case "/bookmallinterface/modifyAutoBuy": return Reply.json(autoBuy(r, true));
            case "/user/checkVersion": return Reply.json(checkVersion(r));
            case "/user/uploadHeadPic": return Reply.json(headPic(r));
            case "/advert/getAdvert": return Reply.json(advert(r));
            case "/advert/getInstallAppAdvert": return Reply.json(Earnings.installWall(this, r));
            case "/user/getEarnMoneyInfo": return Reply.json(Earnings.info(this, r));
            case "/user/earnMoney": return Reply.json(Earnings.feedClick(this, r));
            case "/user/installAppGetKb": return Reply.json(Earnings.installOrLink(this, r));
            case "/validate!validateData.xhtml":
                deviceInfos.add(new String(r.body, StandardCharsets.UTF_8));
                return Reply.json(obj("code", 0, "data", ""));
            default:
                if (r.method.equals("POST") && (p.equals("/") || r.host.startsWith("log."))) {
                    return Reply.json(logs(r));
                }
                String page = Pages.page(this, r);
                if (page != null) {
                    return Reply.html(page);
                }
        }
        return new Reply(404, "text/plain", ("No such page: " + p).getBytes(StandardCharsets.UTF_8));
    }

    // ---- the calls ----

    private JsonObject domains(Req r) {
        String debug = r.get("debug");
        if (!"0".equals(debug) && !"1".equals(debug) || r.get("appname") == null) {
            return error("Bad domain request");
        }
        String validate = "0".equals(debug) ? "http://validate-test.novel.example/" : "http://validate.novel.example/";
        return obj("code", 0, "data", obj("normal", r.base(), "log", "http://log.novel.example/",
                "crash", "http://log.novel.example/", "validate", validate));
    }

    private JsonObject login(Req r) {
        String uname = r.get("uname"), pwd = r.get("pwd"), type = r.get("type");
        if (uname == null || pwd == null || !"1".equals(type) && !"2".equals(type)) {
            return error("User name, password and login type are needed");
        }
        Object[] found = accounts.login(uname, pwd);
        if (found == null) {
            return error("Wrong user name or password");
        }
        Accounts.Account a = (Accounts.Account) found[0];
        String nick = "2".equals(type) ? "Visitor " + a.uid : a.uname;
        return obj("code", 0, "data", obj("uid", a.uid, "uname", a.uname, "pwd", a.pwd, "token", found[1],
                "nname", nick, "level", 1, "headpic", headPics.containsKey(a.uid) ? headPicUrl(a) : "",
                "mail", "", "tel", "", "by", ""));
    }

    /** ids=[[bookId,ntime],...]: new-chapter counts are the chapters newer than the sent time. */
    private JsonObject shelf(Req r) {
        JsonArray ids;
        try {
            ids = JsonParser.parseString(r.get("ids")).getAsJsonArray();
        } catch (RuntimeException e) {
            return error("ids must be a list of [bookId,ntime]");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : ids) {
            JsonArray pair = e.getAsJsonArray();
            Catalog.Book b = catalog.book(pair.get(0).getAsString());
            if (b == null) {
                continue;
            }
            long since = pair.size() > 1 ? pair.get(1).getAsLong() : 1;
            int newCount = 0;
            for (Catalog.Chapter c : b.chapters) {
                if (c.time > since) {
                    newCount++;
                }
            }
            data.add(obj("bid", String.valueOf(b.bid), "bname", b.name, "newCount", newCount,
                    "ntime", b.ntime, "btime", b.ntime));
        }
        return obj("code", 0, "data", data);
    }

    /** A paid chapter the caller has not bought. */
    boolean locked(Req r, Catalog.Chapter c) {
        return c.vip && (r.account == null || !r.account.hasBought(c.book.bid, c.id));
    }

    String payUrl(Req r, Catalog.Chapter c) {
        return r.base() + "user/payChapter?bid=" + c.book.bid + "&cid=" + c.id;
    }

    /** Type 1: the whole book is free; 2: every paid chapter bought; 0: some are not. Status 0 free, 1 bought; a chapter not bought is not listed. */
    private JsonObject payChapters(Req r) {
        Catalog.Book b = catalog.book(r.get("bid"));
        if (b == null) {
            return error("No such book");
        }
        int position = intParam(r, "position", 0), count = intParam(r, "count", Integer.MAX_VALUE);
        if (position < 0 || count <= 0) {
            return error("Bad position or count");
        }
        JsonArray list = new JsonArray();
        boolean allBought = true;
        for (int i = position; i < b.chapters.size() && i - position < count; i++) {
            Catalog.Chapter c = b.chapters.get(i);
            int status = !c.vip ? 0 : locked(r, c) ? 2 : 1;
            allBought &= status != 2;
            if (status != 2) { // an unbought chapter is left out: the app reads a missing id as locked
                list.add(obj("id", String.valueOf(c.id), "status", status));
            }
        }
        int type = !b.hasVip() ? 1 : allBought ? 2 : 0;
        return obj("code", 0, "data", obj("bid", String.valueOf(b.bid), "ntime", String.valueOf(b.ntime),
                "type", type, "chapters", list));
    }

    private byte[] volumes(Req r) throws IOException {
        Catalog.Book b = catalog.book(r.get("bid"));
        if (b == null) {
            return Catalog.binaryError("No such book");
        }
        long since = r.get("ntime") == null ? 0 : longParam(r, "ntime");
        int start = intParam(r, "start", 0), count = intParam(r, "count", -1);
        if (since == Long.MIN_VALUE || start < 0 || count < -1) {
            return Catalog.binaryError("Bad ntime, start or count");
        }
        return Catalog.volumeList(b, since, start, count);
    }

    private byte[] chapters(Req r) throws IOException {
        Catalog.Book b = catalog.book(r.get("bid"));
        if (b == null) {
            return Catalog.binaryError("No such book");
        }
        List<Long> ids = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(r.get("cids")).getAsJsonArray()) {
                ids.add(e.getAsLong());
            }
        } catch (RuntimeException e) {
            return Catalog.binaryError("cids must be a list of chapter ids");
        }
        if (ids.isEmpty() || !"0".equals(r.get("buy")) && !"1".equals(r.get("buy"))) {
            return Catalog.binaryError("cids and buy are needed");
        }
        return Catalog.contents(b, ids, c -> locked(r, c) ? payUrl(r, c) : null);
    }

    /** Type "2" with the pay page when a paid chapter from cpid on is not bought; else type "1". */
    private JsonObject downloadInfo(Req r) {
        Catalog.Book b = catalog.book(r.get("bid"));
        Catalog.Chapter from = b == null || r.get("cpid") == null ? null : b.chapter(longParam(r, "cpid"));
        if (from == null) {
            return obj("code", "1", "data", obj("type", "", "url", ""));
        }
        for (Catalog.Chapter c : b.chapters.subList(b.chapters.indexOf(from), b.chapters.size())) {
            if (locked(r, c)) {
                return obj("code", "0", "data", obj("type", "2", "url", payUrl(r, c)));
            }
        }
        return obj("code", "0", "data", obj("type", "1", "url", ""));
    }

    private JsonObject autoBuy(Req r, boolean modify) {
        Catalog.Book b = catalog.book(r.get("bookid"));
        if (r.account == null) {
            return obj("code", "1", "data", "Please log in");
        }
        if (b == null) {
            return obj("code", "1", "data", "No such book");
        }
        if (!modify) {
            return obj("code", "0", "autobuy", r.account.autoBuy.getOrDefault(r.get("bookid"), "0"));
        }
        String flag = r.get("autobuy");
        if (!"0".equals(flag) && !"1".equals(flag)) {
            return obj("code", "1", "data", "autobuy must be 0 or 1");
        }
        r.account.autoBuy.put(r.get("bookid"), flag);
        return obj("code", "0");
    }

    /** The caller's version code comes with the base parameters (vercode; verCode or vcode also do). */
    private JsonObject checkVersion(Req r) {
        String code = r.get("vercode");
        for (String name : new String[]{"verCode", "vcode"}) {
            code = code != null ? code : r.get(name);
        }
        int current;
        try {
            current = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return error("The version code is needed");
        }
        boolean newer = latestVcode > current;
        return obj("code", 0, "data", obj("type", newer ? 1 : 0, "des", latestDes, "version", latestVersion,
                "vcode", String.valueOf(latestVcode),
                "url", newer ? r.base() + "apk/cn17k-" + latestVersion + ".apk" : ""));
    }

    private String headPicUrl(Accounts.Account a) {
        return "http://cdn.bookapp.example/211/images/head/" + a.uid + ".png";
    }

    /** Multipart upload; the picture is the part named attachment_content. */
    private JsonObject headPic(Req r) {
        if (r.account == null) {
            return obj("code", "1", "data", "Please log in");
        }
        byte[] picture = Multipart.part(r.contentType, r.body, "attachment_content");
        if (picture == null || picture.length == 0) {
            return obj("code", "1", "data", "No picture in attachment_content");
        }
        headPics.put(r.account.uid, picture);
        return obj("code", "0", "url", headPicUrl(r.account));
    }

    private JsonObject advert(Req r) {
        JsonObject reply = adverts.deepCopy();
        reply.addProperty("code", 0);
        reply.addProperty("errorMsg", "");
        reply.addProperty("uid", r.account == null ? 0 : Integer.parseInt(r.account.uid));
        return reply;
    }

    /** Log and crash items: a URL-encoded JSON array; log items carry "pft", crash items don't. */
    private JsonObject logs(Req r) {
        JsonArray items;
        try {
            String text = new String(r.body, StandardCharsets.UTF_8).trim();
            items = JsonParser.parseString(text.startsWith("[") ? text : URLDecoder.decode(text, StandardCharsets.UTF_8))
                    .getAsJsonArray();
        } catch (RuntimeException e) {
            return error("The body must be a JSON array of log items");
        }
        for (JsonElement e : items) {
            (e.getAsJsonObject().has("pft") ? logItems : crashItems).add(e.getAsJsonObject());
        }
        return obj("code", 0, "data", String.valueOf(items.size()));
    }

    private Reply image(String name) throws IOException {
        byte[] data = null;
        if (name.startsWith("head/")) {
            data = headPics.get(name.substring(5).replace(".png", ""));
        } else {
            Catalog.Book b = catalog.book(name.replaceAll("\\.(jpg|png)$", ""));
            File f = new File(dataDir, "images/" + (b != null ? b.cover : name.replace("/", "")));
            data = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        }
        return data == null ? new Reply(404, "text/plain", new byte[0]) : new Reply(200, "image/png", data);
    }

    /** The latest release and the make-money wall's apps, as small packages naming what they are. */
    private Reply apk(String name) throws IOException {
        if (!name.equals("cn17k-" + latestVersion + ".apk") && !GSON.toJson(earn).contains("/apk/" + name + "\"")
                && !GSON.toJson(adverts).contains("/apk/" + name + "\"")) {
            return new Reply(404, "text/plain", new byte[0]);
        }
        // Each served package is a zip holding only release.txt, with the file name and the
        // release text. Android's package installer cannot install it, since a real APK must at
        // least carry an AndroidManifest.xml.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("release.txt"));
            zip.write((name + "\n" + latestDes + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    // ---- helpers for the other parts ----

    JsonObject earnConfig() {
        return earn;
    }

    JsonObject advertConfig() {
        return adverts;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The fallback when absent; Integer.MIN_VALUE when not a number. */
    private static int intParam(Req r, String name, int fallback) {
        String v = r.get(name);
        try {
            return v == null ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    /** Long.MIN_VALUE when absent or not a number. */
    private static long longParam(Req r, String name) {
        try {
            return Long.parseLong(r.get(name));
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    /** DES/ECB/PKCS5 with the first 8 bytes of the app's key, Base64 text (library/utils/DES). */
    static String desDecrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
