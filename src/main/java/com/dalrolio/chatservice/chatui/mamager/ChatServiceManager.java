/*
 * Starts the chat service on one dedicated background thread and offers a few host-side helpers.
 * initChatService queues initChatServiceInSingleThread on a single-thread executor, so repeated
 * calls run one after another, never in parallel, and each runs the full sequence again. That
 * sequence initializes the switches, and only if they succeed sets sInit, starts NTP time sync,
 * notifies native code and connects the WebSocket. The debug DB step and a delayed cleanup of old
 * chat data are scheduled whether or not the switches succeeded. keepScreenOn posts a window flag
 * change to the host activity's UI thread, and isMainThread compares loopers.
 */
package com.dalrolio.chatservice.chatui.mamager;

import android.app.Activity;
import android.os.Looper;
import android.view.WindowManager;

import com.dalrolio.chatservice.chatui.debug.ChatDebugManager;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.config.ConfigManager;
import com.dalrolio.chatservice.controller.ChatDot;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.model.db.DBManager;
import com.dalrolio.chatservice.model.ntptime.TrueTimeRx;
import com.dalrolio.chatservice.ndk.ECGNativeJniWrapper;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.thread.ThreadFactoryUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatServiceManager {
    private final static String TAG = "ChatServiceManager";

    public static void initChatService(final Object param) {
        SDKLog.d(TAG, "initChatService");
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                initChatServiceInSingleThread(param);
            }
        });
    }

    /**
     * Becomes true only after a successful switch init and never returns to false.
     */
    public static boolean hasInitChatService() {
        return sInit;
    }

    private static void initChatServiceInSingleThread(final Object param) {
        SDKLog.d(TAG, "initChatServiceInSingleThread");
        try {
            //初始化开始时间戳
            ChatDot.clearTime();

            // 初始化开关
            SwitchManager.init(param);
            //初始化开关耗时
            ChatDot.initTimeDot();

            //开关初始化可用
            if (SwitchManager.isInitSuccess()) {
                // Set before the NTP sync and the WebSocket connect, so callers can see true while
                // the connection has not started yet.
                sInit = true;
                initRxTrueTime();
                SDKLog.d(TAG, "initChatServiceInSingleThread finished");
                // Any failure posting the event to native code is swallowed, so it can never
                // prevent the WebSocket connect that follows.
                try {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("time", TimeManager.getInstance().getCurrentTimeMS());
                    data.put("action", "init");
                    ECGNativeJniWrapper.postChatEventToNative("ECGChatConnectInvoker", data);
                } catch (Exception e) {
                    //ignore
                }
                //连接websocket
                WebSocketManager.getInstance().connect();
            } else {
                SDKLog.d(TAG, "initChatServiceInSingleThread switch init failed.");
            }

            ChatDebugManager.debugDB();

            //extra delete old chat data
            final Timer timer = new Timer(ThreadFactoryUtils.timerName(TAG));
            // One-shot task that runs after 5000 ms. The task cancels its own Timer so the timer
            // thread ends, and the two counts are read from the config when the task runs, not
            // when it is scheduled.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    //删除旧的聊天数据
                    DBManager.getInstance().deleteOldChatData(
                            ConfigManager.getInstance().getChatSetting().getDeleteOldChatDataTriggerCount(),
                            ConfigManager.getInstance().getChatSetting().getDeleteOldChatDataKeepCount());
                }
            }, 5 * 1000);
        } catch (Exception e) {
            SDKLog.e(TAG, "initChatServiceInSingleThread", e);
        }
    }

    /**
     * Written on the executor thread and read from any thread through hasInitChatService, hence
     * volatile.
     */
    private static volatile boolean sInit = false;

    /**
     * A single worker thread is what serializes the init calls; the static initializer creates it
     * when the class loads, before any static method runs.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(ThreadFactoryUtils.threadFactory(TAG));

    // keep screen on
    public static void keepScreenOn() {
        SDKLog.d(TAG, "keepScreenOn");
        // The disable switch is checked first, so it wins even when a usable activity exists.
        if (SwitchManager.isDisable("ecg_game_diable_idle")) {
            SDKLog.d(TAG, "keepScreenOn disable!");
            return;
        }
        // The activity is checked here and again on the UI thread, because it may start finishing
        // between posting the runnable and running it.
        final Activity activity = ChatServiceController.hostActivity;
        if (activity == null || activity.isFinishing()) {
            SDKLog.d(TAG, "activity is null or finish");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                keepScreenOnOnUIThread(activity);
            }
        });
    }

    /**
     * Any exception from getWindow or addFlags is logged rather than thrown on the UI thread.
     */
    private static void keepScreenOnOnUIThread(final Activity activity) {
        try {
            if (activity == null || activity.isFinishing()) {
                SDKLog.d(TAG, "activity is null or finish");
                return;
            }
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            SDKLog.d(TAG, "keepScreenOnOnUIThread finish.");
        } catch (Exception e) {
            SDKLog.e(TAG, "keepScreenOnOnUIThread err:", e);
        }
    }

    //rx init true time
    private static void initRxTrueTime() {
        // NTP sync runs only when this log switch is enabled. It uses a public NTP server with a
        // 31_428 ms connection timeout and up to 100 retries. The network work runs on the io
        // scheduler and the result arrives on the main thread, where it is only logged.
        if (SwitchManager.isEnable("log_seawar_chat_stuck")) {
            //时间校准
            SDKLog.d(TAG, "日志开关开启了，进行时间校准");

            DisposableSingleObserver<Date> mDisposable = TrueTimeRx.build()
                    .withConnectionTimeout(31_428)
                    .withRetryCount(100)
                    .withLoggingEnabled(true)
                    .initializeRx("time.google.com")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Date>() {
                        @Override
                        public void onSuccess(Date date) {
                            SDKLog.d(TAG, "Success initialized TrueTime :" + date.toString());
                        }

                        @Override
                        public void onError(Throwable e) {
                            SDKLog.e(TAG, "something went wrong when trying to initializeRx TrueTime", e);
                        }
                    });
        } else {
            SDKLog.d(TAG, "日志开关没有开启，不进行时间校准");
        }
    }

    /**
     * Threads without a Looper get null from myLooper, so they return false, as does any
     * exception.
     */
    public static boolean isMainThread() {
        try {
            return Looper.myLooper() == Looper.getMainLooper();
        } catch (Exception e) {
            SDKLog.e(TAG, "isMainThread err:", e);
        }
        return false;
    }
}
