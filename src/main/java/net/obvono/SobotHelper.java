/*
 * Opens the SobotWebApi web customer-service screens (conversation, single FAQ article, full FAQ
 * list, FAQ section) through static entry points that take an Activity and plain values or raw
 * HashMaps. Static state is shared across calls: a display config, a SobotConfigBuilder holding
 * user id, name, VIP flag, VIP level and a params map, the language from initSobotApi, and the
 * unread-receiver registration flags. Setters and custom-data helpers fill the builder, and only
 * showConversation reads it back, so initSobotApi and the user setters must run before a
 * conversation is opened for their values to reach it. Custom-data maps go through getUserTag and
 * upDateCustomData, which flatten tag lists and VIP fields. Unread counts come from a broadcast
 * receiver registered once, plus polling that is delegated to the library.
 */
package net.obvono;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sobot.web.SobotWebApi;
import com.sobot.web.callback.SobotResultBlock;
import com.sobot.web.callback.SobotResultCode;
import com.sobot.web.model.SobotConfigBuilder;
import com.sobot.web.model.SobotWebConfig;
import com.sobot.web.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.aihelp.chatservice.ElvaChatServiceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SobotHelper {
    private static final String TAG = "SobotHelper";

    /**
     * Whitelist for showFAQ: a normalized language code is sent as the "language" parameter only
     * if it appears here exactly; any other code leaves the parameter out.
     */
    private static List<String> supportLanguages = new ArrayList<>();
    static {
        supportLanguages.add("zh-Hans");
        supportLanguages.add("zh-Hant");
        supportLanguages.add("en");
        supportLanguages.add("ar");
        supportLanguages.add("ko");
        supportLanguages.add("ja");
        supportLanguages.add("th");
        supportLanguages.add("ru");
        supportLanguages.add("de");
        supportLanguages.add("fr");
        supportLanguages.add("tr");
        supportLanguages.add("it");
        supportLanguages.add("id");
        supportLanguages.add("pt");
        supportLanguages.add("es");
        supportLanguages.add("ms");
        supportLanguages.add("pl");
        supportLanguages.add("vi");
        supportLanguages.add("nl");
    }

    /**
     * The same mutable instance is passed to every SobotWebApi show call, so initSobotApi's
     * bottom-bar choice applies to all screens opened after it, and the latest init decides.
     */
    private static SobotWebConfig config = new SobotWebConfig()
            .setShowNav(false)
            .setShowBottomBar(false)
            .setNavBgColor(0xFF2196F3)
            .setNavTextColor(0xFFFFFFFF)
            .setBottomBarBgColor(0xFFE0E0E0)
            .setBottomBarTextColor(0xFF424242);

    /**
     * Never handed to SobotWebApi directly; showConversation copies its uname, is_vip and
     * vip_level into query params. upDateCustomData replaces the whole params map, discarding
     * serverId or setVIP entries put there earlier, so call order decides which entries survive.
     */
    private static SobotConfigBuilder configBuilder = new SobotConfigBuilder();
    private static boolean isUnreadReceiverRegistered = false;
    private static BroadcastReceiver registeredUnreadReceiver = null;
    /**
     * Sent as "locale" by both showConversation overloads; only initSobotApi changes it.
     */
    private static String currentLanguage = "";

    /**
     * The bottom-bar flag and currentLanguage are updated even when activity is null; the library
     * init and the receiver registration only run with a non-null activity.
     */
    public static void initSobotApi(Activity activity, String companyId, String domain, String language, BroadcastReceiver unreadReceiver) {

        Log.d(TAG, "initSobotApi:companyId" + companyId + "\n domain:" + domain + "\n language:" + language);
        // A package name ending in "beta" shows the bottom bar; any other name hides it again, so
        // a later init can undo an earlier one.
        if (isBeta(activity)) {
            config.setShowBottomBar(true);
        } else {
                config.setShowBottomBar(false);
        }
        currentLanguage = language;
        if (activity != null) {
            SobotWebApi.initWithApiKey(
                activity,
                companyId,
                domain,
                language,
                new SobotResultBlock() {
                    @Override
                    public void resultBolok(SobotResultCode sobotResultCode, String msg, Object o) {
                        Log.d(TAG, "onSobotInitialized code:" + sobotResultCode + " msg:" + msg);
                        // Reports init state 0 whatever result code the library returns; the code
                        // is only logged.
                        ElvaChatServiceHelper.onInitState(0);
                    }
                });
            // Runs right after the init call is issued, without waiting for its callback; repeated
            // inits register the receiver only once.
            registerUnreadCountReceiver(activity, unreadReceiver);
        }
    }

    /**
     * Silently skips a null activity or receiver, and also skips when a receiver is already
     * registered, even if a different receiver is passed this time.
     */
    private static void registerUnreadCountReceiver(Activity activity, BroadcastReceiver unreadReceiver) {
        if (activity == null || unreadReceiver == null) {
            return;
        }
        if (isUnreadReceiverRegistered) {
            Log.d(TAG, "unreadCountReceiver already registered, skip");
            return;
        }
        try {
            Context applicationContext = activity.getApplicationContext();
            // The application context is preferred so the registration is not tied to the
            // activity's lifetime; unregisterUnreadCountReceiver unregisters through the
            // application context to match.
            Context receiverContext = applicationContext != null ? applicationContext : activity;
            IntentFilter intentFilter = new IntentFilter("SOBOT_ACTION_UNREAD_COUNT");
            // Android 13+ requires an explicit export flag, and here the receiver is not exported;
            // API 26–32 pass the exported flag through the flags overload, which only exists from
            // API 26; older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                receiverContext.registerReceiver(unreadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                receiverContext.registerReceiver(unreadReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                receiverContext.registerReceiver(unreadReceiver, intentFilter);
            }
            // Set only after registerReceiver returns; if it throws, both fields stay unset, so a
            // later init can try again.
            isUnreadReceiverRegistered = true;
            registeredUnreadReceiver = unreadReceiver;
        } catch (Throwable throwable) {
            Log.d(TAG, "registerUnreadCountReceiver failed:" + throwable.getMessage());
        }
    }

    /**
     * A null context or a null application context returns before the fields are cleared, so the
     * receiver stays recorded as registered; an exception from unregisterReceiver is logged and
     * the fields are still cleared.
     */
    public static void unregisterUnreadCountReceiver(Context context) {
        if (!isUnreadReceiverRegistered || registeredUnreadReceiver == null) {
            return;
        }
        try {
            Context appContext = context == null ? null : context.getApplicationContext();
            if (appContext == null) {
                return;
            }
            appContext.unregisterReceiver(registeredUnreadReceiver);
        } catch (Throwable throwable) {
            Log.d(TAG, "unregisterUnreadCountReceiver failed:" + throwable.getMessage());
        }
        isUnreadReceiverRegistered = false;
        registeredUnreadReceiver = null;
    }

    public static void showSobotChatServiceFrom2dx(Activity activity, String partnerId, String userName, String userTag, String customId, int channelId, String customData, int serverId) {
        Log.d(TAG,
                "showSobotChatServiceFrom2dx:npcName" + partnerId
                        + "\n userName:" + userName
                        + "\n uid:" + userTag
                        + "\n parseId:" + customId
                        + "\n serverId:" + channelId
                        + "\n showConversationFlag:" + customData
        );
        // The empty map makes the custom-data step in the nine-argument overload skip, but
        // showConversation still receives a non-null map.
        showSobotChatServiceFrom2dx(activity, partnerId, userName, userTag, customId, channelId, customData, serverId, new HashMap());
    }

    /**
     * Stores id, name and server id, records non-empty custom data, then opens the conversation.
     * showConversation repeats the id, server-id and custom-data steps on the same inputs, so the
     * builder ends in the same state. channelId arrives there as its third argument and is sent as
     * "serverid", while serverId is sent as "channelid".
     */
    public static void showSobotChatServiceFrom2dx(Activity activity, String partnerId, String userName, String userTag, String customId, int channelId, String customData, int serverId, HashMap endUserCustomData) {
        Log.d(TAG,
                "showSobotChatServiceFrom2dx:npcName" + partnerId
                        + "\n userName:" + userName
                        + "\n uid:" + userTag
                        + "\n parseId:" + customId
                        + "\n serverId:" + channelId
                        + "\n showConversationFlag:" + customData
                        + "\n customData:" + endUserCustomData
        );
        setUserId(userTag);
        setUserName(userName);
        setServerId(channelId);
        // An empty map is skipped here, unlike in showConversation, which records any non-null
        // map.
        if (endUserCustomData != null && !endUserCustomData.isEmpty()) {
            JSONObject endCustomDataJson = new JSONObject(endUserCustomData);
            upDateCustomData(endCustomDataJson, getUserTag(endUserCustomData));
        }
        showConversation(activity, userTag, channelId, serverId, endUserCustomData);
    }

    public static void showSobotChatServiceOPFrom2dx(Activity activity, String partnerId, String userName, String userTag, String customId, int channelId, String customData, HashMap endUserCustomData, int defaultTabIndex, int serverId) {
        Log.d(TAG,
                "showSobotChatServiceFrom2dx:npcName" + partnerId
                        + "\n userName:" + userName
                        + "\n uid:" + userTag
                        + "\n parseId:" + customId
                        + "\n serverId:" + channelId
                        + "\n showConversationFlag:" + customData
                        + "\n customData:" + endUserCustomData
                        + " \n defaultTabIndex:" + defaultTabIndex
                        + " \n channelId:" + serverId
        );

        // Overwritten with the same values by the delegate call below.
        setUserId(userTag);
        setUserName(userName);
        showSobotChatServiceFrom2dx(activity, partnerId, userName, userTag, customId, channelId, customData, serverId, endUserCustomData);

    }

    /**
     * Maps the caller's language code to the whitelist format before checking it. Example traces:
     * "zh_CN" becomes "zh-Hans", "en_US" or "english" becomes "en", and "fr_FR" is left unchanged,
     * fails the whitelist, and the FAQ opens without a language parameter.
     */
    public static void showFAQ(Activity activity, String partnerId, String kbId, String companyId, String language) {
        Log.d(TAG, "showFAQ:faqId" + partnerId);
        if (activity != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("kbId", kbId);
            params.put("companyId", companyId);
            params.put("faqId", partnerId);
            // Sent on every FAQ screen this class opens.
            params.put("top_bar_flag", 1);
            if ("zh_CN".equals(language)) {
                language = "zh-Hans";
            }
            if ("zh_TW".equals(language)) {
                language = "zh-Hant";
            }
            if (language.contains("english") || language.startsWith("en-") || language.startsWith("en_")) {
                language = "en";
            }
            if (isSupportLanguage(language)) {
                params.put("language", language);
            }
            // Only params and the shared config are passed; nothing from configBuilder reaches
            // this screen.
            SobotWebApi.showSingleFAQ(activity, params, config, null);
        }
    }

    /**
     * The custom data only lands in configBuilder, which showFAQ does not read, so it takes effect
     * on the next showConversation call.
     */
    public static void showFAQ(Activity activity, String partnerId, String kbId, String companyId, String language, HashMap customData) {
        Log.d(TAG, "showFAQ:faqId" + partnerId + "\n customData:" + customData);
        if (customData != null) {
            JSONObject jsonObject = new JSONObject(customData);
            String userTag = getUserTag(customData);
            upDateCustomData(jsonObject, userTag);
        }
        showFAQ(activity, partnerId, kbId, companyId, language);
    }

    /**
     * A null or empty kbId shows a short toast instead of opening anything; the companyId is not
     * checked.
     */
    public static void showFAQList(Activity activity, String kbId, String companyId) {

        Log.d(TAG, "showFAQList:kbId" + kbId + "\n companyId:" + companyId);
        if (activity != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            if (StringUtils.isNoEmpty(kbId)) {
                params.put("kbId", kbId);
                params.put("companyId", companyId);
                params.put("top_bar_flag", 1);
                SobotWebApi.showAllFAQSections(activity, params, config, null);
            } else {
                Toast.makeText(activity, "kbId不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Custom data is recorded only when activity is non-null, unlike the showFAQ and
     * showFAQSection overloads, which record it first.
     */
    public static void showFAQList(Activity activity, String kbId, String companyId, HashMap customData) {

        Log.d(TAG, "showFAQList:kbId" + kbId + "\n companyId:" + companyId + "\n customData:" + customData);
        if (activity != null) {
            if (customData != null) {
                JSONObject jsonObject = new JSONObject(customData);
                String userTag = getUserTag(customData);
                upDateCustomData(jsonObject, userTag);
            }
            showFAQList(activity, kbId, companyId);
        }
    }

    /**
     * The name and user id are stored only for later conversations; the FAQ list call does not
     * send them.
     */
    public static void showFAQList(Activity activity, String kbId, String companyId, String name, String userTag) {

        Log.d(TAG, "showFAQList:kbId" + kbId + "\n companyId:" + companyId + "\n userName:" + name + "\n uid:" + userTag);
        if (activity != null) {
            setUserName(name);
            setUserId(userTag);
            showFAQList(activity, kbId, companyId);
        }
    }

    /**
     * Replaces the builder's params with a fresh map of the joined user tags and the whole custom
     * data as a JSON string. When showVIPChatFlag is "1", is_vip becomes "1" and the level comes
     * from vipTags or else from the first paid/whale entry of a top-level hs-tags array; otherwise
     * is_vip is "0" and the level is vipTags, or "" when absent. Example:
     * {"showVIPChatFlag":"1","hs-tags":["new","paid_3"]} gives is_vip "1" and level "paid_3".
     */
    private static void upDateCustomData(JSONObject jsonObject, String userTags) {
        if (jsonObject == null) {
           return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userTag", userTags);
        String customData = jsonObject.toString();
        params.put("customData", customData);

        String showVipFlag = jsonObject.optString("showVIPChatFlag");
        String vipTags = jsonObject.optString("vipTags");
        // optString gives "" for a missing key, so an absent flag takes the non-VIP branch.
        if ("1".equals(showVipFlag)) {
            configBuilder.setIs_vip("1");
            configBuilder.setVip_level(getPaidLevel(jsonObject));
        } else {
            configBuilder.setIs_vip("0");
            configBuilder.setVip_level(vipTags);
        }
        configBuilder.setParams(params);
    }

    /**
     * Reads hs-tags nested under hs-custom-metadata, not the top-level hs-tags that getPaidLevel
     * uses. A metadata value that is not a HashMap, hs-tags that is not an ArrayList, or an empty
     * list all yield "".
     */
    private static String getUserTag(HashMap customData) {
        if (customData != null && !customData.isEmpty() && customData.containsKey("hs-custom-metadata")) {
            Object endMetadata = customData.get("hs-custom-metadata");
            if (!(endMetadata instanceof HashMap)) {
                return "";
            }
            HashMap hsCustomMetadataMap = (HashMap) customData.get("hs-custom-metadata");
            if (hsCustomMetadataMap == null || !hsCustomMetadataMap.containsKey("hs-tags")) {
                return "";
            }
            Object hsTagsObject = hsCustomMetadataMap.get("hs-tags");
            if (hsTagsObject instanceof ArrayList) {
                ArrayList hsTags = (ArrayList) hsCustomMetadataMap.get("hs-tags");
                StringBuilder stringBuilder = new StringBuilder();
                int size = hsTags == null ? 0 : hsTags.size();
                if (size > 0) {
                    // Joins elements with commas and returns at the last element, so no trailing
                    // comma is left; ["a","b","c"] gives "a,b,c".
                    for (int i = 0; i < size; i++) {
                        stringBuilder.append(hsTags.get(i));
                        if (i == size - 1) {
                            return stringBuilder.toString();
                        }
                        stringBuilder.append(",");
                    }
                }
            }
        }
        return "";
    }

    public static void onDestroy() {

    }

    public static void setEvaluateStar(int star) {

    }

    public static void showQACommunity(String groupTag, String title) {

    }

    public static void showVIPChat(String name, String uid) {

    }

    public static void useDevice() {

    }

    public static void showURL(String url) {

    }

    /**
     * Only stored in the builder; it reaches the server through showConversation.
     */
    public static void setUserId(String userId) {

        configBuilder.setPartnerid(userId);

    }

    public static void setUserName(String userName) {

        configBuilder.setUname(userName);
    }

    /**
     * Opens a conversation without custom data. It sends the stored name unencoded and puts only
     * device details in customer_fields, unlike the five-argument overload, which also encodes the
     * name and adds remark and elexdata.
     */
    public static void showConversation(Activity activity, String customId, int channelId, int serverId) {

        Log.d(TAG, "showConversation:partnerId" + customId + "\n serverId:" + channelId + "\n channelid:" + serverId);
        if (activity != null) {

            setUserId(customId);
            setServerId(channelId);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("partnerId", customId);
            params.put("uname", configBuilder.getUname());
            params.put("serverid", channelId);

            // parseInt expects is_vip to hold a numeric string such as "0" or "1", which
            // upDateCustomData and registerDeviceToken set.
            params.put("is_vip", configBuilder == null ? 0 : Integer.parseInt(configBuilder.getIs_vip()));
            params.put("vip_level", configBuilder == null ? "" : configBuilder.getVip_level());
            params.put("channelid", serverId);
            params.put("locale", currentLanguage);
            params.put("type", 3);

            // Device and app details keyed by the fixed identifiers below; the inline comments
            // name each field, and the keys must stay exactly as written.
            JSONObject elvaJsonObject = new JSONObject();

            try {
                String packageName = activity.getPackageName();
                //application id
                elvaJsonObject.put("f601ea75d37f4c75850145df82fc3005", packageName);
                //model
                elvaJsonObject.put("2d61d57ee3e54cdc87abf99948479713", Build.MODEL);
                // country
                elvaJsonObject.put("884b1ccadd9e4a8db8067baf0ca95e34", getSystemCountry());
                //server id
                elvaJsonObject.put("309c8ef2c9df4bedbd146e9aa2cd8de2", channelId);
                //version Name
                elvaJsonObject.put("0730e606f81e419e8bfd075243d0e1a0", getVersionName(activity, packageName));
                // os type
                elvaJsonObject.put("242e381810454119a87dbc4d262630a7", "Android");
                //vip type
                elvaJsonObject.put("fc40069fe9074963a15f238c98d6354f", configBuilder != null && !TextUtils.isEmpty(configBuilder.getVip_level()) ? configBuilder.getVip_level() : "");
            } catch (Exception e) {
                // A failure here leaves the object partly filled, and that partial object is still
                // sent.
                Log.d(TAG, "showConversation :set params Exception:" + e.getMessage());
            }

            try {
                // Percent-encoded as UTF-8; if the encoding throws, customer_fields is simply left
                // out.
                params.put("customer_fields", URLEncoder.encode(elvaJsonObject.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException encodingException) {
            }

            // The result of opening the screen is ignored.
            SobotWebApi.showConversation(activity, params, config, new SobotResultBlock() {
                @Override
                public void resultBolok(SobotResultCode sobotResultCode, String msg, Object o) {
                }
            });
        }
    }

    /**
     * Main conversation path: stores id and server id, records custom data, then builds query
     * params with the encoded name, VIP fields, the joined tags as remark, device details and the
     * raw custom data. A null map gives an empty remark and the custom-data JSON "{}".
     */
    public static void showConversation(Activity activity, String customId, int channelId, int serverId, HashMap endUserCustomData) {
        Log.d(TAG, "showConversation:partnerId" + customId + "\n serverId:" + channelId + "\ncustomData:" + endUserCustomData);
        if (activity != null) {
            setUserId(customId);
            setServerId(channelId);

            if (endUserCustomData != null) {
                JSONObject customDataJsonObject = new JSONObject(endUserCustomData);
                String userTag = getUserTag(endUserCustomData);
                upDateCustomData(customDataJsonObject, userTag);
            }

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("partnerid", customId);
            try {
                // Unlike the four-argument overload, the name is URL-encoded here.
                params.put("uname", URLEncoder.encode(configBuilder == null ? "" : configBuilder.getUname(), "UTF-8"));
            } catch (UnsupportedEncodingException encodingException) {
            }

            params.put("channelid", serverId);
            params.put("locale", currentLanguage);
            params.put("serverid", channelId);

            params.put("is_vip", configBuilder == null ? 0 : Integer.parseInt(configBuilder.getIs_vip()));
            params.put("vip_level", configBuilder == null ? "" : configBuilder.getVip_level());

            // Computed again from the map; this is the same comma-joined string that
            // upDateCustomData stored as userTag.
            params.put("remark", getUserTag(endUserCustomData));
            params.put("type", 3);


            JSONObject elvaJsonObject = new JSONObject();

            try {
                String packageName = activity.getPackageName();
                //application id
                elvaJsonObject.put("f601ea75d37f4c75850145df82fc3005", packageName);
                //model
                elvaJsonObject.put("2d61d57ee3e54cdc87abf99948479713", Build.MODEL);
                // country
                elvaJsonObject.put("884b1ccadd9e4a8db8067baf0ca95e34", getSystemCountry());
                //server id
                elvaJsonObject.put("309c8ef2c9df4bedbd146e9aa2cd8de2", channelId);
                //version Name
                elvaJsonObject.put("0730e606f81e419e8bfd075243d0e1a0", getVersionName(activity, packageName));
                // os type
                elvaJsonObject.put("242e381810454119a87dbc4d262630a7", "Android");

                //vip type
                elvaJsonObject.put("fc40069fe9074963a15f238c98d6354f", configBuilder != null && !TextUtils.isEmpty(configBuilder.getVip_level()) ? configBuilder.getVip_level() : getPaidLevel(endUserCustomData));
            } catch (Exception e) {
                Log.d(TAG, "showConversation :set params Exception:" + e.getMessage());
            }

            // Serialized once and sent twice: percent-encoded as "elexdata", and raw inside a JSON
            // object that is itself encoded as "params". Example: {"a":1} becomes elexdata
            // %7B%22a%22%3A1%7D, and params carries {"elexdata":"{\"a\":1}"} before encoding.
            String customDataStr = endUserCustomData == null ? new JSONObject().toString() : new JSONObject(endUserCustomData).toString();
            String encodedCustomDataStr = "";
            String elvaDataStr = "";
            try {
                elvaDataStr = URLEncoder.encode(elvaJsonObject.toString(), "UTF-8");
                encodedCustomDataStr = URLEncoder.encode(customDataStr, "UTF-8");
            } catch (UnsupportedEncodingException encodingException) {
                Log.d(TAG, "showConversation failed", encodingException);
            }

            params.put("customer_fields", elvaDataStr);
            params.put("elexdata", encodedCustomDataStr);
            JSONObject paramsJson = new JSONObject();
            try {
                paramsJson.put("elexdata", customDataStr);
            } catch (JSONException jsonException) {
                // Unlike the earlier steps, JSON and encoding failures for params are rethrown
                // unchecked and abort opening the screen.
                throw new RuntimeException(jsonException);
            }
            try {
                params.put("params", URLEncoder.encode(paramsJson.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }


            SobotWebApi.showConversation(activity, params, config, new SobotResultBlock() {
                @Override
                public void resultBolok(SobotResultCode sobotResultCode, String msg, Object o) {
                }
            });
        }
    }

    /**
     * Only the library language changes; currentLanguage keeps the value from initSobotApi, so
     * later conversations still send that value as their locale.
     */
    public static void updateSobotSDKLanguage(Activity activity, String language) {
        Log.d(TAG, "updateSobotSDKLanguage:language" + language);
        if (activity != null) {
            SobotWebApi.updateSDKLanguage(activity, language, null);
        }
    }

    /**
     * An interval of 0 selects the library's own default interval in the overload below.
     */
    public static void startPollUnreadCount(Context context, String deviceId) {
        startPollUnreadCount(context, deviceId, 0L);
    }

    /**
     * A null context or empty device id starts nothing; any positive interval is passed through,
     * and zero or a negative value uses the overload without an interval.
     */
    public static void startPollUnreadCount(Context context, String deviceId, long intervalMs) {
        Log.d(TAG, "startPollUnreadCount:partnerId" + deviceId + ", interval=" + intervalMs);
        if (context == null || TextUtils.isEmpty(deviceId)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (intervalMs > 0) {
            SobotWebApi.startPollUnreadCount(appContext, deviceId, intervalMs);
        } else {
            SobotWebApi.startPollUnreadCount(appContext, deviceId);
        }
    }

    public static void stopPollUnreadCount(Context context) {
        Log.d(TAG, "stopPollUnreadCount");
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        SobotWebApi.stopPollUnreadCount(appContext);
    }

    /**
     * Same kbId guard and toast as showFAQList; sectionId is sent as typeId without checks.
     */
    public static void showFAQSection(Activity activity, String kbId, String companyId, String sectionId) {
        Log.d(TAG, "showFAQSection:kbId" + kbId + "\n companyId:" + companyId + "\n typeId:" + sectionId);
        if (activity != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            if (StringUtils.isNoEmpty(kbId)) {
                params.put("kbId", kbId);
                params.put("companyId", companyId);
                params.put("top_bar_flag", 1);
                params.put("typeId", sectionId);
                SobotWebApi.showFAQSectionId(activity, params, config, null);
            } else {
                Toast.makeText(activity, "kbId不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The custom data is recorded before the activity is checked, so it is stored even when no
     * screen opens.
     */
    public static void showFAQSection(Activity activity, String kbId, String companyId, String sectionId, HashMap customData) {
        Log.d(TAG, "showFAQSection:kbId" + kbId + "\n companyId:" + companyId + "\n typeId:" + sectionId + "\n customData:" + customData);
        if (customData != null) {
            JSONObject customDataJsonObject = new JSONObject(customData);
            String userTag = getUserTag(customData);
            upDateCustomData(customDataJsonObject, userTag);
        }

        showFAQSection(activity, kbId, companyId, sectionId);
    }

    /**
     * Merges tags into an existing params map, keeping any serverId or userTag already there; when
     * there is no map yet, the tags map itself becomes the params.
     */
    public static void setVIP(String name, String userTag, HashMap tags) {
        Log.d(TAG, "setVIP:name" + name + "\n uid:" + userTag + "\n customData:" + tags);
        configBuilder.setUname(name);
        configBuilder.setPartnerid(userTag);
        if (configBuilder.getParams() != null) {
            configBuilder.getParams().putAll(tags);
        } else {
            configBuilder.setParams(tags);
        }
    }

    /**
     * Stored as a string under "serverId", e.g. 1003 becomes "1003", inside whatever params map
     * the builder holds at that moment.
     */
    public static void setServerId(int serverid) {
        if (configBuilder.getParams() != null) {
            configBuilder.getParams().put("serverId", String.valueOf(serverid));
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("serverId", String.valueOf(serverid));
            configBuilder.setParams(params);
        }
    }

    public static void registerDeviceToken(String deviceToken, boolean isBeta) {

        Log.d(TAG, "registerDeviceToken:deviceToken" + deviceToken + "\n isVip:" + isBeta);
        // is_vip becomes "1" or "0" from the flag, which showConversation later parses into an
        // integer.
        configBuilder.setIs_vip(isBeta ? "1" : "0");
    }

    public static void showElvaChatServiceOPFrom2dx(Activity activity, String partnerId, String userName, String userTag, String parseId, int serverId, String customData, HashMap endUserCustomData, int channelId) {
        // Defaults defaultTabIndex to 0.
        showElvaChatServiceOPFrom2dx(activity, partnerId, userName, userTag, parseId, serverId, customData, endUserCustomData, 0, channelId);
    }

    /**
     * Unlike the 2dx path, serverId is passed third and sent as "serverid", and channelId is sent
     * as "channelid". The custom data is recorded here and again inside showConversation with the
     * same result.
     */
    public static void showElvaChatServiceOPFrom2dx(Activity activity, String partnerId, String userName, String uid, String parseId, int serverId, String showConversationFlag, HashMap customData, int defaultTabIndex, int channelId) {

        setUserId(uid);
        setUserName(userName);
        setServerId(serverId);
        if (customData != null) {
            JSONObject customDataJsonObject = new JSONObject(customData);
            String userTag = getUserTag(customData);
            upDateCustomData(customDataJsonObject, userTag);
        }
        showConversation(activity, uid, serverId, channelId, customData);
    }

    /**
     * An empty or null code never matches; matching is exact and case-sensitive, so "EN" fails.
     */
    private static boolean isSupportLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        return supportLanguages.contains(language);
    }

    /**
     * 获取系统国家code
     */
    private static String getSystemCountry() {
        // On Android 7+ an empty default country falls back to the first system locale; before
        // that only the default locale is used. The result is an ISO country code such as "US", or
        // "".
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Locale.getDefault();
            if (locale == null || TextUtils.isEmpty(locale.getCountry())) {
                locale = Resources.getSystem().getConfiguration().getLocales().get(0);
            }
        } else {
            locale = Locale.getDefault();
        }

        return locale == null ? "" : locale.getCountry();
    }

    /**
     * An empty package name or a package that is not found gives ""; the flag passed affects only
     * which optional PackageInfo fields are filled, not versionName.
     */
    private static String getVersionName(Context context, String packName) {
        if (TextUtils.isEmpty(packName)) {
            return "";
        }
        PackageInfo pinfo = null;
        try {
            pinfo = context.getPackageManager().getPackageInfo(packName, PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pinfo == null ? "" : pinfo.versionName;
    }

    /**
     * vipTags takes precedence and goes through String.valueOf, so a null value under that key
     * becomes the string "null". Otherwise the map is converted to JSON and the first paid/whale
     * entry of a top-level hs-tags list is used.
     */
    private static String getPaidLevel(HashMap map) {
        if (map != null && map.containsKey("vipTags")) {
            return String.valueOf(map.get("vipTags"));
        }
        if (map == null) {
            return "";
        }

        JSONObject jsonObject = new JSONObject(map);
        if (jsonObject.has("hs-tags")) {
            JSONArray paidLevels = jsonObject.optJSONArray("hs-tags");
            return getPaidLevelFromHsTag(paidLevels);
        }
        return "";
    }

    /**
     * Same precedence as the map overload; optString turns a JSON null vipTags into "".
     */
    private static String getPaidLevel(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has("vipTags")) {
            return jsonObject.optString("vipTags");
        }
        if (jsonObject.has("hs-tags")) {
            JSONArray paidLevels = jsonObject.optJSONArray("hs-tags");
            return getPaidLevelFromHsTag(paidLevels);
        }
        return "";
    }

    private static boolean isBeta(Context context) {
        // True for package names ending in "beta", e.g. "com.game.beta", and also "com.gamebeta".
        return context != null && !TextUtils.isEmpty(context.getPackageName()) && context.getPackageName().endsWith("beta");
    }

    /**
     * Returns the first element that starts with "paid" (case-sensitive) or equals "whale" in any
     * case; ["vip","Whale","paid2"] gives "Whale". Non-string elements are turned into strings by
     * optString before the test.
     */
    private static String getPaidLevelFromHsTag(JSONArray json) {
        if (json == null) {
            return "";
        }
        for (int i = 0; i < json.length(); i++) {
            String tag = json.optString(i, "");
            if (tag != null && tag.startsWith("paid")) {
                return tag;
            } else if ("whale".equalsIgnoreCase(tag)) {
                return tag;
            }
        }
        return "";
    }
}
