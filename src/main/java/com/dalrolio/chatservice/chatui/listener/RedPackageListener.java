/*
 * Callbacks for red-envelope events: fetched info with a result code, status changes by envelope
 * id, and requests to show details.
 */
package com.dalrolio.chatservice.chatui.listener;

import android.app.Activity;

import com.dalrolio.chatservice.model.MsgItem;

/** Told of red-envelope details and status changes. */
public interface RedPackageListener {
    void onReceiveRedPackageInfo(int code, String data);

    void onReceiveRedPackageStatus(String redPackageId, int status);

    void showRedPackageDetail(Activity activity, MsgItem item, String action);
}
