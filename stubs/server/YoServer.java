// Small working replacement for the app's web service (DataFetcherYO's BASEURL, with the idm service under it): JDK HTTP server, Gson, data in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import server.YoStore.Match;
import server.YoStore.User;
import server.YoStore.Yo;

/**
 * Serves the paths the app builds relative to its base URL (http://127.0.0.1:port, no path):
 * /user/*, /yo/*, /v1/config, /idm/* and the stored pictures under /images/. Replies use the
 * envelope {errCode, errMsg, id, lastModified, resultData}; times are epoch seconds.
 * Usage: YoServer [port [seed.json [dataDir]]] (dataDir holds config.json and promocodes.json,
 * stubs/server by default).
 */
public class YoServer {

    public static final Gson GSON = new Gson();

    interface Route {
        /** Returns the reply to send with status 200, or null when it sent one itself. */
        Object answer(JsonObject p, HttpExchange ex) throws IOException;
    }

    private final YoStore store = new YoStore();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File imageDir;
    private final JsonObject config, promo;

    public static void main(String[] args) throws IOException {
        YoServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File(args.length > 2 ? args[2] : "stubs/server"));
        if (args.length > 1) s.seed(new File(args[1]));
        System.out.println("YoServer on http://127.0.0.1:" + s.getPort());
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the data files of dataDir. */
    public static YoServer start(int port, File dataDir) throws IOException {
        YoServer s = new YoServer(port, dataDir);
        s.http.start();
        return s;
    }

