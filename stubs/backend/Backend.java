/*
 * Stand-in for the app's servers that cannot be reached here: the JSON API behind RemoteApi (tool/ip,
 * init, ads, key/*, search/keywords, user/info, channel/*, report/feedback, user/favorite/*,
 * game/list), the auth host (ajax/login, ajax/logout), the notification cloud function (app/sendfcm)
 * and Twitch's OAuth token exchange (oauth2/token), and the older generation's form API (api/*, see
 * "older generation" below). The app sends every request here by replacing the
 * host of its URLs, so the routes are the paths the code writes. It also serves small HLS playlists,
 * chat and embed pages and images for its channels. Data comes from data.txt beside this file;
 * sessions, follows, feedback and notifications live in memory.
 * Run: java stubs/backend/Backend.java <port> [data file]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Backend implements HttpHandler {

    static final String JSON = "application/json; charset=utf-8", M3U8 = "application/vnd.apple.mpegurl";
    /** Session cookie, named as the older client (util/GetServer) keeps it. */
    static final String COOKIE = "ValdaNexSESSID";
    /** Paths whose calls carry expire + auth (RemoteApi.getAuth). */
    static final Set<String> SIGNED = new HashSet<>(Arrays.asList("key/check", "search/keywords",
            "user/info", "channel/list", "channel/search", "channel/live", "report/feedback",
            "user/favorite/get", "user/favorite/set", "user/favorite/remove", "game/list"));
    /** Every image: a 4x4 grey PNG. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mNIKGiAIwbiOAAgUhUBivVSmAAAAABJRU5ErkJggg==");
    /** A user's picture in the JSON API: the same PNG as base64 image data, which the app decodes. */
    static final String PICTURE = Base64.getEncoder().encodeToString(PNG);
    static final Pattern HLS = Pattern.compile("([^/]+)/([^/]+?)(?:\\.m3u8|/([^/]+)\\.m3u8|/([^/]+)/(\\d+)\\.ts)");

    static final class Channel {
        final String platform, urlname, account, name, title, language, key;
        final List<String> categories;
        final int viewers;
        final boolean online;
        final long version;

        Channel(String[] f, long line) {
            platform = f[1]; urlname = f[2]; account = f[3]; name = f[4]; title = f[5]; categories = list(f[6]);
            language = f[7]; viewers = Integer.parseInt(f[8]); online = "1".equals(f[9]); version = line;
            key = platform + "/" + urlname;
        }
    }

    static final class User {
        final String id, type, token, name, email, role;
        final long created;

        User(String[] f, long created) {
            id = f[1]; type = f[2]; token = f[3]; name = f[4]; email = f[5]; role = f[6]; this.created = created;
        }
    }

    /** A reply with its own status code. */
    static final class Status {
        final int code;
        final Object body;

        Status(int code, Object body) { this.code = code; this.body = body; }
    }

    // from data.txt
    final Map<String, String> conf = new HashMap<>(), games = new LinkedHashMap<>();
    final Map<String, String[]> adUnits = new HashMap<>(), notices = new LinkedHashMap<>(),
            marquee = new LinkedHashMap<>(), platforms = new HashMap<>();
    final List<String> adWords = new ArrayList<>(), keywords = new ArrayList<>();
    final List<String[]> variants = new ArrayList<>(), tabs = new ArrayList<>(), chat = new ArrayList<>();
    final Map<String, Channel> channels = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Set<String>> follows = new HashMap<>(); // user id -> "platform/urlname"
    // state
    final long started = System.currentTimeMillis();
    final SecureRandom random = new SecureRandom();
    final String secret = randomHex(16);
    final Map<String, User> sessions = new ConcurrentHashMap<>();
    final Map<String, Integer> searches = new ConcurrentHashMap<>();
    final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
    final List<Object> notifications = Collections.synchronizedList(new ArrayList<>());

    Backend(Path dataFile) throws IOException {
        long line = 0;
        for (String raw : Files.readAllLines(dataFile, UTF_8)) {
            line++;
            if (raw.trim().isEmpty() || raw.startsWith("#")) continue;
            String[] f = raw.split("\t", -1);
            for (int i = 0; i < f.length; i++) if ("-".equals(f[i])) f[i] = null;
            switch (f[0]) {
                case "conf": conf.put(f[1], f[2]); break;
                case "adunit": adUnits.put(f[1] + "/" + f[2], f); break;
                case "adword": adWords.add(f[1]); break;
                case "notice": notices.put(f[1], f); break;
                case "marquee": marquee.put(f[1], f); break;
                case "platform": platforms.put(f[1], f); break;
                case "variant": variants.add(f); break;
                case "game": games.put(f[1], f[2]); break;
                case "tab": tabs.add(f); break;
                case "keyword": keywords.add(f[1]); break;
                case "chat": chat.add(f); break;
                case "bigblock": bigBlocks.add(f); break;
                case "user": users.put(f[1], new User(f, started)); follows.put(f[1], new LinkedHashSet<>(list(f[7]))); break;
                case "channel": Channel c = new Channel(f, line); channels.put(c.key, c); break;
                default: throw new IOException(dataFile + ":" + line + ": unknown record " + f[0]);
            }
        }
    }

    /** Starts a server on the port (0: any free one) serving the data file. */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new Backend(dataFile));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/backend/data.txt");
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, data);
        System.out.println("backend on http://localhost:" + server.getAddress().getPort() + "/ with " + data);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            Map<String, String> q = params(ex);
            Object body = SIGNED.contains(path) && !signed(ex, path, q) ? new Status(403, env(false, null, "invalid auth"))
                    : route(ex, path, q, "http://" + (host == null ? "localhost" : host));
            if (body == null) body = new Status(404, env(false, null, "not found: " + path));
            if (body instanceof Status) send(ex, ((Status) body).code, JSON, json(((Status) body).body));
            else if (body != Boolean.TRUE) send(ex, 200, JSON, json(body));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, JSON, json(env(false, null, String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    /** Returns the JSON body, a Status, null for 404, or TRUE when it has sent the reply itself. */
    Object route(HttpExchange ex, String path, Map<String, String> q, String base) throws IOException {
        if (path.startsWith("hls/")) return hls(ex, path.substring(4), base);
        if (path.startsWith("img/") && path.endsWith(".png")) return send(ex, 200, "image/png", PNG);
        if (path.startsWith("chat/")) return html(ex, path.substring(5), base, true);
        if (path.startsWith("embed/")) return html(ex, path.substring(6), base, false);
        User u = user(ex);
        if (path.startsWith("api/")) return older(ex, path.substring(4), q, base, u);
        switch (path) {
            case "tool/ip": return env(true, ip(ex), null);
            case "init": return env(true, init(q), null);
            case "ads": return env(true, ads(q), null);
            case "key/get": return env(true, keyGet(), null);
            case "key/check": return env(true, null, null);
            case "search/keywords": return env(true, popularKeywords(), null);
            case "user/info": return u == null ? env(false, null, "not logged in") : env(true, loginData(u, base), null);
            case "channel/list": return env(true, channelList(q, base), null);
            case "channel/search": return env(true, search(q, base), null);
            case "channel/live": return live(u, q, base);
            case "report/feedback":
                // the app encodes the message itself before its query is encoded again
                q.put("message", URLDecoder.decode(q.getOrDefault("message", ""), "UTF-8"));
                return feedback(ex, u, q);
            case "user/favorite/get": return favorites(u, base);
            case "user/favorite/set": return follow(u, q, true);
            case "user/favorite/remove": return follow(u, q, false);
            case "game/list": return env(true, gameList(base), null);
            case "ajax/login": return login(ex, q, base);
            case "ajax/logout": return logout(ex, base);
            case "app/sendfcm": return notification(q);
            case "oauth2/token": return twitchToken(ex, q);
            default: return null;
        }
    }

    // ---- signing ----

    /** auth == md5(key + path + expire + urlencode(client ip)), as RemoteApi.getAuth computes it. */
    boolean signed(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String expire = q.get("expire"), auth = q.get("auth");
        if (expire == null || auth == null || !expire.matches("-?\\d{1,18}")) return false;
        return md5(secret + path + Long.parseLong(expire) + URLEncoder.encode(ip(ex), "UTF-8")).equalsIgnoreCase(auth);
    }

    /** Encodes the secret so that CaculateKey(init date, code, key).getKey() gives it back. */
    Map<String, Object> keyGet() {
        String nonce = randomHex(8), w = md5(nonce + today());
        char[] x = new char[secret.length()];
        for (int i = 0; i < x.length; i++) x[i] = (char) (secret.charAt(i) ^ w.charAt(i % w.length()));
        // CaculateKey swaps from the end down; the same swaps from the start up undo them
        for (int i = 0; i < x.length; i++) {
            int s = (w.charAt(i % w.length()) + i) % x.length;
            char t = x[i]; x[i] = x[s]; x[s] = t;
        }
        return obj("code", Base64.getEncoder().encodeToString(new String(x).getBytes(UTF_8)), "key", nonce);
    }

    // ---- boot ----

    Map<String, Object> init(Map<String, String> q) {
        Map<String, Object> d = obj("device", q.getOrDefault("device", "android")), m = new LinkedHashMap<>();
        for (String[] f : notices.values()) {
            d.put(f[1], obj("title", f[2], "message", f[3], "url", f[4], "version", f[5] == null ? null : num(f[5], 0),
                    "always", bool(f[6]), "latestVersionName", f[7], "state", bool(f[8])));
        }
        for (String[] f : marquee.values()) m.put(f[1], obj("message", f[2], "url", f[3]));
        d.put("marquee", m.isEmpty() ? null : m);
        d.put("date", today());
        return d;
    }

    Map<String, Object> ads(Map<String, String> q) {
        return obj("device", q.getOrDefault("device", "android"),
                "showInterstitial", bool(conf.get("showInterstitial")), "showBanner", bool(conf.get("showBanner")),
                "isFbFirst", bool(conf.get("isFbFirst")), "isFbBannerFirst", bool(conf.get("isFbBannerFirst")),
                "showAdWord", adWords, "adSec", num(conf.get("adSec"), 0),
                "facebook", adType("facebook"), "google", adType("google"));
    }

    Map<String, Object> adType(String network) {
        Map<String, Object> t = new LinkedHashMap<>();
        for (String kind : Arrays.asList("full", "banner", "nativeBanner")) {
            String[] f = adUnits.getOrDefault(network + "/" + kind, new String[6]);
            t.put(kind, obj("high", f[3], "mid", f[4], "low", f[5]));
        }
        return t;
    }

    // ---- channels ----

    Map<String, Object> channelList(Map<String, String> q, String base) {
        String platform = q.get("platform"), category = q.get("category"), language = q.get("language");
        List<Channel> found = new ArrayList<>();
        for (Channel c : channels.values()) {
            if (c.online && (empty(platform) || c.platform.equals(platform))
                    && (empty(category) || c.categories.contains(category))
                    && (empty(language) || c.language.equals(language))) found.add(c);
        }
        return page(found, q, base, category);
    }

    /** Channels, online or not, whose texts hold every word of the search. */
    Map<String, Object> search(Map<String, String> q, String base) {
        String text = q.getOrDefault("search", "").trim().toLowerCase();
        List<Channel> found = new ArrayList<>();
        for (Channel c : channels.values()) {
            String hay = (c.name + " " + c.title + " " + c.account + " " + c.urlname).toLowerCase();
            for (String cat : c.categories) hay += " " + cat + " " + games.getOrDefault(cat, "").toLowerCase();
            boolean all = !text.isEmpty();
            for (String word : text.split("\\s+")) all &= hay.contains(word);
            if (all) found.add(c);
        }
        if (!found.isEmpty() && num(q.get("page"), 1) == 1) searches.merge(text, 1, Integer::sum);
        return page(found, q, base, null);
    }

    /** Online first, then by viewers. */
    static List<Channel> sorted(List<Channel> list) {
        list.sort((a, b) -> a.online != b.online ? (a.online ? -1 : 1) : b.viewers - a.viewers);
        return list;
    }

    /** One page (1-based, limit from conf pageSize) of the sorted channels. */
    Map<String, Object> page(List<Channel> list, Map<String, String> q, String base, String category) {
        sorted(list);
        int limit = Math.max(1, Math.min(100, num(q.get("limit"), num(conf.get("pageSize"), 10))));
        int page = Math.max(1, num(q.get("page"), 1)), total = list.size(), pages = Math.max(1, (total + limit - 1) / limit);
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * limit; i < Math.min(total, page * limit); i++) items.add(channelData(list.get(i), base));
        Map<String, Object> d = obj("items", items, "total_items", total, "total_pages", pages, "current", page,
                "last", pages, "limit", limit, "next", Math.min(page + 1, pages), "before", page > 1 ? page - 1 : null);
        // a hot tab's category also gets its place among the hot tabs (1-based)
        int t = 0, n = tabs.size();
        while (t < n && !tabs.get(t)[3].equals(category)) t++;
        boolean tab = t < n;
        d.putAll(obj("tab_current", tab ? t + 1 : null, "tab_before", tab && t > 0 ? t : null, "tab_limit", tab ? n : null,
                "tab_next", tab && t + 1 < n ? t + 2 : null, "tab_start", tab ? 1 : null, "tab_end", tab ? n : null));
        return d;
    }

    Map<String, Object> channelData(Channel c, String base) {
        return obj("id", c.platform + "_" + c.urlname, "platform", c.platform, "urlname", c.urlname,
                "account", c.account, "name", c.name, "thumbnails", thumbs(base, "ch/" + c.key), "title", c.title,
                "userPicture", PICTURE, "viewers", String.valueOf(c.online ? c.viewers : 0),
                "updateAt", (int) (started / 1000), "categories", c.categories, "_version_", c.version);
    }

    static Map<String, Object> thumbs(String base, String name) {
        String p = base + "/img/" + name;
        return obj("large", p + "-l.png", "medium", p + "-m.png", "small", p + "-s.png");
    }

    /** Playback follows the platform's source: hls gives player, iframe gives iframe, youtube gives neither. */
    Object live(User u, Map<String, String> q, String base) {
        Channel c = channels.get(q.get("platform") + "/" + q.get("urlname"));
        if (c == null || !c.online) return env(false, null, c == null ? "no such channel" : "channel is offline");
        String[] p = platforms.getOrDefault(c.platform, new String[] {null, c.platform, c.platform, null, "hls"});
        String link = p[3] == null ? null : p[3].replace("{u}", c.urlname), picture = base + "/img/user/" + c.key + ".png";
        boolean favorite;
        synchronized (this) {
            favorite = u != null && follows.get(u.id).contains(c.key);
        }
        return env(true, obj("platform", c.platform, "urlname", c.urlname, "account", c.account,
                "categories", c.categories, "fanspage", link, "name", c.name, "thumbnails", thumbs(base, "ch/" + c.key),
                "title", c.title, "viewers", String.valueOf(c.viewers), "userPicture", PICTURE,
                "chatrooms", Collections.singletonList(obj("name", p[2], "iframe", base + "/chat/" + c.key)),
                "player", "hls".equals(p[4]) ? base + "/hls/" + c.key + ".m3u8" : null,
                "aboutme", obj("type", "about", "data", Collections.singletonList(
                        obj("title", c.name, "image", picture, "link", link, "content", c.title))),
                "isFavorite", favorite, "iframe", "iframe".equals(p[4]) ? base + "/embed/" + c.key : null,
                "decode", obj("youtube", false), "userAgent", null), null);
    }

    /** Games, most watched first. */
    List<Object> gameList(String base) {
        Map<String, Integer> viewers = new HashMap<>();
        for (Channel c : channels.values()) {
            for (String cat : c.categories) if (c.online && games.containsKey(cat)) viewers.merge(cat, c.viewers, Integer::sum);
        }
        List<String> slugs = new ArrayList<>(games.keySet());
        slugs.sort((a, b) -> viewers.getOrDefault(b, 0) - viewers.getOrDefault(a, 0));
        List<Object> out = new ArrayList<>();
        for (String s : slugs) {
            out.add(obj("slug", s, "name", games.get(s), "viewers", viewers.getOrDefault(s, 0), "thumbnails", thumbs(base, "game/" + s)));
        }
        return out;
    }

    /** The data's keywords and terms searched at least twice, most searched first. */
    List<String> popularKeywords() {
        List<String> all = new ArrayList<>(keywords);
        for (Map.Entry<String, Integer> e : searches.entrySet()) {
            if (e.getValue() >= 2 && !all.stream().anyMatch(e.getKey()::equalsIgnoreCase)) all.add(e.getKey());
        }
        all.sort((a, b) -> searches.getOrDefault(b.toLowerCase(), 0) - searches.getOrDefault(a.toLowerCase(), 0));
        return new ArrayList<>(all.subList(0, Math.min(10, all.size())));
    }

    Object feedback(HttpExchange ex, User u, Map<String, String> q) {
        String message = q.getOrDefault("message", "").trim();
        if (message.isEmpty()) return env(false, null, "empty message");
        String entry = Instant.now() + "\t" + ip(ex) + "\t" + (u == null ? "-" : u.id) + "\t" + message;
        feedback.add(entry);
        System.out.println("feedback " + feedback.size() + ": " + entry);
        return env(true, null, null);
    }

    // ---- users: login gives a session cookie that later calls carry ----

    String session(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE) && sessions.containsKey(kv[1])) return kv[1];
            }
        }
        return null;
    }

    User user(HttpExchange ex) {
        String sid = session(ex);
        return sid == null ? null : sessions.get(sid);
    }

    /** Logs in by a platform token; a token not seen before makes a new account. */
    synchronized Object login(HttpExchange ex, Map<String, String> q, String base) {
        String type = q.get("type"), token = q.get("accessToken");
        if (empty(type) || empty(token) || !list(conf.get("loginTypes")).contains(type)) return env(false, null, "login failed");
        User u = null;
        for (User known : users.values()) if (known.type.equals(type) && known.token.equals(token)) u = known;
        if (u == null) {
            String id = md5(type + token).substring(0, 24);
            u = new User(new String[] {null, id, type, token, type + " " + id.substring(0, 6), id + "@example.com", "user"},
                    System.currentTimeMillis());
            users.put(id, u);
            follows.put(id, new LinkedHashSet<String>());
        }
        String sid = randomHex(16);
        sessions.put(sid, u);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/; HttpOnly");
        return env(true, loginData(u, base), null);
    }

    Object logout(HttpExchange ex, String base) {
        String sid = session(ex);
        User u = sid == null ? null : sessions.remove(sid);
        if (u == null) return env(false, null, "not logged in");
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
        return env(true, loginData(u, base), null);
    }

    static Map<String, Object> loginData(User u, String base) {
        return obj("_id", u.id, "createdAt", obj("$date", obj("$numberLong", String.valueOf(u.created))),
                "externalId", obj("facebook", "facebook".equals(u.type) ? u.token : ""),
                "image", PICTURE, "isAvailable", true, "name", u.name,
                "others", obj("email", u.email), "role", u.role, "type", u.type);
    }

    synchronized Object favorites(User u, String base) {
        if (u == null) return env(false, null, "not logged in");
        List<Object> online = new ArrayList<>(), offline = new ArrayList<>();
        List<Channel> followed = new ArrayList<>();
        for (String key : follows.get(u.id)) if (channels.containsKey(key)) followed.add(channels.get(key));
        for (Channel c : sorted(followed)) (c.online ? online : offline).add(channelData(c, base));
        return env(true, obj("online", online, "offline", offline), null);
    }

    synchronized Object follow(User u, Map<String, String> q, boolean add) {
        String key = q.get("platform") + "/" + q.get("urlname");
        if (u == null || !channels.containsKey(key)) return env(false, null, u == null ? "not logged in" : "no such channel");
        if (add) follows.get(u.id).add(key);
        else follows.get(u.id).remove(key);
        return env(true, null, null);
    }

    // ---- notification and Twitch ----

    Object notification(Map<String, String> q) {
        if (empty(q.get("title")) || empty(q.get("message"))) return env(false, null, "title and message are required");
        notifications.add(q);
        System.out.println("notification " + notifications.size() + ": " + q);
        return env(true, null, null);
    }

    /** The authorization-code exchange: the access token is made from the code. */
    Object twitchToken(HttpExchange ex, Map<String, String> q) {
        // Only the method, client_id, code and grant_type are checked in this stub. Twitch's token
        // endpoint also requires client_secret and redirect_uri, and it rejects a code that is
        // unknown, expired or already used, while this stub accepts any non-empty code any number
        // of times.
        if (!"POST".equals(ex.getRequestMethod()) || empty(q.get("client_id")) || empty(q.get("code")) || !"authorization_code".equals(q.get("grant_type")))
            return new Status(400, obj("status", 400, "message", "Invalid authorization code"));
        // Twitch returns opaque tokens and the scopes actually granted, with an expiry it sets.
        // Here the tokens are just the code with a prefix, so code "abc" gives "tw-abc" and
        // "rt-abc", and expires_in and scope are fixed values.
        return obj("access_token", "tw-" + q.get("code"), "refresh_token", "rt-" + q.get("code"), "expires_in", 14400,
                "scope", Collections.singletonList("user:read:email"), "token_type", "bearer");
    }

    // ---- older generation (util/GetServer): form POSTs under api/, replies read with org.json ----

    /** Per user: notification sound on, night mode ("false", "noSound", "noNotify"), channels muted. */
    final Map<String, Boolean> oldSound = new ConcurrentHashMap<>();
    final Map<String, String> oldNight = new ConcurrentHashMap<>();
    final Map<String, Set<String>> oldMuted = new ConcurrentHashMap<>();
    final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    final Map<String, Integer> viewerPings = new ConcurrentHashMap<>();
    /** The big-block banner of the older main page: type, imageWidth, imageHeight, channel, eventUrl. */
    final List<String[]> bigBlocks = new ArrayList<>();

    Object older(HttpExchange ex, String path, Map<String, String> q, String base, User u) throws IOException {
        String images = base.substring("http:".length()); // protocol-relative, the client puts "http:" before it
        switch (path) {
            case "server/status": {
                String[] m = notices.get("maintain");
                return obj("isDone", m == null || !"true".equals(m[8]));
            }
            case "login/status": return obj("isDone", u != null);
            case "login": {
                Object reply = login(ex, q, base);
                Object data = ((Map<?, ?>) reply).get("data");
                if (data == null) return obj("isDone", false);
                return obj("isDone", true, "data", obj("type", ((Map<?, ?>) data).get("type"), "nick", ((Map<?, ?>) data).get("name")));
            }
            case "logout": return logout(ex, base);
            case "platform/list": {
                List<Object> list = new ArrayList<>();
                for (String[] f : platforms.values()) {
                    Set<String> languages = new TreeSet<>();
                    for (Channel c : channels.values()) if (c.platform.equals(f[1])) languages.add(c.language);
                    list.add(obj("platform", f[1], "name", f[2], "languages", languages,
                            "images", obj("medium", images + "/img/platform/" + f[1] + ".png")));
                }
                list.sort((a, b) -> String.valueOf(((Map<?, ?>) a).get("platform")).compareTo(String.valueOf(((Map<?, ?>) b).get("platform"))));
                return obj("data", list);
            }
            case "category/list": {
                // the hot tabs' categories; games are the children of "game"
                List<Object> list = new ArrayList<>();
                for (String[] t : tabs) {
                    List<Object> children = new ArrayList<>();
                    if ("game".equals(t[3])) {
                        for (Map.Entry<String, String> g : games.entrySet()) {
                            children.add(obj("name", g.getValue(), "slug", g.getKey(), "cover", obj("large", base + "/img/game/" + g.getKey() + "-l.png")));
                        }
                    }
                    list.add(obj("slug", t[3], "name", t[2], "images", obj("medium", images + "/img/category/" + t[3] + ".png"), "children", children));
                }
                return obj("data", list);
            }
            case "hot/tabs": {
                // the first tab is the unfiltered list: type platform with an empty slug
                List<Object> list = new ArrayList<>(Collections.singletonList(obj("type", "platform", "name", "all", "slug", "")));
                for (String[] t : tabs) list.add(obj("type", t[1], "name", t[2], "slug", t[3]));
                return obj("data", list);
            }
            case "search/tip":
                return obj("isDone", true, "data", obj("message", String.join("、", keywords.subList(0, Math.min(3, keywords.size()))), "keywords", keywords));
            case "bigblock": {
                // a picture each; a tap opens eventUrl, or else the channel
                List<Object> list = new ArrayList<>();
                for (String[] b : bigBlocks) {
                    Channel c = channels.get(b[4]);
                    list.add(obj("type", b[1], "image", base + "/img/bigblock/" + list.size() + ".png", "imageWidth", num(b[2], 0), "imageHeight", num(b[3], 0),
                            "title", c == null ? "" : c.title, "urlname", c == null ? "" : c.urlname, "platform", c == null ? "" : c.platform,
                            "eventUrl", b[5] == null ? "" : b[5]));
                }
                return obj("data", list);
            }
            case "config":
                return obj("isDone", true, "data", obj("ads", obj("android", obj("list", bool(conf.get("showBanner")), "live", bool(conf.get("showInterstitial"))))));
            case "channel/list": {
                // the hot tab's type names the field: platform or category
                String platform = q.get("platform"), category = q.get("category"), language = q.get("language");
                List<Channel> found = new ArrayList<>();
                for (Channel c : channels.values()) {
                    if (c.online && (empty(platform) || c.platform.equals(platform)) && (empty(category) || c.categories.contains(category))
                            && (empty(language) || c.language.equals(language))) found.add(c);
                }
                return obj("data", olderPage(sorted(found), num(q.get("current"), 1), base, u));
            }
            case "search": {
                String text = q.getOrDefault("queryStr", "").trim().toLowerCase(), language = q.get("language");
                boolean soft = "soft".equals(q.get("mode"));
                List<Channel> found = new ArrayList<>();
                for (Channel c : channels.values()) {
                    String hay = (c.name + " " + c.title + " " + c.account + " " + c.urlname).toLowerCase();
                    for (String cat : c.categories) hay += " " + cat + " " + games.getOrDefault(cat, "").toLowerCase();
                    // hard: every word; soft: any word
                    boolean match = !soft && !text.isEmpty();
                    for (String word : text.split("\\s+")) match = soft ? match || (!word.isEmpty() && hay.contains(word)) : match && hay.contains(word);
                    if (match && (empty(language) || c.language.equals(language))) found.add(c);
                }
                return obj("data", olderPage(sorted(found), num(q.get("current"), 1), base, u));
            }
            case "report/comment":
                return feedback(ex, u, q);
            case "channel/live": {
                // the older players' channel: playback by the platform's source (hls: the master playlist,
                // rtmp: the stream server list, otherwise a web player), one chat room, one about entry
                Channel c = channels.get(q.get("platform") + "/" + q.get("urlname"));
                if (c == null || !c.online) return obj("isDone", false, "message", c == null ? "no such channel" : "channel is offline");
                String[] p = platforms.getOrDefault(c.platform, new String[] {null, c.platform, c.platform, null, "hls"});
                String link = p[3] == null ? "" : p[3].replace("{u}", c.urlname), picture = base + "/img/user/" + c.key + ".png";
                Set<String> muted = u == null ? null : oldMuted.get(u.id);
                boolean followed;
                synchronized (this) {
                    followed = u != null && follows.get(u.id).contains(c.key);
                }
                boolean hls = "hls".equals(p[4]), rtmp = "rtmp".equals(p[4]);
                return obj("isDone", true, "data", obj("platform", c.platform, "urlname", c.urlname, "account", c.account,
                        "viewers", String.valueOf(c.viewers), "title", c.title, "isVideo", false, "isFollowed", followed,
                        "isChannelNotify", followed && (muted == null || !muted.contains(c.key)),
                        "player", hls ? base + "/hls/" + c.key + ".m3u8" : rtmp ? base + "/api/vl/servers?urlname=" + c.urlname : "",
                        "playerWebView", hls || rtmp ? "" : base + "/embed/" + c.key, "rtmp", "", "server", "",
                        "chatrooms", Collections.singletonList(obj("type", c.platform, "url", base + "/chat/" + c.key)),
                        "aboutme", Collections.singletonList(obj("type", "about", "data",
                                obj("title", c.name, "image", picture, "link", link, "description", c.title)))));
            }
            case "vl/servers": {
                // lines of server;prefix-key;REGION, the servers on this host
                String host = java.net.URI.create(base).getHost(), key = md5("vl/" + q.get("urlname")).substring(0, 12);
                return send(ex, 200, "text/plain; charset=utf-8", host + ":1935;live-" + key + ";SJC\n" + host + ":1935;live-" + key + ";NYC\n");
            }
            case "vl/viewer": {
                String key = q.get("platform") + "/" + q.get("urlname");
                System.out.println("viewer ping " + viewerPings.merge(key, 1, Integer::sum) + ": " + key);
                return obj("isDone", true);
            }
            case "report": {
                String entry = Instant.now() + "\t" + q.get("platform") + "/" + q.get("urlname") + "\t" + q.get("type");
                reports.add(entry);
                System.out.println("report " + reports.size() + ": " + entry);
                return obj("isDone", true, "data", obj());
            }
        }
        if (u == null) return obj("isDone", false, "message", "You need login first");
        switch (path) {
            case "follow/list": {
                List<Channel> followed = new ArrayList<>();
                synchronized (this) {
                    for (String key : follows.get(u.id)) if (channels.containsKey(key)) followed.add(channels.get(key));
                }
                List<Object> online = new ArrayList<>(), offline = new ArrayList<>();
                for (Channel c : sorted(followed)) (c.online ? online : offline).add(olderItem(c, base, u));
                return obj("data", obj("online", online, "offline", offline));
            }
            case "notify/setting":
                return obj("data", obj("soundNotify", String.valueOf(oldSound.getOrDefault(u.id, true)), "nightNotify", oldNight.getOrDefault(u.id, "false")));
            case "notify/sound":
                oldSound.put(u.id, "true".equals(q.get("mode")));
                return obj("isDone", true);
            case "notify/night":
                oldNight.put(u.id, q.getOrDefault("mode", "false"));
                return obj("isDone", true);
            case "follow/add":
            case "follow/remove":
                return follow(u, q, path.equals("follow/add"));
            case "notify/add":
            case "notify/remove": {
                Set<String> muted = oldMuted.computeIfAbsent(u.id, k -> ConcurrentHashMap.newKeySet());
                String key = q.get("platform") + "/" + q.get("urlname");
                if (path.equals("notify/add")) muted.remove(key);
                else muted.add(key);
                return obj("isDone", true);
            }
            default: return null;
        }
    }

    /** One page of the conf pageSize, as {items, current, total_pages}. */
    Map<String, Object> olderPage(List<Channel> list, int page, String base, User u) {
        int limit = Math.max(1, num(conf.get("pageSize"), 10)), pages = Math.max(1, (list.size() + limit - 1) / limit);
        page = Math.max(1, page);
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * limit; i < Math.min(list.size(), page * limit); i++) items.add(olderItem(list.get(i), base, u));
        return obj("items", items, "current", page, "total_pages", pages);
    }

    /** A channel as the older lists read it; viewers is not a number for an offline channel. */
    Map<String, Object> olderItem(Channel c, String base, User u) {
        Set<String> muted = u == null ? null : oldMuted.get(u.id);
        return obj("platform", c.platform, "account", c.account, "urlname", c.urlname, "title", c.title,
                "viewers", c.online ? String.valueOf(c.viewers) : "offline", "language", c.language, "displayName", c.name,
                "images", obj("medium", base + "/img/ch/" + c.key + "-m.png"),
                "platformImages", obj("medium", base.substring("http:".length()) + "/img/platform/" + c.platform + ".png"),
                "userPicture", base + "/img/user/" + c.key + ".png", "isChannelNotify", muted == null || !muted.contains(c.key), "isVideo", false);
    }

    // ---- HLS, pages, images ----

    /** Master playlist, live media playlists of three 2 s segments, and the segments. */
    Object hls(HttpExchange ex, String path, String base) throws IOException {
        Matcher m = HLS.matcher(path);
        Channel c = m.matches() ? channels.get(m.group(1) + "/" + m.group(2)) : null;
        String[] p = c == null ? null : platforms.get(c.platform);
        if (c == null || !c.online || (p != null && !"hls".equals(p[4]))) return null;
        String quality = m.group(3) != null ? m.group(3) : m.group(4), prefix = base + "/hls/" + c.key + "/";
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        if (quality == null) {
            for (String[] v : variants) {
                sb.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(v[3]).append(",RESOLUTION=").append(v[2])
                        .append(",FRAME-RATE=").append(v[4]).append(".000,NAME=\"").append(v[1]).append("\"\n")
                        .append(prefix).append(v[1]).append(".m3u8\n");
            }
            return send(ex, 200, M3U8, sb.toString());
        }
        if (!variants.stream().anyMatch(v -> v[1].equals(quality))) return null;
        if (m.group(5) != null) { // a segment of MPEG-TS null packets: valid, tiny, no media
            byte[] ts = new byte[188 * 2];
            Arrays.fill(ts, (byte) 0xFF);
            for (int i = 0; i < ts.length; i += 188) { ts[i] = 0x47; ts[i + 1] = 0x1F; ts[i + 3] = 0x10; }
            return send(ex, 200, "video/mp2t", ts);
        }
        long seq = System.currentTimeMillis() / 2000 - 2;
        sb.append("#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:").append(seq).append('\n');
        for (long s = seq; s < seq + 3; s++) sb.append("#EXTINF:2.000,\n").append(prefix).append(quality).append('/').append(s).append(".ts\n");
        return send(ex, 200, M3U8, sb.toString());
    }

    /** A channel's chat page (the markup the player's chat reader looks for) or its embed page. */
    Object html(HttpExchange ex, String path, String base, boolean isChat) throws IOException {
        Channel c = channels.get(path);
        if (c == null) return null;
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(c.name)).append("</title></head><body>\n");
        if (isChat) {
            sb.append("<div class=\"simplebar-content\">\n");
            for (String[] line : chat) {
                sb.append("<div class=\"chat-line__message\"><span class=\"chat-author\">").append(esc(line[1]))
                        .append("</span>: <span class=\"chat-message-text\">").append(esc(line[2])).append("</span></div>\n");
            }
            sb.append("</div>\n");
        } else {
            sb.append("<h1>").append(esc(c.name)).append("</h1><p>").append(esc(c.title)).append("</p>\n<img src=\"")
                    .append(base).append("/img/ch/").append(c.key).append("-l.png\">\n");
        }
        return send(ex, 200, "text/html; charset=utf-8", sb.append("</body></html>\n").toString());
    }

    // ---- HTTP ----

    /** Query parameters, plus the form fields of a POST. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        List<String> raw = new ArrayList<>(Collections.singletonList(ex.getRequestURI().getRawQuery()));
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, n);
            raw.add(new String(body.toByteArray(), UTF_8));
        }
        for (String s : raw) {
            for (String pair : s == null ? new String[0] : s.split("&")) {
                String[] kv = pair.split("=", 2);
                if (!kv[0].isEmpty()) q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return q;
    }

    static Boolean send(HttpExchange ex, int code, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        return Boolean.TRUE;
    }

    static String ip(HttpExchange ex) {
        return ex.getRemoteAddress().getAddress().getHostAddress();
    }

    // ---- JSON and small helpers ----

    /** The CommonBean envelope of every API answer. */
    static Map<String, Object> env(boolean done, Object data, String message) {
        List<Object> messages = message == null ? Collections.emptyList() : Collections.<Object>singletonList(message);
        return obj("hasMessage", message != null, "hasError", !done, "isDone", done, "messages", messages,
                "errors", done ? Collections.emptyList() : messages, "messageFields", Collections.emptyList(), "data", data);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    static void write(StringBuilder sb, Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map || o instanceof Collection) {
            boolean map = o instanceof Map, first = true;
            sb.append(map ? '{' : '[');
            for (Object item : map ? ((Map<?, ?>) o).entrySet() : (Collection<?>) o) {
                if (!first) sb.append(',');
                first = false;
                if (map) {
                    write(sb, String.valueOf(((Map.Entry<?, ?>) item).getKey()));
                    sb.append(':');
                    item = ((Map.Entry<?, ?>) item).getValue();
                }
                write(sb, item);
            }
            sb.append(map ? '}' : ']');
        } else {
            sb.append('"');
            for (char ch : o.toString().toCharArray()) {
                if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
                else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                else sb.append(ch);
            }
            sb.append('"');
        }
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    /** Lower-case hex, the form the app's md5 is taken to give. */
    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        return sb.toString();
    }

    static String today() {
        return LocalDate.now(ZoneOffset.UTC).toString();
    }

    static List<String> list(String s) {
        return s == null || s.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(s.split(",")));
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static int num(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static Boolean bool(String s) {
        return s == null ? null : Boolean.valueOf(s);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
