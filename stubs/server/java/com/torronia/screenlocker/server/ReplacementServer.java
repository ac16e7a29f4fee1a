// Replacement server for the app's servers (which can't be had): serves /pgapi/ (LockerApi, PGRestClient) and /wprepo/ (WallpaperUtils, WallPaperManager) plus their images on 127.0.0.1.
package com.torronia.screenlocker.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.CodeSource;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * One loopback HTTP server that answers every path the app calls on its four server bases, once
 * they all point at {@code http://127.0.0.1:PORT} (path prefixes {@code /pgapi/} and
 * {@code /wprepo/} kept). Answers come from {@code server-data.json} in the data folder; image
 * URLs in answers are built from the request's Host header, so they point back at this server.
 *
 * <pre>
 *   ReplacementServer server = new ReplacementServer();   // data folder found by itself
 *   server.start(0);                                      // 0 = any free port
 *   String base = server.baseUrl();                       // "http://127.0.0.1:" + server.port()
 *   ...
 *   server.fcmTokens(); server.feedbacks(); server.mails(); server.likeCount(1001);
 *   server.stop();
 * </pre>
 */
public final class ReplacementServer {

    /** System property naming the data folder (the one holding server-data.json and images/). */
    public static final String DATA_DIR_PROPERTY = "screenlocker.server.data";