    private YoServer(int port, File dataDir) throws IOException {
        config = readJson(new File(dataDir, "config.json")).getAsJsonObject();
        promo = readJson(new File(dataDir, "promocodes.json")).getAsJsonObject();
        imageDir = Files.createTempDirectory("yoserver-images").toFile();
        imageDir.deleteOnExit();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        http.createContext("/idm", new Idm(this));
        IdmConversations.register(this);

        routes.put("/user/user", this::user);
        routes.put("/user/filter", this::filter);
        routes.put("/user/position", this::position);
        routes.put("/yo/yo", this::postYo);
        routes.put("/yo/yos", this::yos);
        routes.put("/yo/like", this::like);
        routes.put("/yo/extend", this::extend);
        routes.put("/yo/deactivateMatchedYos", this::deactivate);
        routes.put("/yo/matchedYo", this::matchedYo);
        routes.put("/yo/matchedYos", this::matchedYos);
        routes.put("/yo/markMatchedYoAsRead", this::markRead);
        routes.put("/yo/clearUser", this::clearUser);
        routes.put("/yo/comeback", this::comeback);
        routes.put("/yo/RedeemPromoCode", this::redeem);
        routes.put("/v1/config", this::config);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The in-memory data; synchronize on it while reading or changing it. */
    public YoStore store() {
        return store;
    }

    /** Serves path (and everything under it) with h. */
    public void handle(String path, HttpHandler h) {
        http.createContext(path, h);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Route r = routes.get(path);
            if (path.startsWith("/images/")) {
                File f = new File(imageDir, path.substring(8));
                if (f.getParentFile().equals(imageDir) && f.isFile()) {
                    ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                    ex.sendResponseHeaders(200, f.length());
                    try (OutputStream out = ex.getResponseBody()) {
                        Files.copy(f.toPath(), out);
                    }
                } else send(ex, 404, envelope(404, "No such image", null));
            } else if (r == null) {
                send(ex, 404, envelope(404, "Unknown path " + path, null));
            } else {
                JsonObject p = params(ex);
                Object reply;
                synchronized (store) {
                    reply = r.answer(p, ex);
                }
                if (reply != null) send(ex, 200, reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, envelope(500, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    // ---- users

    private Object user(JsonObject p, HttpExchange ex) {
        User u = store.user(uuid(p, "UserId"));
        if (ex.getRequestMethod().equals("GET")) {
            if (u == null) return error(1, "Unknown user");
        } else {
            if (u == null) u = store.addUser(uuid(p, "UserId"));
            update(u, p);
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("UserId", u.id);
        user.put("Token", u.token);
        user.put("Gender", u.gender);
        user.put("InterestedInGender", u.interests);
        user.put("Lat", u.lat);
        user.put("Lon", u.lon);
        return envelope(0, null, map("user", user));
    }

    /** Takes over each user field the request carries. */
    private static void update(User u, JsonObject p) {
        if (p.has("Gender")) u.gender = p.get("Gender").getAsInt();
        if (p.has("InterestedInGender")) u.interests = ints(p.get("InterestedInGender"));
        if (p.has("Lat")) u.lat = p.get("Lat").getAsDouble();
        if (p.has("Lon")) u.lon = p.get("Lon").getAsDouble();
        if (p.has("DeviceType")) u.deviceType = str(p, "DeviceType");
        if (p.has("DeviceToken")) u.deviceToken = str(p, "DeviceToken");
        if (p.has("DeviceLang")) u.deviceLang = str(p, "DeviceLang");
    }

    private Object filter(JsonObject p, HttpExchange ex) {
        User u = store.user(uuid(p, "UserId"));
        if (u == null) return error(1, "Unknown user");
        u.gender = p.get("Gender").getAsInt();
        if (p.has("InterestedInGender")) u.interests = ints(p.get("InterestedInGender"));
        return envelope(0, null, null);
    }

    private Object position(JsonObject p, HttpExchange ex) {
        User u = store.user(uuid(p, "UserId"));
        if (u == null) return error(1, "Unknown user");
        update(u, p);
        return envelope(0, null, null);
    }

    // ---- yos

    private Object postYo(JsonObject p, HttpExchange ex) throws IOException {
        User u = store.user(uuid(p, "UserId"));
        if (u == null) return error(1, "Unknown user");
        if (str(p, "ImgData") == null) return error(2, "No picture");
        List<byte[]> extras = new ArrayList<>();
        if (p.has("ImgDatas")) for (JsonElement e : p.getAsJsonArray("ImgDatas")) extras.add(Base64.getMimeDecoder().decode(e.getAsString()));
        Yo y = addYo(u, Base64.getMimeDecoder().decode(str(p, "ImgData")), extras, str(p, "description"));
        return envelope(0, null, map("yo", yoJson(y, u, baseUrl(ex))));
    }

    private Yo addYo(User u, byte[] picture, List<byte[]> extras, String description) throws IOException {
        Yo y = store.addYo(u);
        y.description = description;
        y.image = saveSizes(picture);
        for (byte[] b : extras) y.images.add(saveSizes(b));
        return y;
    }

    private Object yos(JsonObject p, HttpExchange ex) {
        User me = store.user(uuid(p, "UserId"));
        if (me == null) return error(1, "Unknown user");
        JsonObject c = config.getAsJsonObject("Configurations");
        List<Yo> list = store.yosFor(me, c.get("yos_filter_timelimit_secs").getAsInt(), c.get("yos_filter_radius_meter").getAsInt());
        int offset = Math.min(num(p, "offset", 0), list.size());
        int end = Math.min(list.size(), offset + num(p, "amount", list.size()));
        List<Object> yos = new ArrayList<>();
        for (Yo y : list.subList(offset, end)) yos.add(yoJson(y, me, baseUrl(ex)));
        return envelope(0, null, map("yos", yos));
    }

    private Object like(JsonObject p, HttpExchange ex) {
        User me = store.user(uuid(p, "UserId"));
        if (me == null) return error(1, "Unknown user");
        Yo liked = store.yos.get(uuid(p, "LikedYoId"));
        if (liked == null || liked.userId.equals(me.id)) return error(2, "Unknown yo");
        Yo mine = store.yos.get(uuid(p, "YoId"));
        store.like(me, mine != null ? mine : me.yo, liked, chatSecs());
        return envelope(0, null, null);
    }

    private Object comeback(JsonObject p, HttpExchange ex) {
        User me = store.user(uuid(p, "UserId"));
        if (me == null) return error(1, "Unknown user");
        Yo y = store.yos.get(uuid(p, "YoId"));
        if (y == null) return error(2, "Unknown yo");
        store.user(y.userId).comebackRequests.add(me.id);
        return envelope(0, null, null);
    }

    private Object clearUser(JsonObject p, HttpExchange ex) {
        User me = store.user(uuid(p, "UserId"));
        if (me == null) return error(1, "Unknown user");
        if (me.yo != null) me.yo.cleared = true;
        return envelope(0, null, null);
    }

    // ---- matches

    private Object matchedYos(JsonObject p, HttpExchange ex) {
        User me = store.user(uuid(p, "UserId"));
        if (me == null) return error(1, "Unknown user");
        List<Object> list = new ArrayList<>();
        int unRead = 0;
        for (Match m : store.matchesOf(me)) {
            list.add(matchJson(m, me, baseUrl(ex)));
            if (m.lastRead.getOrDefault(me.id, 0) < m.updated) unRead++;
        }
        Map<String, Object> rd = map("matchedYos", list);
        rd.put("unRead", unRead);
        return envelope(0, null, rd);
    }

    /** The caller's match of that id, or null. */
    private Match myMatch(User me, UUID id) {
        Match m = store.match(id);
        return m != null && store.matchesOf(me).contains(m) ? m : null;
    }

    private Object matchedYo(JsonObject p, HttpExchange ex) {
        User me = store.user(uuid(p, "UserId"));
        if (me == null) return error(1, "Unknown user");
        Match m = myMatch(me, uuid(p, "matchedYoId"));
        if (m == null) return error(2, "Unknown match");
        return envelope(0, null, map("matchedYo", matchJson(m, me, baseUrl(ex))));
    }

    private Object markRead(JsonObject p, HttpExchange ex) {
        User me = store.user(uuid(p, "UserId"));
        if (me == null) return error(1, "Unknown user");
        Match m = myMatch(me, uuid(p, "matchedYoId"));
        if (m == null) return error(2, "Unknown match");
        m.lastRead.put(me.id, YoStore.now());
        return envelope(0, null, null);
    }

    /** Moves ChatExpires on by duration seconds, from now when the chat already ended. */
    private Object extend(JsonObject p, HttpExchange ex) {
        User me = store.user(uuid(p, "UserId"));
        if (me == null) return error(1, "Unknown user");
        Match m = myMatch(me, uuid(p, "YoMatchId"));
        if (m == null) return error(2, "Unknown match");
        m.chatExpires = Math.max(m.chatExpires, YoStore.now()) + p.get("duration").getAsInt();
        m.updated = YoStore.now();
        return envelope(0, null, null);
    }

    private Object deactivate(JsonObject p, HttpExchange ex) {
        User me = store.user(uuid(p, "UserId"));
        if (me == null) return error(1, "Unknown user");
        JsonElement ids = p.get("matchedYosIds");
        for (JsonElement id : ids.isJsonArray() ? ids.getAsJsonArray() : single(ids)) {
            Match m = myMatch(me, UUID.fromString(id.getAsString()));
            if (m == null) continue;
            m.deactivatedBy.add(me.id);
            m.chatInvalid = YoStore.now();
        }
        return envelope(0, null, null);
    }

    // ---- configuration and promo codes

    private int chatSecs() {
        return config.getAsJsonObject("Configurations").get("chat_time_secs").getAsInt();
    }

    /** config.json's values; its "openHours" ("HH:mm-HH:mm", local time) as epoch-second windows from yesterday on a week ahead. */
    private Object config(JsonObject p, HttpExchange ex) {
        ZoneId zone = config.has("zone") ? ZoneId.of(config.get("zone").getAsString()) : ZoneId.systemDefault();
        JsonArray open = new JsonArray();
        for (int d = -1; d <= 7; d++) {
            ZonedDateTime day = LocalDate.now(zone).plusDays(d).atStartOfDay(zone);
            for (JsonElement hours : config.getAsJsonArray("openHours")) {
                String[] fromTo = hours.getAsString().split("-");
                long start = day.plusMinutes(minutes(fromTo[0])).toEpochSecond();
                long end = day.plusMinutes(minutes(fromTo[1])).toEpochSecond();
                JsonObject window = new JsonObject();
                window.addProperty("Start", (int) start);
                window.addProperty("End", (int) (end > start ? end : end + 86400));
                open.add(window);
            }
        }
        JsonObject c = new JsonObject();
        c.add("Configurations", config.get("Configurations"));
        c.add("open", open);
        c.addProperty("imageBaseUrl", baseUrl(ex) + "/images/");
        return c;
    }

    /** Replaces config.json's "openHours" (daily "HH:mm-HH:mm" windows), e.g. for a test of closed hours. */
    public void setOpenHours(String... hours) {
        JsonArray open = new JsonArray();
        for (String h : hours) open.add(h);
        synchronized (store) {
            config.add("openHours", open);
        }
    }

    private static int minutes(String hhmm) {
        String[] hm = hhmm.trim().split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    /** Unknown codes answer 404; a code counts once per user; OnlyValidate=true checks without redeeming. */
    private Object redeem(JsonObject p, HttpExchange ex) throws IOException {
        User me = store.user(uuid(p, "UserId"));
        String code = str(p, "PromoCode");
        JsonObject found = null;
        for (JsonElement e : promo.getAsJsonArray("codes"))
            if (e.getAsJsonObject().get("PromoCode").getAsString().equals(code)) found = e.getAsJsonObject();
        if (me == null || found == null) {
            send(ex, 404, envelope(404, me == null ? "Unknown user" : "Unknown promo code", null));
            return null;
        }
        boolean onlyValidate = Boolean.parseBoolean(str(p, "OnlyValidate"));
        Set<UUID> used = store.usedPromoCodes.computeIfAbsent(code, k -> new HashSet<>());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("PromoCodeId", code);
        r.put("OnlyValidated", onlyValidate);
        if (used.contains(me.id)) {
            r.put("Status", 1);
            r.put("Coins", 0);
            r.put("Message", promo.get("usedMessage").getAsString());
        } else {
            r.put("Status", 0);
            r.put("Coins", found.get("Coins").getAsInt());
            r.put("Message", found.get("Message").getAsString());
            if (!onlyValidate) used.add(me.id);
        }
        return envelope(0, null, map("PromoCodeRedeem", r));
    }

    // ---- seeding

    /**
     * Adds the users of a JSON file: {"users":[{"UserId", "Gender", "InterestedInGender", "Lat",
     * "Lon", "likesEveryone", "yo": {"Description", "image", "images", "ageSecs"}, "likes": [UserId]}]}.
     * image/images are picture files relative to the seed file (a plain coloured square when
     * absent); likes are the users whose current yo this one likes.
     */
    public void seed(File json) throws IOException {
        File dir = json.getAbsoluteFile().getParentFile();
        Map<User, JsonArray> likes = new LinkedHashMap<>();
        synchronized (store) {
            for (JsonElement e : readJson(json).getAsJsonObject().getAsJsonArray("users")) {
                JsonObject o = e.getAsJsonObject();
                User u = store.addUser(uuid(o, "UserId"));
                update(u, o);
                u.likesEveryone = o.has("likesEveryone") && o.get("likesEveryone").getAsBoolean();
                if (o.has("likes")) likes.put(u, o.getAsJsonArray("likes"));
                JsonObject y = o.getAsJsonObject("yo");
                if (y == null) continue;
                byte[] picture = y.has("image") ? Files.readAllBytes(new File(dir, str(y, "image")).toPath()) : placeholder(store.users.size());
                List<byte[]> extras = new ArrayList<>();
                if (y.has("images")) for (JsonElement i : y.getAsJsonArray("images")) extras.add(Files.readAllBytes(new File(dir, i.getAsString()).toPath()));
                addYo(u, picture, extras, str(y, "Description")).created -= num(y, "ageSecs", 0);
            }
            for (Map.Entry<User, JsonArray> l : likes.entrySet())
                for (JsonElement id : l.getValue()) {
                    User other = store.user(UUID.fromString(id.getAsString()));
                    if (other != null && other.yo != null) store.like(l.getKey(), l.getKey().yo, other.yo, chatSecs());
                }
        }
    }

    private static byte[] placeholder(int n) throws IOException {
        BufferedImage img = new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(n * 0.27f, 0.6f, 0.85f));
        g.fillRect(0, 0, 480, 480);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    // ---- replies as the client reads them

    private Map<String, Object> yoJson(Yo y, User me, String base) {
        User owner = store.user(y.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Id", y.id);
        m.put("UserId", y.userId);
        m.put("Created", y.created);
        m.put("Description", y.description);
        m.put("Distance", YoStore.distance(me, owner));
        putImage(m, y.image, base);
        m.put("Liked", me.likedYos.contains(y.id));
        m.put("Likes", owner != me && store.likes(owner, me));
        List<Object> images = new ArrayList<>();
        for (String[] i : y.images) images.add(putImage(new LinkedHashMap<>(), i, base));
        m.put("Images", images);
        return m;
    }

    private static Map<String, Object> putImage(Map<String, Object> m, String[] names, String base) {
        m.put("ImgHigh", base + "/images/" + names[0]);
        m.put("ImgMed", base + "/images/" + names[1]);
        m.put("ImgLow", base + "/images/" + names[2]);
        return m;
    }

    private Map<String, Object> matchJson(Match m, User me, String base) {
        User other = store.user(m.other(me.id));
        Yo otherYo = m.yoOf(other.id), myYo = m.yoOf(me.id);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("Id", m.id);
        j.put("ConversationId", m.conversationId);
        j.put("ChatExpires", m.chatExpires);
        j.put("ChatInvalid", m.chatInvalid);
        j.put("ChatStarted", m.chatStarted);
        j.put("Created", m.created);
        j.put("Distance", YoStore.distance(me, other));
        j.put("LastRead", m.lastRead.getOrDefault(me.id, 0));
        j.put("OtherUserCheckedOut", otherYo != null && otherYo.cleared);
        j.put("Updated", m.updated);
        List<Object> yos = new ArrayList<>();
        if (myYo != null) yos.add(yoJson(myYo, me, base));
        if (otherYo != null) yos.add(yoJson(otherYo, me, base));
        j.put("Yos", yos);
        return j;
    }

    public static Map<String, Object> envelope(int errCode, String errMsg, Object resultData) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errCode", errCode);
        m.put("errMsg", errMsg);
        m.put("id", UUID.randomUUID().toString());
        m.put("lastModified", YoStore.now());
        m.put("resultData", resultData);
        return m;
    }

    private static Map<String, Object> error(int errCode, String errMsg) {
        return envelope(errCode, errMsg, null);
    }

    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    // ---- pictures

    /** Stores a picture under a new name in the served folder; its URL is baseUrl(ex) + "/images/" + name. */
    public String saveImage(byte[] data) throws IOException {
        String name = UUID.randomUUID() + ".jpg";
        Files.write(new File(imageDir, name).toPath(), data);
        return name;
    }

    /** The picture as sent, and scaled to at most 640 and 160 pixels. */
    private String[] saveSizes(byte[] data) throws IOException {
        return new String[]{saveImage(data), saveImage(scaled(data, 640)), saveImage(scaled(data, 160))};
    }

    private static byte[] scaled(byte[] data, int max) throws IOException {
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
        if (src == null || Math.max(src.getWidth(), src.getHeight()) <= max) return data;
        double f = (double) max / Math.max(src.getWidth(), src.getHeight());
        int w = Math.max(1, (int) (src.getWidth() * f)), h = Math.max(1, (int) (src.getHeight() * f));
        BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dst.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(dst, "jpg", out);
        return out.toByteArray();
    }

    /** http://host:port the request came in on (the Host header), else the bound 127.0.0.1 port. */
    public String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + getPort());
    }

    // ---- request parsing and replies

    /** The query values (as strings) and the members of a JSON object body. */
    public static JsonObject params(HttpExchange ex) throws IOException {
        JsonObject p = query(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) p.add(e.getKey(), e.getValue());
        return p;
    }

    public static JsonObject query(String raw) {
        JsonObject p = new JsonObject();
        if (raw == null) return p;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            p.addProperty(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    /** An idm reply's part: errCode and errMsg. */
    static Map<String, Object> idmErr(int errCode, String errMsg) {
        Map<String, Object> m = map("errCode", errCode);
        m.put("errMsg", errMsg);
        return m;
    }

    /** Answers an idm call under the store's lock as {"idMatchRes": ...}: 404 when the call gives null, 500 when it throws. */
    static void idmReply(HttpExchange ex, Object lock, Callable<Map<String, Object>> call) throws IOException {
        try {
            Map<String, Object> res;
            synchronized (lock) {
                res = call.call();
            }
            if (res == null) send(ex, 404, map("idMatchRes", idmErr(404, "Unknown path")));
            else send(ex, 200, map("idMatchRes", res));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, map("idMatchRes", idmErr(500, String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    public static void send(HttpExchange ex, int status, Object reply) throws IOException {
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The value as text; null when absent or JSON null. */
    public static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The value as a UUID; null when absent, empty or not a UUID. */
    public static UUID uuid(JsonObject p, String key) {
        String s = str(p, key);
        try {
            return s == null || s.isEmpty() ? null : UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static int num(JsonObject p, String key, int absent) {
        String s = str(p, key);
        return s == null || s.isEmpty() ? absent : Integer.parseInt(s);
    }

    /** A JSON array of numbers, or one number. */
    private static List<Integer> ints(JsonElement e) {
        List<Integer> list = new ArrayList<>();
        for (JsonElement i : e.isJsonArray() ? e.getAsJsonArray() : single(e)) list.add(i.getAsInt());
        return list;
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonElement readJson(File f) throws IOException {
        try (Reader r = new FileReader(f, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }
}
