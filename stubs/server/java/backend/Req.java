/*
 * Part of the backend stand-in: one request's form fields (urlencoded or multipart, plus the
 * fields of a "reqKey" JSON object), its uploaded files, and the caller's login check.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {
    public final BackendServer server;
    public final String path;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();

    Req(BackendServer server, String path, String contentType, byte[] body, String query) {
        this.server = server;
        this.path = path;
        parseForm(query);
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
        String reqKey = params.get("reqKey");
        if (reqKey != null && reqKey.startsWith("{")) {
            JSONObject inner = JSON.parseObject(reqKey);
            for (String key : inner.keySet()) {
                params.putIfAbsent(key, inner.getString(key));
            }
        }
    }

    /** A field's value, "" when the request has none. */
    public String get(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** The user whose userName and token the request carries; else retCode 409 "登录失效". */
    public JSONObject user() {
        JSONObject user = server.find("users", "user_login", get("userName"));
        if (user == null || get("token").isEmpty() || !get("token").equals(user.getString("token"))) {
            throw new BackendServer.ApiError("409", "登录失效，请重新登录");
        }
        return user;
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        try {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(head, "filename") != null) {
                files.put(name, bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }
}
