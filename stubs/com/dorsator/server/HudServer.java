// Stand-in for the app's server (Config.BASE_SERVICE_ADDRESS): an HTTP server on 127.0.0.1 with
// the five endpoints of sdk/api/MyApi.java under /hud-app/, answering the JSON envelope
// {success, data, errorMsg, errorCode} from its own data (data/files.json) and serving the files
// listed there at /hud-app/files/<name>. Changes reported to it are kept in memory only.
// Start: java -cp <classes>:<fastjson jar> com.dorsator.server.HudServer [port]
package com.dorsator.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HudServer {
    public static final String PREFIX = "/hud-app/";
    /** The endpoints of MyApi (path under PREFIX -> HTTP method). */
    private static final Map<String, String> METHODS = new HashMap<>();

    static {
        METHODS.put("hud/versionFileUpload/checkIsLatestRelease", "POST");
        METHODS.put("hud/equipment/checkIsValid", "POST");
        METHODS.put("hud/equipment/updateSoftType", "POST");
        METHODS.put("hud/versionFileType/findDeviceNameById", "GET");
        METHODS.put("hud/equipment/updateDeviceFileType", "POST");
    }

    private final HttpServer http;
    private final JSONArray files;
    private final JSONArray devices;
    /** serialNumber -> soft type, set by updateSoftType and returned by checkIsValid. */
    private final Map<String, Integer> softTypes = new ConcurrentHashMap<>();
    /** serialNumber -> {type, identification}, set by updateDeviceFileType. */
    private final Map<String, JSONObject> deviceFileTypes = new ConcurrentHashMap<>();

    private HudServer(int port) throws IOException {
        JSONObject data = JSON.parseObject(new String(resource("files.json"), StandardCharsets.UTF_8));
        files = data.getJSONArray("files");
        devices = data.getJSONArray("devices");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext(PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        http.start();
    }

    public static HudServer start(int port) throws IOException {
        return new HudServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + PREFIX;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        HudServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getBaseUrl());
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        String method = exchange.getRequestMethod();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("files/") && method.equals("GET")) {
            JSONObject entry = entryNamed(path.substring("files/".length()));
            if (entry == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/octet-stream", resource(entry.getString("fileName")));
            }
            return;
        }
        String expected = METHODS.get(path);
        if (expected == null || !expected.equals(method)) {
            send(exchange, expected == null ? 404 : 405, "text/plain", new byte[0]);
            return;
        }
        JSONObject answer;
        switch (path) {
            case "hud/versionFileUpload/checkIsLatestRelease":
                answer = checkIsLatestRelease(q);
                break;
            case "hud/equipment/checkIsValid":
                answer = checkIsValid(q);
                break;
            case "hud/equipment/updateSoftType":
                answer = updateSoftType(q);
                break;
            case "hud/versionFileType/findDeviceNameById":
                answer = findDeviceNameById(q);
                break;
            default:
                answer = updateDeviceFileType(q);
                break;
        }
        send(exchange, 200, "application/json; charset=utf-8",
                JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    /** Newest file of the asked type (and device label, for firmware) when it is newer than versionCode. */
    private JSONObject checkIsLatestRelease(Map<String, String> q) {
        Integer fileType = toInt(q.get("fileType"));
        Integer asked = toInt(q.get("versionCode"));
        Integer identification = toInt(q.get("identification"));
        if (fileType == null || asked == null) {
            return answer(false, null, "参数错误", "400");
        }
        JSONObject newest = null;
        for (int i = 0; i < files.size(); i++) {
            JSONObject f = files.getJSONObject(i);
            Integer id = f.getInteger("identification");
            if (f.getIntValue("fileType") == fileType && (id == null || id.equals(identification))
                    && (newest == null || f.getIntValue("versionCode") > newest.getIntValue("versionCode"))) {
                newest = f;
            }
        }
        if (newest == null) {
            return answer(false, null, "没有可用的文件", "404");
        }
        if (newest.getIntValue("versionCode") <= asked) {
            return answer(false, null, "当前为最新版本!", null);
        }
        JSONObject data = new JSONObject(true);
        data.put("fileUrl", getBaseUrl() + "files/" + newest.getString("fileName"));
        data.putAll(newest);
        return answer(true, data, null, null);
    }

    /** Licence check: always refused. data.softType is the type last recorded for the serial (0 if none). */
    private JSONObject checkIsValid(Map<String, String> q) {
        String serial = q.get("serialNumber");
        Integer softType = serial == null ? null : softTypes.get(serial);
        JSONObject data = new JSONObject(true);
        data.put("softType", softType == null ? 0 : softType);
        return answer(false, data, "设备未授权，请联系经销商注册", "101");
    }

    private JSONObject updateSoftType(Map<String, String> q) {
        String serial = q.get("serialNumber");
        Integer type = toInt(q.get("type"));
        if (serial == null || type == null) {
            return answer(false, null, "参数错误", "400");
        }
        softTypes.put(serial, type);
        JSONObject data = new JSONObject(true);
        data.put("serialNumber", serial);
        data.put("softType", type);
        return answer(true, data, null, null);
    }

    private JSONObject findDeviceNameById(Map<String, String> q) {
        Integer identification = toInt(q.get("identification"));
        for (int i = 0; identification != null && i < devices.size(); i++) {
            JSONObject d = devices.getJSONObject(i);
            if (identification.equals(d.getInteger("identification"))) {
                return answer(true, d, null, null);
            }
        }
        return answer(false, null, "未找到该设备", "404");
    }

    private JSONObject updateDeviceFileType(Map<String, String> q) {
        String serial = q.get("serialNumber");
        Integer type = toInt(q.get("type"));
        Integer identification = toInt(q.get("identification"));
        if (serial == null || type == null || identification == null) {
            return answer(false, null, "参数错误", "400");
        }
        JSONObject data = new JSONObject(true);
        data.put("serialNumber", serial);
        data.put("type", type);
        data.put("identification", identification);
        deviceFileTypes.put(serial, data);
        return answer(true, data, null, null);
    }

    private static JSONObject answer(boolean success, Object data, String errorMsg, String errorCode) {
        JSONObject o = new JSONObject(true);
        o.put("success", success);
        o.put("data", data);
        o.put("errorMsg", errorMsg);
        o.put("errorCode", errorCode);
        return o;
    }

    private JSONObject entryNamed(String name) {
        for (int i = 0; i < files.size(); i++) {
            if (files.getJSONObject(i).getString("fileName").equals(name)) {
                return files.getJSONObject(i);
            }
        }
        return null;
    }

    private static Integer toInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** Reads data/<name> from the classpath (stubs/ is a resource folder of the build). */
    private static byte[] resource(String name) throws IOException {
        InputStream in = HudServer.class.getResourceAsStream("data/" + name);
        if (in == null) {
            throw new IOException("missing server data: data/" + name);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
