// Data and rules of the replacement server for the app's servers (which can't be had): loads data/server-data.json, pages, likes, weather.
package com.torronia.screenlocker.server;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The server's data, read once from {@code server-data.json} in the data folder, and the rules
 * that answer from it. Like and view counts change in memory and last as long as this object.
 * Thread-safe: counters are changed and read under this object's lock.
 */
public final class ServerData {

    /** Default page sizes when the data file names none. */
    private static final int DEFAULT_PAGE_SIZE = 6;

    // ---- shapes of the data file (filled by Gson) ----

    /** Text in several languages, keyed by language code ("en", "zh", ...); falls back to en. */
    public static final class Text extends LinkedHashMap<String, String> {
        private static final long serialVersionUID = 1L;

        public String in(String lang) {
            String l = lang == null ? "" : lang.toLowerCase(Locale.ROOT);
            int cut = l.indexOf('_') >= 0 ? l.indexOf('_') : l.indexOf('-');
            if (cut > 0) {
                l = l.substring(0, cut);
            }
            if (containsKey(l)) {
                return get(l);
            }
            if (containsKey("en")) {
                return get("en");
            }
            return isEmpty() ? "" : values().iterator().next();
        }
    }

    public static final class DailyUpdate {
        public int latestVer;
        public int bigUpdVer;
        public int unsupportVer;
        public Text bigUpdDesc;
        public Text unsupportDesc;
    }

    public static final class AdsParam {
        public String adnFlag;
        public int chIntUS = -1;
        public int chIntNonUS = -1;
        public int alIntUS = -1;
        public int alIntNonUS = -1;
        public int mpwpInt = -1;
    }

    public static final class AdsInfo {
        public String refno;
        public String start_date;
        public String end_date;
        public int percentage;
        public Text desc;
        public String url;
    }

    public static final class Tag {
        public int id;
        public String image;
        public Text desc;
        public String color;
        public String shape;
    }

    public static final class Wallpaper {
        public long id;
        public String image;
        public List<Integer> tags = new ArrayList<>();
        public boolean featured;
        public int likeCnt;
        public int viewCnt;
        public long updated;
        public String color;
        public String shape;
    }

    public static final class Theme {
        public int id;
        public String themeName;
        public String pkgName;
        public int type;
        public int layout;
        public int version;
        public long wallpaperId;
        public String homeRes;
        public String thumb;
        public String liveRes;
        public long updated;
        public String color;
        public String shape;
        /** MD5 (lower-case hex) of the live resource file, computed at load; null without one. */
        public transient String liveMd5;
    }

    public static final class Now {
        public int code;
        public String desc;
        public double tempC;
        public double minC;
        public double maxC;
        public int humidity;
        public double pressure;
        public double wind;
        public double deg;
    }

    public static final class Hour {
        public int code;
        public double tempC;
    }

    public static final class Day {
        public int code;
        public double minC;
        public double maxC;
    }

    public static final class City {
        public String cityCode;
        public Text name;
        public Text province;
        public String country;
        public Text countryName;
        public double lat;
        public double lon;
        public String tz;
        public Now now;
        public List<Hour> hourly = new ArrayList<>();
        public List<Day> daily = new ArrayList<>();

        public ZoneId zone() {
            try {
                return tz == null ? ZoneId.of("UTC") : ZoneId.of(tz);
            } catch (RuntimeException e) {
                return ZoneId.of("UTC");
            }
        }
    }

    static final class FileShape {
        Map<String, Integer> pageSizes;
        DailyUpdate dailyUpdate;
        AdsParam adsParam;
        AdsInfo adsInfo;
        List<Tag> tags;
        List<Wallpaper> wallpapers;
        List<Theme> themes;
        List<City> cities;
    }

    /** One page cut out of a list: the items and the numbers around them. */
    public static final class Page<T> {
        public final List<T> items;
        public final int number;
        public final int size;
        public final int totalElements;
        public final int totalPages;

        Page(List<T> all, int number, int size) {
            size = Math.max(1, size);
            this.number = number;
            this.size = size;
            this.totalElements = all.size();
            this.totalPages = (all.size() + size - 1) / size;
            int from = (int) Math.min((long) number * size, all.size());
            int to = (int) Math.min((long) from + size, all.size());
            this.items = number < 0 ? Collections.<T>emptyList() : new ArrayList<>(all.subList(from, to));
        }

        public boolean isLast() {
            return number >= totalPages - 1;
        }
    }

    /** A city found for a place, with its distance in km from the asked point (0 for a name). */
    public static final class Found {
        public final City city;
        public final double distanceKm;

        Found(City city, double distanceKm) {
            this.city = city;
            this.distanceKm = distanceKm;
        }
    }

    private final File dataDir;
    private final File imagesDir;
    private final Clock clock;
    private final FileShape data;

