/*
 * Stand-in for Google's web APIs that the app calls, for this machine, which has no network:
 * the YouTube Data API search (www.googleapis.com/youtube/v3/search) with its video thumbnails
 * (i.ytimg.com), the Geocoding API (maps.googleapis.com/maps/api/geocode/json) and the Places
 * nearby search (maps.googleapis.com/maps/api/place/nearbysearch/json). One small HTTP server on
 * 127.0.0.1 answers them from its own small data set below, really searching, paging and measuring
 * distance. start() also routes the JVM's http and https URLs for those hosts to it, so the URLs
 * the app builds stay as they are; any other host but this machine gets an IOException.
 */
package com.brivivel.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class WebStandIn {

    /** System property holding the port once the server runs and the routing is installed. */
    public static final String PORT_PROPERTY = "com.brivivel.stubs.webStandIn.port";

    // Video catalogue: every dish in every style, so that each search phrase of the app finds at
    // least 10 videos (the list asks for more pages until it holds 10). A video's id is "iftarV"
    // and its index in five digits.
    static final String[] DISHES = {"Pakora", "Samosa", "Fruit Chaat", "Dahi Bhalay", "Chana Chaat", "Chicken Roll",
            "Shami Kebab", "Haleem", "Chicken Biryani", "Lentil Soup", "Ramadan Drinks", "Ramadan Dessert", "Dates Shake",
            "Jalebi", "Falooda", "Iftar Sandwich", "Chicken Cutlet"};
    static final String[] STYLES = {"| Iftar Recipes", "Restaurant Style", "Street Style | Iftar Recipes", "in 15 Minutes",
            "for Beginners | Iftar Recipes", "Light Version | Healthy Iftar Recipes", "Arabic Style | Arabic Iftar Recipes",
            "Make Ahead | Sehri Recipes", "Party Size | Iftar Recipes", "the Old Family Way"};
    static final List<String> VIDEOS = new ArrayList<>();

    static {
        for (String dish : DISHES) {
            for (String style : STYLES) VIDEOS.add(dish + " Recipe " + style);
        }
    }

    // Places for the Geocoding API: city, region, country, country code, lat, lng
    static final String[][] PLACES = {
            {"Karachi", "Sindh", "Pakistan", "PK", "24.8607", "67.0011"},
            {"Lahore", "Punjab", "Pakistan", "PK", "31.5204", "74.3587"},
            {"Islamabad", "Islamabad Capital Territory", "Pakistan", "PK", "33.6844", "73.0479"},
            {"Peshawar", "Khyber Pakhtunkhwa", "Pakistan", "PK", "34.0151", "71.5249"},
            {"Quetta", "Balochistan", "Pakistan", "PK", "30.1798", "66.9750"},
            {"Hyderabad", "Sindh", "Pakistan", "PK", "25.3960", "68.3578"},
            {"Hyderabad", "Telangana", "India", "IN", "17.3850", "78.4867"},
            {"New Delhi", "Delhi", "India", "IN", "28.6139", "77.2090"},
            {"Dhaka", "Dhaka Division", "Bangladesh", "BD", "23.8103", "90.4125"},
            {"Dubai", "Dubai", "United Arab Emirates", "AE", "25.2048", "55.2708"},
            {"Riyadh", "Riyadh Province", "Saudi Arabia", "SA", "24.7136", "46.6753"},
            {"Makkah", "Makkah Province", "Saudi Arabia", "SA", "21.3891", "39.8579"},
            {"Cairo", "Cairo Governorate", "Egypt", "EG", "30.0444", "31.2357"},
            {"Istanbul", "Istanbul", "Turkey", "TR", "41.0082", "28.9784"},
            {"London", "England", "United Kingdom", "GB", "51.5074", "-0.1278"},
            {"New York", "New York", "United States", "US", "40.7128", "-74.0060"},
    };
    // Reverse geocoding answers with the nearest place within this distance
    static final double PLACE_RANGE_M = 50000;

    // Places for the nearby search: name, vicinity, lat, lng, types
    static final String[][] RESTAURANTS = {
            {"Burns Road Nihari House", "Burns Road, Karachi", "24.8556", "67.0196", "restaurant|food"},
            {"Saddar Tikka Corner", "Abdullah Haroon Road, Saddar, Karachi", "24.8570", "67.0300", "restaurant|food"},
            {"Boat Basin Grill", "Khayaban-e-Saadi, Clifton, Karachi", "24.8170", "67.0320", "restaurant|food"},
            {"Tariq Road Biryani Centre", "Tariq Road, PECHS, Karachi", "24.8710", "67.0630", "restaurant|food"},
            {"Do Darya Seafood", "Seaview, DHA Phase 8, Karachi", "24.7850", "67.0720", "restaurant|food"},
            {"Sea Breeze Cafe", "Sea View, Clifton, Karachi", "24.8010", "67.0290", "cafe|food"},
            {"Gulshan Sweets and Bakers", "University Road, Gulshan-e-Iqbal, Karachi", "24.9180", "67.0970", "bakery|food"},
            {"Malir Dhaba", "National Highway, Malir, Karachi", "24.8930", "67.2060", "restaurant|food"},
            {"Food Street Grill", "Fort Road, Walled City, Lahore", "31.5880", "74.3100", "restaurant|food"},
            {"Anarkali Karahi House", "Anarkali Bazaar, Lahore", "31.5660", "74.3110", "restaurant|food"},
            {"Gulberg Iftar Buffet", "MM Alam Road, Gulberg III, Lahore", "31.5130", "74.3520", "restaurant|food"},
            {"Liberty Tea House", "Liberty Market, Gulberg, Lahore", "31.5110", "74.3440", "cafe|food"},
            {"Brick Lane Curry House", "Brick Lane, London", "51.5210", "-0.0717", "restaurant|food"},
            {"Whitechapel Grill", "Whitechapel Road, London", "51.5170", "-0.0600", "restaurant|food"},
            {"Edgware Road Lebanese Kitchen", "Edgware Road, London", "51.5170", "-0.1650", "restaurant|food"},
            {"Southall Tandoori", "The Broadway, Southall, London", "51.5110", "-0.3760", "restaurant|food"},
            {"Deira Shawarma Corner", "Al Rigga Road, Deira, Dubai", "25.2640", "55.3220", "restaurant|food"},
            {"Karama Biryani Palace", "Kuwait Road, Al Karama, Dubai", "25.2450", "55.3030", "restaurant|food"},
            {"Jumeirah Iftar Tent", "Jumeirah Beach Road, Dubai", "25.2140", "55.2570", "restaurant|food"},
            {"Al Seef Coffee House", "Al Seef Road, Bur Dubai, Dubai", "25.2600", "55.3000", "cafe|food"},
    };

    /**
     * Starts the server once per JVM and installs the routing; later calls, from any class
     * loader, return the same port.
     */
    public static int start() throws IOException {
        // URL is the JDK's own class, so its lock is shared by every class loader
        synchronized (URL.class) {
            String running = System.getProperty(PORT_PROPERTY);
            if (running != null) return Integer.parseInt(running);
            final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/youtube/v3/search", guarded(WebStandIn::youtubeSearch));
            server.createContext("/vi/", guarded(WebStandIn::thumbnail));
            server.createContext("/maps/api/geocode/json", guarded(WebStandIn::geocode));
            server.createContext("/maps/api/place/nearbysearch/json", guarded(WebStandIn::nearbySearch));
            // The dispatcher thread takes its daemon flag from the thread that starts it, so the
            // server never keeps the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            int port = server.getAddress().getPort();
            URL.setURLStreamHandlerFactory(new Router(port));
            System.setProperty(PORT_PROPERTY, String.valueOf(port));
            return port;
        }
    }

    // A request the handlers cannot read (a number that is none, say) gets a 400 error
    static HttpHandler guarded(HttpHandler handler) {
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                reply(exchange, 400, obj("error", obj("code", 400, "message", String.valueOf(e))));
            }
        };
    }

    // GET /youtube/v3/search?part=snippet&q=&type=video&key=&maxResults=&pageToken=
    static void youtubeSearch(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        // A title matches when it contains every query word as a substring, ignoring case, unlike
        // YouTube's ranked search; "iftar recipes" finds the 6 styles holding both words for all
        // 17 dishes, plus "Iftar Sandwich Recipe Make Ahead | Sehri Recipes", 103 in all.
        String[] words = query.containsKey("q") ? query.get("q").toLowerCase(Locale.US).trim().split("\\s+") : new String[0];
        List<Integer> found = new ArrayList<>();
        for (int i = 0; i < VIDEOS.size(); i++) {
            String title = VIDEOS.get(i).toLowerCase(Locale.US);
            boolean all = true;
            for (String word : words) all &= title.contains(word);
            if (all) found.add(i);
        }
        // The key parameter is never checked here, whereas the YouTube Data API refuses a request
        // without a valid key.
        int max = query.containsKey("maxResults") && !query.get("maxResults").isEmpty() ? Integer.parseInt(query.get("maxResults")) : 5;
        String token = query.get("pageToken");
        // The page token is the decimal index of the first result, e.g. "50" for the second page
        // of 50, whereas YouTube hands out opaque tokens; text that is not a number makes parseInt
        // throw, and guarded answers 400.
        int from = token == null || token.isEmpty() ? 0 : Integer.parseInt(token);
        if (max < 0 || max > 50 || from < 0) {
            reply(exchange, 400, obj("error", obj("code", 400, "message", "Invalid maxResults or pageToken")));
            return;
        }
        int to = Math.min(found.size(), from + max);
        List<Object> items = new ArrayList<>();
        for (int i = from; i < to; i++) {
            String id = String.format(Locale.US, "iftarV%05d", found.get(i));
            String thumbs = "https://i.ytimg.com/vi/" + id + "/";
            items.add(obj("kind", "youtube#searchResult",
                    "id", obj("kind", "youtube#video", "videoId", id),
                    "snippet", obj("title", VIDEOS.get(found.get(i)), "description", "",
                            "thumbnails", obj("default", obj("url", thumbs + "default.jpg", "width", 120, "height", 90),
                                    "medium", obj("url", thumbs + "mqdefault.jpg", "width", 320, "height", 180),
                                    "high", obj("url", thumbs + "hqdefault.jpg", "width", 480, "height", 360)))));
        }
        Map<String, Object> response = obj("kind", "youtube#searchListResponse");
        if (to < found.size()) response.put("nextPageToken", String.valueOf(to));
        response.put("pageInfo", obj("totalResults", found.size(), "resultsPerPage", max));
        response.put("items", items);
        reply(exchange, 200, response);
    }

    // GET /vi/<id>/default.jpg, mqdefault.jpg or hqdefault.jpg: a plain JPEG in the video's own colour
    static void thumbnail(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        int width = parts[3].startsWith("hq") ? 480 : parts[3].startsWith("mq") ? 320 : 120;
        BufferedImage image = new BufferedImage(width, width == 320 ? 180 : width * 3 / 4, BufferedImage.TYPE_INT_RGB);
        // A flat colour from the id's hash instead of a video frame; the sizes 120x90, 320x180 and
        // 480x360 match YouTube's default, mq and hq thumbnails.
        int rgb = parts[2].hashCode() & 0xffffff;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        send(exchange, 200, "image/jpeg", out.toByteArray());
    }

    // GET /maps/api/geocode/json?latlng=lat,lng or ?address=…
    static void geocode(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        List<Object> results = new ArrayList<>();
        if (query.containsKey("latlng")) {
            String[] latLng = query.get("latlng").split(",");
            double lat = Double.parseDouble(latLng[0].trim()), lng = Double.parseDouble(latLng[1].trim());
            // Reverse geocoding gives at most one locality, the nearest place within 50 km,
            // whereas the real Geocoding API returns several results of different kinds for a
            // point.
            String[] nearest = null;
            double nearestM = PLACE_RANGE_M;
            for (String[] place : PLACES) {
                double m = distanceM(lat, lng, Double.parseDouble(place[4]), Double.parseDouble(place[5]));
                if (m <= nearestM) {
                    nearest = place;
                    nearestM = m;
                }
            }
            if (nearest != null) results.add(geocodeResult(nearest));
        } else if (query.containsKey("address")) {
            // A place matches when its address holds every comma-separated part of the query
            String[] parts = query.get("address").toLowerCase(Locale.US).split(",");
            for (String[] place : PLACES) {
                String address = (place[0] + ", " + place[1] + ", " + place[2]).toLowerCase(Locale.US);
                boolean all = true;
                for (String part : parts) all &= address.contains(part.trim());
                if (all) results.add(geocodeResult(place));
            }
        } else {
            reply(exchange, 200, obj("status", "INVALID_REQUEST", "results", results));
            return;
        }
        reply(exchange, 200, obj("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results));
    }

    static Map<String, Object> geocodeResult(String[] place) {
        return obj("formatted_address", place[0] + ", " + place[2],
                "address_components", Arrays.asList(
                        obj("long_name", place[0], "short_name", place[0], "types", Arrays.asList("locality", "political")),
                        obj("long_name", place[1], "short_name", place[1], "types", Arrays.asList("administrative_area_level_1", "political")),
                        obj("long_name", place[2], "short_name", place[3], "types", Arrays.asList("country", "political"))),
                "geometry", obj("location", obj("lat", Double.parseDouble(place[4]), "lng", Double.parseDouble(place[5]))),
                "types", Arrays.asList("locality", "political"));
    }

    // GET /maps/api/place/nearbysearch/json?location=lat,lng&radius=m&types=a|b&key=
    static void nearbySearch(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        List<Object> results = new ArrayList<>();
        // No key is required here, unlike the Places API, which denies a request without one.
        if (!query.containsKey("location") || !query.containsKey("radius")) {
            reply(exchange, 200, obj("status", "INVALID_REQUEST", "results", results));
            return;
        }
        String[] latLng = query.get("location").split(",");
        double lat = Double.parseDouble(latLng[0].trim()), lng = Double.parseDouble(latLng[1].trim());
        // Larger radii are cut to 50000 m, the Places API's own limit for a nearby search, instead
        // of being refused.
        double radius = Math.min(Double.parseDouble(query.get("radius")), 50000);
        String types = query.containsKey("types") ? query.get("types") : query.get("type");
        for (String[] place : RESTAURANTS) {
            double placeLat = Double.parseDouble(place[2]), placeLng = Double.parseDouble(place[3]);
            boolean typeMatches = types == null || types.isEmpty()
                    || !Collections.disjoint(Arrays.asList(types.split("\\|")), Arrays.asList(place[4].split("\\|")));
            if (typeMatches && distanceM(lat, lng, placeLat, placeLng) <= radius) {
                results.add(obj("name", place[0], "vicinity", place[1],
                        "geometry", obj("location", obj("lat", placeLat, "lng", placeLng)),
                        "types", Arrays.asList(place[4].split("\\|"))));
            }
        }
        reply(exchange, 200, obj("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results));
    }

    // Great-circle distance in metres (haversine, mean Earth radius)
    static double distanceM(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }

    static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) query.put(URLDecoder.decode(pair, "UTF-8"), "");
            else query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    static void reply(HttpExchange exchange, int status, Object body) throws IOException {
        StringBuilder json = new StringBuilder();
        toJson(body, json);
        send(exchange, status, "application/json; charset=UTF-8", json.toString().getBytes("UTF-8"));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void toJson(Object value, StringBuilder json) {
        if (value instanceof Map) {
            json.append('{');
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (json.charAt(json.length() - 1) != '{') json.append(',');
                toJson(entry.getKey(), json);
                json.append(':');
                toJson(entry.getValue(), json);
            }
            json.append('}');
        } else if (value instanceof List) {
            json.append('[');
            for (Object item : (List<?>) value) {
                if (json.charAt(json.length() - 1) != '[') json.append(',');
                toJson(item, json);
            }
            json.append(']');
        } else if (value instanceof Number) {
            json.append(value);
        } else {
            json.append('"');
            for (char c : String.valueOf(value).toCharArray()) {
                if (c == '"' || c == '\\') json.append('\\').append(c);
                else if (c < 0x20) json.append(String.format("\\u%04x", (int) c));
                else json.append(c);
            }
            json.append('"');
        }
    }

    /**
     * Routes http and https URLs of the stand-in's hosts to the server. It uses JDK classes only,
     * since URL keeps it for the whole JVM while the app may run in another class loader.
     */
    static class Router extends URLStreamHandler implements URLStreamHandlerFactory {
        private static final List<String> HOSTS = Arrays.asList("www.googleapis.com", "maps.googleapis.com", "i.ytimg.com");
        private final URL server, plainHttp, plainHttps;

        Router(int port) throws IOException {
            // Made before the factory is installed, these keep the JDK's own handlers
            server = new URL("http://127.0.0.1:" + port + "/");
            plainHttp = new URL("http://127.0.0.1/");
            plainHttps = new URL("https://127.0.0.1/");
        }

        @Override
        public URLStreamHandler createURLStreamHandler(String protocol) {
            return "http".equals(protocol) || "https".equals(protocol) ? this : null;
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            String host = url.getHost().toLowerCase(Locale.US);
            if (host.equals("127.0.0.1") || host.equals("localhost")) {
                return new URL("https".equals(url.getProtocol()) ? plainHttps : plainHttp, url.toExternalForm()).openConnection();
            }
            if (!HOSTS.contains(host)) {
                throw new UnknownHostException(host + ": no network here, only the web stand-in's hosts answer");
            }
            // The app puts its search phrase into the URL as it is: spaces and other characters a
            // request line cannot carry (non-ASCII bytes are negative) are percent-encoded here.
            StringBuilder file = new StringBuilder();
            for (byte b : url.getFile().getBytes("UTF-8")) {
                if (b <= 0x20 || b == 0x7f || "\"<>`{}|\\^".indexOf(b) >= 0) file.append(String.format("%%%02X", b & 0xff));
                else file.append((char) b);
            }
            return new URL(server, file.toString()).openConnection();
        }
    }
}
