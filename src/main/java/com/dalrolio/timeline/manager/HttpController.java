/*
 * Sends the timeline module's JSON POST requests. Each action method joins Firebase_BaseUrl with
 * an endpoint path, and many first log an analytics event through TimeLineDot.dot. Requests go
 * through one of three senders: post with a map, postString with a string map, or post with a
 * BaseModel. Each sender writes the shared appId into the payload, serializes it with Gson and
 * hands it to OkHttpUtils with a TimelineCallback. Most actions reach the senders through
 * getInstance(), so the appId set on the singleton is the one sent. Several actions read the
 * current uid from UserManager, so a user must be set there before they are called.
 */
package com.dalrolio.timeline.manager;

import android.text.TextUtils;

import com.dalrolio.optc.log.OPTCLogInstance;
import com.dalrolio.optc.log.http.OkHttpUtils;
import com.dalrolio.optc.log.http.interceptor.LoggerInterceptor;
import com.dalrolio.timeline.model.BaseModel;
import com.dalrolio.timeline.model.CommentItem;
import com.dalrolio.timeline.model.FansItem;
import com.dalrolio.timeline.model.InformItem;
import com.dalrolio.timeline.model.LikeItem;
import com.dalrolio.timeline.model.MsgInfo;
import com.dalrolio.timeline.model.TimelineItem;
import com.dalrolio.timeline.model.UpdatePersonInfo;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.model.VisitItem;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class HttpController {
    public static final String TAG = "OPT.HTTP";
    
    /**
     * Every endpoint URL is this prefix concatenated with one of the path constants below, e.g.
     * Firebase_BaseUrl + LIKE_CREATE; the prefix keeps its trailing slash because the paths start
     * without one.
     */
    public static final String Firebase_BaseUrl = "https://api.forum.example/timeline/";
    private static final String USER_CREATE = "user/create";
    private static final String COMMENT_CREATE = "comment/create";
    private static final String USER_READ_BECOMMENT = "user/readBeComment";
    private static final String CHANNEL_REMOVE = "channel/remove";
    private static final String MESSAGE_READ = "message/read";
    private static final String MESSAGE_SEND = "message/send";
    private static final String USER_UPDATE = "user/update";
    private static final String TOPIC_COMPLAIN = "topic/complain";
    private static final String LIKE_CREATE = "like/create";
    private static final String LIKE_REMOVE = "like/remove";
    private static final String COLLECT_TOPIC = "collection/create";
    private static final String CANCEL_COLLECT_TOPIC = "collection/remove";
    protected static final String TOPIC_CREATE = "topic/create";
    private static final String FANS_FOLLOW = "fans/follow";
    private static final String FANS_UNFOLLOW = "fans/unfollow";
    private static final String TOPIC_READ = "topic/read";
    private static final String USER_VISIT = "user/visit";
    private static final String COMMENT_UPVOTE = "comment/upvote";
    private static final String COMMENT_CANCAL_UPVOTEE = "comment/cancelupvote";
    private static final String COMMENT_DOWNVOTE = "comment/downvote";
    private static final String COMMENT_CANCAL_DOWNVOTEE = "comment/canceldownvote";

    /**
     * Applied in initHttp as the dispatcher's limit on requests running at once; further
     * asynchronous calls wait in the dispatcher's queue until a slot frees up.
     */
    private static final int DEFAULT_MAX_REQUEST = 5;
    private static final int DEFAULT_MAX_RETRY = 3;
    public static final String MEDIA_TYPE_JSON = "application/json; charset=utf-8";
    /**
     * In milliseconds: 10 * 1000 = 10000, so initHttp gives both the connect and the read timeout
     * ten seconds.
     */
    private static final long DEFAULT_TIMEOUT = 10 * 1000;
    
    /**
     * Created lazily by getInstance; the public constructor can also make other instances, but the
     * action methods still send through this one.
     */
    private static HttpController mInstance;
    /**
     * Written into every outgoing payload by the three senders at send time; it stays null until
     * setAppId is called on the instance the senders run on.
     */
    private String appId;

    public static HttpController getInstance() {
        if (mInstance == null) {
            synchronized (HttpController.class) {
                if (mInstance == null) {
                    mInstance = new HttpController();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each construction runs initHttp again, so the client setup happens once per instance
     * created.
     */
    public HttpController() {
        initHttp();
    }

    /**
     * Builds the client with the timeouts and a LoggerInterceptor tagged TAG, registers it with
     * OkHttpUtils and turns on debug logging. It then limits the dispatcher of the client that
     * OkHttpUtils now holds to DEFAULT_MAX_REQUEST concurrent requests.
     */
    public static void initHttp() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor(TAG, true))
                .build();
        OkHttpUtils.initClient(okHttpClient);
        OPTCLogInstance.getInstance().setDebugEnable(true);
        OkHttpUtils.getInstance().getOkHttpClient().dispatcher().setMaxRequests(DEFAULT_MAX_REQUEST);
    }

    /**
     * Map sender. On an empty url, or a null or empty map, it returns without touching the
     * callback, so neither onFailed nor onFinish fires. Otherwise it posts the map as a JSON body.
     */
    public void post(String url, HashMap<String, Object> params, TimelineCallback callback) {
        if(TextUtils.isEmpty(url)) return;
        if (params == null || params.size() == 0) {
            return;
        }
        // Writes into the caller's own map and overwrites any appId key already there; the caller
        // sees that entry after the call.
        params.put("appId",appId);
        OkHttpUtils.postString()
                .url(url)
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse(MEDIA_TYPE_JSON))
                .build()
                .execute(callback);
    }

    /**
     * Same flow as the map sender, but for string-valued maps. The vote and favourite methods put
     * appId themselves, and this put then overwrites it with the same value.
     */
    public void postString(String url, HashMap<String, String> params, TimelineCallback callback) {
        if(TextUtils.isEmpty(url)) return;
        if (params == null || params.size() == 0) {
            return;
        }
        params.put("appId",appId);
        OkHttpUtils.postString()
                .url(url)
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse(MEDIA_TYPE_JSON))
                .build()
                .execute(callback);
    }

    /**
     * Model sender. It returns silently on an empty url or a null model. Otherwise it sets appId
     * on the model itself, so the caller's object keeps that appId, and posts the Gson
     * serialization of the whole model.
     */
    public void post(String url, BaseModel params, TimelineCallback callback) {
        if(TextUtils.isEmpty(url)) return;
        if (params == null) {
            return;
        }
        params.setAppId(appId);
        OkHttpUtils.postString()
                .url(url)
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse(MEDIA_TYPE_JSON))
                .build()
                .execute(callback);
    }

    /**
     * 注册用户接口
     */
    public void registerUser(HashMap<String, Object> params, TimelineCallback callback) {
        getInstance().post(Firebase_BaseUrl + USER_CREATE, params, callback);
    }



    /**
     * 注册用户接口
     */
    public void registerUser(User user, TimelineCallback callback) {
        getInstance().post(Firebase_BaseUrl + USER_CREATE, user, callback);
    }

    /**
     * 添加评论
     */
    public void addComment(CommentItem commentInfo, TimelineCallback callback) {
        // commentInfo must not be null, because its topic id is read before the request. A null or
        // empty topic id only drops that key from the event, since TimeLineDot.dot skips empty
        // values.
        Map<String, String> properties = new HashMap<>();
        properties.put(TimeLineDot.URL_PATH, COMMENT_CREATE);
        properties.put(TimeLineDot.TOPIC_ID, commentInfo.getTopicId());
        TimeLineDot.dot(properties);
        getInstance().post(Firebase_BaseUrl + COMMENT_CREATE, commentInfo, callback);
    }

    /**
     * 点赞
     */
    public void addLike(LikeItem likeInfo, TimelineCallback callback) {
        Map<String, String> properties = new HashMap<>();
        properties.put(TimeLineDot.URL_PATH, LIKE_CREATE);
        // Unlike addComment, this tolerates a null likeInfo. The event is logged with just the
        // path, and the model sender then returns without sending or calling back.
        if (likeInfo != null && !TextUtils.isEmpty(likeInfo.getTopicId())) {
            properties.put(TimeLineDot.TOPIC_ID, likeInfo.getTopicId());
        }
        TimeLineDot.dot(properties);
        getInstance().post(Firebase_BaseUrl + LIKE_CREATE, likeInfo, callback);
    }

    /**
     * 举报接口
     */
    public void informperson(InformItem InformItem, TimelineCallback callback) {
        // Logs only the endpoint path as the event; the report itself goes out through the model
        // sender.
        TimeLineDot.dot(TimeLineDot.URL_PATH, TOPIC_COMPLAIN);
        getInstance().post(Firebase_BaseUrl + TOPIC_COMPLAIN, InformItem, callback);
    }

    /**
     * 取消点赞
     */
    public void cancelLike(LikeItem likeInfo, TimelineCallback callback) {
        getInstance().post(Firebase_BaseUrl + LIKE_REMOVE, likeInfo, callback);
    }

    /**
     * 创建topic
     */
    public void createTopic(TimelineItem item, TimelineCallback callback) {
        Map<String, String> properties = new HashMap<>();
        // Uses TimeLineDot.TOPIC_CREATE as the event path; it holds the same text as this class's
        // TOPIC_CREATE.
        properties.put(TimeLineDot.URL_PATH, TimeLineDot.TOPIC_CREATE);
        if (item != null && !TextUtils.isEmpty(item.getThemeId())) {
            properties.put(TimeLineDot.THEME_ID, item.getThemeId());
        }
        TimeLineDot.dot(properties);
        getInstance().post(Firebase_BaseUrl + TOPIC_CREATE, item, callback);
    }

    /**
     * 修改用户信息
     */
    public void updateUser(UpdatePersonInfo item, TimelineCallback callback) {
        getInstance().post(Firebase_BaseUrl + USER_UPDATE, item, callback);
    }

    /**
     * Sends the argument under the key oppositeUid together with the current uid. The empty
     * callback drops both the response and any failure. UserManager's user must be set, because
     * its uid is read directly.
     */
    public void channelRemove(String topicId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("oppositeUid", topicId);
        params.put("uid", UserManager.getInstance().user.getUid());
        getInstance().postString(Firebase_BaseUrl + CHANNEL_REMOVE, params, new TimelineCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Same pattern as channelRemove, posting oppositeUid and the current uid to MESSAGE_READ; the
     * result is ignored.
     */
    public void messageRead(String oppositeUid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("oppositeUid", oppositeUid);
        params.put("uid", UserManager.getInstance().user.getUid());
        getInstance().postString(Firebase_BaseUrl + MESSAGE_READ, params, new TimelineCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 私信
     */
    public void messageSend(MsgInfo item, TimelineCallback callback){
        TimeLineDot.dot(TimeLineDot.URL_PATH, MESSAGE_SEND);
        // Sets version 1 on the message before it is serialized, so every message sent here
        // carries that version; item must not be null.
        item.setVersion(1);
        getInstance().post(Firebase_BaseUrl + MESSAGE_SEND, item, callback);
    }

    /**
     * 用户清除小红点通知之前被评论的，上传到后台
     */
    public void readBeComment() {
        // The map always holds the uid key, so the empty-map guard in postString never stops this
        // request.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().user.getUid());
        getInstance().postString(Firebase_BaseUrl + USER_READ_BECOMMENT, params, new TimelineCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {

            }
        });
    }

    public void complainUser(){

    }


    public void unFollow(FansItem params, TimelineCallback callback) {
        getInstance().post(Firebase_BaseUrl + FANS_UNFOLLOW, params, callback);
    }

    public void follow(FansItem params, TimelineCallback callback) {
        TimeLineDot.dot(TimeLineDot.URL_PATH, FANS_FOLLOW);
        getInstance().post(Firebase_BaseUrl + FANS_FOLLOW, params, callback);
    }

    public void visit(VisitItem params, TimelineCallback callback) {
        TimeLineDot.dot(TimeLineDot.URL_PATH, USER_VISIT);
        getInstance().post(Firebase_BaseUrl + USER_VISIT, params, callback);
    }

    /**
     * Calls postString on this object rather than through getInstance(), so the appId comes from
     * whichever instance readTopic is invoked on.
     */
    public void readTopic(String topicId){
        Map<String, String> properties = new HashMap<>();
        properties.put(TimeLineDot.URL_PATH, TOPIC_READ);
        properties.put(TimeLineDot.TOPIC_ID, topicId);
        TimeLineDot.dot(properties);
        HashMap<String, String> params = new HashMap<>();
        params.put("topicId", topicId);
        params.put("uid", UserManager.getInstance().user.getUid());
        postString(Firebase_BaseUrl + TOPIC_READ, params, new TimelineCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Senders read this field when each request is built, so a change affects only requests sent
     * afterwards.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 注册用户接口
     */
    public void registerUser(String gameUid, String serverId, String nickName, TimelineCallback callback) {
        // Builds its own three-key map, so the sender's empty-map guard never stops it, even when
        // all three values are null.
        HashMap<String, String> params = new HashMap<>();
        params.put("gameUid", gameUid);
        params.put("serverId", serverId);
        params.put("nickName", nickName);
        getInstance().postString(Firebase_BaseUrl + USER_CREATE, params, callback);
    }

    /**
     * The event carries topic id, uid and comment id, but the request body holds only appId,
     * createUid and commentId. cancelUpVote, downVote and cancelDownVote repeat this shape with
     * their own paths.
     */
    public void upVote(CommentItem commentItem, TimelineCallback callback) {
        String uid = UserManager.getInstance().user.getUid();
        Map<String, String> properties = new HashMap<>();
        properties.put(TimeLineDot.URL_PATH, COMMENT_UPVOTE);
        properties.put(TimeLineDot.TOPIC_ID, commentItem.getTopicId());
        properties.put(TimeLineDot.CREATE_UID, uid);
        properties.put(TimeLineDot.COMMENT_ID, commentItem.getId());
        TimeLineDot.dot(properties);
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("createUid", uid);
        params.put("commentId", commentItem.getId());
        getInstance().postString(Firebase_BaseUrl + COMMENT_UPVOTE, params, callback);
    }

    public void cancelUpVote(CommentItem commentItem, TimelineCallback callback) {
        String uid = UserManager.getInstance().user.getUid();
        Map<String, String> properties = new HashMap<>();
        properties.put(TimeLineDot.URL_PATH, COMMENT_CANCAL_UPVOTEE);
        properties.put(TimeLineDot.TOPIC_ID, commentItem.getTopicId());
        properties.put(TimeLineDot.CREATE_UID, uid);
        properties.put(TimeLineDot.COMMENT_ID, commentItem.getId());
        TimeLineDot.dot(properties);
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("createUid", uid);
        params.put("commentId", commentItem.getId());
        getInstance().postString(Firebase_BaseUrl + COMMENT_CANCAL_UPVOTEE, params, callback);
    }

    public void downVote(CommentItem commentItem, TimelineCallback callback) {
        String uid = UserManager.getInstance().user.getUid();
        Map<String, String> properties = new HashMap<>();
        properties.put(TimeLineDot.URL_PATH, COMMENT_DOWNVOTE);
        properties.put(TimeLineDot.TOPIC_ID, commentItem.getTopicId());
        properties.put(TimeLineDot.CREATE_UID, uid);
        properties.put(TimeLineDot.COMMENT_ID, commentItem.getId());
        TimeLineDot.dot(properties);
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("createUid", uid);
        params.put("commentId", commentItem.getId());
        getInstance().postString(Firebase_BaseUrl + COMMENT_DOWNVOTE, params, callback);
    }

    public void cancelDownVote(CommentItem commentItem, TimelineCallback callback) {
        String uid = UserManager.getInstance().user.getUid();
        Map<String, String> properties = new HashMap<>();
        properties.put(TimeLineDot.URL_PATH, COMMENT_CANCAL_DOWNVOTEE);
        properties.put(TimeLineDot.TOPIC_ID, commentItem.getTopicId());
        properties.put(TimeLineDot.CREATE_UID, uid);
        properties.put(TimeLineDot.COMMENT_ID, commentItem.getId());
        TimeLineDot.dot(properties);
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("createUid", uid);
        params.put("commentId", commentItem.getId());
        getInstance().postString(Firebase_BaseUrl + COMMENT_CANCAL_DOWNVOTEE, params, callback);
    }

    /**
     * Sends the uid under userId, not createUid as the vote methods do, together with the topic's
     * id. cancelFavoTopic sends the same body to the removal path.
     */
    public void favoTopic(TimelineItem item, TimelineCallback callback) {
        String uid = UserManager.getInstance().user.getUid();
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("userId", uid);
        params.put("topicId", item.getId());
        getInstance().postString(Firebase_BaseUrl + COLLECT_TOPIC, params, callback);
    }

    public void cancelFavoTopic(TimelineItem item, TimelineCallback callback) {
        String uid = UserManager.getInstance().user.getUid();
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("userId", uid);
        params.put("topicId", item.getId());
        getInstance().postString(Firebase_BaseUrl + CANCEL_COLLECT_TOPIC, params, callback);
    }
}