    private static final int MAX_BODY = 32 * 1024 * 1024;
    private static final int MAX_LOG = 10_000;
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9][A-Za-z0-9._-]*");
    private static final Pattern SAFE_HOST = Pattern.compile("[A-Za-z0-9.\\-]+(:[0-9]{1,5})?|\\[[0-9A-Fa-f:.]+\\](:[0-9]{1,5})?");

    private final ServerData data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private final List<Received> received = new ArrayList<>();
    private final List<String> requestLog = new ArrayList<>();

    private HttpServer server;
    private ExecutorService executor;

    /** A server on the data folder found by {@link #findDataDir()}, with the system clock. */
    public ReplacementServer() throws IOException {
        this(findDataDir(), Clock.systemUTC());
    }

    public ReplacementServer(File dataDir) throws IOException {
        this(dataDir, Clock.systemUTC());
    }

    /** @param clock the time weather readings, uploads and forecast slots are stamped with */
    public ReplacementServer(File dataDir, Clock clock) throws IOException {
        this.data = new ServerData(dataDir, clock);
    }

    // ---------------------------------------------------------------- life cycle

    /** Starts listening on 127.0.0.1:port (0 = any free port); returns this. */
    public synchronized ReplacementServer start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started on port " + port());
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService ex = Executors.newFixedThreadPool(4, new ThreadFactory() {
            private int n;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "replacement-server-" + (++n));
                t.setDaemon(true);
                return t;
            }
        });
        s.setExecutor(ex);
        s.createContext("/", this::handle);
        s.start();
        server = s;
        executor = ex;
        return this;
    }

    /** Stops the server (the data and what was received stay readable). */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            try {
                executor.awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = null;
            executor = null;
        }
    }

    /** The port listened on; -1 when not started. */
    public synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", to put in place of each of the app's four server bases' host. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public ServerData data() {
        return data;
    }

    // ---------------------------------------------------------------- what arrived

    /** Every upload accepted so far, oldest first. */
    public List<Received> received() {
        synchronized (received) {
            return Collections.unmodifiableList(new ArrayList<>(received));
        }
    }

    /** Token registrations (POST /pgapi/locker/fcmrepo). */
    public List<Received> fcmTokens() {
        return received("fcmrepo");
    }

    /** Feedback uploads (POST /pgapi/feedback2). */
    public List<Received> feedbacks() {
        return received("feedback2");
    }

    /** Intruder / password mail uploads (POST /pgapi/uploadmail). */
    public List<Received> mails() {
        return received("uploadmail");
    }

    private List<Received> received(String kind) {
        List<Received> out = new ArrayList<>();
        for (Received r : received()) {
            if (r.kind.equals(kind)) out.add(r);
        }
        return out;
    }

    /** "METHOD /path?query" of every request so far, oldest first (the first 10,000). */
    public List<String> requests() {
        synchronized (requestLog) {
            return Collections.unmodifiableList(new ArrayList<>(requestLog));
        }
    }

    /** Current like count of a wallpaper; -1 for an unknown id. */
    public int likeCount(long wallpaperId) {
        ServerData.Wallpaper w = data.wallpaper(wallpaperId);
        return w == null ? -1 : data.likeCount(w);
    }

    /** Current view count of a wallpaper; -1 for an unknown id. */
    public int viewCount(long wallpaperId) {
        ServerData.Wallpaper w = data.wallpaper(wallpaperId);
        return w == null ? -1 : data.viewCount(w);
    }

    // ---------------------------------------------------------------- dispatch

    /** A request as the handlers see it. */
    private static final class Req {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Received.FilePart> files = new ArrayList<>();
        final String base;

        Req(String method, String path, String base) {
            this.method = method;
            this.path = path;
            this.base = base;
        }

        String get(String name) {
            String v = params.get(name);
            return v == null ? null : v.trim();
        }
    }

    /** An answer: status, content type and bytes. */
    private static final class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A request the server refuses, with the status and JSON to answer. */
    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;

        final int status;
        final JsonObject json;

        Refusal(int status, JsonObject json) {
            super(json.toString());
            this.status = status;
            this.json = json;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Res res;
            try {
                Req req = read(ex);
                res = route(req);
            } catch (Refusal r) {
                res = json(r.status, r.json);
            } catch (RuntimeException | IOException e) {
                JsonObject o = new JsonObject();
                o.addProperty("cod", 500);
                o.addProperty("message", String.valueOf(e));
                res = json(500, o);
            }
            ex.getResponseHeaders().set("Content-Type", res.type);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            if (head || res.body.length == 0) {
                ex.sendResponseHeaders(res.status, -1);
            } else {
                ex.sendResponseHeaders(res.status, res.body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(res.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private Req read(HttpExchange ex) throws IOException, Refusal {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = ex.getRequestURI().getPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        synchronized (requestLog) {
            if (requestLog.size() < MAX_LOG) {
                requestLog.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
            }
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || !SAFE_HOST.matcher(host).matches()) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        Req req = new Req(method, path == null ? "/" : path, "http://" + host);
        Forms.parseUrlEncoded(rawQuery, req.params);

        byte[] body = readBody(ex.getRequestBody());
        if (body.length > 0) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("multipart/form-data")) {
                String boundary = Forms.boundary(type);
                if (boundary == null) {
                    throw refusal(400, "multipart body without a boundary");
                }
                try {
                    Forms.parseMultipart(body, boundary, req.params, req.files);
                } catch (Forms.BadForm e) {
                    throw refusal(400, e.getMessage());
                }
            } else if (lower.startsWith("application/x-www-form-urlencoded")) {
                Forms.parseUrlEncoded(new String(body, StandardCharsets.UTF_8), req.params);
            }
        }
        return req;
    }

    private static byte[] readBody(InputStream in) throws IOException, Refusal {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            if (out.size() > MAX_BODY) {
                throw refusal(413, "body larger than " + MAX_BODY + " bytes");
            }
        }
        return out.toByteArray();
    }

    private Res route(Req r) throws Refusal, IOException {
        String p = r.path;
        // images
        if (p.startsWith("/wprepo/img/")) return image(r, "wallpaper", p.substring("/wprepo/img/".length()));
        if (p.startsWith("/wprepo/thumb/")) return image(r, "wallpaper-thumb", p.substring("/wprepo/thumb/".length()));
        if (p.startsWith("/wprepo/tagimg/")) return image(r, "tag", p.substring("/wprepo/tagimg/".length()));
        if (p.startsWith("/pgapi/themeres/blur/")) return image(r, "theme-blur", p.substring("/pgapi/themeres/blur/".length()));
        if (p.startsWith("/pgapi/themeres/")) return image(r, "theme", p.substring("/pgapi/themeres/".length()));
        if (p.startsWith("/thumb/")) return image(r, "theme-thumb", p.substring("/thumb/".length()));

        switch (p) {
            // ---- /pgapi/ (LockerApi, PGRestClient)
            case "/pgapi/locker/syspara":
                return json(200, sysPara(only(r, "GET")));
            case "/pgapi/locker/adsinfo":
                return json(200, adsInfo(only(r, "GET")));
            case "/pgapi/locker/themelst":
                return json(200, themeList(only(r, "GET")));
            case "/pgapi/locker/themeinfo":
                return themeInfo(only(r, "GET"));
            case "/pgapi/theme/lastupddt":
                return json(200, themeLastUpdate(only(r, "GET")));
            case "/pgapi/weather/info":
                return json(200, weatherByName(only(r, "GET")));
            case "/pgapi/weather/infgeo":
                return json(200, cityByGeo(only(r, "GET")));
            case "/pgapi/weatherforecast/geo":
                return json(200, forecast(only(r, "GET")));
            case "/pgapi/locker/fcmrepo":
                return json(200, fcmToken(only(r, "POST")));
            case "/pgapi/feedback2":
                return json(200, feedback(only(r, "POST")));
            case "/pgapi/uploadmail":
                return json(200, mail(only(r, "POST")));
            // ---- /wprepo/ (WallpaperUtils, WallPaperManager)
            case "/wprepo/getlst":
                return json(200, wallpaperList(only(r, "GET")));
            case "/wprepo/getinfo":
                return wallpaperInfo(only(r, "GET"));
            case "/wprepo/updlike":
                return json(200, like(only(r, "POST")));
            case "/wprepo/gettdlst":
                return json(200, tagList(only(r, "GET")));
            case "/wprepo/getlstbytag":
                return json(200, wallpapersByTag(only(r, "GET")));
            case "/wprepo/getlstfn":
                return json(200, featured(only(r, "GET")));
            // ---- the non-Chinese city search goes to Google's geocoder; same answer in its shape
            case "/maps/api/geocode/json":
                return json(200, geocode(only(r, "GET")));
            default:
                throw refusal(404, "no such path: " + p);
        }
    }

    private static Req only(Req r, String method) throws Refusal {
        boolean ok = r.method.equals(method) || ("GET".equals(method) && "HEAD".equals(r.method));
        if (!ok) {
            throw refusal(405, r.method + " not allowed on " + r.path + ", use " + method);
        }
        return r;
    }

    // ---------------------------------------------------------------- /pgapi/locker/syspara, adsinfo

    /** para=daily_update → DailyUpdateGsonBean + WallpaperUptDateBean; para=adsparam → AdState. */
    private JsonObject sysPara(Req r) throws Refusal {
        String para = r.get("para");
        String locale = r.get("locale");
        if ("daily_update".equals(para)) {
            ServerData.DailyUpdate d = data.dailyUpdate();
            ServerData.Wallpaper newest = data.newestWallpaper();
            JsonObject o = new JsonObject();
            o.addProperty("cod", 200);
            o.addProperty("latestVer", d.latestVer);
            o.addProperty("bigUpdVer", d.bigUpdVer);
            o.addProperty("unsupportVer", d.unsupportVer);
            o.addProperty("bigUpdDesc", d.bigUpdDesc == null ? "" : d.bigUpdDesc.in(locale));
            o.addProperty("unsupportDesc", d.unsupportDesc == null ? "" : d.unsupportDesc.in(locale));
            if (newest != null) {
                o.addProperty("wpScrUrl", r.base + "/wprepo/img/" + newest.image);
                o.addProperty("wpLastUpdTime", newest.updated);
                o.addProperty("wpLastUpdDate", newest.updated);
            } else {
                o.addProperty("wpLastUpdTime", 0);
                o.addProperty("wpLastUpdDate", 0);
            }
            return o;
        }
        if ("adsparam".equals(para)) {
            ServerData.AdsParam a = data.adsParam();
            JsonObject o = new JsonObject();
            o.addProperty("cod", 200);
            o.addProperty("adnFlag", a.adnFlag);
            o.addProperty("chIntUS", a.chIntUS);
            o.addProperty("chIntNonUS", a.chIntNonUS);
            o.addProperty("alIntUS", a.alIntUS);
            o.addProperty("alIntNonUS", a.alIntNonUS);
            o.addProperty("mpwpInt", a.mpwpInt);
            return o;
        }
        throw refusal(400, "unknown para: " + para + " (daily_update or adsparam)");
    }

    /** AdGsonBean: refno, start_date, end_date, percentage, desc (in the asked locale), url. */
    private JsonObject adsInfo(Req r) {
        ServerData.AdsInfo a = data.adsInfo();
        JsonObject o = new JsonObject();
        o.addProperty("cod", 200);
        o.addProperty("refno", a.refno);
        o.addProperty("start_date", a.start_date);
        o.addProperty("end_date", a.end_date);
        o.addProperty("percentage", a.percentage);
        o.addProperty("desc", a.desc == null ? "" : a.desc.in(r.get("locale")));
        o.addProperty("url", a.url);
        return o;
    }

    // ---------------------------------------------------------------- themes

    /** ThemeListGsonBean, a zero-based page: content, size, number, last, first, totals. */
    private JsonObject themeList(Req r) throws Refusal {
        int page = intParam(r, "page", 0);
        int size = intParam(r, "size", data.pageSize("themelst"));
        ServerData.Page<ServerData.Theme> pg = ServerData.page(data.themes(), page, size);
        JsonArray content = new JsonArray();
        for (ServerData.Theme t : pg.items) {
            content.add(themeJson(r, t));
        }
        JsonObject o = new JsonObject();
        o.addProperty("cod", 200);
        o.add("content", content);
        o.addProperty("number", pg.number);
        o.addProperty("size", pg.size);
        o.addProperty("numberOfElements", pg.items.size());
        o.addProperty("totalElements", pg.totalElements);
        o.addProperty("totalPages", pg.totalPages);
        o.addProperty("first", pg.number == 0);
        o.addProperty("last", pg.isLast());
        return o;
    }

    /** ThemeContentGsonBean of one theme; 404 with an empty body for an unknown id. */
    private Res themeInfo(Req r) throws Refusal {
        int id = intParam(r, "id", Integer.MIN_VALUE);
        if (id == Integer.MIN_VALUE) {
            throw refusal(400, "id missing");
        }
        ServerData.Theme t = data.theme(id);
        if (t == null) {
            return new Res(404, "application/json; charset=utf-8", new byte[0]);
        }
        JsonObject o = themeJson(r, t);
        o.addProperty("cod", 200);
        return json(200, o);
    }

    /**
     * path + homeRes = home picture, path + mvRes = live resource, thumbPath + name = blurred
     * picture, bgPath + name = thumbnail (bgPath is also the app's default thumbnail base's path,
     * /thumb/). checksum and checksum1 are the MD5 of the live resource.
     */
    private JsonObject themeJson(Req r, ServerData.Theme t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("themeName", t.themeName);
        o.addProperty("pkgName", t.pkgName);
        o.addProperty("type", t.type);
        o.addProperty("layout", t.layout);
        o.addProperty("version", t.version);
        o.addProperty("wallpaperId", t.wallpaperId);
        o.addProperty("path", r.base + "/pgapi/themeres/");
        o.addProperty("homeRes", t.homeRes);
        o.addProperty("name", t.thumb);
        o.addProperty("thumbPath", r.base + "/pgapi/themeres/blur/");
        o.addProperty("bgPath", r.base + "/thumb/");
        if (t.liveRes != null) {
            o.addProperty("mvRes", t.liveRes);
        }
        if (t.liveMd5 != null) {
            o.addProperty("checksum", t.liveMd5);
            o.addProperty("checksum1", t.liveMd5);
        }
        return o;
    }

    /** LastUpdateBean: cod and latest (the newest theme's update time). */
    private JsonObject themeLastUpdate(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("cod", 200);
        o.addProperty("latest", data.themesLastUpdate());
        return o;
    }

    // ---------------------------------------------------------------- weather

    /** WeatherLocListGsonBean: cod "200" and the matching cities, or cod "404" and no results. */
    private JsonObject weatherByName(Req r) {
        String name = r.get("name");
        String lang = r.get("lang");
        JsonObject o = new JsonObject();
        JsonArray results = new JsonArray();
        if (name == null || name.isEmpty()) {
            o.addProperty("cod", "400");
            o.addProperty("message", "name missing");
            o.add("results", results);
            return o;
        }
        List<ServerData.City> found = data.findCities(name);
        for (ServerData.City c : found) {
            JsonObject loc = new JsonObject();
            loc.addProperty("name", c.name.in(lang));
            loc.addProperty("province", c.province == null ? "" : c.province.in(lang));
            loc.addProperty("country", c.countryName == null ? c.country : c.countryName.in(lang));
            loc.addProperty("lat", String.valueOf(c.lat));
            loc.addProperty("lon", String.valueOf(c.lon));
            results.add(loc);
        }
        if (found.isEmpty()) {
            o.addProperty("cod", "404");
            o.addProperty("message", "city not found: " + name);
        } else {
            o.addProperty("cod", "200");
        }
        o.add("results", results);
        return o;
    }

    /** Google geocoder shape (status, results[address_components, geometry.location, types]). */
    private JsonObject geocode(Req r) {
        String address = r.get("address");
        String lang = r.get("language");
        JsonObject o = new JsonObject();
        JsonArray results = new JsonArray();
        List<ServerData.City> found = address == null ? Collections.<ServerData.City>emptyList() : data.findCities(address);
        for (ServerData.City c : found) {
            JsonArray comps = new JsonArray();
            comps.add(component(c.name.in(lang), c.name.in("en"), "locality", "political"));
            if (c.province != null) {
                comps.add(component(c.province.in(lang), c.province.in("en"), "administrative_area_level_1", "political"));
            }
            comps.add(component(c.countryName == null ? c.country : c.countryName.in(lang), c.country, "country", "political"));
            JsonObject loc = new JsonObject();
            loc.addProperty("lat", c.lat);
            loc.addProperty("lng", c.lon);
            JsonObject geometry = new JsonObject();
            geometry.add("location", loc);
            JsonArray types = new JsonArray();
            types.add("locality");
            types.add("political");
            JsonObject res = new JsonObject();
            res.add("address_components", comps);
            res.addProperty("formatted_address", c.name.in(lang) + ", " + (c.countryName == null ? c.country : c.countryName.in(lang)));
            res.add("geometry", geometry);
            res.add("types", types);
            results.add(res);
        }
        o.addProperty("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
        o.add("results", results);
        return o;
    }

    private static JsonObject component(String longName, String shortName, String... types) {
        JsonObject c = new JsonObject();
        c.addProperty("long_name", longName);
        c.addProperty("short_name", shortName);
        JsonArray t = new JsonArray();
        for (String s : types) t.add(s);
        c.add("types", t);
        return c;
    }

    /** City bean of the city nearest to lat/lon: name, country (code), latitude, longitude, ... */
    private JsonObject cityByGeo(Req r) throws Refusal {
        double[] at = latLon(r);
        ServerData.Found f = data.nearestCity(at[0], at[1]);
        if (f == null) {
            throw refusal(404, "no cities");
        }
        ServerData.City c = f.city;
        String lang = r.get("lang");
        JsonObject o = new JsonObject();
        o.addProperty("name", c.name.in(lang));
        o.addProperty("country", c.country);
        o.addProperty("province", c.province == null ? "" : c.province.in(lang));
        o.addProperty("latitude", c.lat);
        o.addProperty("longitude", c.lon);
        o.addProperty("cityCode", c.cityCode);
        o.addProperty("distanceKm", Math.round(f.distanceKm * 10) / 10.0);
        return o;
    }

    /**
     * WeatherInfo of the city nearest to lat/lon: cod 200, main (Kelvin, dt now), hf (8 entries,
     * 3 h apart from the next full hour), df (6 days from tomorrow, noon city time). Times in ms.
     * Bad or missing coordinates answer HTTP 200 with cod 400, which the app reports as an error.
     */
    private JsonObject forecast(Req r) {
        double[] at;
        try {
            at = latLon(r);
        } catch (Refusal e) {
            JsonObject o = e.json;
            o.addProperty("cod", 400);
            return o;
        }
        ServerData.Found f = data.nearestCity(at[0], at[1]);
        if (f == null) {
            JsonObject o = new JsonObject();
            o.addProperty("cod", 404);
            o.addProperty("message", "no cities");
            return o;
        }
        ServerData.City c = f.city;
        ServerData.Now now = c.now == null ? new ServerData.Now() : c.now;
        long[] sun = data.sunriseSunset(c);

        JsonObject main = new JsonObject();
        main.addProperty("id", now.code);
        main.addProperty("desc", now.desc);
        main.addProperty("temp", ServerData.kelvin(now.tempC));
        main.addProperty("temp_min", ServerData.kelvin(now.minC));
        main.addProperty("temp_max", ServerData.kelvin(now.maxC));
        main.addProperty("pressure", now.pressure);
        main.addProperty("humidity", now.humidity);
        main.addProperty("speed", now.wind);
        main.addProperty("deg", now.deg);
        main.addProperty("name", c.name.in("en"));
        main.addProperty("sunrise", sun[0]);
        main.addProperty("sunset", sun[1]);
        main.addProperty("dt", data.now());

        JsonArray hf = new JsonArray();
        for (int i = 0; i < c.hourly.size(); i++) {
            ServerData.Hour h = c.hourly.get(i);
            JsonObject e = new JsonObject();
            e.addProperty("id", h.code);
            e.addProperty("temp", ServerData.kelvin(h.tempC));
            e.addProperty("dt", data.hourSlot(i));
            hf.add(e);
        }
        JsonArray df = new JsonArray();
        for (int i = 0; i < c.daily.size(); i++) {
            ServerData.Day d = c.daily.get(i);
            JsonObject e = new JsonObject();
            e.addProperty("id", d.code);
            e.addProperty("day_min", ServerData.kelvin(d.minC));
            e.addProperty("day_max", ServerData.kelvin(d.maxC));
            e.addProperty("dt", data.daySlot(c, i));
            df.add(e);
        }
        JsonObject o = new JsonObject();
        o.addProperty("cod", 200);
        o.add("main", main);
        o.add("hf", hf);
        o.add("df", df);
        return o;
    }

    private static double[] latLon(Req r) throws Refusal {
        String la = r.get("lat");
        String lo = r.get("lon");
        if (la == null || lo == null || la.isEmpty() || lo.isEmpty()) {
            throw refusal(400, "lat and lon are needed");
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(la);
            lon = Double.parseDouble(lo);
        } catch (NumberFormatException e) {
            throw refusal(400, "lat/lon not numbers: " + la + "/" + lo);
        }
        if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            throw refusal(400, "lat/lon out of range: " + la + "/" + lo);
        }
        return new double[]{lat, lon};
    }

    // ---------------------------------------------------------------- uploads

    /** Records deviceid, token, locale, ver, chnl, ctry, app; answers {"cod":200}. */
    private JsonObject fcmToken(Req r) throws Refusal {
        requireFields(r, "deviceid", "token");
        record("fcmrepo", r);
        JsonObject o = new JsonObject();
        o.addProperty("cod", 200);
        return o;
    }

    /** Multipart: file "picture" and deviceId, versionId, deviceType, infoType, info, contact. */
    private JsonObject feedback(Req r) throws Refusal {
        requireFields(r, "info");
        record("feedback2", r);
        JsonObject o = new JsonObject();
        o.addProperty("cod", 200);
        return o;
    }

    /** Multipart: file "file" (the zip) and from, to, template, title, params. */
    private JsonObject mail(Req r) throws Refusal {
        requireFields(r, "to");
        String to = r.get("to");
        if (!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw refusal(400, "not a mail address: " + to);
        }
        boolean hasFile = false;
        for (Received.FilePart f : r.files) {
            if (f.field.equals("file")) hasFile = true;
        }
        if (!hasFile) {
            throw refusal(400, "file part \"file\" missing");
        }
        record("uploadmail", r);
        JsonObject o = new JsonObject();
        o.addProperty("cod", 200);
        return o;
    }

    private static void requireFields(Req r, String... names) throws Refusal {
        for (String n : names) {
            String v = r.get(n);
            if (v == null || v.isEmpty()) {
                throw refusal(400, n + " missing");
            }
        }
    }

    private Received record(String kind, Req r) {
        Received got = new Received(kind, data.now(), r.params, r.files);
        synchronized (received) {
            received.add(got);
        }
        return got;
    }

    // ---------------------------------------------------------------- wallpapers

    /** CloudWallPapers: zero-based page of all wallpapers, newest first. */
    private JsonObject wallpaperList(Req r) throws Refusal {
        int page = intParam(r, "page", 0);
        int size = intParam(r, "size", data.pageSize("getlst"));
        return wallpaperPage(r, ServerData.page(data.wallpapers(), page, size), page);
    }

    /** WallpaperGsonBean of one tag's wallpapers; curPage is the page served. */
    private JsonObject wallpapersByTag(Req r) throws Refusal {
        int tag = intParam(r, "tag", Integer.MIN_VALUE);
        if (tag == Integer.MIN_VALUE) {
            throw wpRefusal(400, "tag missing");
        }
        if (data.tag(tag) == null) {
            throw wpRefusal(404, "no tag " + tag);
        }
        int page = intParam(r, "page", 0);
        int size = intParam(r, "size", data.pageSize("getlstbytag"));
        JsonObject o = wallpaperPage(r, ServerData.page(data.wallpapersWithTag(tag), page, size), page);
        o.addProperty("tag", tag);
        return o;
    }

    /**
     * WallpaperGsonBean of the featured wallpapers. The app asks for the page it got back in
     * curPage next time (WallpaperCover, CoverWallpaperPlugin), so curPage here is the NEXT page
     * to ask for, wrapping to 0 after the last; "page" is the page served.
     */
    private JsonObject featured(Req r) throws Refusal {
        int page = intParam(r, "page", 0);
        int size = intParam(r, "size", data.pageSize("getlstfn"));
        List<ServerData.Wallpaper> all = data.featuredWallpapers();
        ServerData.Page<ServerData.Wallpaper> pg = ServerData.page(all, page, size);
        if (pg.items.isEmpty() && pg.totalPages > 0) {
            page = 0; // past the end: start over
            pg = ServerData.page(all, 0, size);
        }
        int next = pg.totalPages == 0 ? 0 : (page + 1) % pg.totalPages;
        return wallpaperPage(r, pg, next);
    }

    private JsonObject wallpaperPage(Req r, ServerData.Page<ServerData.Wallpaper> pg, int curPage) {
        JsonArray list = new JsonArray();
        for (ServerData.Wallpaper w : pg.items) {
            list.add(wallpaperJson(r, w));
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "T");
        o.addProperty("cod", 200);
        o.addProperty("page", pg.number);
        o.addProperty("curPage", curPage);
        o.addProperty("pageSize", pg.size);
        o.addProperty("totalPages", pg.totalPages);
        o.addProperty("totalCnt", pg.totalElements);
        o.add("wpList", list);
        return o;
    }

    /** WallpaperInfoGsonBean: path + name = picture, thumbPath + name = thumbnail. */
    private JsonObject wallpaperJson(Req r, ServerData.Wallpaper w) {
        JsonObject o = new JsonObject();
        o.addProperty("id", w.id);
        o.addProperty("name", w.image);
        o.addProperty("path", r.base + "/wprepo/img/");
        o.addProperty("thumbPath", r.base + "/wprepo/thumb/");
        o.addProperty("likeCnt", data.likeCount(w));
        o.addProperty("viewCnt", data.viewCount(w));
        o.addProperty("updated", w.updated);
        return o;
    }

    /**
     * WallpaperInfoTagGsonBean: the wallpaper's fields, its tags in tl, likeCnt and viewCnt. Each
     * call counts one view (the app asks when the wallpaper is opened). Unknown id: 404, empty
     * body, so the app keeps the counts it had.
     */
    private Res wallpaperInfo(Req r) throws Refusal {
        long id = longParam(r, "id");
        ServerData.Wallpaper w = data.wallpaper(id);
        if (w == null) {
            return new Res(404, "application/json; charset=utf-8", new byte[0]);
        }
        data.view(w);
        JsonObject o = wallpaperJson(r, w);
        o.addProperty("status", "T");
        o.addProperty("cod", 200);
        JsonArray tl = new JsonArray();
        for (Integer t : w.tags) {
            ServerData.Tag tag = data.tag(t);
            if (tag != null) tl.add(tagJson(r, tag));
        }
        o.add("tl", tl);
        return json(200, o);
    }

    /** cnt=1 likes, cnt=0 takes the like back (never below 0); answers the new likeCnt. */
    private JsonObject like(Req r) throws Refusal {
        long id = longParam(r, "wpid");
        String cnt = r.get("cnt");
        if (!"1".equals(cnt) && !"0".equals(cnt)) {
            throw wpRefusal(400, "cnt must be 1 or 0, was " + cnt);
        }
        ServerData.Wallpaper w = data.wallpaper(id);
        if (w == null) {
            throw wpRefusal(404, "no wallpaper " + id);
        }
        int now = data.like(w, "1".equals(cnt));
        JsonObject o = new JsonObject();
        o.addProperty("status", "T");
        o.addProperty("cod", 200);
        o.addProperty("id", w.id);
        o.addProperty("likeCnt", now);
        return o;
    }

    /** TagListGsonBean: status "T" and tl of TagGsonBean (id, name, desc, url; url + name = picture). */
    private JsonObject tagList(Req r) {
        JsonArray tl = new JsonArray();
        for (ServerData.Tag t : data.tags()) {
            tl.add(tagJson(r, t));
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "T");
        o.addProperty("cod", 200);
        o.add("tl", tl);
        return o;
    }

    private JsonObject tagJson(Req r, ServerData.Tag t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("name", t.image);
        o.addProperty("desc", t.desc == null ? "" : t.desc.in(r.get("locale")));
        o.addProperty("url", r.base + "/wprepo/tagimg/");
        o.addProperty("count", data.wallpapersWithTag(t.id).size());
        return o;
    }

    // ---------------------------------------------------------------- images

    private Res image(Req r, String folder, String name) throws Refusal, IOException {
        only(r, "GET");
        if (!SAFE_NAME.matcher(name).matches()) {
            throw refusal(404, "no such image: " + name);
        }
        File f = new File(new File(data.imagesDir(), folder), name);
        if (!f.isFile()) {
            throw refusal(404, "no such image: " + folder + "/" + name);
        }
        String lower = name.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
        return new Res(200, type, Files.readAllBytes(f.toPath()));
    }

    // ---------------------------------------------------------------- helpers

    private static int intParam(Req r, String name, int absent) throws Refusal {
        String v = r.get(name);
        if (v == null || v.isEmpty()) return absent;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw refusal(400, name + " is not a number: " + v);
        }
    }

    private static long longParam(Req r, String name) throws Refusal {
        String v = r.get(name);
        if (v == null || v.isEmpty()) {
            throw wpRefusal(400, name + " missing");
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw wpRefusal(400, name + " is not a number: " + v);
        }
    }

    private static Refusal refusal(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("cod", status);
        o.addProperty("message", message);
        return new Refusal(status, o);
    }

    private static Refusal wpRefusal(int status, String message) {
        Refusal r = refusal(status, message);
        r.json.addProperty("status", "F");
        return r;
    }

    private Res json(int status, JsonElement body) {
        return new Res(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The data folder: the system property {@value #DATA_DIR_PROPERTY} if set, else the first
     * {@code stubs/server/data} (or {@code data}) holding server-data.json found going up from the
     * working directory, then from where this class was loaded.
     */
    public static File findDataDir() throws IOException {
        String prop = System.getProperty(DATA_DIR_PROPERTY);
        if (prop != null && !prop.isEmpty()) {
            File d = new File(prop);
            if (new File(d, "server-data.json").isFile()) return d;
            throw new IOException(DATA_DIR_PROPERTY + "=" + prop + " holds no server-data.json");
        }
        List<File> starts = new ArrayList<>();
        starts.add(new File("").getAbsoluteFile());
        try {
            CodeSource cs = ReplacementServer.class.getProtectionDomain().getCodeSource();
            if (cs != null && cs.getLocation() != null) {
                starts.add(new File(cs.getLocation().toURI()).getAbsoluteFile());
            }
        } catch (URISyntaxException | SecurityException | IllegalArgumentException e) {
            // no code source: the working directory alone
        }
        for (File start : starts) {
            for (File d = start; d != null; d = d.getParentFile()) {
                File[] candidates = {new File(d, "stubs/server/data"), new File(d, "server/data"), new File(d, "data")};
                for (File c : candidates) {
                    if (new File(c, "server-data.json").isFile()) return c;
                }
            }
        }
        throw new IOException("no data folder found; set -D" + DATA_DIR_PROPERTY + "=.../stubs/server/data");
    }

    /** Runs the server until killed: {@code java ... ReplacementServer [port] [dataDir]}. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = args.length > 1 ? new File(args[1]) : findDataDir();
        final ReplacementServer s = new ReplacementServer(dir).start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("ReplacementServer listening on " + s.baseUrl() + " (data: " + dir.getAbsolutePath() + ")");
        Thread.currentThread().join();
    }
}
