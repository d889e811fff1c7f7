/*
 * Stand-in for the cafe server behind the forum ("cafe") SDK, which is not rebuilt. It runs in
 * this JVM on 127.0.0.1 and keeps, in memory, a small cafe: members, articles (with their web
 * page), comments and replies, likes, reports, chunked video uploads and play logs. start() sets
 * the settings glink.host, glink.videoHost and glink.playLogUrl to it, which the SDK reads.
 * The signed-in member comes as "Authorization: Bearer member:<id>" (or the like API's token).
 */
package com.naver.cafe;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class CafeServer {
    public static class Member {
        public final String id;
        public final String nickname;
        public final int role;

        Member(String id, String nickname, int role) {
            this.id = id;
            this.nickname = nickname;
            this.role = role;
        }
    }

    public static class Article {
        public final int id;
        public String subject;
        public String content;
        public final String writerId;
        public final List<String> images = new ArrayList<>();
        public boolean commentWritable = true;
        public String commentAuthDesc;
        public boolean deleted;
        public final Set<String> reports = new HashSet<>();
        final Date written = new Date();

        Article(int id, String subject, String content, String writerId) {
            this.id = id;
            this.subject = subject;
            this.content = content;
            this.writerId = writerId;
        }
    }

    public static class Comment {
        public final int commentNo;
        public final int articleId;
        public final int parentCommentNo;
        public final String writerId;
        public String contents;
        public final Map<String, String> mentions = new LinkedHashMap<>();
        public String extension;
        public boolean deleted;
        final Date written = new Date();

        Comment(int commentNo, int articleId, int parentCommentNo, String writerId, String contents) {
            this.commentNo = commentNo;
            this.articleId = articleId;
            this.parentCommentNo = parentCommentNo;
            this.writerId = writerId;
            this.contents = contents;
        }
    }

    public static class Upload {
        public final String fileName;
        public final long fileSize;
        public final Map<Integer, byte[]> chunks = new TreeMap<>();
        public byte[] file;
        public String logoImage;

        Upload(String fileName, long fileSize) {
            this.fileName = fileName;
            this.fileSize = fileSize;
        }
    }

    private static final String[][] CHANNELS = {
            // code, channel id, language, notice menu, event menu
            {"en", "11", "en", "1", "2"}, {"ko", "12", "ko", "3", "4"}, {"tw", "13", "zh-TW", "5", "-1"}};

    private final Gson gson = new Gson();
    private HttpServer server;
    public final Map<String, Member> members = new LinkedHashMap<>();
    public final Map<Integer, Article> articles = new LinkedHashMap<>();
    public final List<Comment> comments = new ArrayList<>();
    public final Map<Integer, Set<String>> likes = new HashMap<>();
    private final Set<String> guestTokens = new HashSet<>();
    public final Map<String, Upload> uploads = new LinkedHashMap<>();
    public final List<String> playLogs = new ArrayList<>();
    /** "METHOD path" of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private int nextCommentNo = 1;
    private int nextUploadKey = 1;

    public CafeServer() {
        member("local_member", "Local Member", 0);
        member("cafe_master", "Cafe Master", 999);
        member("staff_kim", "Staff Kim", 99);
        member("rook", "Rook", 0);
        Article welcome = article(1, "Welcome to the Kings' cafe", "Share your castles, alliances and battle tips here.", "cafe_master");
        welcome.images.add("/images/1.png");
        welcome.images.add("/images/2.png");
        welcome.images.add("/images/3.png");
        article(2, "My first castle", "Level 10 at last. Which building comes next?", "local_member");
        Article notice = article(3, "Server maintenance", "The servers rest on Tuesday from 02:00 to 04:00.", "staff_kim");
        notice.commentWritable = false;
        notice.commentAuthDesc = "Only the staff may comment on notices.";
        Comment first = comment(1, 0, "staff_kim", "Welcome, everyone!");
        comment(1, 0, "rook", "Glad to be here.");
        comment(1, first.commentNo, "rook", "Thanks!");
    }

    private Member member(String id, String nickname, int role) {
        Member member = new Member(id, nickname, role);
        members.put(id, member);
        return member;
    }

    private Article article(int id, String subject, String content, String writerId) {
        Article article = new Article(id, subject, content, writerId);
        articles.put(id, article);
        return article;
    }

    public synchronized Comment comment(int articleId, int parentCommentNo, String writerId, String contents) {
        Comment comment = new Comment(nextCommentNo++, articleId, parentCommentNo, writerId, contents);
        comments.add(comment);
        return comment;
    }

    /** Starts on a free port of 127.0.0.1 and points the SDK's settings at it. */
    public CafeServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("glink.host", url());
        System.setProperty("glink.videoHost", url() + "/video");
        System.setProperty("glink.playLogUrl", url() + "/playlog");
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- HTTP ----

    private static class Call {
        String method;
        String path;
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String member;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath();
        requests.add(call.method + " " + call.path);
        parseQuery(exchange.getRequestURI().getRawQuery(), call.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), call.params);
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        call.member = memberOf(auth == null ? call.params.get("token") : auth.replace("Bearer ", ""));
        int status = 200;
        String contentType = "application/json; charset=UTF-8";
        byte[] answer;
        try {
            Object result;
            synchronized (this) {
                result = route(call);
            }
            if (result instanceof byte[]) {
                answer = (byte[]) result;
                contentType = "image/png";
            } else if (result instanceof String) {
                answer = ((String) result).getBytes(StandardCharsets.UTF_8);
                contentType = "text/html; charset=UTF-8";
            } else {
                answer = gson.toJson((JsonObject) result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            JsonObject error = new JsonObject();
            error.addProperty("errorCode", String.valueOf(refusal.status));
            error.addProperty("errorMessage", refusal.getMessage());
            JsonObject json = new JsonObject();
            json.add("error", error);
            json.addProperty("message", refusal.getMessage());
            answer = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private String memberOf(String token) {
        if (token == null || !token.startsWith("member:")) {
            return null;
        }
        String id = token.substring(7);
        return members.containsKey(id) ? id : null;
    }

    private Object route(Call call) {
        String p = call.path;
        Matcher m;
        if (p.equals("/plug/cafe.json") || p.equals("/plug/g/cafe.json")) {
            return cafe(call.params.get("channelCode"));
        } else if (p.equals("/plug/g/connections.json")) {
            JsonObject json = new JsonObject();
            json.addProperty("connectedCount", members.size());
            return json;
        } else if ((m = match("/plug/g/articles/(\\d+)\\.json", p)) != null) {
            return articleJson(article(m), call.member);
        } else if ((m = match("/plug/g/articles/(\\d+)/report\\.json", p)) != null) {
            article(m).reports.add(signedIn(call));
            return success(true);
        } else if ((m = match("/plug/g/articles/(\\d+)/update\\.json", p)) != null) {
            Article article = ownArticle(m, call);
            article.subject = call.params.get("subject");
            article.content = call.params.get("content");
            return articleJson(article, call.member);
        } else if ((m = match("/plug/g/articles/(\\d+)/delete\\.json", p)) != null) {
            ownArticle(m, call).deleted = true;
            return success(true);
        } else if ((m = match("/plug/g/members/([\\w.]+)\\.json", p)) != null) {
            return memberJson(m.group(1));
        } else if ((m = match("/plug/articles/(\\d+)\\.html", p)) != null) {
            return page(article(m));
        } else if ((m = match("/plug/articles/(\\d+)/meta\\.json", p)) != null) {
            Article article = article(m);
            JsonObject json = success(true);
            json.addProperty("commentWritable", article.commentWritable);
            json.addProperty("isCafeMember", call.member != null);
            return json;
        } else if ((m = match("/plug/articles/(\\d+)/likes\\.json", p)) != null) {
            Article article = article(m);
            String member = signedIn(call);
            Set<String> likers = likers(article.id);
            if (!likers.remove(member)) {
                likers.add(member);
            }
            JsonObject json = success(true);
            json.add("returnValue", likeJson(article.id, member));
            return json;
        } else if ((m = match("/plug/articles/(\\d+)/comments\\.json", p)) != null) {
            return webComments(article(m), intParam(call, "page", 1), call.member);
        } else if ((m = match("/plug/articles/(\\d+)/comments/(\\d+)/delete\\.json", p)) != null) {
            Comment comment = ownComment(Integer.parseInt(m.group(2)), call);
            comment.deleted = true;
            JsonObject json = success(true);
            JsonObject value = new JsonObject();
            value.addProperty("commentId", comment.commentNo);
            json.add("returnValue", value);
            return json;
        } else if (p.startsWith("/plug/cbox/")) {
            return cbox(p.substring("/plug/cbox/".length()), call);
        } else if ((m = match("/plug/like_neoid/v1/services/glink/contents/(-?\\d+)_(-?\\d+)_(\\d+)", p)) != null) {
            return like(call, p.substring(p.lastIndexOf('/') + 1), Integer.parseInt(m.group(3)));
        } else if (p.startsWith("/video/")) {
            return video(p.substring("/video/".length()), call);
        } else if (p.equals("/playlog/pc.nhn")) {
            playLogs.add(call.params.get("p"));
            return new JsonObject();
        } else if ((m = match("/images/(\\d+)\\.png", p)) != null) {
            return png(Integer.parseInt(m.group(1)));
        }
        throw new Refusal(404, "No such page: " + p);
    }

    private static Matcher match(String pattern, String path) {
        Matcher m = Pattern.compile(pattern).matcher(path);
        return m.matches() ? m : null;
    }

    private Article article(Matcher m) {
        Article article = articles.get(Integer.parseInt(m.group(1)));
        if (article == null || article.deleted) {
            throw new Refusal(404, "The article was deleted.");
        }
        return article;
    }

    private Article ownArticle(Matcher m, Call call) {
        Article article = article(m);
        if (!article.writerId.equals(signedIn(call))) {
            throw new Refusal(403, "Only the writer may change the article.");
        }
        return article;
    }

    private Comment ownComment(int commentNo, Call call) {
        for (Comment comment : comments) {
            if (comment.commentNo == commentNo && !comment.deleted) {
                if (!comment.writerId.equals(signedIn(call))) {
                    throw new Refusal(403, "Only the writer may change the comment.");
                }
                return comment;
            }
        }
        throw new Refusal(404, "The comment was deleted.");
    }

    private static String signedIn(Call call) {
        if (call.member == null) {
            throw new Refusal(401, "Sign in first.");
        }
        return call.member;
    }

    private static int intParam(Call call, String name, int fallback) {
        String value = call.params.get(name);
        return value == null ? fallback : Integer.parseInt(value);
    }

    private static JsonObject success(boolean success) {
        JsonObject json = new JsonObject();
        json.addProperty("success", success);
        return json;
    }

    // ---- cafe, articles, members ----

    private JsonObject cafe(String code) {
        for (String[] channel : CHANNELS) {
            if (channel[0].equals(code == null ? "en" : code)) {
                JsonObject json = new JsonObject();
                json.addProperty("channelId", Integer.parseInt(channel[1]));
                json.addProperty("cafeUrl", "ofkings");
                json.addProperty("noticeMenuId", Integer.parseInt(channel[3]));
                json.addProperty("eventMenuId", Integer.parseInt(channel[4]));
                JsonObject c = new JsonObject();
                c.addProperty("channelCode", channel[0]);
                c.addProperty("langCode", channel[2]);
                json.add("channel", c);
                return json;
            }
        }
        throw new Refusal(404, "No such channel: " + code);
    }

    private JsonObject articleJson(Article article, String member) {
        Member writer = members.get(article.writerId);
        JsonObject json = new JsonObject();
        json.addProperty("articleId", article.id);
        json.addProperty("subject", article.subject);
        json.addProperty("content", article.content);
        json.addProperty("writerId", writer.id);
        json.addProperty("writerNickname", writer.nickname);
        json.addProperty("writerRole", writer.role);
        json.addProperty("writeDate", new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(article.written));
        JsonArray images = new JsonArray();
        for (String image : article.images) {
            images.add(url() + image);
        }
        json.add("imageUrls", images);
        json.addProperty("isWriter", article.writerId.equals(member));
        json.addProperty("isLikeable", true);
        json.addProperty("isCommentWritable", article.commentWritable || member != null && members.get(member).role >= 99);
        json.addProperty("commentAuthDesc", article.commentAuthDesc);
        json.addProperty("cafeMemberLevel", member == null ? -1 : members.get(member).role);
        return json;
    }

    private JsonObject memberJson(String id) {
        Member member = members.get(id);
        if (member == null) {
            throw new Refusal(404, "No such member.");
        }
        JsonObject json = new JsonObject();
        json.addProperty("memberId", member.id);
        json.addProperty("nickname", member.nickname);
        json.addProperty("role", member.role);
        int articleCount = 0;
        for (Article article : articles.values()) {
            articleCount += !article.deleted && article.writerId.equals(id) ? 1 : 0;
        }
        int commentCount = 0;
        for (Comment comment : comments) {
            commentCount += !comment.deleted && comment.writerId.equals(id) ? 1 : 0;
        }
        json.addProperty("articleCount", articleCount);
        json.addProperty("commentCount", commentCount);
        return json;
    }

    // ---- comments (cbox) ----

    private List<Comment> listOf(int articleId, int parentCommentNo) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.articleId == articleId && comment.parentCommentNo == parentCommentNo && !comment.deleted) {
                list.add(comment);
            }
        }
        return list;
    }

    private JsonObject commentJson(Comment comment, String member) {
        Member writer = members.get(comment.writerId);
        JsonObject json = new JsonObject();
        json.addProperty("commentNo", comment.commentNo);
        json.addProperty("parentCommentNo", comment.parentCommentNo == 0 ? comment.commentNo : comment.parentCommentNo);
        json.addProperty("replyLevel", comment.parentCommentNo == 0 ? 1 : 2);
        json.addProperty("mine", comment.writerId.equals(member));
        json.addProperty("userIdNo", writer.id);
        json.addProperty("userName", writer.nickname);
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        json.addProperty("regTimeGmt", gmt.format(comment.written));
        json.addProperty("contents", escape(comment.contents));
        json.addProperty("extension", comment.extension == null ? null : escape(comment.extension));
        json.add("mentions", gson.toJsonTree(comment.mentions));
        json.addProperty("deleted", comment.deleted);
        json.addProperty("visible", !comment.deleted);
        json.addProperty("manager", writer.role >= 99);
        json.addProperty("replyCount", comment.parentCommentNo == 0 ? listOf(comment.articleId, comment.commentNo).size() : 0);
        return json;
    }

    private JsonObject countJson(int articleId, int parentCommentNo) {
        int top = listOf(articleId, 0).size();
        int replies = 0;
        for (Comment comment : comments) {
            if (comment.articleId == articleId && comment.parentCommentNo != 0 && !comment.deleted
                    && (parentCommentNo == 0 || comment.parentCommentNo == parentCommentNo)) {
                replies++;
            }
        }
        JsonObject count = new JsonObject();
        count.addProperty("total", top + replies);
        count.addProperty("comment", top);
        count.addProperty("reply", replies);
        return count;
    }

    private Comment findComment(int commentNo) {
        for (Comment comment : comments) {
            if (comment.commentNo == commentNo) {
                return comment;
            }
        }
        throw new Refusal(404, "The comment was deleted.");
    }

    private JsonObject cbox(String action, Call call) {
        int articleId = intParam(call, "categoryId", -1);
        Article article = articles.get(articleId);
        if (article == null || article.deleted) {
            throw new Refusal(404, "The article was deleted.");
        }
        if (!knownObject(call.params.get("objectId"))) {
            JsonObject json = success(false);
            json.addProperty("code", 4001);
            json.addProperty("message", "No such cafe channel.");
            return json;
        }
        int parentNo = intParam(call, "parentCommentNo", 0);
        if (action.equals("v2_neo_list_json.json")) {
            return commentList(articleId, parentNo, call);
        }
        Comment comment;
        if (action.equals("v2_neo_create_json.json")) {
            String member = call.member;
            if (member == null) {
                JsonObject json = success(false);
                json.addProperty("message", "Sign in first.");
                return json;
            }
            comment = comment(articleId, parentNo, member, call.params.get("contents"));
        } else if (action.equals("v2_neo_update_json.json")) {
            comment = ownComment(intParam(call, "commentNo", -1), call);
            comment.contents = call.params.get("contents");
            comment.mentions.clear();
        } else if (action.equals("v2_neo_delete_json.json")) {
            comment = ownComment(intParam(call, "commentNo", -1), call);
            comment.deleted = true;
        } else {
            throw new Refusal(404, "No such comment call: " + action);
        }
        if (call.params.containsKey("extension")) {
            comment.extension = call.params.get("extension");
        }
        for (Map.Entry<String, String> entry : call.params.entrySet()) {
            if (entry.getKey().startsWith("mentions[")) {
                comment.mentions.put(entry.getKey().substring(9, entry.getKey().length() - 1), entry.getValue());
            }
        }
        JsonObject result = new JsonObject();
        JsonObject commentJson = commentJson(comment, call.member);
        result.add("comment", commentJson);
        if (comment.parentCommentNo != 0) {
            result.add("parent", commentJson(findComment(comment.parentCommentNo), call.member));
        }
        result.add("count", countJson(articleId, comment.parentCommentNo));
        JsonObject json = success(true);
        json.addProperty("code", 1000);
        json.add("result", result);
        json.add("returnValue", commentJson);
        return json;
    }

    /** Comments belong to "<groupId>_<channelId>" of one of the cafe's channels. */
    private static boolean knownObject(String objectId) {
        for (String[] channel : CHANNELS) {
            if (objectId != null && objectId.matches("\\d+_" + channel[1])) {
                return true;
            }
        }
        return false;
    }

    /** Comments newest first by "current" page; replies oldest first by "page". */
    private JsonObject commentList(int articleId, int parentNo, Call call) {
        int pageSize = intParam(call, "pageSize", 10);
        List<Comment> all = listOf(articleId, parentNo);
        if (parentNo == 0) {
            Collections.reverse(all);
        }
        int totalPages = Math.max(1, (all.size() + pageSize - 1) / pageSize);
        int page = Math.max(1, parentNo == 0 ? intParam(call, "current", 1) : intParam(call, "page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(all.size(), page * pageSize); i++) {
            list.add(commentJson(all.get(i), call.member));
        }
        JsonObject pageModel = new JsonObject();
        pageModel.addProperty("page", page);
        pageModel.addProperty("pageSize", pageSize);
        pageModel.addProperty("totalPages", totalPages);
        pageModel.addProperty("totalRows", all.size());
        pageModel.addProperty("firstPage", 1);
        pageModel.addProperty("lastPage", totalPages);
        pageModel.addProperty("prevPage", page - 1);
        pageModel.addProperty("nextPage", page < totalPages ? page + 1 : 0);
        JsonObject result = new JsonObject();
        result.add("count", countJson(articleId, parentNo));
        result.add("pageModel", pageModel);
        if (parentNo != 0) {
            result.add("parent", commentJson(findComment(parentNo), call.member));
        }
        result.add("commentList", list);
        JsonObject json = success(true);
        json.addProperty("code", 1000);
        json.add("result", result);
        return json;
    }

    // ---- likes ----

    private Set<String> likers(int articleId) {
        Set<String> likers = likes.get(articleId);
        if (likers == null) {
            likes.put(articleId, likers = new HashSet<>());
        }
        return likers;
    }

    private JsonObject likeJson(int articleId, String member) {
        JsonObject json = new JsonObject();
        json.addProperty("count", likers(articleId).size());
        json.addProperty("isReacted", member != null && likers(articleId).contains(member));
        return json;
    }

    private JsonObject like(Call call, String contentsId, int articleId) {
        if (!articles.containsKey(articleId)) {
            throw new Refusal(404, "No such contents.");
        }
        String method = call.params.get("_method");
        if (method == null) {
            String guestToken = "guest-" + guestTokens.size();
            guestTokens.add(guestToken);
            JsonObject reaction = likeJson(articleId, call.member);
            reaction.addProperty("reactionType", "like");
            JsonArray reactions = new JsonArray();
            reactions.add(reaction);
            JsonObject json = new JsonObject();
            json.addProperty("contentsId", contentsId);
            json.addProperty("guestToken", guestToken);
            json.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
            json.add("reactions", reactions);
            return json;
        }
        String member = signedIn(call);
        if (!guestTokens.contains(call.params.get("guestToken")) || call.params.get("timestamp") == null) {
            throw new Refusal(400, "Ask for the like count first.");
        }
        if (method.equals("POST")) {
            likers(articleId).add(member);
        } else if (method.equals("DELETE")) {
            likers(articleId).remove(member);
        } else {
            throw new Refusal(400, "No such like call: " + method);
        }
        JsonObject json = likeJson(articleId, member);
        json.addProperty("contentsId", contentsId);
        return json;
    }

    // ---- the web-view article page ----

    private String page(Article article) {
        Member writer = members.get(article.writerId);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(article.subject)).append("</title><script>\n")
                .append("function row(c){return '<li id=\"c'+c.commentId+'\">'+c.writerNickname+': '+c.content")
                .append("+' <a href=\"glink://createComment?refCommentId='+c.commentId+'&targetMemberId='+c.writerId+'\">Reply</a>")
                .append(" <a href=\"glink://deleteComment?commentId='+c.commentId+'\">Delete</a></li>';}\n")
                .append("function listComments(r){document.getElementById('comments').innerHTML=r.comments.map(row).join('');}\n")
                .append("function addComment(c){document.getElementById('comments').innerHTML+=row({commentId:c.commentNo,writerId:c.userIdNo,writerNickname:c.userName,content:c.contents});}\n")
                .append("function modifyComment(c){var e=document.getElementById('c'+c.commentNo);if(e)e.outerHTML=row({commentId:c.commentNo,writerId:c.userIdNo,writerNickname:c.userName,content:c.contents});}\n")
                .append("function removeComment(r){var e=document.getElementById('c'+r.commentId);if(e)e.remove();}\n")
                .append("function likeIt(r){document.getElementById('likes').textContent=r.count;}\n")
                .append("</script></head><body onload=\"location.href='glink://readComments?page=1'\">")
                .append("<a href=\"glink://back\">Back</a><h1>").append(escape(article.subject)).append("</h1>")
                .append("<p><a href=\"glink://goProfile?userId=").append(writer.id).append("&isWriter=true\">")
                .append(escape(writer.nickname)).append("</a></p><p>").append(escape(article.content)).append("</p><p>");
        for (int i = 0; i < article.images.size(); i++) {
            html.append("<a href=\"glink://showArticlePhotoList?index=").append(i);
            for (String image : article.images) {
                html.append("&imgUrl=").append(url()).append(image);
            }
            html.append("\"><img src=\"").append(url()).append(article.images.get(i)).append("\"></a>");
        }
        html.append("</p><p><a href=\"glink://likeIt\">Like</a> <span id=\"likes\">").append(likers(article.id).size())
                .append("</span> <a href=\"glink://updateArticle\">Edit</a> <a href=\"glink://deleteArticle\">Delete</a>")
                .append(" <a href=\"glink://joinCafe\">Join</a></p><ul id=\"comments\"></ul></body></html>");
        return html.toString();
    }

    private JsonObject webComments(Article article, int page, String member) {
        List<Comment> all = listOf(article.id, 0);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i >= 0 && i < Math.min(all.size(), page * 10); i++) {
            Comment comment = all.get(i);
            JsonObject json = new JsonObject();
            json.addProperty("commentId", comment.commentNo);
            json.addProperty("writerId", comment.writerId);
            json.addProperty("writerNickname", members.get(comment.writerId).nickname);
            json.addProperty("content", comment.contents);
            list.add(json);
        }
        JsonObject value = new JsonObject();
        value.addProperty("page", page);
        value.add("comments", list);
        JsonObject json = success(true);
        json.add("returnValue", value);
        return json;
    }

    // ---- video uploads ----

    private JsonObject video(String action, Call call) {
        JsonObject json = new JsonObject();
        json.addProperty("resultCode", true);
        if (action.equals("getUploadKey.nhn")) {
            String key = "v" + nextUploadKey++;
            uploads.put(key, new Upload(call.params.get("fn"), Long.parseLong(call.params.get("fs"))));
            json.addProperty("key", key);
            return json;
        }
        Upload upload = uploads.get(call.params.get("key"));
        if (upload == null) {
            throw new Refusal(404, "No such upload key.");
        }
        switch (action) {
            case "getUploadInfo.nhn":
                json.addProperty("uploadedChunkNumber", upload.chunks.size());
                return json;
            case "multipartChunk.nhn": {
                byte[] chunk = call.files.get("file");
                if (chunk == null || chunk.length != Integer.parseInt(call.params.get("ccs"))) {
                    throw new Refusal(400, "The chunk is not as long as ccs says.");
                }
                upload.chunks.put(Integer.parseInt(call.params.get("cn")), chunk);
                JsonObject data = new JsonObject();
                data.addProperty("chunkNum", call.params.get("cn"));
                data.addProperty("chunkSize", String.valueOf(chunk.length));
                json.addProperty("key", call.params.get("key"));
                json.add("data", data);
                return json;
            }
            case "completeUploadFile.nhn": {
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                for (String number : call.params.get("chunkList").split(",")) {
                    byte[] chunk = upload.chunks.get(Integer.parseInt(number.trim()));
                    if (chunk == null) {
                        json.addProperty("resultCode", false);
                        return json;
                    }
                    file.write(chunk, 0, chunk.length);
                }
                json.addProperty("resultCode", file.size() == upload.fileSize);
                if (file.size() == upload.fileSize) {
                    upload.file = file.toByteArray();
                }
                return json;
            }
            case "getVideoInfo.nhn": {
                JsonObject data = new JsonObject();
                JsonArray thumbnails = new JsonArray();
                thumbnails.add(url() + "/images/" + (4 + nextUploadKey % 3) + ".png");
                data.add("thumbnailList", thumbnails);
                json.addProperty("resultCode", upload.file != null);
                json.add("data", data);
                return json;
            }
            case "sendLogoImage.nhn": {
                upload.logoImage = call.params.get("logoImage");
                JsonObject data = new JsonObject();
                data.addProperty("inKey", call.params.get("key"));
                data.addProperty("videoId", "video-" + call.params.get("key"));
                data.addProperty("fileSize", String.valueOf(upload.fileSize));
                data.addProperty("logoImage", upload.logoImage);
                json.add("data", data);
                return json;
            }
            default:
                throw new Refusal(404, "No such upload call: " + action);
        }
    }

    // ---- parsing and pictures ----

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Call call) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (head.contains("filename=")) {
                    call.files.put(name.group(1), content);
                } else {
                    call.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String escape(String text) {
        return text == null ? null : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A 160x120 picture of one colour per number. */
    private static byte[] png(int number) {
        int[][] colours = {{0x3b, 0x7d, 0xd8}, {0xe0, 0x6c, 0x3c}, {0x4c, 0xaf, 0x50}, {0x9c, 0x27, 0xb0}, {0xff, 0xc1, 0x07}, {0x60, 0x7d, 0x8b}};
        int[] c = colours[number % colours.length];
        int width = 160, height = 120;
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) c[0];
                raw[i++] = (byte) c[1];
                raw[i++] = (byte) c[2];
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        header[2] = (byte) (width >> 8);
        header[3] = (byte) width;
        header[6] = (byte) (height >> 8);
        header[7] = (byte) height;
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        for (long v : new long[]{data.length, -1, crc.getValue()}) {
            if (v == -1) {
                png.write(typeBytes, 0, 4);
                png.write(data, 0, data.length);
            } else {
                png.write((int) (v >> 24));
                png.write((int) (v >> 16));
                png.write((int) (v >> 8));
                png.write((int) v);
            }
        }
    }
}
