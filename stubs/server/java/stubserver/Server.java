// Stand-in for the app's backend: HTTP side (JDK HttpServer on 127.0.0.1, form/multipart/query parsing, JSON envelope, uploads).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Server {
    private final HttpServer http;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Api api = new Api(this);

    private Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static Server start(int port) throws IOException {
        Server s = new Server(port);
        s.api.seedAvatar("http://127.0.0.1:" + s.port() + "/");
        s.http.start();
        s.log("stand-in server listening on http://127.0.0.1:" + s.port());
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** What the server has logged so far (a copy: the server goes on logging). */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    void log(String line) {
        System.out.println(line);
        log.add(line);
    }

    /** One request: input parameters and uploaded file, plus what the handler sets for the answer. */
    static final class Req {
        String path, host, fileName;
        byte[] file;
        final Map<String, String> p = new HashMap<>();
        String msg = "成功";
        Integer total;
        JsonObject extra;

        String p(String k) { return p.getOrDefault(k, ""); }
    }

    /** A refusal: the answer carries this code and message. */
    static final class Refuse extends RuntimeException {
        final int code;

        Refuse(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath();
            r.host = ex.getRequestHeaders().getFirst("Host");
            byte[] body = ex.getRequestBody().readAllBytes();
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            if (r.path.startsWith("/uploads/") || r.path.equals("/pay/ali")) {
                byte[] page = api.page(r);
                String type = r.path.equals("/pay/ali") ? "text/html; charset=utf-8" : URLConnection.guessContentTypeFromName(r.path);
                send(ex, page == null ? 404 : 200, type == null ? "application/octet-stream" : type, page == null ? new byte[0] : page);
                return;
            }
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/form-data")) parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9), r);
            else parseForm(new String(body, StandardCharsets.UTF_8), r.p);
            JsonObject out = new JsonObject();
            int status = 200;
            try {
                JsonElement data = api.handle(r);
                out.addProperty("code", 200);
                out.addProperty("msg", r.msg);
                out.add("data", data == null ? new JsonPrimitive(r.msg) : data);
                if (r.total != null) out.addProperty("total", r.total);
                if (r.extra != null) out.add("extra", r.extra);
            } catch (Refuse e) {
                if (e.code == 404) status = 404;
                out.addProperty("code", e.code);
                out.addProperty("msg", e.getMessage());
                out.addProperty("data", e.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                out.addProperty("code", 500);
                out.addProperty("msg", "服务器错误");
                out.addProperty("data", String.valueOf(e));
                log("error on " + r.path + ": " + e);
            }
            log(ex.getRequestMethod() + " " + r.path + " -> " + out.get("code") + " " + out.get("msg").getAsString());
            send(ex, status, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary.replace("\"", "")))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            byte[] value = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                r.file = value;
                r.fileName = attr(head, "filename");
            } else r.p.put(attr(head, "name"), new String(value, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"") + key.length() + 3;
        return head.substring(i, head.indexOf('"', i));
    }
}
