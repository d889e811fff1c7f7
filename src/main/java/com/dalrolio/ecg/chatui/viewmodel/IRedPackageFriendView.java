package com.dalrolio.ecg.chatui.viewmodel;

import android.graphics.drawable.Drawable;
import com.dalrolio.ecg.chatui.data.model.IRedPackageDetail;
import com.dalrolio.ecg.chatui.widget.AvatarView;

/** A sender or receiver of a red package as its screen shows it. */
public interface IRedPackageFriendView {
    IRedPackageDetail.IRedPackageFriend getRedPackageFriend();
    String getTitle();
    String getContent();
    String getReceiveCount();
    Drawable getIconDrawable();
    void setAvatar(AvatarView avatar);
    void showPlayer();
}
