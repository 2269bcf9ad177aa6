package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tfedu.fileserver.util.MD5;
import com.we.base.abutment.util.SignUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers this library calls, which can't be had here: the discussion server,
 * the resource centre, the live-room server, the file server and the discussion activity service,
 * in one JDK HTTP server. Each answer is computed from the request, from stubs/data.json and from
 * what earlier requests stored. Run from the project folder: StandInServer [port], 8090 by default.
 */
public class StandInServer {

    private static final Pattern ROOM = Pattern.compile("/user/rest_zhl/rooms/([^/]+)(/status)?");

    private final JSONObject data;
    private final HttpServer server;
    private final Map<String, JSONObject> rooms = new ConcurrentHashMap<>();
    private final List<JSONObject> notices = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Set<String>> activities = new ConcurrentHashMap<>();

    public StandInServer(int port) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer standIn = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stand-in server listening on port " + standIn.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = answer(exchange.getRequestMethod(), exchange.getRequestURI(), body);
        } catch (Refused e) {
            status = e.status;
            answer = new JSONObject().fluentPut("error", e.getMessage());
        }
        byte[] bytes = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Object answer(String method, URI uri, String body) {
        Map<String, List<String>> query = parse(uri.getRawQuery());
        switch (method + " " + uri.getPath()) {
            case "GET /teacher/discussion/quote-discussion":
                return page(select("discussions", "id", query.getOrDefault("ids", Collections.emptyList())));
            case "GET /baseData/resource/v1.0/nodes":
                checkSign(query);
                return page(select("chapters", "code", split(query, "codes")));
            case "GET /baseData/resource/v1.0/quote-asset": {
                checkSign(query);
                JSONArray assets = select("assets", "id", split(query, "assetIds"));
                List<String> navigationCodes = split(query, "navigationCodes");
                assets.removeIf(asset -> !first(query, "subjectId").equals(((JSONObject) asset).getString("subjectId"))
                        || !navigationCodes.contains(((JSONObject) asset).getString("navigationCode")));
                return page(assets);
            }
            case "GET /cloudData_resNameSize.action": {
                if (!MD5.getResourcesMd5(first(query, "nowdate") + data.getString("salt"), 1, 1).equals(first(query, "mdStr"))) {
                    throw new Refused(403, "wrong mdStr");
                }
                List<String> ids = split(query, "ids");
                List<String> fromFlags = split(query, "fromflags");
                JSONArray found = new JSONArray();
                for (int i = 0; i < ids.size() && i < fromFlags.size(); i++) {
                    for (JSONObject resource : select("resources", "id", ids.subList(i, i + 1)).toJavaList(JSONObject.class)) {
                        if (fromFlags.get(i).equals(resource.getString("fromFlag"))) {
                            found.add(resource);
                        }
                    }
                }
                return page(found);
            }
            case "POST /user/rest_zhl/rooms": {
                JSONObject room = JSON.parseObject(body).fluentPut("users", new JSONArray());
                String sessionId = room.getString("sessionId");
                if (sessionId == null || rooms.putIfAbsent(sessionId, room) != null) {
                    throw new Refused(400, "no sessionId, or the room exists");
                }
                return room;
            }
            case "PUT /user/rest_zhl/rooms": {
                JSONObject fields = JSON.parseObject(body);
                JSONObject room = room(fields.getString("sessionId"));
                room.putAll(fields);
                return room;
            }
            case "POST /user/rest_zhl/rooms/join": {
                JSONObject join = JSON.parseObject(body);
                room(join.getString("sessionId")).getJSONArray("users").add(join.get("userId"));
                return new JSONObject().fluentPut("sessionId", join.get("sessionId")).fluentPut("userId", join.get("userId"));
            }
            case "POST /notifyDownloadFiles": {
                Map<String, List<String>> form = parse(body);
                JSONObject notice = new JSONObject().fluentPut("userId", first(form, "userId"))
                        .fluentPut("callbackUrl", first(form, "callbackUrl")).fluentPut("files", JSON.parse(first(form, "content")));
                notices.add(notice);
                return notice;
            }
            case "GET /api/web-taolun/activity/newuseradd.json": {
                String activityId = first(query, "activityId");
                Set<String> users = activities.computeIfAbsent(activityId, id -> ConcurrentHashMap.newKeySet());
                users.add(first(query, "id"));
                System.out.println("user " + first(query, "id") + " added to activity " + activityId);
                return new JSONObject().fluentPut("activityId", activityId).fluentPut("userCount", users.size());
            }
            default:
        }
        Matcher room = ROOM.matcher(uri.getPath());
        if (room.matches() && method.equals("GET") && room.group(2) != null) {
            return room(room.group(1));
        }
        if (room.matches() && method.equals("DELETE") && room.group(2) == null) {
            room(room.group(1));
            return rooms.remove(room.group(1));
        }
        throw new Refused(404, "no such address");
    }

    private JSONObject room(String sessionId) {
        JSONObject room = sessionId == null ? null : rooms.get(sessionId);
        if (room == null) {
            throw new Refused(404, "no such room");
        }
        return room;
    }

    /** The records of the data file's list whose field is among the values. */
    private JSONArray select(String list, String field, List<String> values) {
        JSONArray selected = new JSONArray();
        for (JSONObject record : data.getJSONArray(list).toJavaList(JSONObject.class)) {
            if (values.contains(record.getString(field))) {
                selected.add(record);
            }
        }
        return selected;
    }

    /** Refuses a query whose sign is not the one SignUtil gives over its other parameters with the app's key. */
    private void checkSign(Map<String, List<String>> query) {
        Map<String, String> params = new HashMap<>();
        query.forEach((name, values) -> params.put(name, values.get(values.size() - 1)));
        String sign = params.remove("sign");
        String appKey = data.getJSONObject("apps").getString(params.get("appId"));
        if (appKey == null || !SignUtil.createSign(params, appKey).equals(sign)) {
            throw new Refused(403, "wrong sign");
        }
    }

    private static JSONObject page(JSONArray rows) {
        return new JSONObject().fluentPut("data", rows);
    }

    private static String first(Map<String, List<String>> query, String name) {
        return query.getOrDefault(name, Collections.singletonList("")).get(0);
    }

    private static List<String> split(Map<String, List<String>> query, String name) {
        return Arrays.asList(first(query, name).split(","));
    }

    private static Map<String, List<String>> parse(String text) {
        Map<String, List<String>> query = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.computeIfAbsent(decode(nameValue[0]), name -> new ArrayList<>())
                        .add(nameValue.length > 1 ? decode(nameValue[1]) : "");
            }
        }
        return query;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static class Refused extends RuntimeException {

        private final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }

    }

}
