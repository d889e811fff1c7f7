/*
 * Builds the three chat API implementations once, hands each to its singleton manager, and keeps
 * them in a name-keyed map that the managers fall back on when they hold no API. init also
 * registers the red-package listener and handler and starts the skin manager. initApi and
 * destroyApi run init or destroy on every registered API and record that lifecycle in two flags.
 * recoverApi rebuilds one API by name and initialises it only while those flags show the APIs are
 * live. init must run before initApi, because initApi walks the map that init fills.
 */
package com.dalrolio.ecg.chatui.manager;

import android.content.Context;
import android.util.ArrayMap;

import com.dalrolio.chatservice.chatui.handler.HandlerManager;
import com.dalrolio.chatservice.chatui.listener.RedPackageWrapper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.ecg.chatui.data.api.BaseApi;
import com.dalrolio.ecg.chatui.data.api.ConversationApi;
import com.dalrolio.ecg.chatui.data.api.FriendApi;
import com.dalrolio.ecg.chatui.data.api.GroupApi;
import com.dalrolio.ecg.chatui.data.api.impl.ConversationApiImpl;
import com.dalrolio.ecg.chatui.data.api.impl.FriendApiImpl;
import com.dalrolio.ecg.chatui.data.api.impl.GroupApiImpl;
import com.dalrolio.ecg.chatui.handler.RedPackageHandlerImpl;
import com.dalrolio.ecg.chatui.skin.SkinManager;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChatManager {
    private static final String TAG = "ChatManager";

    private static Context sContext;
    /**
     * Keys are the literal names "ConversationApi", "FriendApi" and "GroupApi", which recoverApi's
     * switch and each manager's checkApi also use.
     */
    private static Map<String, BaseApi> sApis = new ArrayMap();
    private static AtomicBoolean apiInited = new AtomicBoolean(false);
    /**
     * Set by destroyApi and cleared by initApi; together with apiInited it decides whether
     * recoverApi initialises the new instance.
     */
    private static AtomicBoolean apiDestoryed = new AtomicBoolean(false);

    public static Context getContext() {
        return sContext;
    }

    public static void init(Context context) {
        SDKLog.d(TAG, "init");
        // Stores the application context rather than the caller's, so this static field never
        // holds an Activity.
        sContext = context.getApplicationContext();

        ConversationApiImpl conversationApi = new ConversationApiImpl();
        ConversationManager.getInstance().setApi(conversationApi);

        FriendApiImpl friendApi = new FriendApiImpl();
        FriendManager.getInstance().setApi(friendApi);

        GroupApiImpl groupApi = new GroupApiImpl();
        GroupManager.getInstance().setApi(groupApi);

        // The managers were given these same instances above, so getApi and the managers share one
        // object per API.
        sApis.put("ConversationApi", conversationApi);
        sApis.put("FriendApi", friendApi);
        sApis.put("GroupApi", groupApi);

        initRedPackageProxy();

        SkinManager.init(getContext());

        SDKLog.d(TAG, "init finish");
    }

    private static void initRedPackageProxy() {
        RedPackageWrapper.getInstance().registerListener(RedPackageProxyManager.getInstance());
        HandlerManager.getInstance().setRedPackageHandler(new RedPackageHandlerImpl());
    }

    /**
     * Drops any existing entry, builds a fresh instance and also points the matching manager at
     * it. Only the three known names build an instance.
     */
    public static void recoverApi(String apiName) {
        if (sApis.containsKey(apiName)) {
            sApis.remove(apiName);
        }

        BaseApi api = null;
        switch (apiName) {
            case "ConversationApi":
                api = new ConversationApiImpl();
                ConversationManager.getInstance().setApi((ConversationApi) api);
                break;
            case "FriendApi":
                api = new FriendApiImpl();
                FriendManager.getInstance().setApi((FriendApi) api);
                break;
            case "GroupApi":
                api = new GroupApiImpl();
                GroupManager.getInstance().setApi((GroupApi) api);
                break;
            default:
                break;
        }

        // A rebuilt API is initialised only between initApi and the next destroyApi; after
        // destroyApi the flag is true, so the instance stays uninitialised until initApi runs
        // again.
        if (apiInited.get() && !apiDestoryed.get()) {
            api.init();
        }

        sApis.put(apiName, api);
    }

    public static void initApi() {
        SDKLog.d(TAG, "initApi");
        for (Map.Entry<String, BaseApi> api : sApis.entrySet()) {
            api.getValue().init();
        }
        // The flags change only after every API has run init.
        apiInited.set(true);
        apiDestoryed.set(false);
    }

    public static void destroyApi() {
        SDKLog.d(TAG, "destroyApi");
        for (Map.Entry<String, BaseApi> api : sApis.entrySet()) {
            api.getValue().destroy();
        }
        // apiInited stays true and the map keeps its entries, so a later initApi reinitialises the
        // same instances.
        apiDestoryed.set(true);
    }

    /**
     * A rebuild happens only when the name is present with a null value; an unknown name returns
     * null without any recovery.
     */
    public static BaseApi getApi(String apiName) {
        if (sApis.containsKey(apiName)) {
            if (sApis.get(apiName) == null) {
                recoverApi(apiName);
            }
        }
        return sApis.get(apiName);
    }

    public static String getAppId() {
        return WebSocketManager.getAppId();
    }

    public static String getUid() {
        return UserManager.getInstance().getCurrentUserId();
    }

}
