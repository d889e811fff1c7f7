/*
 * Static entry points for the native game layer. They forward requests to the chat, ad, video,
 * ping, verification and logging managers and report results back through ECGNativeJniAdapter or
 * ECGNativeJniWrapper. Ad results are posted through ECGReflectAdapter.runOnGLThread before they
 * reach native code. Several setters store flags in ECGNativeSwitch, and ECGUtils reads those
 * flags back. The guide-video path first copies the video into the app cache with deposit and
 * write, then builds a FileProvider URI and starts the player on the UI thread. Many methods rely
 * on the static hostActivity imported from ChatServiceController.
 */
package com.dalrolio.chatservice.ndk;

import android.graphics.Rect;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.dalrolio.chatservice.admob.AdMobApi;
import com.dalrolio.chatservice.admob.AdMobDot;
import com.dalrolio.chatservice.admob.AdMobManager;
import com.dalrolio.chatservice.chatui.ChatUIManager;
import com.dalrolio.chatservice.chatui.chatfloat.ChatFloatManager;
import com.dalrolio.chatservice.chatui.helper.CommonMessageHelper;
import com.dalrolio.chatservice.chatui.helper.ImageHelper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.ChatServiceManager;
import com.dalrolio.chatservice.chatui.mamager.RedPackageManager;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.chatui.message.MessageClickManager;
import com.dalrolio.chatservice.chatui.video.IVideoInfo;
import com.dalrolio.chatservice.chatui.video.SplashVideoManager;
import com.dalrolio.chatservice.chatui.video.VideoManager;
import com.dalrolio.chatservice.chatui.video.impl.PlayerGuideVideoInfo;
import com.dalrolio.chatservice.chatui.video.impl.PlayerGuideVideoPlayer;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.controller.CrossServiceChatManager;
import com.dalrolio.chatservice.controller.ServiceInterface;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.net.PingManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.translate.TranslateHelper;
import com.dalrolio.chatservice.util.ChannelUtils;
import com.dalrolio.chatservice.util.GameSurfaceHostHelper;
import com.dalrolio.chatservice.util.GooglePlayStore;
import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.chatservice.util.VibratorHelper;
import com.dalrolio.chatservice.util.VideoPlayer;
import com.dalrolio.chatservice.verify.VerifiedManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import static com.dalrolio.chatservice.controller.ChatServiceController.hostActivity;

/**
 * Singleton built by a holder class, yet every method below is static, so callers do not need the
 * instance to use them.
 */
public class ECGNaviteAdapter {
    private static final String TAG = "ECGNaviteAdapter";

    public static ECGNaviteAdapter getInstance() {
        return Instance.instance;
    }

    private ECGNaviteAdapter() {
    }

    /**
     * The JVM initializes this holder only when getInstance first reads it, so the instance is
     * created lazily and once, without explicit locking.
     */
    private static class Instance {
        public static final ECGNaviteAdapter instance = new ECGNaviteAdapter();
    }

    public static void playVideo(String url, float x, float y, float w, float h ) {

        // A null url is shown as an empty string only in the log; the original value, null or not,
        // is still passed to VideoPlayer.
        LogUtil.printVariablesWithFuctionName(Log.VERBOSE, "chatservice.debug", "playVideo url:" + (url == null ? "" : url) + ", x:" + x + ", y:" + y + ", w:" + w + ", h:" + h);
        VideoPlayer.playVideo(url, x,y,w,h);
    }

    public static void stopVideo() {
        LogUtil.printVariablesWithFuctionName(Log.VERBOSE, "chatservice.debug");
        VideoPlayer.stopVideo();
    }

    /**
     * The argument is stored in a "disable" field, so true turns message formatting off;
     * ECGUtils.formatMessageEnable returns its negation.
     */
    public static void setFormatMessageDisable(boolean enable) {
        LogUtil.printVariablesWithFuctionName(Log.VERBOSE, "chatservice.debug", "enable", enable);
        ECGNativeSwitch.sFormatMessageDisable = enable;
    }

