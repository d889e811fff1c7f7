/*
 * Presents one sender or receiver of a red packet. The sender's title puts the name into a
 * language template, while a receiver's title is the plain name. The time uses a class-wide date
 * pattern in the device locale, and the icon is taken from the owning RedPackageDetailView. The
 * avatar comes from AvatarHelper, and showPlayer does nothing.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.redpackage;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dalrolio.ecg.chatui.data.model.IRedPackageDetail;
import com.dalrolio.ecg.chatui.helper.AvatarHelper;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.viewmodel.IRedPackageFriendView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class RedPackageFriendView implements IRedPackageFriendView {
    /**
     * Created once for the class, using the default locale at the time the class loads.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private final IRedPackageDetail.IRedPackageFriend redPackageFriend;
    private final RedPackageDetailView redPackageDetailView;

    public RedPackageFriendView(IRedPackageDetail.IRedPackageFriend friend, RedPackageDetailView redPackage) {
        redPackageFriend = friend;
        redPackageDetailView = redPackage;
    }

    @Override
    public IRedPackageDetail.IRedPackageFriend getRedPackageFriend() {
        return redPackageFriend;
    }

    @Override
    public String getTitle() {
        // A sender with an empty name gives "" instead of a template with a blank name; a
        // receiver's raw name is returned as is.
        if (redPackageFriend.isSender()) {
            if (TextUtils.isEmpty(redPackageFriend.getFriend().getName())) {
                return "";
            }
            return LanguageManager.getLangKey("104988", redPackageFriend.getFriend().getName());
        } else {
            return redPackageFriend.getFriend().getName();
        }
    }

    @Override
    public String getContent() {
        // The value from getTime() goes to DateFormat.format(Object), which accepts a Date or a
        // Number of epoch milliseconds.
        return formatter.format(redPackageFriend.getTime());
    }

    @Override
    public String getReceiveCount() {
        return "" + redPackageFriend.getReceiverCount();
    }

    @Override
    public Drawable getIconDrawable() {
        return redPackageDetailView.getIconDrawable();
    }

    @Override
    public void setAvatar(AvatarView avatar) {
        if (null != avatar) {
            AvatarHelper.setAvatar(avatar, redPackageFriend.getFriend());
        }
    }

    @Override
    public void showPlayer() {

    }
}
