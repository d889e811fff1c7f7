/*
 * Runs a background upload loop for queued analytics records: a Timer fires mergeMainTaskSync
 * every five seconds, which reads up to count rows from the local database through DbManager, cuts
 * them into chunks of mergeCount, turns each chunk into one request body and posts it through
 * NetManager. A chunk whose response carries a body and a 2xx or 3xx code is deleted. Any other
 * answered chunk goes to splitDataList, which re-inserts each row under a fresh key with its retry
 * counter raised and then deletes the originals. init must run before the timer does any work,
 * since every database call needs mContext, and mergeIndex numbers batches across ticks.
 */
package com.bi.demo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.bi.demo.bean.NormalDataEntity;
import com.bi.demo.db.DbManager;
import com.bi.demo.encrypt.ElexDataEncrypt;
import com.bi.demo.mode.Config;
import com.bi.demo.net.NetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class BiService {
    private static final String TAG = "BISDK.BiService";
    /**
     * Single timer driving the upload loop; null until init and again after onDestroy, so calling
     * init after onDestroy starts a fresh one.
     */
    Timer mTimer = null;
    /**
     * Most rows pulled from the database in one tick.
     */
    final int count = 100;
    /**
     * Most rows packed into a single request; with count at 100, one tick sends at most ten
     * requests.
     */
    final int mergeCount = 10;
    /**
     * Running batch number, raised once per non-empty chunk in mergeSendDataList and reset to 0 by
     * init; it goes into each record's ext and into the keys of re-queued rows.
     */
    private int mergeIndex = 0;
    Context mContext = null;

    /**
     * Timer.cancel stops future ticks but lets a tick that is already running finish its chunk
     * loop.
     */
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (Config.debug) {
            Log.i(TAG, "onDestroy");
        }
    }

    /**
     * Calling init again while a timer exists resets mergeIndex but does not add a second timer.
     */
    public void init(Context context) {
        this.mContext = context;
        this.mergeIndex = 0;
        initMainTask();
        Log.i(TAG, "init");
    }


    private void initMainTask() {
        if (mTimer == null) {
            mTimer = new Timer();
            // First run after 2 s, then every 5 s; a Timer runs its ticks one after another on a
            // single thread, so a slow upload delays the next tick rather than overlapping it.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mergeMainTaskSync();
                }
            }, 2000, 5 * 1000);
        }
    }

    /**
     * 从数据库中取出数据，合并后发送
     */
    private void mergeMainTaskSync() {
        // Every exception, including one from an early chunk, lands in the single catch at the end
        // and stops this tick; rows not yet handled stay in the database for the next tick.
        try {
            // BI开启且不在主线程时执行
            if (Config.biState && !isMainThread()) {
                // 从sqlite中获取最多count条数据
                List<NormalDataEntity> normalDataList = DbManager.getManager(this.mContext).getNormalDataList(count);
                if (normalDataList.size() > 0) {
                    if (Config.debug) {
                        Log.i(TAG, "mergeMainTaskSync listsize:" + String.valueOf(normalDataList.size()));
                    }
                    // 分割数据
                    List<List<NormalDataEntity>> newList = mergeDataList(normalDataList);
                    if (Config.debug) {
                        Log.i(TAG, "mergeMainTaskSync newList:" + String.valueOf(newList.size()));
                    }

                    if (newList.size() > 0) {
                        // 循环遍历分割后的数据
                        for (List<NormalDataEntity> list : newList) {
                            // 将合并的数据 拼成一个map 准备上传
                            HashMap<String, Object> mapList = mergeSendDataList(list);
                            // An empty map means the chunk was empty or building the body failed
                            // before paramsList was set; those rows stay stored and are read again
                            // next tick.
                            if (mapList.size() == 0) continue;
                            // 上传
                            JSONObject jsonObject1 = NetManager.getInstance().xutilsPostSync(Config.url, mapList);

                            // A null result leaves the chunk in the database untouched, so it is
                            // sent again next tick without its retry counter being raised.
                            if (jsonObject1 == null) {
                                if (Config.debug) {
                                    Log.i(TAG, "jsonObject1 is null ");
                                }
                                continue;
                            }

                            int errorId = 0;
                            Integer responseCode = null;
                            String responseStream = null;
                            if (jsonObject1.has("responseCode")) {
                                // The cast needs responseCode to be an Integer; any other type
                                // throws and ends the tick through the outer catch. A missing code
                                // counts as 0, which the success test rejects.
                                responseCode = (Integer) jsonObject1.get("responseCode");
                            }
                            int statusCode = responseCode == null ? 0 : responseCode;
                            if (jsonObject1.has("responseStream")) {
                                responseStream = jsonObject1.get("responseStream").toString();
                            }
                            // errorid stays 0 when absent; it only affects the outcome when no
                            // responseStream came back.
                            if (jsonObject1.has("errorid")) {
                                errorId = jsonObject1.getInt("errorid");
                            }

                            if (Config.debug) {
                                Log.i(TAG, "errorid:" + errorId);
                            }
                            if (Config.debug && responseStream != null) {
                                Log.i(TAG, "response is " + responseStream + "responseCode is " + statusCode);
                            }

                            // 判断是否发送请求成功，如是删除该条数据，失败更新数据信息
                            if (responseStream != null && statusCode >= 200 && statusCode < 400) {
                                // Success needs both a body and a code from 200 to 399: code 302
                                // with a body deletes the chunk, while 200 without a body is
                                // handled as a failure.
                                DbManager.getManager(mContext).deleteNormalDataList(list);
                                if (Config.debug) {
                                    Log.i(TAG, "mergeMainTaskSync sucess:" + String.valueOf(statusCode));
                                }
                            } else {
                                if (Config.debug && responseStream != null) {
                                    Log.i(TAG, "deleteNormalDataList is false stream = " + statusCode);
                                } else {
                                    if (Config.debug) Log.i(TAG, "responseStream is null ");
                                }

                                if (responseStream == null) {
                                    // Without a body the HTTP code is replaced by errorid, so the
                                    // statusCode stored on retried rows then holds errorid, or 0
                                    // when that was absent.
                                    statusCode = errorId;
                                }
                                String errorMsg = "fail";
                                if (jsonObject1.has("errorMsg"))
                                    errorMsg = jsonObject1.getString("errorMsg");
                                // Re-queues or drops each row of the chunk and removes the
                                // originals.
                                splitDataList(list, statusCode, errorMsg);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (Config.debug) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Builds new entities carrying the same action, data and recordTime; returns null for null or
     * empty input, and also when copying throws.
     */
    private List<NormalDataEntity> copyNormalDataList(List<NormalDataEntity> plist) {
        try {
            if (plist == null || plist.size() == 0) return null;
            List<NormalDataEntity> newList = new ArrayList<>();
            for (NormalDataEntity bean : plist) {
                NormalDataEntity newBean = new NormalDataEntity();
                newBean.setAction(bean.getAction());
                newBean.setData(bean.getData());
                newBean.setRecordTime(bean.getRecordTime());
                newList.add(newBean);
            }
            return newList;
        } catch (Exception e) {
            if (Config.debug) {
                Log.e(TAG, e.getMessage());
            }
        }
        return null;
    }


    /**
     * Turns one stored row into the flat parameter map of a single record. The row's data must be
     * a JSON object whose value under the row's action is itself a JSON string; that inner object
     * is parsed, given dataMode, the two device ids, mergeIndex and packageName, and sent back out
     * as the ext string. If parsing fails, the error is logged and the returned map holds only
     * what was put before the throw, possibly nothing.
     */
    private HashMap<String, Object> createNormalDataList(NormalDataEntity tempNormalData, int index) {
        HashMap<String, Object> params = new HashMap<>();
        try {
            JSONObject jData = new JSONObject(tempNormalData.getData());
            JSONObject jsonMax = new JSONObject(jData.getString(tempNormalData.getAction()));
            params.put("uid", Config.uid);
            params.put("openid", Config.deviceId_App);
            params.put("country", Config.country);
            params.put("ip", "");
            params.put("version", Config.version);
            params.put("platform", Config.platform);
            params.put("step", tempNormalData.getAction());
            params.put("connection", Config.connection);
            params.put("networkStatus", Config.networkStatus);

            jsonMax.put("dataMode", Config.mMode);
            // Only NORMAL mode sends device ids; every other mode sends them as empty strings.
            if (Config.mMode.equals("NORMAL")) {
                // unionId优先取gpid，否则取androidid
                String unionId = (Config.gpid == null || Config.gpid.equals("")) ? Config.androidid : Config.gpid;
                // If both gpid and androidid are empty, unionId is the empty string and
                // Config.unionid is sent instead.
                if ("".equals(unionId)) {
                    params.put("unionid", Config.unionid);
                } else {
                    params.put("unionid", unionId);
                }
                jsonMax.put("gps_adid", Config.gpid);
                jsonMax.put("android_id", Config.androidid);
            } else {
                // 非NORMAL模式下清空gpid和androidid
                params.put("unionid", "");
                jsonMax.put("gps_adid", "");
                jsonMax.put("android_id", "");
            }

            params.put("queueNum", "1");
            params.put("prod", Config.prod);
            // 合并发送的序号
            if (index > 0) {
                jsonMax.put("mergeIndex", String.valueOf(index));
            }
            jsonMax.put("packageName", Config.packageName);
            params.put("ext", jsonMax.toString());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        if (Config.debug) {
            Log.i(TAG, params.toString());
        }
        return params;
    }

    /**
     * Cuts the fetched rows into consecutive chunks of up to mergeCount, keeping their order; for
     * example 23 rows give chunks of 10, 10 and 3. Each chunk is a subList view of nlist, not a
     * copy.
     */
    private List<List<NormalDataEntity>> mergeDataList(List<NormalDataEntity> nlist) {
        List<List<NormalDataEntity>> list = new ArrayList<>();
        try {
            if (nlist.size() == 0) return list;
            int totalSize = nlist.size();
            for (int i = 0; i < nlist.size(); ) {
                // This local count shadows the field of the same name and holds the size of the
                // current chunk; it is smaller than mergeCount only for the last chunk.
                int count = mergeCount;
                if ((i + mergeCount) > totalSize) {
                    count = totalSize - i;
                }
                list.add(nlist.subList(i, i + count));
                i = i + count;
            }
        } catch (Exception e) {
            if (Config.debug) {
                Log.e(TAG, "mergeDataList :" + e.getMessage());
            }
        }
        return list;
    }

    /**
     * Packs one chunk into a request body: each row becomes a JSON string, encrypted row by row
     * when Config.isEncrypt is set, and the array of those strings is itself serialized into
     * paramsList. An empty chunk returns an empty map without touching mergeIndex, and a failure
     * before paramsList is put also leaves the map empty, which the caller skips.
     */
    private HashMap<String, Object> mergeSendDataList(List<NormalDataEntity> normalData) {
        HashMap<String, Object> paramsList = new HashMap<String, Object>();
        try {
            if (normalData.size() == 0) return paramsList;
            mergeIndex += 1;
            JSONArray dataArray = new JSONArray();
            for (NormalDataEntity normal : normalData) {
                HashMap<String, Object> params = createNormalDataList(normal, mergeIndex);
                JSONObject jsonData = new JSONObject(params);
                if (Config.isEncrypt) {
                    // A new encrypting instance is created for each row from Config.prod.
                    ElexDataEncrypt elexDataEncrypt = ElexDataEncrypt.createInstance(Config.prod);
                    JSONObject sendData = elexDataEncrypt.encryptTrackData(jsonData);
                    dataArray.put(sendData.toString());
                    if (Config.debug) {
                        Log.i(TAG, "encryptTrackData===" + sendData.toString());
                    }
                } else {
                    dataArray.put(jsonData.toString());
                    if (Config.debug) {
                        Log.i(TAG, "mergeSendDataList jsonData:" + jsonData.toString());
                    }
                }
            }
            paramsList.put("paramsList", dataArray.toString());
            // isEncrypt is only present when true, so a body without it carries plain records.
            if (Config.isEncrypt) {
                paramsList.put("isEncrypt", Config.isEncrypt);
            }
        } catch (Exception e) {
            if (Config.debug) {
                Log.e(TAG, "mergeSendDataList :" + e.getMessage());
            }
        }

        if (Config.debug) {
            Log.i(TAG, "mergeSendDataList jsonData:" + paramsList.toString());
        }
        return paramsList;
    }


    /**
     * 处理上传返回的错误内容
     *
     * @param normalData 重传的数据
     * @param errorCode  错误代码
     * @param errorMsg   错误信息
     */
    private void splitDataList(List<NormalDataEntity> normalData, int errorCode, String errorMsg) {
        // Handles a failed chunk row by row: raises retryNum in the row's inner JSON, records the
        // status code and message, and re-inserts a copy while the raised count is at most 10. For
        // example a stored retryNum of 9 becomes 10 and is re-queued, while a stored 10 becomes 11
        // and the row is dropped. All original rows are deleted afterwards, whether they were
        // re-queued or not.
        try {
            for (NormalDataEntity normal : normalData) {
                JSONObject jData = new JSONObject(normal.getData());
                String action = normal.getAction();
                JSONObject jsonMax = new JSONObject(jData.getString(action));
                // retryNum must already be present; a row without it throws here, and the catch
                // then skips the rest of the loop and the deletion below.
                int num = jsonMax.getInt("retryNum");
                num = num + 1;
                jsonMax.put("retryNum", String.valueOf(num));
                jsonMax.put("statusCode", errorCode);
                jsonMax.put("errorMsg", errorMsg);
                jData.put(action, jsonMax);
                if (num <= 10) {
                    if (Config.debug) {
                        Log.e("BISDK BiService ", "splitDataList num:" + num);
                    }
                    NormalDataEntity normalTemp = new NormalDataEntity();
                    normalTemp.setAction(normal.getAction());
                    normalTemp.setData(jData.toString());
                    // This becomes the row's key: the batch number and the row's place in it keep
                    // rows re-queued within the same millisecond apart.
                    normalTemp.setRecordTime(System.currentTimeMillis() + "_" + mergeIndex + "_" + normalData.indexOf(normal));
                    DbManager.getManager(mContext).putNormalData(normalTemp);
                }
            }
            // Runs after the inserts, so a failed row is never missing from storage between the
            // removal of the original and the writing of its copy.
            DbManager.getManager(mContext).deleteNormalDataList(normalData);
        } catch (Exception e) {
            Log.e(TAG, "Error:" + e.getMessage());
        }
    }

    /**
     * True only on the main thread; the Timer's worker thread has no Looper, so myLooper returns
     * null there and the upload goes ahead.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Reports whether a running process named after this package has foreground importance; a null
     * process list or any exception gives false.
     */
    private boolean isAppForeground(Context mContext) {
        try {
            //判断APP是否在前台
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
            if (tasks == null) {
                Log.i(TAG, "isAppForeground false");
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : tasks) {
                if (appProcess.processName.equals(mContext.getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(TAG, "isAppForeground true");
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "isAppForeground Error:" + e.getMessage());
        }
        Log.i(TAG, "isAppForeground 2 false");
        return false;
    }

}
