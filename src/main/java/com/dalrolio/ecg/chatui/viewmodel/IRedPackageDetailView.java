/*
 * Defines what a red-package detail screen binds to: receipt counts and status texts, the icon and
 * validity, the sender, and the receivers.
 */
package com.dalrolio.ecg.chatui.viewmodel;

import android.graphics.drawable.Drawable;
import com.dalrolio.ecg.chatui.data.model.IRedPackageDetail;
import java.util.List;

/** A red package detail as its screen shows it. */
public interface IRedPackageDetailView {
    boolean hasReceive();
    String getReceiveCount();
    String getReceiveTip();
    String getReceiveStatus();
    Drawable getIconDrawable();
    String getStatusTip();
    IRedPackageDetail getRedPackageDetail();
    boolean isValid();
    IRedPackageFriendView getSender();
    List<IRedPackageFriendView> getReceiverList();
}
