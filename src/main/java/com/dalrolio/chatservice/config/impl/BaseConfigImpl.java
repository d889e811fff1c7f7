/*
 * Abstract HTTP client for the global chat config, plus the static parser that applies it.
 * queryConfig builds a signed GET URL from url, runs it synchronously on the shared OkHttp client
 * and, through parseResult, returns the response's data object or null. Each attempt resets
 * uploadParams and sets errCode to describe its outcome, and subclasses such as ConfigV3Impl read
 * both for reporting. parseConfig takes the data object and pushes each section into the matching
 * manager in a fixed order, stopping at the first exception.
 */
package com.dalrolio.chatservice.config.impl;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.debug.ChatDebugManager;
import com.dalrolio.chatservice.chatui.helper.MessageLimitHelper;
import com.dalrolio.chatservice.chatui.http.HttpManager;
import com.dalrolio.chatservice.chatui.log.DotLog;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.RedPackageManager;
import com.dalrolio.chatservice.chatui.mamager.model.AllianceConfig;
import com.dalrolio.chatservice.chatui.video.VideoManager;
import com.dalrolio.chatservice.config.AutoTranslateConfig;
import com.dalrolio.chatservice.config.ChatSetting;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.config.CustomItemManager;
import com.dalrolio.chatservice.config.PresetStatementManager;
import com.dalrolio.chatservice.emoj.EmojiManager;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.maskword.MaskWordManager;
import com.dalrolio.chatservice.model.EmojSubscribeManager;
import com.dalrolio.chatservice.model.UserInfo;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.net.WebSocketUrlManager;
import com.dalrolio.chatservice.translate.TranslateHelper;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

//flow:
//1.send request and parse result
abstract class BaseConfigImpl implements ConfigInterface {
    private final static String TAG = "BaseConfigImpl";
    private static final String CODE = "code";
    private static final String MESSAGE = "message";
    private static final String DATA = "data";
    /**
     * Also reused as the errCode value and as the dataIsNull marker when a response carries no
     * usable data.
     */
    private static final int RESULT_OK = 1;// 返回成功是code 为1

    /**
     * Diagnostic record of the latest attempt: the request url plus errorCode, message,
     * httpStatusCode or dataIsNull, depending on how the attempt ended; recreated by each
     * queryConfig.
     */
    protected JSONObject uploadParams;

    protected String url;
    protected HttpUrl httpUrl;
    /**
     * Outcome of the latest attempt: 408 for a socket timeout, -1 for other exceptions, -2 for a
     * null response, 1 when the body is empty or its code is not 1, otherwise the HTTP status.
     */
    protected int errCode;

    BaseConfigImpl(String url) {
        this.url = url;
    }

    @Override
    public void initConfig() {
        // Runs one query and drops the result, so nothing is parsed here; ConfigV3Impl overrides
        // this to parse and retry.
        queryConfig();
    }

