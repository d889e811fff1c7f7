/*
 * Manages red packages for chat: it decides from remote switches, the channel kind and native game
 * state whether the send option is offered, loads the purchasable pay items, starts a payment, and
 * hands payment results and package details to the UI. Each native query runs on the GL thread
 * through ECGNativeJniAdapter.runOnGLThread. The synchronous checks block the caller on a
 * CountDownLatch with a 2 or 3 second timeout. The asynchronous paths post their result back
 * through mMainHandler. The limits and default pay id stored by setRedPackage, and the alliance
 * config, are shared state read later by the size check, the enable checks and the pay item
 * preselection.
 */
package com.dalrolio.chatservice.chatui.mamager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.listener.RedPackageWrapper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.model.AllianceConfig;
import com.dalrolio.chatservice.chatui.mamager.model.AllianceInfo;
import com.dalrolio.chatservice.chatui.mamager.model.RedPackagePayItem;
import com.dalrolio.chatservice.chatui.mamager.model.RedPackagePayItemResult;
import com.dalrolio.chatservice.dot.RedPackageDot;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.ndk.ECGNativeJniAdapter;
import com.dalrolio.chatservice.ndk.ECGNativeJniWrapper;
import com.dalrolio.chatservice.util.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Used as a process-wide singleton through getInstance; the constructor is private.
 */
public class RedPackageManager {

    public static final int RED_PACKAGE_TYPE_COUNTRY = 0;
    public static final int RED_PACKAGE_TYPE_ALLIANCE = 1;

    private static final String TAG = "RedPackageManager";
    /**
     * Only one pay listener is held, so adding another replaces the previous one; it is called on
     * the main thread from notifyPayResultOnMainThread.
     */
    private OnRedPackagePayListener mListener;
    /**
     * Inclusive size bounds used by checkRedPackageSize until setRedPackage replaces them.
     */
    private int mMinCount = 10;
    private int mMaxCount = 50;
    private int mExpireTime = 24;
    /**
     * Id of the pay item to preselect; null or empty leaves the selection at index 0.
     */
    private String mDefaultPayId = null;
    /**
     * Null until setAllianceConfig is called; isAllianceEnable then builds a default
     * AllianceConfig instead.
     */
    private AllianceConfig mAllianceConfig;
    /**
     * Bound to the main looper, so posted results run on the UI thread whichever thread called in.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private RedPackageManager() {
    }

    public static RedPackageManager getInstance() {
        return RedPackageManager.Instance.instance;
    }

    /**
     * Overwrites all four values together; no check is made that min is at most max.
     */
    public void setRedPackage(int min, int max, int expire, String payId) {
        mMinCount = min;
        mMaxCount = max;
        mExpireTime = expire;
        this.mDefaultPayId = payId;
    }

    public void setAllianceConfig(AllianceConfig config) {
        mAllianceConfig = config;
    }