    /**
     * Both values are stored as "disable" flags; ECGUtils.timeLineCropEnable and
     * timeLineTranslateEnable invert them when read.
     */
    public static void setTimeLineDisable(boolean _cropDisable, boolean _translateDisable) {
        LogUtil.printVariablesWithFuctionName(Log.VERBOSE, "chatservice.debug", "cropDisable", _cropDisable, "translateDisable", _translateDisable);
        ECGNativeSwitch.sTimeLineCropDisable = _cropDisable;
        ECGNativeSwitch.sTimeLineTranslateDisable = _translateDisable;
    }

    public static void setCommentOptDisable(boolean _disable) {
        LogUtil.printVariablesWithFuctionName(Log.VERBOSE, "chatservice.debug", "disable", _disable);
        ECGNativeSwitch.sTimeLineCommentOptDisable = _disable;
    }

    public static void setScreenShotEnable(boolean enable) {
        LogUtil.printVariablesWithFuctionName(Log.VERBOSE, "chatservice.debug", "enable", enable);
        ECGNativeSwitch.sScreenShotEnable = enable;
    }

    public static void setEnvelopeMessageEnable(boolean enable) {
        LogUtil.printVariablesWithFuctionName(Log.VERBOSE, "chatservice.debug", "enable", enable);
        ECGNativeSwitch.sEnvelopeMessageEnable = enable;
    }

    public static boolean jumpAppStoreToComment() {
        return GooglePlayStore.jumpAppStoreToComment();
    }

    public static void showComplaintView(){
        GooglePlayStore.showComplaintDialog();
    }

    public static void singleChatSendMessageToUser(String uuid, String id, String content) {
        WebSocketManager.getInstance().singleChatSendMessageToUser(uuid, id, content);
    }

    public static void initSwitch(Object cmd) {
        ChatServiceManager.initChatService(cmd);
    }

    public static void feedbackWithType(int type) {
        VibratorHelper.feedbackWithType(type);
    }
    public static void translate(String id, String source, String target) {
        TranslateHelper.translate(id, source, target);
    }

    public static void changePushStatus(int pushType, int status) {
        // Only push type 8 is handled and it maps to the alliance push setting; any non-zero
        // status turns it on (for example status 2 gives true), and every other type is ignored.
        switch (pushType) {
            case 8:
                ConfigManager.getInstance().getUserSetting().setAlliancePush(status != 0);
                break;
            default:

        }
    }

    public static void createJoinServiceGroupChat(final String players, final String serverId ,final String challName) {
        // createGroup takes serverId first, so the arguments are passed in a different order from
        // this method's parameters.
        CrossServiceChatManager.getInstance().createGroup(serverId, players, challName);
    }

    public static void joinApplyJoinServiceGroupChat(final String playerUid, final String channelId) {
        // joinGroup takes the channel before the player, the reverse of this method's parameter
        // order.
        CrossServiceChatManager.getInstance().joinGroup(channelId, playerUid);
    }

    public static void notifyUserSettingSwitchChange(String key,boolean enable){
        SDKLog.d(TAG,"switchKey:" +key + "switchStatus:" + enable);
        SwitchManager.setNativeSwitch(key,enable);
        // Either key also switches the chat UI right away, in addition to storing the switch
        // value.
        if("new_chat_setting".equals(key) || "new_chat_setting_android".equals(key)){
            ChatUIManager.getInstance().setChatUI(enable);
        }
    }

    public static void initConfigGoogleMobileAds(String data) {
        SDKLog.d(TAG,"initConfigGoogleMobileAds");
        AdMobManager.getInstance().initAdMob(data);
    }

    public static boolean isCanPlayGoogleAds() {
        boolean isCan = AdMobManager.getInstance().isCanShowAdMob();
        SDKLog.d(TAG,"isCanShowAdMob:" + isCan);
        return isCan;
    }

