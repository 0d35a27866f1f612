/*
 * Part of the backend stand-in: the market home. /Index/home lists the banners of the "banners"
 * table ({url, name}); /Index/versionUpdate answers the row of "app_versions" for the client
 * type (type "2" = Android: new_version, updateLog, downloadUrl), whose package it also serves.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;

class HomeApi {
    private final BackendServer server;

    HomeApi(BackendServer server) {
        this.server = server;
        server.on("/Index/home", this::home);
        server.on("/Index/versionUpdate", this::versionUpdate);
        for (int i = 0; i < server.table("app_versions").size(); i++) {
            JSONObject version = server.table("app_versions").getJSONObject(i);
            server.putFile(URI.create(version.getString("downloadUrl")).getPath(),
                    ("stand-in package " + version.getString("new_version")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject home(Req req) {
        JSONArray banners = new JSONArray();
        for (int i = 0; i < server.table("banners").size(); i++) {
            JSONObject row = server.table("banners").getJSONObject(i);
            JSONObject banner = new JSONObject(true);
            banner.put("url", row.getString("url"));
            banner.put("name", row.getString("name"));
            banners.add(banner);
        }
        return BackendServer.ok(banners);
    }

    private JSONObject versionUpdate(Req req) {
        JSONObject version = server.find("app_versions", "type", req.get("type"));
        if (version == null) {
            return BackendServer.fail("404", "没有该客户端的版本信息");
        }
        JSONObject result = new JSONObject(true);
        result.put("new_version", version.getString("new_version"));
        result.put("updateLog", version.getString("updateLog"));
        result.put("downloadUrl", version.getString("downloadUrl"));
        return BackendServer.ok(result);
    }
}