    public int getMinCount() {
        return mMinCount;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    public int getExpireTime() {
        return mExpireTime;
    }

    /**
     * Checks run in order: the global send switch, then a null channel or an active cross-server
     * state, then the rule for the channel kind. Any other channel kind, or an exception, gives
     * false. The cross-server query and the purchase count query can each wait up to 2 seconds, so
     * one call can block for about 4 seconds.
     */
    public boolean isRedPackageEnable(ChatChannel channel) {
        try {
            //关闭红包
            if (SwitchManager.isDisable("ecg_chat_send_red_envelope")) {
                return false;
            }
            //跨服时不能发实时红包
            if (channel == null || isCrossServerNow()) {
                return false;
            } else if (channel.isCountryChannel()) {
                return isCountryEnable();
            } else if (channel.isAllianceChannel()) {
                return isAllianceEnable();
            }
            return false;
        } catch (Exception e) {
            SDKLog.e(TAG, "isRedPackageEnable err:", e);
            return false;
        }
    }

    //国家发送红包权限判断
    private boolean isCountryEnable() {
        // Besides the country switch, the player must have at least one purchase left.
        boolean countryDisable = SwitchManager.isDisable("ecg_chat_send_red_envelope_country");
        if (countryDisable) {
            return false;
        }
        return getUserCanBuyRedEnvelopeNum() > 0;
    }

    //联盟发送红包权限判断
    private boolean isAllianceEnable() {
        //关闭联盟发送红包功能
        if (SwitchManager.isDisable("ecg_chat_send_red_envelope_alliance")) {
            return false;
        }
        //玩家可购买红包的次数
        int userCanBuyRedEnvelopeNum = getUserCanBuyRedEnvelopeNum();
        //玩家可购买次数不大于0，不能发送联盟红包
        if (userCanBuyRedEnvelopeNum <= 0) {
            return false;
        }
        //获取联盟信息
        String json = ECGNativeJniAdapter.getAllianceInfo();
        SDKLog.d(TAG, "json:" + json);
        //联盟信息
        AllianceInfo allianceInfo = AllianceInfo.parse(json);
        //联盟配置
        AllianceConfig config = mAllianceConfig;
        // A missing config is replaced by a default AllianceConfig rather than counted as
        // disabled, so that object's own defaults decide.
        if (config == null) {
            config = new AllianceConfig();
        }

        return config.isEnable(allianceInfo);
    }

    //获取玩家红包可购买次数
    private int getUserCanBuyRedEnvelopeNum() {
        // One-element array so the GL-thread runnable can write a value that the waiting thread
        // reads after the latch.
        final int[] count = new int[1];
        try {
            //异步转同步
            final CountDownLatch latch = new CountDownLatch(1);

            //GL线程获取
            ECGNativeJniAdapter.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    count[0] = ECGNativeJniAdapter.getUserCanBuyRedEnvelopeNum();
                    latch.countDown();
                }
            });
            //等待结果
            latch.await(2, TimeUnit.SECONDS);

