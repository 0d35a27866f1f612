/*
 * Stand-in for the app's HTTP backend, which cannot be had: a small working server on
 * com.sun.net.httpserver. The app reaches it through the JVM's proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so it dispatches on the request path.
 * State lives in memory, seeded from backend/data.json; each area of the app has its endpoints
 * in one *Api class. Replies are {"retCode":"…","retDese":"…","result":…}.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BackendServer {

    /** One endpoint: reads the request, changes the state, returns the reply. */
    public interface Endpoint {
        JSONObject handle(Req req);
    }

    /** A refused call: its retCode and message become the reply. */
    public static class ApiError extends RuntimeException {
        final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final JSONObject data;
    public final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;

    public BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
            data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        JSONObject images = data.getJSONObject("images");
        if (images != null) {
            for (String path : images.keySet()) {
                files.put(path, solidPng(Integer.parseInt(images.getString(path).substring(1), 16)));
            }
        }
        new UserApi(this);
        new HomeApi(this);
        new MarketApi(this);
        new PayApi(this);
        new WalletApi(this);
        new OrderApi(this);
        new SellerApi(this);
        new MineApi(this);
        new MyTransferApi(this);
        new TransferApi(this);
        new PurchaseApi(this);
        new ExposureApi(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = new BackendServer(port);
        System.out.println("backend: listening on 127.0.0.1:" + server.port()
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** A table of the state (users, goods, orders …), created empty when the data file has none. */
    public JSONArray table(String name) {
        JSONArray table = data.getJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            data.put(name, table);
        }
        return table;
    }

    /** The first row of a table whose field equals the value, or null. */
    public JSONObject find(String table, String field, Object value) {
        for (int i = 0; i < table(table).size(); i++) {
            JSONObject row = table(table).getJSONObject(i);
            if (value != null && String.valueOf(value).equals(row.getString(field))) {
                return row;
            }
        }
        return null;
    }

    /** The next free numeric id of a table (as text, like the ids the app reads). */
    public String nextId(String table, String field) {
        long max = 0;
        for (int i = 0; i < table(table).size(); i++) {
            Long id = table(table).getJSONObject(i).getLong(field);
            if (id != null && id > max) {
                max = id;
            }
        }
        return String.valueOf(max + 1);
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public byte[] file(String path) {
        return files.get(path);
    }

    public void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    public static JSONObject reply(String code, String message, Object result) {
        JSONObject reply = new JSONObject(true);
        reply.put("retCode", code);
        reply.put("retDese", message);
        reply.put("result", result);
        return reply;
    }

    public static JSONObject ok(Object result) {
        return reply("200", "成功", result);
    }

    public static JSONObject fail(String code, String message) {
        return reply(code, message, null);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            Endpoint endpoint = endpoints.get(path);
            byte[] out;
            String type;
            int status = 200;
            if (endpoint != null) {
                Req req = new Req(this, path, exchange.getRequestHeaders().getFirst("Content-Type"), body,
                        exchange.getRequestURI().getRawQuery());
                JSONObject reply;
                try {
                    synchronized (this) {
                        reply = endpoint.handle(req);
                    }
                } catch (ApiError e) {
                    reply = fail(e.code, e.getMessage());
                }
                out = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else if (files.containsKey(path) || files.containsKey(path.replaceFirst("/water$", ""))) {
                // "/water" is an image style (the watermark) of the image store: served as stored.
                out = files.containsKey(path) ? files.get(path) : files.get(path.replaceFirst("/water$", ""));
                type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
            } else if (data.getJSONObject("pages").containsKey(path)) {
                // the app's web pages (about us, more services, the agreements): a title and a line of text
                JSONArray page = data.getJSONObject("pages").getJSONArray(path);
                out = ("<!DOCTYPE html><title>" + page.get(0) + "</title><h1>" + page.get(0) + "</h1><p>" + page.get(1)
                        + "</p>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                out = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
                status = 404;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** A small one-colour PNG: the seeded images (banners, goods, avatars) the app loads. */
    static byte[] solidPng(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[32 * 32];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, 32, 32, pixels, 0, 32);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
