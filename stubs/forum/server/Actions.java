/*
 * The forum server stand-in's REST actions (see ForumServer): each one changes the common
 * database the way the timeline reads it back. A followed user's topics are listed for each fan
 * under freeData/userTopicOfFollow by their last update time.
 */
package forum.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class Actions {
    private final JsonObject db;
    private final AtomicLong ids;

    Actions(JsonObject db, AtomicLong ids) {
        this.db = db;
        this.ids = ids;
    }

    void run(String action, JsonObject in, JsonObject out) {
        long now = System.currentTimeMillis();
        in.remove("appId");
        switch (action) {
            case "user/create": {
                String uid = null;
                JsonElement users = ForumServer.get(db, "coreData/user");
                if (users instanceof JsonObject) {
                    for (Map.Entry<String, JsonElement> e : ((JsonObject) users).entrySet()) {
                        JsonObject u = e.getValue().getAsJsonObject();
                        if (str(u, "gameUid").equals(str(in, "gameUid")) && str(u, "gameServerId").equals(str(in, "serverId"))) uid = e.getKey();
                    }
                }
                if (uid == null) {
                    uid = "u" + ids.incrementAndGet();
                    JsonObject u = new JsonObject();
                    u.addProperty("uid", uid);
                    u.addProperty("nickName", str(in, "nickName"));
                    u.addProperty("gameUid", str(in, "gameUid"));
                    u.addProperty("gameServerId", str(in, "serverId"));
                    u.addProperty("serverId", str(in, "serverId"));
                    u.addProperty("accountId", str(in, "gameUid"));
                    u.addProperty("registerTime", now);
                    u.addProperty("lastUpdateTime", now);
                    ForumServer.put(db, "coreData/user/" + uid, u);
                }
                out.addProperty("uid", uid);
                break;
            }
            case "user/update": {
                JsonObject info = in.getAsJsonObject("userInfoMap");
                for (Map.Entry<String, JsonElement> e : info.entrySet()) {
                    ForumServer.put(db, "coreData/user/" + str(in, "uid") + "/" + e.getKey(), e.getValue());
                }
                break;
            }
            case "user/readBeComment":
                ForumServer.put(db, "coreData/user/" + str(in, "uid") + "/unreadBeCommentCount", new JsonPrimitive(0));
                break;
            case "user/visit":
                ForumServer.put(db, "freeData/userBeVisit/" + str(in, "targetUid") + "/" + str(in, "fromUid"), person(str(in, "fromUid"), now));
                add("coreData/user/" + str(in, "targetUid") + "/beVisitCount", 1);
                break;
            case "topic/create": {
                String id = "p" + ids.incrementAndGet();
                in.remove("createUser");
                in.remove("theme");
                in.addProperty("id", id);
                if (num(in, "createTime") == 0) in.addProperty("createTime", now);
                in.addProperty("lastUpdateTime", num(in, "createTime"));
                ForumServer.put(db, "coreData/topic/" + id, in);
                String theme = str(in, "themeId");
                if (!theme.isEmpty()) {
                    JsonObject t = new JsonObject();
                    t.addProperty("topicId", id);
                    t.addProperty("createTime", num(in, "createTime"));
                    ForumServer.put(db, "freeData/themeTopic/" + theme + "/" + id, t);
                    add("coreData/theme/" + theme + "/topicCount", 1);
                }
                String uid = str(in, "createUid");
                add("coreData/user/" + uid + "/topicCount", 1);
                JsonElement fans = ForumServer.get(db, "freeData/userFans/" + uid);
                if (fans instanceof JsonObject) {
                    for (String fan : ((JsonObject) fans).keySet()) {
                        ForumServer.put(db, "freeData/userTopicOfFollow/" + fan + "/" + id, new JsonPrimitive(num(in, "createTime")));
                    }
                }
                out.addProperty("topicId", id);
                break;
            }
            case "topic/read":
                add("coreData/topic/" + str(in, "topicId") + "/readCount", 1);
                break;
            case "topic/complain": {
                add("coreData/topic/" + str(in, "topicId") + "/complainCount", 1);
                in.addProperty("createTime", now);
                ForumServer.put(db, "coreData/complain/k" + ids.incrementAndGet(), in);
                break;
            }
            case "comment/create": {
                String id = "c" + ids.incrementAndGet();
                in.remove("childList");
                in.addProperty("id", id);
                if (num(in, "createTime") == 0) in.addProperty("createTime", now);
                in.addProperty("lastUpdateTime", now);
                ForumServer.put(db, "coreData/comment/" + id, in);
                String topic = "coreData/topic/" + str(in, "topicId");
                add(topic + "/commentCount", 1);
                ForumServer.put(db, topic + "/lastUpdateTime", new JsonPrimitive(now));
                JsonElement fans = ForumServer.get(db, "freeData/userFans/" + str(obj(topic), "createUid"));
                if (fans instanceof JsonObject) {
                    for (String fan : ((JsonObject) fans).keySet()) {
                        ForumServer.put(db, "freeData/userTopicOfFollow/" + fan + "/" + str(in, "topicId"), new JsonPrimitive(now));
                    }
                }
                String parent = str(in, "parentCommentId");
                if (!parent.isEmpty()) add("coreData/comment/" + parent + "/commentCount", 1);
                ForumServer.put(db, "freeData/userComment/" + str(in, "createUid") + "/" + id, new JsonPrimitive(now));
                String target = str(in, "replyToUserId");
                if (target.isEmpty() && !parent.isEmpty()) target = str(obj("coreData/comment/" + parent), "createUid");
                if (target.isEmpty()) target = str(obj(topic), "createUid");
                if (!target.isEmpty() && !target.equals(str(in, "createUid"))) {
                    ForumServer.put(db, "freeData/userBeComment/" + target + "/" + id, new JsonPrimitive(now));
                    add("coreData/user/" + target + "/unreadBeCommentCount", 1);
                }
                out.addProperty("commentId", id);
                break;
            }
            case "comment/upvote":
            case "comment/downvote":
            case "comment/cancelupvote":
            case "comment/canceldownvote": {
                String comment = "coreData/comment/" + str(in, "commentId");
                if (obj(comment) == null) throw new IllegalArgumentException("no comment " + str(in, "commentId"));
                String votePath = "freeData/commentVote/" + str(in, "createUid") + "/" + str(in, "commentId");
                long old = num(obj(votePath), "vote");
                long vote = action.endsWith("cancelupvote") || action.endsWith("canceldownvote") ? 0
                        : action.endsWith("upvote") ? 1 : -1;
                if ((action.endsWith("cancelupvote") && old != 1) || (action.endsWith("canceldownvote") && old != -1)) vote = old;
                if (old == 1) add(comment + "/upvoteCount", -1);
                if (old == -1) add(comment + "/downvoteCount", -1);
                if (vote == 1) add(comment + "/upvoteCount", 1);
                if (vote == -1) add(comment + "/downvoteCount", 1);
                JsonObject v = null;
                if (vote != 0) {
                    v = new JsonObject();
                    v.addProperty("vote", vote);
                    v.addProperty("createTime", now);
                }
                ForumServer.put(db, votePath, v);
                break;
            }
            case "like/create":
                if (!str(in, "topicId").isEmpty()) {
                    if (topicLike(in) != null) break;
                    String id = "l" + ids.incrementAndGet();
                    in.addProperty("likeId", id);
                    in.addProperty("createTime", now);
                    ForumServer.put(db, "coreData/likeOfTopic/" + id, in);
                    add("coreData/topic/" + str(in, "topicId") + "/likeCount", 1);
                } else {
                    ForumServer.put(db, "freeData/userLikeUser/" + str(in, "createUid") + "/" + str(in, "targetUid"), person(str(in, "targetUid"), now));
                    ForumServer.put(db, "freeData/userBeLike/" + str(in, "targetUid") + "/" + str(in, "createUid"), person(str(in, "createUid"), now));
                    add("coreData/user/" + str(in, "targetUid") + "/beLikeCount", 1);
                }
                break;
            case "like/remove":
                if (!str(in, "topicId").isEmpty()) {
                    String id = topicLike(in);
                    if (id == null) break;
                    ForumServer.put(db, "coreData/likeOfTopic/" + id, null);
                    add("coreData/topic/" + str(in, "topicId") + "/likeCount", -1);
                } else if (obj("freeData/userLikeUser/" + str(in, "createUid") + "/" + str(in, "targetUid")) != null) {
                    ForumServer.put(db, "freeData/userLikeUser/" + str(in, "createUid") + "/" + str(in, "targetUid"), null);
                    ForumServer.put(db, "freeData/userBeLike/" + str(in, "targetUid") + "/" + str(in, "createUid"), null);
                    add("coreData/user/" + str(in, "targetUid") + "/beLikeCount", -1);
                }
                break;
            case "collection/create": {
                JsonObject c = new JsonObject();
                c.addProperty("topicId", str(in, "topicId"));
                c.addProperty("time", now);
                ForumServer.put(db, "freeData/userCollectTopic/" + str(in, "userId") + "/" + str(in, "topicId"), c);
                ForumServer.put(db, "freeData/topicBeCollected/" + str(in, "topicId") + "/" + str(in, "userId"), new JsonPrimitive(now));
                break;
            }
            case "collection/remove":
                ForumServer.put(db, "freeData/userCollectTopic/" + str(in, "userId") + "/" + str(in, "topicId"), null);
                ForumServer.put(db, "freeData/topicBeCollected/" + str(in, "topicId") + "/" + str(in, "userId"), null);
                break;
            case "fans/follow":
                ForumServer.put(db, "freeData/userFollow/" + str(in, "fromUid") + "/" + str(in, "targetUid"), person(str(in, "targetUid"), now));
                ForumServer.put(db, "freeData/userFans/" + str(in, "targetUid") + "/" + str(in, "fromUid"), person(str(in, "fromUid"), now));
                add("coreData/user/" + str(in, "fromUid") + "/followCount", 1);
                add("coreData/user/" + str(in, "targetUid") + "/fansCount", 1);
                break;
            case "fans/unfollow":
                if (obj("freeData/userFollow/" + str(in, "fromUid") + "/" + str(in, "targetUid")) == null) break;
                ForumServer.put(db, "freeData/userFollow/" + str(in, "fromUid") + "/" + str(in, "targetUid"), null);
                ForumServer.put(db, "freeData/userFans/" + str(in, "targetUid") + "/" + str(in, "fromUid"), null);
                add("coreData/user/" + str(in, "fromUid") + "/followCount", -1);
                add("coreData/user/" + str(in, "targetUid") + "/fansCount", -1);
                break;
            case "message/send": {
                String id = "m" + ids.incrementAndGet();
                String from = str(in, "senderUid"), to = str(in, "receiverUid");
                long at = in.get("sendLocalTime").getAsLong();
                ForumServer.put(db, "coreData/message/" + id, in);
                ForumServer.put(db, "freeData/messageIdList/" + from + "/" + to + "/" + id, new JsonPrimitive(at));
                ForumServer.put(db, "freeData/messageIdList/" + to + "/" + from + "/" + id, new JsonPrimitive(at));
                for (String[] side : new String[][]{{from, to}, {to, from}}) {
                    String path = "freeData/messageChannel/" + side[0] + "/" + side[1];
                    JsonObject c = obj(path) == null ? new JsonObject() : obj(path);
                    c.addProperty("lastMessage", str(in, "text"));
                    c.addProperty("lastUpdateTime", at);
                    c.addProperty("createtime", at);
                    c.addProperty("unreadCount", side[0].equals(to) ? (c.has("unreadCount") ? c.get("unreadCount").getAsInt() : 0) + 1 : 0);
                    ForumServer.put(db, path, c);
                }
                break;
            }
            case "message/read":
                if (obj("freeData/messageChannel/" + str(in, "uid") + "/" + str(in, "oppositeUid")) != null) {
                    ForumServer.put(db, "freeData/messageChannel/" + str(in, "uid") + "/" + str(in, "oppositeUid") + "/unreadCount", new JsonPrimitive(0));
                }
                break;
            case "channel/remove":
                ForumServer.put(db, "freeData/messageChannel/" + str(in, "uid") + "/" + str(in, "oppositeUid"), null);
                break;
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
    }

    /** The key of the like of this topic by the liker, or null. */
    private String topicLike(JsonObject in) {
        JsonElement likes = ForumServer.get(db, "coreData/likeOfTopic");
        if (likes instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> e : ((JsonObject) likes).entrySet()) {
                JsonObject l = e.getValue().getAsJsonObject();
                if (str(l, "topicId").equals(str(in, "topicId")) && str(l, "createUid").equals(str(in, "createUid"))) return e.getKey();
            }
        }
        return null;
    }

    private static JsonObject person(String uid, long now) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", uid);
        p.addProperty("createtime", now);
        return p;
    }

    private JsonObject obj(String path) {
        JsonElement e = ForumServer.get(db, path);
        return e instanceof JsonObject ? (JsonObject) e : null;
    }

    private void add(String path, long delta) {
        JsonElement e = ForumServer.get(db, path);
        long value = e != null && e.isJsonPrimitive() ? e.getAsLong() : 0;
        ForumServer.put(db, path, new JsonPrimitive(Math.max(0, value + delta)));
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }
}
