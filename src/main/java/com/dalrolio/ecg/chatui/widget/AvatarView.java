/*
 * Layered avatar made of a background, the avatar image, a frame, a king badge, a privilege icon
 * and a kick button. Each avatar setter swaps one layer and resets the others: setting an avatar
 * stops and clears the frame and restores the default background, while icon mode hides the avatar
 * and paints the background layer. Privilege badges change only through setPrivilege and the reset
 * methods. The kick button passes currentUserId to the registered listener, and frame animations
 * run only after startFrameAnimation.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrolio.ecg.chatui.adapter.GroupMemberAdapter;
import com.dalrolio.ecg.chatui.lib.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatFrameLayout;

/**
 * 头像
 */

public class AvatarView extends SkinCompatFrameLayout {

    private final static String TAG = "AvatarView";

    private ImageView mAvatarView;
    private ImageView mFrameView;
    private ImageView mBackgroundView;
    private ImageView mKingView;
    private ImageView mPrivilegeView;
    private ImageView mKickUserView;
    private View mContainerView;
    /**
     * Called with currentUserId, which is set separately; if setCurrentUserId was never called the
     * listener receives null.
     */
    private GroupMemberAdapter.OnKickClickListener listener;
    private String currentUserId;

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mKingView = findViewById(R.id.ecg_chatui_avater_king);
        mPrivilegeView = findViewById(R.id.ecg_chatui_avater_privilege);
        mAvatarView = findViewById(R.id.ecg_chatui_avater);
        mFrameView = findViewById(R.id.ecg_chatui_avater_frame);
        mBackgroundView = findViewById(R.id.ecg_chatui_avater_bg);
        mContainerView = findViewById(R.id.ecg_chatui_avater_layout);

        mKickUserView = findViewById(R.id.ecg_chatui_avater_kick_user);
        // The listener field is read at click time, so it may be set after inflation.
        mKickUserView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onKickClick(currentUserId);
                }
            }
        });
    }

    /**
     * Icon mode: draws on the background layer, clears privilege badges and the frame, and hides
     * the avatar layer.
     */
    public void setIconResource(int resId) {
        mBackgroundView.setImageResource(resId);
        resetPrivilege();
        resetAvatarFrame();
        setAvatarVisibility(false, true, true);
    }

    /**
     * A null bitmap falls back to the default avatar; any earlier frame is dropped and must be set
     * again afterwards.
     */
    public void setAvatarBitmap(Bitmap avatarBitmap) {
        if (avatarBitmap == null) {
            mAvatarView.setImageResource(getDefaultAvatar());
        } else {
            mAvatarView.setImageBitmap(avatarBitmap);
        }
        resetAvatarFrame();
        resetBackground();
        setAvatarVisibility(true, true, true);
    }

    public void setAvatarDrawable(Drawable avatarDrawable) {
        if (avatarDrawable == null) {
            mAvatarView.setImageResource(getDefaultAvatar());
        } else {
            mAvatarView.setImageDrawable(avatarDrawable);
        }
        resetAvatarFrame();
        resetBackground();
        setAvatarVisibility(true, true, true);
    }

    public void setCurrentUserId(String userId) {
        currentUserId = userId;
    }

    /**
     * A resId of 0 or less means no image and shows the default avatar.
     */
    public void setAvatarResource(int resId) {
        if (resId > 0) {
            mAvatarView.setImageResource(resId);
        } else {
            mAvatarView.setImageResource(getDefaultAvatar());
        }
        resetAvatarFrame();
        resetBackground();
        setAvatarVisibility(true, true, true);
    }

    public void setFrameDrawable(Drawable frameDrawable) {
        // Resets first so a running frame animation is stopped before its drawable is replaced;
        // the new one does not animate until startFrameAnimation.
        resetAvatarFrame();
        mFrameView.setImageDrawable(frameDrawable);
        resetBackground();
        setAvatarVisibility(true, true, true);
    }

    public void startFrameAnimation(){
        if (mFrameView.getDrawable() != null && mFrameView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mFrameView.getDrawable()).start();
        }
    }

    public void setKickUserView(boolean enable) {
        mKickUserView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setOnKickClickListener(GroupMemberAdapter.OnKickClickListener listener) {
        this.listener = listener;
    }

    /**
     * The king badge follows the flag alone; the privilege icon shows only for a positive resId,
     * e.g. (true, 0) shows the king badge with no privilege icon.
     */
    public void setPrivilege(boolean king, int privilegeResId) {
        if (privilegeResId > 0) {
            mPrivilegeView.setImageResource(privilegeResId);
        } else {
            mPrivilegeView.setImageDrawable(null);
        }
        setPrivilegeVisibility(king, privilegeResId > 0);
    }

    public void resetPrivilege() {
        setPrivilegeVisibility(false, false);
    }

    /**
     * With no frame, raises the king badge by half the gap between container and frame size, e.g.
     * 60 and 48 give a bottom margin of 6 px; with a frame the margin is 0. The cast truncates
     * fractions.
     */
    private void adjustKingView() {
        float bottomMargin = 0.0F;

        // 无头像框时
        Drawable frameDrawable = mFrameView.getDrawable();
        if (frameDrawable == null) {
            float containerSize = SkinCompatResources.getDimension(getContext(), com.dalrolio.ecg.chatui.skin.R.dimen.ecg_chatui_avater_container_size_id);
            float frameSize = SkinCompatResources.getDimension(getContext(), com.dalrolio.ecg.chatui.skin.R.dimen.ecg_chatui_avater_frame_size_id);
            bottomMargin = (containerSize - frameSize) / 2;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mKingView.getLayoutParams();
        layoutParams.bottomMargin = (int) bottomMargin;
        mKingView.setLayoutParams(layoutParams);
    }

    /**
     * Changes made through the returned view skip the layer resets the setters perform.
     */
    public ImageView getAvatarView() {
        return mAvatarView;
    }

    public ImageView getFrameView() {
        return mFrameView;
    }

    public void setDefaultAvatar() {
        // Goes through setAvatarResource, so the frame is also cleared and the background reset.
        setAvatarResource(getDefaultAvatar());
    }

    /**
     * Unlike setDefaultAvatar, also hides the king and privilege badges.
     */
    public void resetDefaultAvatar() {
        resetPrivilege();
        setDefaultAvatar();
    }

    private void setAvatarVisibility(boolean showAvatar, boolean showFrame, boolean showBackground) {
        mAvatarView.setVisibility(showAvatar ? VISIBLE : GONE);
        mFrameView.setVisibility(showFrame ? VISIBLE : GONE);
        mBackgroundView.setVisibility(showBackground ? VISIBLE : GONE);
    }

    private void setPrivilegeVisibility(boolean showKing, boolean showPrivilege) {
        mKingView.setVisibility(showKing ? VISIBLE : GONE);
        mPrivilegeView.setVisibility(showPrivilege ? VISIBLE : GONE);
    }

    private int getDefaultAvatar() {
        return com.dalrolio.chatservice.R.drawable.g044;
    }

    private int getDefaultBackground() {
        return com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_background_avatar;
    }

    private void resetBackground() {
        mBackgroundView.setImageResource(getDefaultBackground());
    }

    /**
     * Stops the animation before detaching its drawable so it is not left running.
     */
    private void resetAvatarFrame() {
        if (mFrameView.getDrawable() != null && mFrameView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mFrameView.getDrawable()).stop();
        }
        mFrameView.setImageDrawable(null);
    }
}
