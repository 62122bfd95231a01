// Stand-in for the app's backend (the server behind ApiController.getApiUrl()) and for the YouTube Data API's
// playlistItems, for local runs and tests. JDK only: java stubs/api-server/ApiServer.java [port] (default 8089).
// Lists come from data/*.json beside this file, images from uploads/ beside it. Downloads are kept in memory,
// seeded from data/downloads.json; every answer is computed from the data and the recorded downloads.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Of its routes only playlistItems copies a public API, and it asks less than YouTube does: the
 * part and key parameters are ignored, no API key is checked, and the reply carries no etag or
 * nextPageToken.
 */
@SuppressWarnings("unchecked")
public class ApiServer {

    static final long DAY = 24L * 60 * 60 * 1000;
    static Path base;
    static List<Map<String, Object>> apps, stickers, bgCategories, backgrounds, caCategories, cliparts;
    static Map<String, Object> playlists;
    // "stickers:12" -> times of its downloads; app id -> {reach, impressions, clicks}
    static final Map<String, List<Long>> downloads = new HashMap<>();
    static final Map<Integer, int[]> appStatics = new HashMap<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String source = System.getProperty("jdk.launcher.sourcefile", "stubs/api-server/ApiServer.java");
        base = Paths.get(source).toAbsolutePath().getParent();
        apps = list("apps.json");
        stickers = list("stickers.json");
        bgCategories = list("bg_categories.json");
        backgrounds = list("backgrounds.json");
        caCategories = list("ca_categories.json");
        cliparts = list("cliparts.json");
        playlists = (Map<String, Object>) read("playlists.json");
        long now = System.currentTimeMillis();
        for (Map<String, Object> d : list("downloads.json")) {
            for (int i = 0; i < num(d.get("count")); i++) {
                record((String) d.get("type"), num(d.get("id")), now - num(d.get("days_ago")) * DAY);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ApiServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("ApiServer: http://127.0.0.1:" + port + "/ serving " + base);
    }

    static void handle(HttpExchange ex) throws IOException {
        int status = 201;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String[] raw = ex.getRequestURI().getRawPath().replaceFirst("^/", "").split("/", -1);
            String[] p = new String[raw.length];
            for (int i = 0; i < raw.length; i++) p[i] = decode(raw[i]);
            Map<String, String> q = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String kv : query.split("&")) {
                    String[] pair = kv.split("=", 2);
                    q.put(decode(pair[0]), pair.length > 1 ? decode(pair[1]) : "");
                }
            }
            Object json = null;
            byte[] image = null;
            String head = p.length > 2 ? p[0] + "/" + p[1] : p[0];
            if (p.length == 8 && head.equals("api/applications") && p[2].equals("statics")) {
                json = appStatics(num(p[4]), p[5], p[6], p[7]);
            } else if (p.length == 3 && head.equals("api/applications")) {
                json = map("apps", apps);
            } else if (p.length == 6 && head.equals("api/stickers") && p[2].equals("popular")) {
                long since = System.currentTimeMillis() - num(p[4]) * DAY;
                List<Map<String, Object>> popular = new ArrayList<>();
                for (Map<String, Object> s : counted("stickers", stickers, since)) {
                    if (num(s.get("downloads")) > 0 && popular.size() < num(p[5])) popular.add(s);
                }
                json = map("stickers", popular);
            } else if (p.length == 5 && head.equals("api/stickers") && p[2].equals("recent")) {
                List<Map<String, Object>> recent = counted("stickers", stickers, 0);
                recent.sort(Comparator.comparing((Map<String, Object> s) -> (String) s.get("created_at")).reversed());
                json = map("stickers", recent.subList(0, Math.min(num(p[4]), recent.size())));
            } else if (p.length == 3 && head.equals("api/stickers")) {
                json = map("stickers", counted("stickers", stickers, 0));
            } else if (p.length == 4 && head.equals("api/backgrounds") && p[2].equals("categories")) {
                json = map("bg_categories", bgCategories);
            } else if (p.length == 4 && head.equals("api/backgrounds")) {
                json = map("backgrounds", counted("backgrounds", inCategory(backgrounds, p[3]), 0));
            } else if (p.length == 4 && head.equals("api/cliparts") && p[2].equals("categories")) {
                json = map("ca_categories", caCategories);
            } else if (p.length == 4 && head.equals("api/cliparts")) {
                json = map("cliparts", counted("cliparts", inCategory(cliparts, p[3]), 0));
            } else if (p.length >= 6 && head.equals("api/statistics")
                    && (p[2].equals("add-download") || p[2].equals("add-downloads"))) {
                json = addDownload(Arrays.asList(p).subList(4, p.length - 1));
            } else if (p.length == 3 && String.join("/", p).equals("youtube/v3/playlistItems")) {
                status = 200;
                String host = ex.getRequestHeaders().getFirst("Host");
                json = playlistItems(q, "http://" + (host != null ? host : ex.getLocalAddress().getHostString()
                        + ":" + ex.getLocalAddress().getPort()) + "/");
            } else if (p[0].equals("uploads")) {
                Path file = file(String.join("/", p));
                if (file != null) {
                    status = 200;
                    image = Files.readAllBytes(file);
                    type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
                }
            } else if (p[0].equals("resize")) {
                image = resize(p);
                if (image != null) {
                    status = 200;
                    type = "image/png";
                }
            }
            if (json == null && image == null) {
                status = 404;
                json = map("error", "not found");
            } else if (json instanceof String) {
                status = 404;
                json = map("error", json);
            }
            body = image != null ? image : toJson(new StringBuilder(), json).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            body = toJson(new StringBuilder(), map("error", String.valueOf(e))).toString().getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
        ex.close();
    }

    // Copies of the items with "downloads" = downloads since `since`, most downloaded first (ties keep data order).
    static List<Map<String, Object>> counted(String kind, List<Map<String, Object>> items, long since) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : items) {
            Map<String, Object> copy = new LinkedHashMap<>(item);
            int n = 0;
            synchronized (downloads) {
                for (long t : downloads.getOrDefault(kind + ":" + num(item.get("id")), new ArrayList<>())) {
                    if (t >= since) n++;
                }
            }
            copy.put("downloads", n);
            out.add(copy);
        }
        out.sort(Comparator.comparing((Map<String, Object> m) -> -num(m.get("downloads"))));
        return out;
    }

    static List<Map<String, Object>> inCategory(List<Map<String, Object>> items, String categoryId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : items) {
            if (categoryId.equals(item.get("category_id"))) out.add(item);
        }
        return out;
    }

    static void record(String kind, int id, long time) {
        synchronized (downloads) {
            downloads.computeIfAbsent(kind + ":" + id, k -> new ArrayList<>()).add(time);
        }
    }

    static List<Map<String, Object>> items(String kind) {
        return kind.equals("stickers") ? stickers : kind.equals("backgrounds") ? backgrounds
                : kind.equals("cliparts") ? cliparts : null;
    }

    // The item is named by a type word and its id ("Stickers/12", "stickers_12") or by its path or file name.
    static Object addDownload(List<String> named) {
        String kind = null;
        int id = -1;
        for (String part : String.join("/", named).split("[/_:\\-]")) {
            String word = part.toLowerCase().endsWith("s") ? part.toLowerCase() : part.toLowerCase() + "s";
            if (items(word) != null) kind = word;
            else if (part.matches("\\d+") && id < 0) id = Integer.parseInt(part);
        }
        String joined = String.join("/", named);
        for (String k : new String[]{"stickers", "backgrounds", "cliparts"}) {
            for (Map<String, Object> item : items(k)) {
                String path = (String) item.get("path");
                boolean byId = k.equals(kind) && num(item.get("id")) == id;
                if (byId || path.equals(joined) || path.endsWith("/" + joined)) {
                    record(k, id = num(item.get("id")), System.currentTimeMillis());
                    return map("type", k, "id", id, "downloads", counted(k, Arrays.asList(item), 0).get(0).get("downloads"));
                }
            }
        }
        return "no item named " + joined;
    }

    static Object appStatics(int id, String reach, String impression, String click) {
        for (Map<String, Object> app : apps) {
            if (num(app.get("id")) == id) {
                synchronized (appStatics) {
                    int[] c = appStatics.computeIfAbsent(id, k -> new int[3]);
                    if (reach.equals("true")) c[0]++;
                    if (impression.equals("true")) c[1]++;
                    if (click.equals("true")) c[2]++;
                    return map("id", id, "reach", c[0], "impressions", c[1], "clicks", c[2]);
                }
            }
        }
        return "no app " + id;
    }

    // A playlistId that data/playlists.json does not list (e.g. "empty") has no items.
    // A video marked "hd": false has, as on YouTube, no maxres thumbnail.
    static Object playlistItems(Map<String, String> q, String baseUrl) throws IOException {
        // YouTube answers an unknown playlistId with a 404 playlistNotFound error; here the answer
        // is 200 with an empty items list and totalResults 0.
        String playlistId = q.getOrDefault("playlistId", "");
        List<Object> videos = (List<Object>) playlists.getOrDefault(playlistId, new ArrayList<>());
        // YouTube takes maxResults only from 0 to 50; here any count is used, and a value that is
        // not a number throws, which handle turns into a 500.
        int max = q.containsKey("maxResults") ? num(q.get("maxResults")) : 5;
        List<Object> items = new ArrayList<>();
        // With no pageToken or nextPageToken, only the first maxResults videos can be fetched,
        // whereas YouTube pages through the rest.
        for (int i = 0; i < videos.size() && i < max; i++) {
            Map<String, Object> v = (Map<String, Object>) videos.get(i);
            BufferedImage thumb = ImageIO.read(file((String) v.get("thumbnail")).toFile());
            // YouTube also lists default, medium and standard thumbnails, and its maxres is
            // 1280x720; here there are only high, a 480x360 rescale served by the resize route,
            // and maxres, the stored image at its own size.
            Map<String, Object> maxres = map("url", baseUrl + v.get("thumbnail"),
                    "width", thumb.getWidth(), "height", thumb.getHeight());
            Map<String, Object> high = map("url", baseUrl + "resize/" + v.get("thumbnail") + "/480/360", "width", 480, "height", 360);
            // The item id is the playlist id plus the position, e.g. "PL1.0" for the first video
            // of "PL1", where YouTube gives opaque ids; its snippet also has channel fields that
            // this one lacks.
            items.add(map("kind", "youtube#playlistItem", "id", playlistId + "." + i, "snippet", map(
                    "publishedAt", v.get("publishedAt"), "playlistId", playlistId, "position", i,
                    "title", v.get("title"), "description", v.get("description"),
                    "thumbnails", Boolean.FALSE.equals(v.get("hd")) ? map("high", high) : map("high", high, "maxres", maxres),
                    "resourceId", map("kind", "youtube#video", "videoId", v.get("videoId")))));
        }
        return map("kind", "youtube#playlistItemListResponse", "items", items,
                "pageInfo", map("totalResults", videos.size(), "resultsPerPage", max));
    }

    // resize/<path with dots as slashes>/<width>[/<height>]; one size keeps the aspect ratio.
    static byte[] resize(String[] p) throws IOException {
        int sizes = 0;
        while (sizes < 2 && p.length - sizes > 2 && p[p.length - 1 - sizes].matches("\\d+")) sizes++;
        if (sizes == 0) return null;
        String path = String.join("/", Arrays.asList(p).subList(1, p.length - sizes));
        if (!path.contains(".") && path.contains("/")) path = path.substring(0, path.lastIndexOf('/')) + "." + path.substring(path.lastIndexOf('/') + 1);
        Path file = file(path);
        BufferedImage src = file != null ? ImageIO.read(file.toFile()) : null;
        if (src == null) return null;
        int w = num(p[p.length - sizes]);
        int h = sizes == 2 ? num(p[p.length - 1]) : Math.max(1, Math.round((float) w * src.getHeight() / src.getWidth()));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "png", bytes);
        return bytes.toByteArray();
    }

    static Path file(String path) {
        Path file = base.resolve(path).normalize();
        return file.startsWith(base.resolve("uploads")) && Files.isRegularFile(file) ? file : null;
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(o.toString());
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<Map<String, Object>> list(String name) throws IOException {
        return (List<Map<String, Object>>) read(name);
    }

    static Object read(String name) throws IOException {
        return new JsonReader(new String(Files.readAllBytes(base.resolve("data").resolve(name)), StandardCharsets.UTF_8)).value();
    }

    static StringBuilder toJson(StringBuilder b, Object o) {
        if (o instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (b.charAt(b.length() - 1) != '{') b.append(',');
                toJson(b, e.getKey().toString()).append(':');
                toJson(b, e.getValue());
            }
            b.append('}');
        } else if (o instanceof List) {
            b.append('[');
            for (Object item : (List<?>) o) {
                if (b.charAt(b.length() - 1) != '[') b.append(',');
                toJson(b, item);
            }
            b.append(']');
        } else if (o instanceof String) {
            b.append('"');
            for (char c : ((String) o).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        } else {
            b.append(o);
        }
        return b;
    }

    static class JsonReader {
        final String s;
        int i;

        JsonReader(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                do {
                    skip();
                    String key = string();
                    skip();
                    i++; // ':'
                    m.put(key, value());
                    skip();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') return string();
            int start = i;
            while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
            if (word.equals("null")) return null;
            return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
        }

        String string() {
            StringBuilder b = new StringBuilder();
            i++;
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'n') c = '\n';
                    else if (c == 't') c = '\t';
                    else if (c == 'r') c = '\r';
                    else if (c == 'b') c = '\b';
                    else if (c == 'f') c = '\f';
                    else if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    }
                }
                b.append(c);
            }
            return b.toString();
        }

        void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