            //埋点
            RedPackageDot.userCanBuyRedEnvelopeNum(count[0]);
            // The await result is ignored. After a 2 second timeout the method goes on with
            // whatever count[0] holds, which is 0 if the runnable has not run yet, so a slow GL
            // thread reads as no purchases left.
            SDKLog.d(TAG, "getUserCanBuyRedEnvelopeNum:" + count[0]);
        } catch (Exception e) {
            SDKLog.e(TAG, "getUserCanBuyRedEnvelopeNum err:", e);
        }
        // Also 0 when scheduling or waiting throws.
        return count[0];
    }

    //是否是跨服
    public boolean isCrossServerNow() {
        // Uses the same latch pattern as getUserCanBuyRedEnvelopeNum, but here a timeout is
        // reported as cross-server, which makes isRedPackageEnable return false.
        final boolean[] result = new boolean[1];
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            //GL线程获取跨服状态
            ECGNativeJniAdapter.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    result[0] = ECGNativeJniAdapter.isCrossServerNow();
                    latch.countDown();
                }
            });
            //等待结果
            if (!latch.await(2, TimeUnit.SECONDS)) {
                //超时按跨服处理
                return true;
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "isCrossServerNow err:", e);
        }
        // After an exception this is false unless the runnable had already written true.
        return result[0];
    }

    /**
     * Receives the pay items sorted by price and the index to preselect, always on the main
     * thread.
     */
    public interface OnRedPackagePayDataListener {
        void onQueryResult(List<RedPackagePayItem> itemList, int defaultSelectIndex);
    }

    //获取付费支付数据
    public void getRedEnvelopePayData(final OnRedPackagePayDataListener listener) {
        // Returns at once. The native read happens on the GL thread, and the result is parsed and
        // delivered on the main thread, so the listener fires after this call has returned.
        try {
            //GL线程获取支付数据
            ECGNativeJniAdapter.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    final String json = ECGNativeJniAdapter.getRedEnvelopePayData();
                    //处理完结果在UIThread返回给UI
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onQueryRedEnvelopePayDataResult(json, listener);
                        }
                    });
                }
            });
        } catch (Exception e) {
            SDKLog.e(TAG, "getRedEnvelopePayData err:", e);
        }
    }

    //查询支付数据结果
    private void onQueryRedEnvelopePayDataResult(String result, OnRedPackagePayDataListener listener) {
        // A null listener drops the result without parsing or reporting it.
        if (listener == null) {
            return;
        }
        try {
            List<RedPackagePayItem> itemList = new ArrayList<>();
            // Null or empty JSON is reported to RedPackageDot and yields an empty list with index
            // 0.
            if (TextUtils.isEmpty(result)) {
                RedPackageDot.redEnvelopeBuyListIsNull(result);
                listener.onQueryResult(itemList, 0);
            } else {
                SDKLog.d(TAG, "onQueryRedEnvelopePayDataResult result:" + result);
                Type type = new TypeToken<HashMap<String, RedPackagePayItem>>() {
                }.getType();
                Map<String, RedPackagePayItem> itemMap = JsonUtils.fromJson(result, type);
                SDKLog.d(TAG, "itemMap:" + (itemMap == null ? 0 : itemMap.size()));
                // A null or empty map is reported to RedPackageDot, but processing continues, so
                // the listener still gets an empty list.
                if (itemMap == null || itemMap.isEmpty()) {
                    RedPackageDot.redEnvelopeBuyListIsNull(result);
                }

                if (itemMap != null) {
                    itemList.addAll(itemMap.values());
                }
                // Sorts by dollar price, highest first, with null items last; items priced 0.99,
                // 9.99 and 4.99 come out as 9.99, 4.99, 0.99.
                Collections.sort(itemList, new Comparator<RedPackagePayItem>() {
                    @Override
                    public int compare(RedPackagePayItem lhs, RedPackagePayItem rhs) {
                        if (lhs == null) {
                            return rhs == null ? 0 : 1;
                        } else if (rhs == null) {
                            return -1;
                        }
                        return Float.compare(rhs.getDollar(), lhs.getDollar());
                    }
                });

                // The index is that of the first item, in sorted order, whose id equals
                // mDefaultPayId. With the list above and the 4.99 item's id as the default, this
                // is 1; with no match it stays 0.
                int defaultSelect = 0;
                if (!TextUtils.isEmpty(mDefaultPayId)) {
                    for (int i = 0; i < itemList.size(); i++) {
                        RedPackagePayItem item = itemList.get(i);
                        if (item != null && mDefaultPayId.equals(item.getId())) {
                            defaultSelect = i;
                            break;
                        }
                    }
                }
                //返回支付数据
                listener.onQueryResult(itemList, defaultSelect);
            }
        } catch (Exception e) {
            // After an exception here the listener gets no callback from this method, unless the
            // listener itself was what threw.
            SDKLog.e(TAG, "onQueryRedEnvelopePayDataResult err:", e);
            RedPackageDot.redEnvelopeBuyListIsNull(result);
        }
    }

    /**
     * Blocks the caller for up to 3 seconds while the GL thread starts the native payment and
     * stores its boolean. Invalid input is thrown and caught inside, so it is logged and reported,
     * and the method returns false instead of propagating the exception.
     */
    public boolean callPayment(final RedPackagePayItem item, final int redPackageType, final int redPacketSize, final String message) {
        final boolean[] result = new boolean[1];
        try {
            //埋点
            RedPackageDot.bugRedPackage(item, redPackageType, redPacketSize, message);


            // Validation runs after the attempt is logged to RedPackageDot, so rejected calls are
            // recorded too. A size of 0 or less is rejected, and no upper limit is checked here.
            if (item == null || TextUtils.isEmpty(item.getId())) {
                RedPackageDot.buyRedEnvelopeItemIdIsNull();
                throw new IllegalArgumentException("PayItem is null!");
            } else if (redPackageType != RED_PACKAGE_TYPE_COUNTRY && redPackageType != RED_PACKAGE_TYPE_ALLIANCE) {
                throw new IllegalArgumentException("Not support red package type!");
            } else if (redPacketSize < 1) {
                throw new IllegalArgumentException("Red package size must more than 1!");
            }

            SDKLog.d(TAG, "callPayment id:" + item.getId() + ", redPackageType:" + redPackageType
                    + ", redPacketSize:" + redPacketSize + ", message:" + message);
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            //GL线程发起支付
            ECGNativeJniAdapter.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    result[0] = ECGNativeJniAdapter.callPayment(item.getId(), redPackageType, redPacketSize, message);
                    countDownLatch.countDown();
                }
            });

            //等待支付结果
            countDownLatch.await(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            SDKLog.e(TAG, "callPayment err:", e);
            RedPackageDot.buyRedEnvelopeItemIdIsNull();
        }
        // False on any exception, and on timeout unless the GL thread had already stored true.
        return result[0];
    }

    /**
     * May be called from any thread; the raw JSON is logged to RedPackageDot at once and parsed
     * later on the main thread.
     */
    public void notifyPayResult(final String resultJson) {
        try {
            //埋点
            RedPackageDot.bugRedPackageResult(resultJson);
            //主线程
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyPayResultOnMainThread(resultJson);
                }
            });
        } catch (Exception e) {
            SDKLog.e(TAG, "notifyPayResult err:", e);
        }
    }

    public void notifyRedPackageDetail(final int redPackageType, final String json) {
        // Forwards the package type and the raw, unparsed JSON to RedPackageWrapper on the main
        // thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                RedPackageWrapper.getInstance().onReceiveRedPackageInfo(redPackageType, json);
            }
        });
    }

    public static boolean isNewUIEnable() {
        return SwitchManager.isEnable("new_redpacket_result_ui");
    }

    /**
     * The pick or view event, keyed by the message's attachmentId, is sent before the detail view
     * opens. Other showOption values skip the event. Any exception, including one from a null
     * item, is swallowed silently.
     */
    public static void showRedPackageDetail(Activity activity, MsgItem item, String showOption) {
        try {
            //客户端埋点
            if ("pickRedPackage".equals(showOption)) {
                //未领取
                ECGNativeJniWrapper.pickRedPackage(item.attachmentId);
            } else if ("viewRedPackage".equals(showOption)) {
                //已领取
                ECGNativeJniWrapper.viewRedPackage(item.attachmentId);
            }
            RedPackageWrapper.getInstance().showRedPackageDetail(activity, item, showOption);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the main thread. A null parse result is reported but still passed to the listener,
     * so onPayResult must accept null.
     */
    private void notifyPayResultOnMainThread(String resultJson) {
        try {
            SDKLog.d(TAG, "notifyPayResultOnMainThread resultJson:" + resultJson);
            RedPackagePayItemResult result = JsonUtils.fromJson(resultJson, RedPackagePayItemResult.class);
            if (result == null) {
                RedPackageDot.buyRedEnvelopeResultIsNull(resultJson);
            }
            if (mListener != null) {
                mListener.onPayResult(result);
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "notifyPayResultOnMainThread err:", e);
            RedPackageDot.buyRedEnvelopeResultIsNull(resultJson);
        }
    }

    /**
     * Both bounds are inclusive: with the defaults 10 and 50, both 10 and 50 pass and 51 fails.
     */
    public boolean checkRedPackageSize(int redPackageSize) {
        return redPackageSize >= mMinCount && redPackageSize <= mMaxCount;
    }

    public int getPreviousInputCount(Context context) {
        try {
            // The key is PREVIOUS_COUNT followed by the current user id, so each user keeps a
            // separate last count; a missing key or any error gives 0.
            return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(PREVIOUS_COUNT + UserManager.getInstance().getCurrentUserId(), 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setInputCount(Context context, int count) {
        try {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            String user = UserManager.getInstance().getCurrentUserId();
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(PREVIOUS_COUNT + user, count);
            // apply commits asynchronously. Exceptions are swallowed, so a failure before this
            // point leaves the stored value unchanged.
            editor.apply();
        } catch (Exception e) {
        }
    }

    public void addRedPackagePayListener(OnRedPackagePayListener listener) {
        mListener = listener;
    }

    public void removeRedPackagePayListener() {
        mListener = null;
    }

    /**
     * Holder class: the JVM creates the instance once, when getInstance first touches it.
     */
    private static class Instance {
        private static final RedPackageManager instance = new RedPackageManager();
    }

    public interface OnRedPackagePayListener {
        void onPayResult(RedPackagePayItemResult result);
    }

    /**
     * Preference file name and key prefix for the per-user last input count.
     */
    private static final String FILE_NAME = "red_package_file";
    private static final String PREVIOUS_COUNT = "red_package_previous_count";

}
