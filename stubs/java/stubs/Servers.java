package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the three servers the app calls, which can't be had here, as one local HTTP server.
 * The JVM reaches it through http.proxyHost / http.proxyPort, so the app's own URLs stay.
 * <ul>
 * <li>config server (ServerConfig.baseUrl + device id): the {"pkg","btn","txt"} kept for that id in
 * stubs/data/config.json, else its "default" entry;</li>
 * <li>list server: any other path is a file under stubs/data/lists (theme and icon-pack lists in
 * ThemeObj JSON, thumbnails);</li>
 * <li>weather API (OpenWeatherMap 2.5): answers computed from the city table stubs/data/cities.csv,
 * searched by name or by coordinates (nearest first), current weather and daily forecast by id, in
 * the units asked (imperial, metric, else kelvin). An unknown id answers 404 "city not found".</li>
 * </ul>
 */
public class Servers {

    private static final Path DATA = Paths.get("stubs", "data");

    private final HttpServer server;
    /** Every request's URL, in order. */
    public final List<String> requests = new ArrayList<>();

    private Servers() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the servers and points the JVM's HTTP traffic at them. */
    public static Servers start() throws IOException {
        Servers servers = new Servers();
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(servers.server.getAddress().getPort()));
        return servers;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        synchronized (requests) {
            requests.add(uri.toString());
        }
        int status = 200;
        byte[] body;
        try {
            String path = uri.getPath();
            if (path.startsWith("/device/")) {
                JSONObject config = new JSONObject(read("config.json"));
                String device = path.substring("/device/".length());
                body = config.getJSONObject(config.has(device) ? device : "default").toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/data/2.5/")) {
                JSONObject answer = weather(path.substring("/data/2.5/".length()), query(uri));
                if (answer.has("cod") && "404".equals(answer.get("cod"))) {
                    status = 404;
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                body = Files.readAllBytes(DATA.resolve("lists" + path));
            }
        } catch (NoSuchFileException e) {
            status = 404;
            body = new byte[0];
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> params = new HashMap<>();
        if (uri.getQuery() != null) {
            for (String pair : uri.getQuery().split("&")) {
                int eq = pair.indexOf('=');
                params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return params;
    }

    private static List<String[]> cities() throws IOException {
        List<String[]> cities = new ArrayList<>();
        for (String line : read("cities.csv").split("\n")) {
            if (!line.startsWith("#") && !line.isEmpty()) {
                cities.add(line.split(","));
            }
        }
        return cities;
    }

    private static JSONObject weather(String call, Map<String, String> params) throws IOException, JSONException {
        String units = params.getOrDefault("units", "");
        List<String[]> matches = new ArrayList<>();
        for (String[] city : cities()) {
            if (call.equals("find") && params.containsKey("q")
                    ? city[1].toLowerCase().contains(params.get("q").toLowerCase())
                    : !params.containsKey("id") || city[0].equals(params.get("id"))) {
                matches.add(city);
            }
        }
        if (params.containsKey("lat")) {
            double lat = Double.parseDouble(params.get("lat"));
            double lon = Double.parseDouble(params.get("lon"));
            matches.sort(Comparator.comparingDouble(c -> Math.hypot(Double.parseDouble(c[3]) - lat, Double.parseDouble(c[4]) - lon)));
        }
        if (matches.isEmpty() && !call.equals("find")) {
            return new JSONObject().put("cod", "404").put("message", "city not found");
        }
        if (call.equals("weather")) {
            return current(matches.get(0), units);
        }
        int count = Integer.parseInt(params.getOrDefault("cnt", call.equals("find") ? "10" : "7"));
        JSONArray list = new JSONArray();
        if (call.equals("find")) {
            for (int i = 0; i < Math.min(count, matches.size()); i++) {
                list.put(current(matches.get(i), units));
            }
            return new JSONObject().put("message", "accurate").put("cod", "200").put("count", list.length()).put("list", list);
        }
        String[] city = matches.get(0);
        long day = System.currentTimeMillis() / 86400000L * 86400L + 43200L;
        for (int i = 0; i < count; i++) {
            double temp = Double.parseDouble(city[5]) + i;
            list.put(new JSONObject().put("dt", day + i * 86400L)
                    .put("temp", new JSONObject().put("day", convert(temp, units)).put("min", convert(temp - 4, units))
                            .put("max", convert(temp + 3, units)).put("night", convert(temp - 3, units))
                            .put("eve", convert(temp, units)).put("morn", convert(temp - 2, units)))
                    .put("pressure", 1013).put("humidity", 60).put("weather", condition(city))
                    .put("speed", 3.5).put("deg", 220).put("clouds", 20));
        }
        JSONObject where = new JSONObject().put("id", Long.parseLong(city[0])).put("name", city[1]).put("country", city[2])
                .put("coord", coord(city)).put("population", 0);
        return new JSONObject().put("cod", "200").put("city", where).put("cnt", count).put("list", list);
    }

    private static JSONObject current(String[] city, String units) throws JSONException {
        double temp = Double.parseDouble(city[5]);
        long now = System.currentTimeMillis() / 1000;
        // Sunrise and sunset here are always six hours before and after the request, so the city
        // is always in daytime, unlike the OpenWeatherMap API, which gives the real times for the
        // city; pressure, humidity, wind and clouds are fixed values, not measurements.
        return new JSONObject().put("id", Long.parseLong(city[0])).put("name", city[1]).put("cod", 200).put("dt", now)
                .put("coord", coord(city))
                .put("sys", new JSONObject().put("country", city[2]).put("sunrise", now - 21600).put("sunset", now + 21600))
                .put("weather", condition(city))
                .put("main", new JSONObject().put("temp", convert(temp, units)).put("temp_min", convert(temp - 2, units))
                        .put("temp_max", convert(temp + 2, units)).put("pressure", 1013).put("humidity", 60))
                .put("wind", new JSONObject().put("speed", 3.5).put("deg", 220))
                .put("clouds", new JSONObject().put("all", 20));
    }

    private static JSONObject coord(String[] city) throws JSONException {
        return new JSONObject().put("lat", Double.parseDouble(city[3])).put("lon", Double.parseDouble(city[4]));
    }

    /**
     * The icon is always "01d" whatever the condition id in column 6, unlike the OpenWeatherMap
     * API, which picks the icon code from the condition and from day or night.
     */
    private static JSONArray condition(String[] city) throws JSONException {
        return new JSONArray().put(new JSONObject().put("id", Integer.parseInt(city[6])).put("main", city[7])
                .put("description", city[8]).put("icon", "01d"));
    }

    private static double convert(double celsius, String units) {
        if (units.equals("imperial")) {
            return Math.round((celsius * 9 / 5 + 32) * 100) / 100.0;
        }
        return units.equals("metric") ? celsius : Math.round((celsius + 273.15) * 100) / 100.0;
    }
}
