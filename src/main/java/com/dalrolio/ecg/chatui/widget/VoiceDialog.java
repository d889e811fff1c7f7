/*
 * Shows a small recording popup whose icon, number and tip text change as a voice recording moves
 * through its phases: recording with a live volume level, final countdown, too short and too long.
 * The child views exist only after onCreate inflates the layout, which happens on the first show.
 * Until then every update method finds its views null and does nothing. The number view and the
 * icon effectively share one slot: showCountdown makes the number visible, and every icon change
 * through setVoiceIcon hides it again.
 */
package com.dalrolio.ecg.chatui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;

import skin.support.content.res.SkinCompatResources;

/**
 * Name: VoiceDialog
 * Description:录音弹窗
 **/
public class VoiceDialog extends AlertDialog {
    /**
     * These stay null until initView runs from onCreate.
     */
    private TextView mVoiceContentView;
    private ImageView mVoiceIconView;
    private TextView mVoicePopupView;

    public VoiceDialog(Context context) {
        super(context);
    }

    public VoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected VoiceDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.ecg_chatui_chat_voice_popup_layout , null);
        setContentView(rootView);
        mVoiceIconView = findViewById(R.id.voice_popup_window_icon);
        mVoiceContentView = findViewById(R.id.voice_popup_window_content);
        mVoicePopupView = findViewById(R.id.voice_popup_window_tip);
    }

    /**
     * The dialog is shown before the tip is set because show triggers onCreate, and only then does
     * setTip have a view to write to. On a dialog that is already visible, this just resets the
     * tip.
     */
    public void showVoice() {
        if (!this.isShowing()) {
            this.show();
        }
        setTip(LanguageManager.getLangKey("670600"));
    }

    /**
     * The short and long tips use the same mark drawable and differ only in the tip text key.
     */
    public void showShortTip() {
        setTip(LanguageManager.getLangKey("670602"));
        setVoiceIcon(SkinCompatResources.getDrawable(getContext(),
                com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_background_voice_record_mark));
    }

    public void showLongTip() {
        setTip(LanguageManager.getLangKey("670603"));
        setVoiceIcon(SkinCompatResources.getDrawable(getContext(),
                com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_background_voice_record_mark));
    }

    /**
     * Uses a different drawable from the volume frames and leaves the number visible; for second 7
     * the content view reads "7". A later updateVoiceVolume hides the number again.
     */
    public void showCountdown(int second) {
        if (mVoiceIconView != null) {
            mVoiceIconView.setImageDrawable(SkinCompatResources.getDrawable(getContext(),
                    com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_background_voice_record_counttime));
        }
        if (mVoiceContentView != null) {
            mVoiceContentView.setText(second + "");
            mVoiceContentView.setVisibility(View.VISIBLE);
        }
    }

    public void updateVoiceVolume(int volume) {
        setVoiceIcon(SkinCompatResources.getDrawable(getContext(), getBackgroundDrawableId(volume)));
    }

    private void setTip(String message) {
        if (mVoicePopupView != null) {
            mVoicePopupView.setText(message);
        }
    }

    /**
     * Because the content view is hidden here, any icon change clears a countdown number shown
     * earlier.
     */
    private void setVoiceIcon(Drawable drawable) {
        if (mVoiceIconView != null) {
            mVoiceIconView.setImageDrawable(drawable);
        }
        if (mVoiceContentView != null) {
            mVoiceContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Levels 0 to 6 map onto frames 01 to 07; for example, volume 3 gives frame 04. Any other
     * value, including negatives and 7 or above, falls back to frame 01.
     */
    private int getBackgroundDrawableId(int volume) {
        switch (volume) {
            case 0:
                return com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_animation_record_voice_01;
            case 1:
                return com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_animation_record_voice_02;
            case 2:
                return com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_animation_record_voice_03;
            case 3:
                return com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_animation_record_voice_04;
            case 4:
                return com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_animation_record_voice_05;
            case 5:
                return com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_animation_record_voice_06;
            case 6:
                return com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_animation_record_voice_07;
            default:
                return com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_animation_record_voice_01;
        }
    }

}
