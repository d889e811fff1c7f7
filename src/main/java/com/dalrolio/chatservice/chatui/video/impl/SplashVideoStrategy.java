/*
 * Decides whether a splash video may play by combining three checks on every call. The app's
 * package name must pass one of several package-name checks, and the injected IVideoStore must
 * report the feature enabled. A play-interval rule, also read from the store, must not filter the
 * video out. isFilter reads a (type, value) pair from the store and sends it to one of four rules,
 * each comparing a stored count or timestamp with the configured value.
 */
package com.dalrolio.chatservice.chatui.video.impl;

import android.content.Context;
import android.util.Pair;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.COKPackageManager;
import com.dalrolio.chatservice.chatui.time.TimeHelper;
import com.dalrolio.chatservice.chatui.video.IVideoStore;
import com.dalrolio.chatservice.chatui.video.IVideoStrategy;
import com.dalrolio.chatservice.model.TimeManager;

public class SplashVideoStrategy implements IVideoStrategy {
    /**
     * Rule type codes, matched against the first element of the store's play-interval pair; any
     * other code, including 0, applies no filter.
     */
    private static final int TYPE_EVERY_DAY = 1;
    private static final int TYPE_INTERVAL_DAY = 2;
    private static final int TYPE_TOTAL_TIME = 3;
    private static final int TYPE_INTERVAL_TIME = 4;
    private static final String TAG = "SplashVideoStrategy";
    private IVideoStore mStore;

    public SplashVideoStrategy(IVideoStore store) {
        mStore = store;
    }

    @Override
    public boolean isCanPlay(Context context) {
        boolean isSupport = isSupportPackage(context);
        boolean needShow = mStore.isEnable(context);
        boolean isFilter = isFilter(context);
        // All three checks run before they are combined, so the store is queried and the log line
        // written even when the package is unsupported.
        boolean isCanPlay = isSupport && needShow && !isFilter;
        SDKLog.d(TAG, "isCanPlay isSupport:" + isSupport + ", isEnable:" + needShow + ", isFilter:" + isFilter);
        return isCanPlay;
    }

    /**
     * true:过滤/false:不过滤
     * 根据间隔的时间（按天，次数，第几次播放）进行过滤
     * @param context 上下文
     * @return true 过滤，不播放, false:不过滤，可以播放
     */
    private boolean isFilter(Context context) {
        Pair<Integer, Integer> pair = mStore.getPlayInterval(context);
        // A missing pair means no interval rule is configured, so playback is not filtered.
        if (pair == null) {
            return false;
        }
        // Null elements become 0: a type of 0 matches no branch and returns false, while a value
        // of 0 makes any matched rule filter.
        int type = (pair.first == null) ? 0 : pair.first;
        int intervalValue = (pair.second == null) ? 0 : pair.second;
        if (type == TYPE_EVERY_DAY) {
            return isEveryDayFiler(context, intervalValue);
        } else if (type == TYPE_INTERVAL_DAY) {
            return isIntervalDayFilter(context, intervalValue);
        } else if (type == TYPE_TOTAL_TIME) {
            return isTotalFiler(context, intervalValue);
        } else if (type ==TYPE_INTERVAL_TIME) {
            return isIntervalTimeFilter(context, intervalValue);
        }
        return false;
    }

    /**
     * 每天最多展示多少次
     * @param context 上下文
     * @param maxPlayDayCount 每天最多展示多次
     * @return true:过滤/false:不过滤
     */
    private boolean isEveryDayFiler(Context context, int maxPlayDayCount) {
        // A limit of zero or less blocks playback entirely. Example: with a limit of 3, two plays
        // today give 2 < 3 and the video plays, while three plays filter it.
        if (maxPlayDayCount <= 0) {
            return true;
        }
        int playDayCount = mStore.getPlayDayCount(context);
        SDKLog.d(TAG, "playDayCount:" + playDayCount + ", maxPlayDayCount:" + maxPlayDayCount);
        return !(playDayCount < maxPlayDayCount);
    }

    /**
     * 每隔几天显示一次
     * @param context 上下文
     * @param intervalDayCount 几天显示一次
     * @return true:过滤/false:不过滤
     */
    private boolean isIntervalDayFilter(Context context, int intervalDayCount) {
        if (intervalDayCount <= 0) {
            return true;
        }
        int previousDay = TimeHelper.getDate(mStore.getPlayPreviousTime(context));
        int currentDay = TimeHelper.getDate(TimeManager.getInstance().getCurrentTimeMS());
        SDKLog.d(TAG, "previousDay:" + previousDay + ", currentDay:" + currentDay + ", intervalDayCount:" + intervalDayCount);
        // Playback is allowed only when the day difference is strictly greater than the interval.
        // Example: with interval 2 and previous day 10, current day 12 gives a difference of 2 and
        // is filtered, while current day 13 gives 3 and plays.
        return !((currentDay - previousDay) > intervalDayCount);
    }

    /**
     * 总共最多展示几次
     * @param context 上下文
     * @param maxPlayCount 展示次数
     * @return true:过滤/false:不过滤
     */
    private boolean isTotalFiler(Context context, int maxPlayCount) {
        if (maxPlayCount <= 0) {
            return true;
        }
        int playCount = mStore.getPlayCount(context);
        SDKLog.d(TAG, "playCount:" + playCount + ", maxPlayCount:" + maxPlayCount);
        // Same comparison as the daily limit but against the all-time count: a limit of 5 plays at
        // counts 0 to 4 and is filtered from 5 on.
        return !(playCount < maxPlayCount);
    }

    /**
     * 进入第几次展示
     * @param context 上下文
     * @param intervalTime 第几次
     * @return true:过滤/false:不过滤
     */
    private boolean isIntervalTimeFilter(Context context, int intervalTime) {
        if (intervalTime <= 0) {
            return true;
        }
        int playCallCount = mStore.getPlayCallCount(context);
        SDKLog.d(TAG, "playCallCount:" + playCallCount + ", intervalTime:" + intervalTime);
        // Plays only on call counts that are multiples of the interval. With interval 3, counts 3
        // and 6 play while 4 and 5 are filtered, and a count of 0 also plays since 0 % 3 is 0.
        return !(playCallCount % intervalTime == 0);
    }

    /**
     * 判断当前包是否支持
     * @param context 当前上下文
     * @return true:支持显示/false:不支持显示
     */
    private boolean isSupportPackage(Context context) {
        try {
            String packageName = context.getPackageName();
            /*
             * packageName与渠道有对应关系
             */
            return (COKPackageManager.isInner(packageName)||
                    COKPackageManager.isBeta(packageName) ||
                    COKPackageManager.isCN1(packageName) ||
                    COKPackageManager.isGoogle(packageName) ||
                    COKPackageManager.isAmazon(packageName) ||
                    COKPackageManager.isAu(packageName)  ||
                    COKPackageManager.isCafebazaar(packageName) ||
                    COKPackageManager.isGash(packageName) ||
                    COKPackageManager.isMycard(packageName) ||
                    COKPackageManager.isTstore(packageName));
        } catch (Exception e) {
            SDKLog.e(TAG, "isSupport err:", e);
            // Any exception while reading or checking the package name counts as unsupported, so
            // the video does not play.
            return false;
        }
    }
}
