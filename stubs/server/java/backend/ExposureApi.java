/*
 * Part of the backend stand-in: the exposure feed (/Index/exposure*, /Index/hotSearch, /Exposure/*).
 * Tables: "exposures" {exposure_id, user_id, title, describe, browse, add_time, image [{url}]};
 * "exposure_comments" {comment_id, exposure_id, user_id, content, add_time};
 * "exposure_replies" {reply_id, comment_id, user_id, be_reply_id ("0": to the comment, else the
 * reply replied to), content, add_time}; "exposure_praises" {exposure_id, user_id} and
 * "comment_praises" {comment_id, user_id}, one like per user; "hot_search" {name}.
 * Posts and comments come newest first, PAGE to a page; replies oldest first.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class ExposureApi {
    static final int PAGE = 5;
    private final BackendServer server;

    ExposureApi(BackendServer server) {
        this.server = server;
        server.on("/Index/exposureList", req -> BackendServer.ok(posts(req, "")));
        server.on("/Index/exposureSearch", req -> BackendServer.ok(posts(req, req.get("keyword"))));
        server.on("/Index/exposureDetail", this::detail);
        server.on("/Index/hotSearch", req -> BackendServer.ok(server.table("hot_search")));
        server.on("/Exposure/addExposure", this::addExposure);
        server.on("/Exposure/addExposureComment", this::addComment);
        server.on("/Exposure/replyFirst", this::reply);
        server.on("/Exposure/replySecond", this::reply);
        server.on("/Exposure/praiseExposureInfo", req -> praise(req, "exposure_praises", "exposure_id",
                exposure(req).getString("exposure_id")));
        server.on("/Exposure/praiseComment", req -> praise(req, "comment_praises", "comment_id",
                comment(req, req.get("commentId")).getString("comment_id")));
    }

    /** One page of the posts whose title or text holds the keyword, newest first. */
    private JSONArray posts(Req req, String keyword) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < server.table("exposures").size(); i++) {
            JSONObject row = server.table("exposures").getJSONObject(i);
            if (row.getString("title").contains(keyword) || row.getString("describe").contains(keyword)) {
                found.add(row);
            }
        }
        found.sort((a, b) -> Long.compare(b.getLongValue("exposure_id"), a.getLongValue("exposure_id")));
        JSONArray page = new JSONArray();
        for (JSONObject row : page(found, req)) {
            JSONObject post = author((JSONObject) row.clone(), row.getString("user_id"));
            post.remove("user_id");
            post.put("comment_num", String.valueOf(count("exposure_comments", "exposure_id", row.getString("exposure_id"))));
            post.put("praise", String.valueOf(count("exposure_praises", "exposure_id", row.getString("exposure_id"))));
            page.add(post);
        }
        return page;
    }

    /** The post's comments with their replies, a page at a time; the first page counts a read. */
    private JSONObject detail(Req req) {
        JSONObject post = exposure(req);
        if (req.get("page").equals("1")) {
            post.put("browse", String.valueOf(post.getIntValue("browse") + 1));
        }
        List<JSONObject> comments = rows("exposure_comments", "exposure_id", post.getString("exposure_id"));
        comments.sort((a, b) -> Long.compare(b.getLongValue("comment_id"), a.getLongValue("comment_id")));
        JSONArray page = new JSONArray();
        for (JSONObject row : page(comments, req)) {
            JSONObject comment = author(new JSONObject(), row.getString("user_id"));
            comment.put("comment_id", row.getString("comment_id"));
            comment.put("add_time", row.getString("add_time"));
            comment.put("content", row.getString("content"));
            comment.put("praise", String.valueOf(count("comment_praises", "comment_id", row.getString("comment_id"))));
            JSONArray replies = new JSONArray();
            for (JSONObject reply : rows("exposure_replies", "comment_id", row.getString("comment_id"))) {
                JSONObject info = new JSONObject();
                info.put("reply_id", reply.getString("reply_id"));
                info.put("reply_user_nicename", nicename(reply.getString("user_id")));
                info.put("reply_content", reply.getString("content"));
                info.put("be_reply_id", reply.getString("be_reply_id"));
                JSONObject target = server.find("exposure_replies", "reply_id", reply.getString("be_reply_id"));
                info.put("be_reply_user_nicename", target == null ? "" : nicename(target.getString("user_id")));
                replies.add(info);
            }
            comment.put("reply_info", replies);
            page.add(comment);
        }
        return BackendServer.ok(page);
    }

    private JSONObject addExposure(Req req) {
        JSONObject user = req.user();
        if (req.get("title").trim().isEmpty() || req.get("describe").trim().isEmpty()) {
            return BackendServer.fail("400", "标题和内容不能为空");
        }
        JSONObject row = new JSONObject(true);
        row.put("exposure_id", server.nextId("exposures", "exposure_id"));
        row.put("user_id", user.getString("id"));
        row.put("title", req.get("title"));
        row.put("describe", req.get("describe"));
        row.put("browse", "0");
        row.put("add_time", now());
        row.put("image", new JSONArray());
        server.table("exposures").add(row);
        return BackendServer.ok(row);
    }

    private JSONObject addComment(Req req) {
        JSONObject user = req.user();
        JSONObject post = exposure(req);
        JSONObject row = new JSONObject(true);
        row.put("comment_id", server.nextId("exposure_comments", "comment_id"));
        row.put("exposure_id", post.getString("exposure_id"));
        row.put("user_id", user.getString("id"));
        row.put("content", content(req));
        row.put("add_time", now());
        server.table("exposure_comments").add(row);
        return BackendServer.ok(row);
    }

    /** A reply to a comment (replyFirst) or, with secondCommentId, to one of its replies (replySecond). */
    private JSONObject reply(Req req) {
        JSONObject user = req.user();
        JSONObject comment = comment(req, req.get("firstCommentId"));
        String beReplyId = "0";
        if (req.path.equals("/Exposure/replySecond")) {
            JSONObject target = server.find("exposure_replies", "reply_id", req.get("secondCommentId"));
            if (target == null || !target.getString("comment_id").equals(comment.getString("comment_id"))) {
                throw new BackendServer.ApiError("404", "回复不存在");
            }
            beReplyId = target.getString("reply_id");
        }
        JSONObject row = new JSONObject(true);
        row.put("reply_id", server.nextId("exposure_replies", "reply_id"));
        row.put("comment_id", comment.getString("comment_id"));
        row.put("user_id", user.getString("id"));
        row.put("be_reply_id", beReplyId);
        row.put("content", content(req));
        row.put("add_time", now());
        server.table("exposure_replies").add(row);
        return BackendServer.ok(row);
    }

    /** Likes a post or a comment once per user; answers the new count, or 402 when liked before. */
    private JSONObject praise(Req req, String table, String field, String id) {
        JSONObject user = req.user();
        for (JSONObject row : rows(table, field, id)) {
            if (row.getString("user_id").equals(user.getString("id"))) {
                return BackendServer.fail("402", "已经点赞过了");
            }
        }
        JSONObject like = new JSONObject(true);
        like.put(field, id);
        like.put("user_id", user.getString("id"));
        server.table(table).add(like);
        JSONObject result = new JSONObject();
        result.put("praise", String.valueOf(count(table, field, id)));
        return BackendServer.ok(result);
    }

    private JSONObject exposure(Req req) {
        JSONObject post = server.find("exposures", "exposure_id", req.get("exposureId"));
        if (post == null) {
            throw new BackendServer.ApiError("404", "曝光不存在");
        }
        return post;
    }

    private JSONObject comment(Req req, String commentId) {
        JSONObject comment = server.find("exposure_comments", "comment_id", commentId);
        if (comment == null || !comment.getString("exposure_id").equals(req.get("exposureId"))) {
            throw new BackendServer.ApiError("404", "评论不存在");
        }
        return comment;
    }

    private static String content(Req req) {
        if (req.get("content").trim().isEmpty()) {
            throw new BackendServer.ApiError("400", "内容不能为空");
        }
        return req.get("content");
    }

    private JSONObject author(JSONObject target, String userId) {
        JSONObject user = server.find("users", "id", userId);
        target.put("avatar", user == null ? "" : user.getString("avatar"));
        target.put("user_nicename", user == null ? "" : user.getString("user_nicename"));
        return target;
    }

    private String nicename(String userId) {
        return author(new JSONObject(), userId).getString("user_nicename");
    }

    private List<JSONObject> rows(String table, String field, String value) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < server.table(table).size(); i++) {
            JSONObject row = server.table(table).getJSONObject(i);
            if (value.equals(row.getString(field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private int count(String table, String field, String value) {
        return rows(table, field, value).size();
    }

    private static List<JSONObject> page(List<JSONObject> rows, Req req) {
        int page = Math.max(1, req.get("page").isEmpty() ? 1 : Integer.parseInt(req.get("page")));
        int from = Math.min(rows.size(), (page - 1) * PAGE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE));
    }

    private static String now() {
        return OrderApi.now().substring(0, 16);
    }
}
