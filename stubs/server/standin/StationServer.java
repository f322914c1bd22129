/*
 * Stand-in for the station's web services, which can't be reached from here: one HTTP server on
 * 127.0.0.1:80 (the app's URLs carry no port) that answers every URL the app builds, for every
 * host name in stubs/hosts, from the plain JSON and image files of a data folder:
 *   config.json    the config array (Media keys)
 *   schedule.json  the day's programs, with start and end as "HH:mm" of any day
 *   songs.json     {"live": [...], "music": [...]}: the rotation of each signal, each song with
 *                  its duration in seconds
 *   posts/*.json   the posts of one section, the file named by its path ("categoria-noticias")
 *   podcasts.json  the podcast programs, each with its "episodes"
 *   uploads/       the files under /wp-content/uploads/
 * Every answer is worked out on the request: the day's estart/eend from the asked epoch, the song
 * on air from the clock, the newest posts of a section, a post by id, a program's episodes.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StationServer {
    private final HttpServer server;
    private final Path data;
    private final AtomicInteger requests = new AtomicInteger();

    private StationServer(Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves the data folder until stop(). */
    public static StationServer start(Path data) throws IOException {
        return new StationServer(data);
    }

    public void stop() {
        server.stop(0);
    }

    /** How many requests have reached the stand-in. */
    public int requests() {
        return requests.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/wp-content/uploads/")) {
                File file = data.resolve("uploads").resolve(path.substring("/wp-content/uploads/".length())).toFile();
                if (file.isFile()) {
                    // Every upload goes out as image/png whatever its format; a web server would
                    // send the file's own type.
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                } else {
                    notFound(exchange);
                }
                return;
            }
            String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
            String answer = answer(host, path, query);
            if (answer == null) {
                notFound(exchange);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON text of one request, or null where the service has nothing for it. */
    private String answer(String host, String path, Map<String, String> query) throws IOException {
        boolean stationA = host.equals("www.stationa.example");
        boolean live = host.equals("vivo.stationb.example");
        if (host.equals("media.mediahost.example") && path.equals("/app_api/stationa/") && query.containsKey("config")) {
            return read("config.json").toString();
        }
        if (host.equals("player.stationa.example") && path.matches("/player/api/programs/\\d+/stationa")) {
            return "programsDay(" + programsOfDay(Long.parseLong(path.split("/")[4])) + ")";
        }
        if (stationA && path.equals("/api_app/") && "now".equals(query.get("action"))) {
            return items(rotation("live", 1)).toString();
        }
        if (live && path.equals("/musica/json/now.json")) {
            return items(rotation("music", 1)).toString();
        }
        if (live && path.equals("/json/last.json")) {
            return "last(" + items(lastSongs(rotation("live", 10))) + ")";
        }
        if (live && path.equals("/musica/json/last.json")) {
            return "last(" + items(lastSongs(rotation("music", 10))) + ")";
        }
        if (stationA && path.equals("/api_app/") && "podcastlist".equals(query.get("action"))) {
            return podcastPrograms().toString();
        }
        if (stationA && path.equals("/api_app/") && "programpodcastlist".equals(query.get("action"))) {
            return episodes(query.get("data")).toString();
        }
        if (!stationA && !host.equals("www.stationb.example")) {
            return null;
        }
        if ("get_posts".equals(query.get("json"))) {
            return posts(path, query);
        }
        if ("get_post".equals(query.get("json"))) {
            JsonObject post = post(query.get("id"));
            if (post == null) {
                return null;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "ok");
            answer.add("post", post);
            return answer.toString();
        }
        return null;
    }

    /** The schedule laid on the day that holds epoch, in this machine's time zone. */
    private JsonObject programsOfDay(long epoch) throws IOException {
        ZoneId zone = ZoneId.systemDefault();
        ZonedDateTime day = Instant.ofEpochSecond(epoch).atZone(zone).toLocalDate().atStartOfDay(zone);
        JsonArray items = new JsonArray();
        for (JsonElement element : read("schedule.json").getAsJsonArray()) {
            JsonObject program = element.getAsJsonObject().deepCopy();
            long start = day.plusMinutes(minutes(program.get("start").getAsString())).toEpochSecond();
            long end = day.plusMinutes(minutes(program.get("end").getAsString())).toEpochSecond();
            if (end <= start) {
                end = day.plusDays(1).plusMinutes(minutes(program.get("end").getAsString())).toEpochSecond();
            }
            program.addProperty("estart", start);
            program.addProperty("eend", end);
            items.add(program);
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    private static long minutes(String time) {
        String[] parts = time.split(":");
        return Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1]);
    }

    /**
     * The song on air now and the ones before it, newest first: the signal's rotation plays over
     * and over from the epoch, each song for its duration.
     */
    private List<JsonObject> rotation(String signal, int count) throws IOException {
        JsonArray songs = read("songs.json").getAsJsonObject().getAsJsonArray(signal);
        long total = 0;
        for (JsonElement song : songs) {
            total += song.getAsJsonObject().get("duration").getAsLong();
        }
        long now = System.currentTimeMillis() / 1000;
        long position = now % total;
        int index = 0;
        while (position >= duration(songs, index)) {
            position -= duration(songs, index);
            index++;
        }
        long startedAt = now - position;
        List<JsonObject> played = new ArrayList<>();
        DateTimeFormatter hours = DateTimeFormatter.ofPattern("HH:mm");
        for (int i = 0; i < Math.min(count, songs.size()); i++) {
            JsonObject song = songs.get(index).getAsJsonObject().deepCopy();
            song.addProperty("ti", hours.format(Instant.ofEpochSecond(startedAt).atZone(ZoneId.systemDefault())));
            played.add(song);
            index = (index + songs.size() - 1) % songs.size();
            startedAt -= duration(songs, index);
        }
        return played;
    }

    /** The songs as the last-songs list gives them: "artist| title", image, album, start time. */
    private static List<JsonObject> lastSongs(List<JsonObject> songs) {
        List<JsonObject> last = new ArrayList<>();
        for (JsonObject song : songs) {
            JsonObject entry = new JsonObject();
            entry.addProperty("song", song.get("artist").getAsString() + "| " + song.get("song").getAsString());
            entry.add("imgsong", song.get("ath"));
            entry.add("album", song.get("album"));
            entry.add("ti", song.get("ti"));
            last.add(entry);
        }
        return last;
    }

    private static long duration(JsonArray songs, int index) {
        return songs.get(index).getAsJsonObject().get("duration").getAsLong();
    }

    private static JsonObject items(List<JsonObject> list) {
        JsonArray items = new JsonArray();
        list.forEach(items::add);
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    /** A section's posts, newest first, at most count, with only the fields asked by include. */
    private String posts(String path, Map<String, String> query) throws IOException {
        File file = sectionFile(path);
        if (!file.isFile()) {
            return null;
        }
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement post : read(data.relativize(file.toPath()).toString()).getAsJsonArray()) {
            posts.add(post.getAsJsonObject());
        }
        posts.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        int count = query.containsKey("count") ? Integer.parseInt(query.get("count")) : 10;
        List<String> include = query.containsKey("include") ? Arrays.asList(query.get("include").split(",")) : null;
        JsonArray answer = new JsonArray();
        for (JsonObject post : posts.subList(0, Math.min(count, posts.size()))) {
            JsonObject shown = new JsonObject();
            for (Map.Entry<String, JsonElement> field : post.entrySet()) {
                if (include == null || field.getKey().equals("id") || include.contains(field.getKey())) {
                    shown.add(field.getKey(), field.getValue());
                }
            }
            answer.add(shown);
        }
        // Only status, count and posts; the WordPress JSON API plugin's get_posts also gives
        // count_total and pages.
        JsonObject result = new JsonObject();
        result.addProperty("status", "ok");
        result.addProperty("count", answer.size());
        result.add("posts", answer);
        return result.toString();
    }

    private File sectionFile(String path) {
        String section = path.replaceAll("^/+|/+$", "").replace('/', '-');
        return data.resolve("posts").resolve(section + ".json").toFile();
    }

    /** A post by id, whatever its section, as WordPress answers get_post. */
    private JsonObject post(String id) throws IOException {
        File[] sections = data.resolve("posts").toFile().listFiles();
        if (sections == null || id == null) {
            return null;
        }
        for (File section : sections) {
            for (JsonElement post : read("posts/" + section.getName()).getAsJsonArray()) {
                if (post.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return post.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonArray podcastPrograms() throws IOException {
        JsonArray answer = new JsonArray();
        for (JsonElement element : read("podcasts.json").getAsJsonArray()) {
            JsonObject program = element.getAsJsonObject().deepCopy();
            program.remove("episodes");
            JsonObject item = new JsonObject();
            item.add("item", program);
            answer.add(item);
        }
        return answer;
    }

    private JsonArray episodes(String programId) throws IOException {
        JsonArray answer = new JsonArray();
        for (JsonElement element : read("podcasts.json").getAsJsonArray()) {
            JsonObject program = element.getAsJsonObject();
            if (program.get("idProgramacion").getAsString().equals(programId)) {
                for (JsonElement episode : program.getAsJsonArray("episodes")) {
                    JsonObject item = new JsonObject();
                    item.add("item", episode);
                    answer.add(item);
                }
            }
        }
        return answer;
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "application/json", "{\"status\":\"error\",\"error\":\"Not found.\"}".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