    public static void playGoogleAdvertise(){
        AdMobManager.getInstance().showAdMob(UIManager.getGameActivity(), new AdMobApi.OnPlayListener() {
            @Override
            public void onPlayResult(String unitId, final boolean result, int errorCode){
                // The listener result goes through runOnGLThread instead of calling native code
                // directly from the listener. On success the user is rewarded before the finish
                // callback, which gets 1 for success or 0 for failure and always 1 as its second
                // argument.
                ECGReflectAdapter.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if(result){
                            ECGNativeJniAdapter.rewardUserAfterPlayAdvertise();
                        }
                        ECGNativeJniAdapter.playInsideRewerdVideoFinishCallBack(result ? 1 : 0,1);
                    }
                });
            }
        });
    }

    public static void initAdMob(String unitId) {
        // Captured before loading starts, so the reported time covers the whole load; for example,
        // a start at 1000 ms and a callback at 3500 ms report 2500.
        final long start = System.currentTimeMillis();
        AdMobDot.adMobInit(unitId);
        AdMobManager.getInstance().initAdMob(unitId, new AdMobApi.OnLoadListener() {
            @Override
            public void onLoadResult(final String unitId, final boolean result, int errorCode) {
                SDKLog.d(TAG, "onLoadResult unitId:" + unitId + ", result:" + result + ", errorCode:" + errorCode);
                // Native code hears only about successful loads; a failure is recorded only
                // through AdMobDot.adMobIniResult.
                if (result) {
                    ECGReflectAdapter.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            ECGNativeJniAdapter.onAdMobLoadFinish(unitId);
                        }
                    });
                }
                long time = System.currentTimeMillis() - start;

                AdMobDot.adMobIniResult(unitId, result, time, errorCode);
            }
        });
    }

    public static boolean isCanShowAdMob(String unitId) {
        boolean result = AdMobManager.getInstance().isCanShowAdMob(unitId);
        SDKLog.d(TAG,"isCanShowAdMob:" + result + ", unitId:" + unitId );
        return result;
    }

    public static void showAdMob(final String unitId) {
        AdMobDot.adMobPlay(unitId);
        AdMobManager.getInstance().showAdMob(UIManager.getGameActivity(), unitId, new AdMobApi.OnPlayListener() {
            @Override
            public void onPlayResult(final String unitId, final boolean result, int errorCode) {
                // Unlike playGoogleAdvertise, no reward is granted here; native code gets the unit
                // id, 1 or 0 for the result, and a fixed 1. AdMobDot is called on the listener's
                // thread, so it may run before the posted runnable does.
                ECGReflectAdapter.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        ECGNativeJniAdapter.onAdMobPlayFinish(unitId, result ? 1 : 0, 1);
                    }
                });
                AdMobDot.adMobPlayResult(unitId, result, errorCode);
            }
        });
    }

    public static void initIPPingResponse(String ipList) {
        PingManager.getInstance().queryPingList(ipList);
    }

    public static void stopIPPingResponse() {
        PingManager.getInstance().stopPing();
    }

    public static void showRealNameAuthView(final boolean flag) {
        // When isSplashPlayed reports true, the dialog is deferred until the splash finish
        // listener fires; otherwise it is shown at once.
        if (VideoManager.getInstance().getSplashManager().isSplashPlayed()) {
            VideoManager.getInstance().getSplashManager().addSplashFinishListener(new SplashVideoManager.Listener() {
                @Override
                public void onSplashFinish() {
                    VerifiedManager.showVerifiedDialog(flag);
                }
            });
        } else {
            VerifiedManager.showVerifiedDialog(flag);
        }
    }

    public static void closeRealNameAuthView() {
        VerifiedManager.closeVerifiedDialog();
    }

    public static boolean isCanOpenChat(){
        boolean result = true;
        // Chat can open only after both the chat service and the chat UI have been initialised.
        if (!ChatServiceManager.hasInitChatService() || !ChatUIManager.getInstance().hasInitChatUI()) {
            result = false;
        }
        SDKLog.d(TAG,"isCanOpenChat result:"+result);
        SDKLog.d(TAG,"isInSkyOrHolyLandBattleRoom result:"+ ChatServiceController.getInstance().isInSkyOrHolyLandBattleRoom());
        // The result also requires isInSkyOrHolyLandBattleRoom to be true; that method is called
        // twice, once for the log and once here.
        return result && ChatServiceController.getInstance().isInSkyOrHolyLandBattleRoom();
    }

    public static boolean doNotPlaylaunchVideoSwitch(){
        return !VideoManager.getInstance().getSplashManager().isSplashEnable();
    }

    public static void playInsideRewardVideo(String videoName) {
        VideoManager.getInstance().getAdMobManger().playAdMobVideo(videoName);
    }

    public static void sendMessageCommonMethod(String params){
        CommonMessageHelper.sendCommonMessage(params);
    }

    public static String getRecentContactListData(int size){
        String result = ChannelUtils.getRecentContactListData(size);
        SDKLog.d(TAG,"getRecentContactListData count: "+size+", result: "+result);
        return result;
    }

    public static void notifyPayResult(String data){
        SDKLog.d(TAG,"notifyPayResult resultJson: "+data);
        RedPackageManager.getInstance().notifyPayResult(data);
    }

    public static void notifNativeShowPrompt(String msg, boolean flag){
        // The dialog always receives true; the flag parameter is not read.
        NativeDialogHelper.showDialog(msg,true);
    }

    public static void notifRedPacketReceiveDetailData(int code, String data){
        SDKLog.d(TAG,"REDPACKAGE notifRedPacketReceiveDetailData");
        RedPackageManager.getInstance().notifyRedPackageDetail(code,data);
    }

    public static void saveImageToPhotoAlbum(String imagePath) {
        // Uses the static hostActivity; the boolean outcome is passed on to native code through
        // ECGNativeJniWrapper.
        ImageHelper.insertImage(hostActivity, imagePath, new ImageHelper.Listener() {
            @Override
            public void onResult(boolean result) {
                ECGNativeJniWrapper.saveImageToPhotoAlbumResult(result);
            }
        });
    }
    public static void notifyClickGameShareMessageResult(String messageId, boolean isSuccess, String url) {
        MessageClickManager.getInstance().onHandlerGameWaitClickResult(messageId, isSuccess, url);
    }

    public static void openSmallWindowChatView(final String channelId,float x, float y, float w, float h) {
        SDKLog.d(TAG,"openSmallWindowChatView teamId:" +
                (channelId == null ? "" : channelId) + ", x:" + x + ", y:" + y + ", w:" + w + ", h:" + h);
        // With no usable activity the method returns before joining the room, so neither the room
        // join nor the float happens.
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        // The room is joined before the float view is shown.
        WebSocketManager.getInstance().joinKnightTeamRoom(channelId);
        ChatFloatManager.getInstance().showChatFloat(hostActivity, channelId,x,y,w,h);
    }

    public static void closeSmallWindowChatView() {
        SDKLog.d(TAG,"closeSmallWindowChatView");
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        ChatFloatManager.getInstance().hideChatFloat(hostActivity);
    }

    public static void setNotifyKnightTeamLatestMessage(boolean sendMessage) {
        SDKLog.d(TAG,"setNotifyKnightTeamLatestMessage:"+sendMessage);
        ChatFloatManager.getInstance().setNotifyKnightTeamLatestMessage(sendMessage);
    }

    //被拒绝加入联盟流程
    public static void beRejectedAlliance() {
        SDKLog.d(TAG,"beRejectedAlliance");
        ServiceInterface.resetPlayerIsInAlliance(true);
    }
    public static void buglyLog(int level, String tag, String prompt) {
        try {
            SDKLog.d(TAG, "buglyLog level:" + level + ", tag:" + tag + ", log:" + prompt);
            // Looked up by reflection on each call; invoke with a null receiver calls a static
            // method. Any exception, including a missing class, is swallowed, so only the SDKLog
            // line remains.
            Class CrashReportManager = Class.forName("org.dalvaria.IF.crash.CrashReportManager");
            Method buglyLog = CrashReportManager.getMethod("buglyLog", new Class[]{int.class, String.class, String.class});
            buglyLog.invoke(null, new Object[]{level, tag, prompt});

        } catch (Exception e) {
        }
    }

    public static void handleCampIdChange(String id) {
        ServiceInterface.joinSaCamp(id);
    }

    public static void setSectForceInfo(String nick, long uid) {
        ServiceInterface.joinSectForce(nick, uid);
    }
    public static void accessBattlefieldChatServer(int accessType,int battleType, int campId, String roomId){
        SDKLog.d(TAG,"accessBattlefieldChatServer:accessType:"+accessType+" battleType:"+battleType+" campId:"+campId+" battleId:"+roomId);
        ServiceInterface.setBattleInfo(accessType,battleType,campId,roomId);
    }
    public static void setWorldChpTeamInfo(String teamId, boolean teamMode){
        SDKLog.d(TAG,"setWorldChpTeamInfo:teamId:"+teamId+" teamMode:"+teamMode);
        ServiceInterface.setTeamInfo(teamId,teamMode);
    }
    public static void showForceNoticeMessage(final String message) {
        // Always sends the fixed notice type 1001 with the message.
        ServiceInterface.pendIngShowFloatNotice(1001,message);
    }

    /**
     * 播放新手视频
     * @param deactivation 是否使用一键跳过功能
     */
    public static void playNewPlayerGuideVideo(String videoName, float x, float y, float w, float h, int deactivation) {
        // The log labels deactivation as skipConfirm.
        LogUtil.printVariablesWithFuctionName(Log.VERBOSE, "chatservice.debug", "playVideo url:" + (videoName == null ? "" : videoName) + ", x:" + x + ", y:" + y + ", w:" + w + ", h:" + h + ", skipConfirm:" + deactivation);
        Log.i(TAG, "play Guide Video");
        // When the play_guide_switch_android switch is enabled, no video plays and native code
        // receives SWITCHOFF at once.
        if (SwitchManager.isEnable("play_guide_switch_android")){
            ECGNativeJniWrapper.playNewPlayerGuideVideoFinish(PlayerGuideVideoPlayer.PGVideoCode.SWITCHOFF.code);
            return;
        }
        if (hostActivity == null) {
            SDKLog.e(TAG,"playNewPlayerGuideVideo:Activity is null");
            ECGNativeJniWrapper.playNewPlayerGuideVideoFinish(PlayerGuideVideoPlayer.PGVideoCode.UNKNOW.code);
            return;
        }
        // Videos are cached under a player_guide_video folder in the app cache; the mkdirs result
        // is not checked.
        final File videoRootDir = new File(hostActivity.getCacheDir(),"player_guide_video");
        if(!videoRootDir.exists()){
            videoRootDir.mkdirs();
        }
        File video = new File(videoName);
        // Only the last path segment is kept, the same way deposit names its output; for example,
        // "assets/guide/intro.mp4" becomes <cache>/player_guide_video/intro.mp4.
        final String videoPath = videoRootDir.getAbsolutePath() + "/" + video.getName();
        // When deposit fails, it has already sent VIDEO_NOT_FOUND to native code, so this just
        // returns.
        if(!deposit(videoRootDir.getAbsolutePath(),videoName)){
            return;
        }
        final IVideoInfo info;
        boolean needShowSkipButton = true;
        // Only 0 hides the skip button; any other value, negative values included, shows it.
        if(0 == deactivation){
            needShowSkipButton = false;
        }

        Rect contentRect = GameSurfaceHostHelper.getGameContentRectOrNull();
        // Falls back to the caller's rect when the game content rect is missing or empty. The
        // float casts truncate toward zero; for example, x=10.7, y=20, w=300, h=200 gives Rect(10,
        // 20, 310, 220).
        if(contentRect == null || contentRect.width() <= 0 || contentRect.height() <= 0) {
            contentRect = new Rect((int) x, (int) y, (int) (x + w), (int) (y + h));
            Log.i(TAG, "playNewPlayerGuideVideo: fallback cpp rect " + contentRect);
        } else {
            Log.i(TAG, "playNewPlayerGuideVideo: game contentRect " + contentRect);
        }

        // FileProvider.getUriForFile throws IllegalArgumentException if the cached path is not
        // covered by the provider's configured paths.
        info = new PlayerGuideVideoInfo(FileProvider.getUriForFile(hostActivity
                , hostActivity.getPackageName() + ".fileprovider"
                , new File(videoPath)), contentRect, videoPath, needShowSkipButton);

        if(hostActivity != null){
            // On the UI thread the player is registered with VideoManager before it is shown and
            // started, so VideoManager holds the player that is currently playing.
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerGuideVideoPlayer player = new PlayerGuideVideoPlayer();
                    VideoManager.getInstance().setPlayerGuideVideoPlayer(player);
                    player.showVideo(hostActivity, info);
                    player.playVideo();
                }
            });
        }else{
            SDKLog.e(TAG,"playNewPlayerGuideVideo:Activity is null");
            ECGNativeJniWrapper.playNewPlayerGuideVideoFinish(PlayerGuideVideoPlayer.PGVideoCode.UNKNOW.code);
        }
    }

    public static void joinOrLeaveOBWatchBattleChatChannel(String channelId, boolean isDebug, boolean isLeave) {
        Log.d(TAG, String.format("call joinOrLeaveOBWatchBattleChatChannel from cpp,params:roomId:%s",
                channelId));
        Log.d(TAG,"isTestEnv:"+isDebug+"\n isLeave:"+isLeave);
        // In a test environment the channel gets a "test_" prefix; for example, "123" becomes
        // "test_123". This applies to both leave and join.
        if(isDebug){
            channelId = "test_" + channelId;
        }
        if (isLeave){
            ServiceInterface.leaveOBChannel(channelId);
        }else{
            ServiceInterface.joinOBChannel(channelId);
        }

    }

    /**
     * Copies the guide video into storageStr. It returns true when the copy succeeds or a cached
     * copy is kept, and false after an IOException, in which case it has already sent
     * VIDEO_NOT_FOUND to native code. The source is an absolute local file when one exists,
     * otherwise an app asset.
     */
    private static Boolean deposit(String storageStr,String filePath){
        Boolean deposited = true;
        try {
            int nLastIndex = filePath.lastIndexOf("/");

            String assetName = filePath.substring(nLastIndex + 1);

            File outFile = new File(storageStr + "/" + assetName);
            //Assets 文件名
            String startName = filePath;
            // "/assets" has 7 characters, so substring(8) also drops the following slash;
            // "/assets/a.mp4" and "assets/a.mp4" both become "a.mp4".
            if(filePath.startsWith("/assets")){
                startName = filePath.substring(8);
            }else if(filePath.startsWith("assets")){
                startName = filePath.substring(7);
            }
            Log.d(TAG,"playNewPlayerGuideVideo：Assets file name:" + startName);
            File assetsFile = new File(startName);
            //本地文件
            if(startName.startsWith("/") && assetsFile.isFile()){
                // The local copy is skipped only when the cached file has the same length and is
                // not older than the source; otherwise the file is copied again.
                if(outFile.exists() && outFile.length() == assetsFile.length() && outFile.lastModified() >= assetsFile.lastModified()){
                    Log.i(TAG, "file already exits");
                }else{
                    //创建文件夹
                    File fileDir = new File(storageStr);
                    if(!fileDir.exists()){
                        fileDir.mkdirs();
                    }

                    write(new FileInputStream(assetsFile), outFile);
                    Log.i(TAG, "playNewPlayerGuideVideo: copy local file " + assetsFile.getAbsolutePath());
                }
                return deposited;

            }

            //Assets 获取
            if(!outFile.exists()){
                // AssetManager.open throws FileNotFoundException for a missing asset, which the
                // catch below turns into VIDEO_NOT_FOUND.
                InputStream input = hostActivity.getApplication().getAssets().open(startName);
                File outdir = new File(storageStr);
                if(!outdir.exists()){
                    outdir.mkdirs();
                }
                write(input, outFile);
            }else {
                Log.i(TAG, "file already exits");
            }

        } catch (IOException e) {
            deposited = false;
            Log.e(TAG, "playNewPlayerGuideVideo:Video is not found\n" + e.getMessage());
            if(e instanceof FileNotFoundException){
                SDKLog.e(TAG,"playNewPlayerGuideVideo:Video is not found");
            }
            ECGNativeJniWrapper.playNewPlayerGuideVideoFinish(PlayerGuideVideoPlayer.PGVideoCode.VIDEO_NOT_FOUND.code);
        }
        return deposited;
    }

    /** Writes the whole input into outFile, closing both. */
    private static void write(InputStream input, File outFile) throws IOException {
        // The outer finally closes input even when the FileOutputStream constructor throws. The
        // loop ends when read returns -1 at end of stream, since this 8192-byte buffer never
        // yields 0.
        try {
            FileOutputStream myOutput = new FileOutputStream(outFile);
            try {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = input.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
            } finally {
                myOutput.close();
            }
        } finally {
            input.close();
        }
    }
}