    public ServerData(File dataDir, Clock clock) throws IOException {
        this.dataDir = dataDir;
        this.imagesDir = new File(dataDir, "images");
        this.clock = clock;
        this.data = read(new File(dataDir, "server-data.json"));
        for (Theme t : data.themes) {
            if (t.liveRes != null && !t.liveRes.isEmpty()) {
                File live = new File(new File(imagesDir, "theme"), t.liveRes);
                t.liveMd5 = live.isFile() ? md5(Files.readAllBytes(live.toPath())) : null;
            }
        }
    }

    static FileShape read(File json) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(json.toPath()), StandardCharsets.UTF_8)) {
            FileShape d = new Gson().fromJson(r, FileShape.class);
            if (d == null) {
                throw new IOException("empty data file " + json);
            }
            if (d.pageSizes == null) d.pageSizes = new LinkedHashMap<>();
            if (d.dailyUpdate == null) d.dailyUpdate = new DailyUpdate();
            if (d.adsParam == null) d.adsParam = new AdsParam();
            if (d.adsInfo == null) d.adsInfo = new AdsInfo();
            if (d.tags == null) d.tags = new ArrayList<>();
            if (d.wallpapers == null) d.wallpapers = new ArrayList<>();
            if (d.themes == null) d.themes = new ArrayList<>();
            if (d.cities == null) d.cities = new ArrayList<>();
            return d;
        } catch (JsonParseException e) {
            throw new IOException("bad data file " + json + ": " + e.getMessage(), e);
        }
    }

    public File dataDir() {
        return dataDir;
    }

    public File imagesDir() {
        return imagesDir;
    }

    public long now() {
        return clock.millis();
    }

    public int pageSize(String endpoint) {
        Integer s = data.pageSizes.get(endpoint);
        return s != null && s > 0 ? s : DEFAULT_PAGE_SIZE;
    }

    public static <T> Page<T> page(List<T> all, int number, int size) {
        return new Page<>(all, number, size);
    }

    // ---- settings ----

    public DailyUpdate dailyUpdate() {
        return data.dailyUpdate;
    }

    public AdsParam adsParam() {
        return data.adsParam;
    }

    public AdsInfo adsInfo() {
        return data.adsInfo;
    }

    // ---- wallpapers and tags ----

    public List<Tag> tags() {
        return Collections.unmodifiableList(data.tags);
    }

    public Tag tag(int id) {
        for (Tag t : data.tags) {
            if (t.id == id) return t;
        }
        return null;
    }

    /** All wallpapers, newest first (by update time, then by id). */
    public List<Wallpaper> wallpapers() {
        List<Wallpaper> list = new ArrayList<>(data.wallpapers);
        Collections.sort(list, new Comparator<Wallpaper>() {
            @Override
            public int compare(Wallpaper a, Wallpaper b) {
                int c = Long.compare(b.updated, a.updated);
                return c != 0 ? c : Long.compare(b.id, a.id);
            }
        });
        return list;
    }

    public List<Wallpaper> wallpapersWithTag(int tagId) {
        List<Wallpaper> list = new ArrayList<>();
        for (Wallpaper w : wallpapers()) {
            if (w.tags != null && w.tags.contains(tagId)) list.add(w);
        }
        return list;
    }

    public List<Wallpaper> featuredWallpapers() {
        List<Wallpaper> list = new ArrayList<>();
        for (Wallpaper w : wallpapers()) {
            if (w.featured) list.add(w);
        }
        return list;
    }

    public Wallpaper wallpaper(long id) {
        for (Wallpaper w : data.wallpapers) {
            if (w.id == id) return w;
        }
        return null;
    }

    /** The wallpaper updated last, or null when there is none. */
    public Wallpaper newestWallpaper() {
        List<Wallpaper> all = wallpapers();
        return all.isEmpty() ? null : all.get(0);
    }

    /** Counts a like (like=true) or takes one back (like=false, never below 0); returns the new count. */
    public synchronized int like(Wallpaper w, boolean like) {
        if (like) {
            w.likeCnt++;
        } else if (w.likeCnt > 0) {
            w.likeCnt--;
        }
        return w.likeCnt;
    }

    /** Counts one view; returns the new count. */
    public synchronized int view(Wallpaper w) {
        return ++w.viewCnt;
    }

    public synchronized int likeCount(Wallpaper w) {
        return w.likeCnt;
    }

    public synchronized int viewCount(Wallpaper w) {
        return w.viewCnt;
    }

    // ---- themes ----

    public List<Theme> themes() {
        return Collections.unmodifiableList(data.themes);
    }

    public Theme theme(int id) {
        for (Theme t : data.themes) {
            if (t.id == id) return t;
        }
        return null;
    }

    /** Latest update time over all themes (0 without themes). */
    public long themesLastUpdate() {
        long max = 0;
        for (Theme t : data.themes) {
            max = Math.max(max, t.updated);
        }
        return max;
    }

    // ---- cities and weather ----

    public List<City> cities() {
        return Collections.unmodifiableList(data.cities);
    }

    /**
     * Cities whose name (in any language), province or country name matches the query: exact
     * matches first, then names starting with it. Case, accents and anything after a comma
     * ("London, UK") are ignored.
     */
    public List<City> findCities(String query) {
        String q = fold(query);
        int comma = q.indexOf(',');
        if (comma >= 0) {
            q = q.substring(0, comma).trim();
        }
        List<City> exact = new ArrayList<>();
        List<City> prefix = new ArrayList<>();
        if (q.isEmpty()) {
            return exact;
        }
        for (City c : data.cities) {
            boolean isExact = false;
            boolean isPrefix = false;
            for (String n : c.name.values()) {
                String f = fold(n);
                if (f.equals(q)) isExact = true;
                else if (q.length() >= 2 && f.startsWith(q)) isPrefix = true;
            }
            if (!isExact && c.province != null) {
                for (String n : c.province.values()) {
                    if (fold(n).equals(q)) isPrefix = true;
                }
            }
            if (isExact) exact.add(c);
            else if (isPrefix) prefix.add(c);
        }
        exact.addAll(prefix);
        return exact;
    }

    /** The city nearest to the point (great-circle distance), or null without cities. */
    public Found nearestCity(double lat, double lon) {
        City best = null;
        double bestKm = Double.MAX_VALUE;
        for (City c : data.cities) {
            double km = distanceKm(lat, lon, c.lat, c.lon);
            if (km < bestKm) {
                bestKm = km;
                best = c;
            }
        }
        return best == null ? null : new Found(best, bestKm);
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = Math.toRadians(lat2 - lat1);
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static double kelvin(double celsius) {
        return Math.round((celsius + 273.15) * 100.0) / 100.0;
    }

    /**
     * Sunrise and sunset (epoch ms) of the city's current local day, from the sunrise equation
     * (solar declination and hour angle at -0.833 degrees). In polar night both equal solar noon;
     * in midnight sun they are 12 hours either side of it.
     */
    public long[] sunriseSunset(City c) {
        LocalDate day = Instant.ofEpochMilli(now()).atZone(c.zone()).toLocalDate();
        double n = day.toEpochDay() - 10957 + 0.0008; // days since 2000-01-01
        double jStar = n - c.lon / 360.0;
        double m = mod360(357.5291 + 0.98560028 * jStar);
        double mr = Math.toRadians(m);
        double center = 1.9148 * Math.sin(mr) + 0.0200 * Math.sin(2 * mr) + 0.0003 * Math.sin(3 * mr);
        double lambda = mod360(m + center + 180 + 102.9372);
        double lr = Math.toRadians(lambda);
        double jTransit = 2451545.0 + jStar + 0.0053 * Math.sin(mr) - 0.0069 * Math.sin(2 * lr);
        double sinDecl = Math.sin(lr) * Math.sin(Math.toRadians(23.4397));
        double cosDecl = Math.cos(Math.asin(sinDecl));
        double phi = Math.toRadians(c.lat);
        double cosW = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * sinDecl) / (Math.cos(phi) * cosDecl);
        double w0;
        if (cosW >= 1) {
            w0 = 0; // polar night
        } else if (cosW <= -1) {
            w0 = 180; // midnight sun
        } else {
            w0 = Math.toDegrees(Math.acos(cosW));
        }
        return new long[]{julianToMillis(jTransit - w0 / 360.0), julianToMillis(jTransit + w0 / 360.0)};
    }

    private static double mod360(double d) {
        double r = d % 360.0;
        return r < 0 ? r + 360.0 : r;
    }

    private static long julianToMillis(double jd) {
        return Math.round((jd - 2440587.5) * 86400000.0);
    }

    /** Start of each hourly entry: the next full hour, then every three hours. */
    public long hourSlot(int index) {
        long hour = 3600_000L;
        return (now() / hour + 1) * hour + index * 3 * hour;
    }

    /** Noon (city time) of the day {@code index + 1} days after the city's today. */
    public long daySlot(City c, int index) {
        ZoneId zone = c.zone();
        LocalDate today = Instant.ofEpochMilli(now()).atZone(zone).toLocalDate();
        return ZonedDateTime.of(today.plusDays(index + 1), LocalTime.NOON, zone).toInstant().toEpochMilli();
    }

    // ---- helpers ----

    static String fold(String s) {
        if (s == null) return "";
        String d = Normalizer.normalize(s.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        return d.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
    }

    static String md5(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