    protected JSONObject queryConfig() {
        SDKLog.d(TAG, "queryConfig start.");
        // Created before the try so the catch block can always write into it.
        uploadParams = new JSONObject();
        try {
            httpUrl = getQueryUrl();
            uploadParams.put("url", httpUrl.toString());
            Request request = new Request.Builder()
                    .url(httpUrl)
                    .get()
                    .build();
            Call call = HttpManager.getInstance().getHttpClient().newCall(request);
            // execute blocks the calling thread until the response arrives or the client gives up.
            Response response = call.execute();
            return parseResult(response);
        } catch (Exception e) {
            SDKLog.e(TAG, "queryConfig error:", e);
            try {
                // Only errCode separates a timeout from other failures; uploadParams records
                // errorCode -1 for both.
                if (e instanceof SocketTimeoutException) {
                    errCode = 408;
                } else {
                    errCode = -1;
                }
                uploadParams.put("errorCode", -1);
                uploadParams.put("message", e.getMessage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    protected HttpUrl getQueryUrl() {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        UserInfo info = UserManager.getInstance().getCurrentUser();
        // Without a current user the URL is built with no query parameters, so no signature is
        // sent.
        if (null != info) {
            builder.addQueryParameter("appId", WebSocketManager.getAppId());
            builder.addQueryParameter("userId", info.uid);
            // One timestamp feeds both the signature and the time parameter, so the signed string
            // and the sent time always match.
            String time = String.valueOf(System.currentTimeMillis());
            builder.addQueryParameter("sign", getSign(WebSocketManager.getAppId(), info.uid, time));
            builder.addQueryParameter("time", time);
        }
        return builder.build();
    }


    protected String getUrl() {
        return url;
    }

    protected void setUrl(String s) {
        if (SwitchManager.isEnable("chat_google_to_ali")) {
            // With the switch on, a value not already ending in the config path gets
            // /api/v1global_config appended; a value ending in it, an empty string or null is kept
            // as given.
            if (!TextUtils.isEmpty(s) && !s.endsWith("/api/v1global_config")) {
                url = s + "/api/v1global_config";
            } else {
                url = s;
            }
        } else {
            url = s;
        }
    }

    /**
     * Signs by concatenating name and value pairs in alphabetical name order and hashing with MD5;
     * for example appId a1, time 1000 and userId u9 give the input appIda1time1000userIdu9.
     */
    private String getSign(String appId, String userId, String timeMills) {
        String s;
        StringBuffer sb = new StringBuffer();
        sb.append("appId");
        sb.append(appId);
        sb.append("time").append(timeMills);
        sb.append("userId").append(userId);
        s = sb.toString();
        return TranslateHelper.MD5.getMD5Str(s);
    }

    /**
     * Throws JSONException when the body is not JSON, lacks code, or has code 1 without a data
     * object; queryConfig catches it and sets errCode -1.
     */
    private JSONObject parseResult(Response response) throws Exception {
        if (response == null) {
            errCode = -2;
            uploadParams.put("errorCode", -2);
        } else {
            if (response.isSuccessful()) {
                if (response.body() == null) {
                    errCode = RESULT_OK;
                    uploadParams.put("dataIsNull", RESULT_OK);
                } else {
                    // string() reads the whole body, and OkHttp closes the body once it has been
                    // read.
                    String result = response.body().string();
                    if (TextUtils.isEmpty(result)) {
                        errCode = RESULT_OK;
                        uploadParams.put("dataIsNull", RESULT_OK);
                    } else {
                        SDKLog.d(TAG, "result:" + result);
                        JSONObject json = new JSONObject(result);
                        // Example: HTTP 200 with {"code":1,"data":{...}} sets errCode 200 and
                        // returns the data object, while {"code":0} sets errCode 1, marks
                        // dataIsNull and returns null.
                        if (json.getInt(CODE) == RESULT_OK) {
                            errCode = response.code();
                            return json.getJSONObject(DATA);
                        } else {
                            errCode = RESULT_OK;
                            uploadParams.put("dataIsNull", RESULT_OK);
                        }
                    }
                }
            } else {
                // Closed here because the body is never read on this path.
                if (response.body() != null) {
                    response.body().close();
                }
                errCode = response.code();
                uploadParams.put("httpStatusCode", errCode);
                uploadParams.put("message", response.message());
            }
        }
        return null;
    }


    //parse json
    public static boolean parseConfig(JSONObject json) {
        try {
            if (json == null) {
                // Thrown so that a null input goes through the same catch and returns false.
                throw new NullPointerException("Json is null!!!");
            }
            WebSocketUrlManager.parse(json);
            ChatSetting chatSetting = ChatSetting.parse(json);
            // ChatSetting and AutoTranslateConfig go through ConfigManager setters that copy into
            // its existing objects.
            ConfigManager.getInstance().setChatSetting(chatSetting);

            // 解析动态配置预设以及默认语言判断
            AutoTranslateConfig autoTranslateConfig = AutoTranslateConfig.parse(json);
            ConfigManager.getInstance().setAutoTranslateConfig(autoTranslateConfig);

            //解析预设信息
            PresetStatementManager.setPresetStatement(json);

            //用户设置
            if (json.has("userSetting")) {
                JSONObject userSettingJson = json.getJSONObject("userSetting");
                // getBoolean throws when isAlliancePush is missing, which fails the whole parse.
                boolean isAlliancePush = userSettingJson.getBoolean("isAlliancePush");
                ConfigManager.getInstance().getUserSetting().setAlliancePush(isAlliancePush);
            }

            //mask word
            if (json.has("languageFilter")) {
                JSONObject languageFilterJson = json.getJSONObject("languageFilter");
                // Each word and each channel type maps to itself, so these maps act as sets and
                // duplicates collapse.
                Map<String, String> whiteList = new HashMap<String, String>();
                if (languageFilterJson.has("whiteList")) {
                    JSONArray whiteListJson = languageFilterJson.getJSONArray("whiteList");
                    if (null != whiteListJson) {
                        for (int i = 0; i < whiteListJson.length(); i++) {
                            String word = whiteListJson.getString(i);
                            whiteList.put(word, word);
                        }
                    }
                }

                // 频道类型
                Map<Integer, Integer> channelType = new HashMap<Integer, Integer>();
                if (languageFilterJson.has("channelType")) {
                    JSONArray typeJsonArray = languageFilterJson.getJSONArray("channelType");
                    if (null != typeJsonArray) {
                        for (int i = 0; i < typeJsonArray.length(); i++) {
                            int key = typeJsonArray.getInt(i);
                            channelType.put(key, key);
                        }
                    }
                }
                // Called only when languageFilter is present; absent whiteList or channelType
                // arrays give empty maps.
                MaskWordManager.initMaskWord(whiteList, channelType);
            }

            //更多页各项排序
            if (json.has("showOrder")) {
                JSONObject showOrder = json.getJSONObject("showOrder");
                if (showOrder.has("chatMoreCell")) {
                    JSONArray chatMoreCellArr = showOrder.optJSONArray("chatMoreCell");
                    List<List<String>> cellPositions = new ArrayList<>();
                    if (null != chatMoreCellArr) {
                        for (int i = 0; i < chatMoreCellArr.length(); i++) {
                            // Each chatMoreCell entry must itself be an array, or getJSONArray
                            // throws and the parse fails; an empty chatMoreCell yields an empty
                            // list, which CustomItemManager treats as its default order.
                            JSONArray values = chatMoreCellArr.getJSONArray(i);
                            List<String> cellPosition = new ArrayList<>();
                            if (null != values) {
                                for (int j = 0; j < values.length(); j++) {
                                    String value = values.getString(j);
                                    cellPosition.add(value);
                                }
                            }
                            cellPositions.add(cellPosition);
                        }
                    }
                    CustomItemManager.getInstance().setCustomSort(cellPositions);
                }
            }

            //净化提示
            if (json.has("purification")) {
                JSONObject purification = json.optJSONObject("purification");
                if (null != purification) {
                    String availableTarget = purification.optString("enterChatViewTip");
                    // Missing keys give an empty tip string and frequency -1.
                    int frequency = purification.optInt("frequency", -1);
                    MaskWordManager.setDialogConfig(availableTarget, frequency);
                }
            }

            //启动视频
            if (json.has("launchVideo")) {
                JSONObject launchVideo = json.optJSONObject("launchVideo");
                if (null != launchVideo) {
                    String videoUrl = launchVideo.optString("url");
                    String videoMd5 = launchVideo.optString("md5");
                    // A missing url or md5 is passed on as an empty string, since optString
                    // returns an empty string for absent keys.
                    VideoManager.getInstance().getSplashManager().downloadSplashVideo(videoUrl, videoMd5);

                    String skipIconUrl = launchVideo.optString("skipIconUrl");
                    VideoManager.getInstance().getSplashManager().setSplashSkipUrl(skipIconUrl);

                    int intervalType = launchVideo.optInt("intervalType");
                    int intervalValue = launchVideo.optInt("intervalValue");
                    VideoManager.getInstance().getSplashManager().setStrategy(intervalType, intervalValue);
                }
            }

            //日志报告级别
            if (json.has("log")) {
                JSONObject logJson = json.optJSONObject("log");
                // Both levels default to 7 when missing, and a config without a log section also
                // resets SDKLog to 7, so every parse sets the log level.
                int level = logJson.optInt("androidLogLevel", 7);
                SDKLog.d(TAG, "androidLogLevel:" + level);
                SDKLog.setLevel(level);
                int dotLevel = logJson.optInt("androidDotLevel", 7);
                DotLog.getInstance().setLevel(dotLevel);
                DotLog.getInstance().setTag(logJson.optJSONArray("androidDotTagArray"));
                //debug 看板db上传数据
                int version = logJson.optInt("androidDebugDBVersion", 0);
                ChatDebugManager.setDBUploadVersion(version);
            } else {
                SDKLog.setLevel(7);
            }

            //emoj
            if (json.has("emoji")) {
                JSONObject emoji = json.optJSONObject("emoji");
                int version = emoji.optInt("version");
                int showTimes = emoji.optInt("redPointShowTimes");
                // 聊天表情订阅
                boolean isEmojiSubscribeOpt = SwitchManager.isEnable("ecg_chat_emoji_subscibe_opt");
                if (isEmojiSubscribeOpt) {
                    String emojConfig = emoji.toString();
                    EmojSubscribeManager.getInstance().getEmojSubDataByConfig(emojConfig);
                }

                EmojiManager.getInstance().reinstall();
                EmojiManager.getInstance().setConfig(version, showTimes);
            }

            if (json.has("redEnvelope")) {
                JSONObject redEnvelope = json.optJSONObject("redEnvelope");
                // Defaults are minCount 10, maxCount 50, expiry 24 hours and no default packet id.
                int minCount = redEnvelope.optInt("minCount", 10);
                int maxCount = redEnvelope.optInt("maxCount", 50);
                int hours = redEnvelope.optInt("expireTimeInterval", 24);
                String name = redEnvelope.optString("defaultShowGiftPacketId", null);
                RedPackageManager.getInstance().setRedPackage(minCount, maxCount, hours, name);

                Set<String> set = new HashSet<>();

                // Each alliance requirement is -1 when absent.
                int memberCount = redEnvelope.optInt("requireAllianceMemberCount", -1);
                int rank = redEnvelope.optInt("requirePlayerAllianceRank", -1);
                double createTime = redEnvelope.optDouble("requireAllianceCreateTime", -1);
                double joinTime = redEnvelope.optDouble("requirePlayerJoinAllianceTime", -1);

                JSONArray allianceArray = redEnvelope.optJSONArray("requireAllianceIdInArray");


                // Null entries are skipped and duplicate ids collapse in the set; with no array
                // the set stays empty.
                if (allianceArray != null && allianceArray.length() > 0) {
                    for (int i = 0; i < allianceArray.length(); i++) {
                        String id = allianceArray.optString(i, null);
                        if (id != null) {
                            set.add(id);
                        }
                    }
                }

                AllianceConfig allianceConfig = new AllianceConfig(set, memberCount, rank, createTime, joinTime);
                RedPackageManager.getInstance().setAllianceConfig(allianceConfig);
            }

            if (json.has("sendMessageLimit")) {
                JSONObject limit = json.optJSONObject("sendMessageLimit");
                // A missing characterCount is passed on as -1.
                int mChatLength = limit.optInt("characterCount", -1);
                MessageLimitHelper.setLimit(mChatLength);
            }

            if (json.has("messageMaxLength")) {
                JSONObject limitJson = json.getJSONObject("messageMaxLength");
                // Every key must map to an int; getInt throws otherwise, and the parse returns
                // false with the earlier keys already stored.
                for (Iterator iter = limitJson.keys(); iter.hasNext(); ) {
                    String key = String.valueOf(iter.next());
                    int value = limitJson.getInt(key);
                    MessageLimitHelper.setLimitMap(key, value);
                }
            }

            if (json.has("check_send_message_timeinterval")) {
                JSONObject limitJson = json.getJSONObject("check_send_message_timeinterval");
                // Same per-key rule as messageMaxLength, feeding the send interval limits.
                for (Iterator iter = limitJson.keys(); iter.hasNext(); ) {
                    String key = String.valueOf(iter.next());
                    int value = limitJson.getInt(key);
                    MessageLimitHelper.setSendTimeIntervalLimit(key, value);
                }
            }

            return true;
        } catch (Exception e) {
            SDKLog.e(TAG, "parse error", e);
        }
        return false;
    }
}
