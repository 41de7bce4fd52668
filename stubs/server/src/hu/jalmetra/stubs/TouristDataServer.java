package hu.jalmetra.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the tourist-data server. Each section is a file data/<section>.json, read on every
 * request: an object of arrays ("items", "categories", "cities", "deleted", ...). Items carry
 * "updatedAt", deleted entries {"id", "deletedAt"}; times are "yyyy-MM-dd HH:mm:ss" local time.
 * <pre>
 * GET /{section}/{array}?lang=&since=&omit=  the array's objects in lang (or without a lang),
 *                                           changed since then, without the omitted field
 * GET /{section}/check?since=               whether anything in the section changed since then
 * GET /{section}/deleted?since=             ids deleted since then
 * GET /{section}/update_info?lang=          {id: updatedAt} of the items in lang
 * GET /{section}/pack/{name}                zip of the item whose zipFile (or, with none,
 *                                           id.zip) is name: index.html and data/item.json
 * </pre>
 */
public class TouristDataServer {
    private final HttpServer server;
    private volatile Path dataDir;

    private TouristDataServer(HttpServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    public static TouristDataServer start(int port, Path dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        TouristDataServer server = new TouristDataServer(http, dataDir);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public void setDataDir(Path dataDir) {
        this.dataDir = dataDir;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        int status = 200;
        byte[] body;
        try {
            JsonObject data = JsonParser.parseString(Files.readString(dataDir.resolve(path[1] + ".json"))).getAsJsonObject();
            if (path[2].equals("pack")) {
                body = pack(data.getAsJsonArray("items"), path[3]);
                exchange.getResponseHeaders().set("Content-Type", "application/zip");
            } else {
                body = answer(data, path[2], query(exchange.getRequestURI().getRawQuery())).toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            status = 404;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonElement answer(JsonObject data, String name, Map<String, String> query) {
        switch (name) {
            case "check":
                for (String key : data.keySet()) {
                    if (!filter(data.getAsJsonArray(key), query).isEmpty()) return new JsonPrimitive(true);
                }
                return new JsonPrimitive(false);
            case "deleted":
                JsonArray ids = new JsonArray();
                for (JsonElement deleted : filter(data.getAsJsonArray("deleted"), query)) {
                    ids.add(deleted.getAsJsonObject().get("id"));
                }
                return ids;
            case "update_info":
                JsonObject info = new JsonObject();
                for (JsonElement item : filter(data.getAsJsonArray("items"), query)) {
                    info.add(item.getAsJsonObject().get("id").getAsString(), item.getAsJsonObject().get("updatedAt"));
                }
                return info;
            default:
                return filter(data.getAsJsonArray(name), query);
        }
    }

    // The objects in lang (or with no lang) whose updatedAt or deletedAt is not before since.
    private static JsonArray filter(JsonArray array, Map<String, String> query) {
        String lang = query.get("lang");
        String since = query.get("since");
        JsonArray result = new JsonArray();
        for (JsonElement element : array) {
            JsonObject item = element.getAsJsonObject();
            JsonElement time = item.has("updatedAt") ? item.get("updatedAt") : item.get("deletedAt");
            if ((lang == null || !item.has("lang") || item.get("lang").getAsString().equals(lang))
                    && (since == null || time.getAsString().compareTo(since) >= 0)) {
                if (query.containsKey("omit")) item.remove(query.get("omit"));
                result.add(item);
            }
        }
        return result;
    }

    private static byte[] pack(JsonArray items, String name) throws IOException {
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (name.equals(item.has("zipFile") ? item.get("zipFile").getAsString() : item.get("id").getAsString() + ".zip")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry("index.html"));
                    zip.write(("<html><body><h1>" + item.get("name").getAsString() + "</h1><p>"
                            + item.get("description").getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                    zip.putNextEntry(new ZipEntry("data/item.json"));
                    zip.write(item.toString().getBytes(StandardCharsets.UTF_8));
                }
                return bytes.toByteArray();
            }
        }
        throw new IOException("no pack " + name);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
