/*
 * Chat input bar that gathers text with @-mentions, voice clips, emoji, horn-mode messages and
 * red-package requests, and hands each one to the host through a Listener. onFinishInflate binds
 * the child views and only then wires their listeners, so the public setters work only after
 * inflation. The voice recorder, the emoji panel and the soft keyboard exclude one another:
 * opening one closes the others through showVoice/hideVoice, show/hideEmojiPanel and
 * show/hideSoftKeyBoard. A global layout listener measures how far the keyboard pushes into the
 * window, keeps mKeyBoardShow in step, and unchecks the emoji box when the keyboard appears.
 * Voice, red-package, emoji and text-field focus are gated on VerifiedManager.checkVerified.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.emoj.EmojiManager;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.util.ChatEdgeToEdgeHelper;
import com.dalrolio.chatservice.verify.VerifiedManager;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.view.emoji.EmojiPanel;

import java.lang.ref.WeakReference;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

public class InputView extends SkinCompatLinearLayout implements View.OnClickListener {
    private static final String TAG = "InputView";
    /**
     * Threshold for getHeightDifference, in the same pixel units. A difference above 300 counts as
     * the keyboard being open, so a small gap such as a navigation bar counts as closed.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 300;

    private View mContainerView;
    private CheckBox mEmojiView;
    private View mEmojiLayout;

    private ImageView mVoiceButton;
    private VoiceRecordView mVoiceRecordView;

    private View mHornLayout;
    private CheckBox mHornView;
    private InputAtTextView mInputView;
    private ImageView mMessageView;
    private ImageView mRedPackageView;
    private EmojiPanel mEmojPanel;


    /**
     * Set by setListener and null-checked before every use, so sends are silently dropped until
     * the host supplies one.
     */
    private Listener mListener;
    /**
     * Set at once by showSoftKeyBoard and hideSoftKeyBoard, and corrected later by the layout
     * listener once the window has actually resized.
     */
    private boolean mKeyBoardShow = false;
    /**
     * Passed with every text send, so a message goes out as horn or normal according to the
     * checkbox state at send time.
     */
    private boolean mHornMode = false;
    private boolean mVoiceMode = false;

    public InputView(Context context) {
        super(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initView must run first because init dereferences every view it finds.
        initView();
        init();
    }

    private void initView() {
        mContainerView = findViewById(R.id.ecg_chatui_input_layout);
        mVoiceButton = (ImageView) findViewById(R.id.ecg_chatui_input_voice_button);
        mVoiceRecordView = (VoiceRecordView) findViewById(R.id.ecg_chatui_input_voice);

        mHornLayout = findViewById(R.id.ecg_chatui_input_horn_layout);
        mHornView = (CheckBox) findViewById(R.id.ecg_chatui_input_horn);
        // The horn toggle is hidden while ChatMainActivity.isInPve() is true.
        mHornView.setVisibility(ChatMainActivity.isInPve()?GONE:VISIBLE);
        mInputView = (InputAtTextView) findViewById(R.id.ecg_chatui_input_edit);
        mRedPackageView = (ImageView) findViewById(R.id.ecg_chatui_input_red_package);

        mEmojiLayout = findViewById(R.id.ecg_chatui_input_emoji_layout);
        mEmojiView = (CheckBox) findViewById(R.id.ecg_chatui_input_emoji);
        mMessageView = (ImageView) findViewById(R.id.ecg_chatui_input_message);

        mEmojPanel = (EmojiPanel) findViewById(R.id.ecg_chatui_input_emoj_panel);
    }

    /**
     * Null-safe pass-through that lets the host make the panel refresh its emoji content.
     */
    public void onEmojiChanage() {
        if (mEmojPanel != null) {
            mEmojPanel.handleEmojiEvent();
        }
    }

    private void init() {
        mVoiceButton.setOnClickListener(this);
        mMessageView.setOnClickListener(this);
        mHornView.setOnCheckedChangeListener((buttonView, isChecked) -> onHornCheckedChanged(isChecked));

        mVoiceRecordView.setVoiceRecordListener(new VoiceRecordView.VoiceRecordListener() {
            @Override
            public void onRecordFinish(String path, int duration) {
                if (mListener != null) {
                    mListener.sendVoiceMessage(path, duration);
                }
            }

            @Override
            public void onRecordCancel() {
            }
        });

        // An unverified user who focuses the text field gets the keyboard closed and focus
        // dropped. This is posted, so it runs on a later pass after the focus change that
        // triggered it has finished.
        mInputView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !VerifiedManager.checkVerified(v.getContext())) {
                InputView.this.post(() -> {
                    hideSoftKeyBoard();
                    mInputView.clearFocus();
                });
            }
        });

        mRedPackageView.setOnClickListener(v -> {
            if (VerifiedManager.checkVerified(v.getContext())) {
                if (mListener != null) {
                    mListener.sendRedPackage();
                }
            }
        });

        // The panel is toggled only for verified users.
        mEmojiView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (VerifiedManager.checkVerified(buttonView.getContext())) {
                onEmojiCheckedChanged(isChecked);
            }
    });
        // The red icon variant is chosen while the emoji tip is pending. The same choice is
        // repeated in onEmojiCheckedChanged so the icon updates after showEmojiPanel notifies
        // EmojiManager.
        if(EmojiManager.getInstance().isShowEmojiTip()){
            mEmojiView.setButtonDrawable(SkinCompatResources.getDrawable(getContext(), com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_icon_inputview_emoji_red));
        }else{
            mEmojiView.setButtonDrawable(SkinCompatResources.getDrawable(getContext(), com.dalrolio.ecg.chatui.skin.R.drawable.ecg_chatui_chat_inputview_emoji_id));
        }
        // An emoji that supports input is inserted into the text field. Any other emoji is sent on
        // its own as a message through the listener.
        mEmojPanel.setOnEmojiClickListener((view, emoji) -> {
            if(emoji.isSupportInput()){
                EmojiManager.input(mInputView,emoji);
            }else if(mListener!=null){
                mListener.sendEmoj(emoji);
            }
        });

        mEmojPanel.setOnSubscribeListener(this::hideSoftKeyBoard);

        // The listener holds only a weak reference, so the view tree observer does not keep this
        // view alive. onDetachedFromWindow removes it.
        listener = new MyGlobalLayoutListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(listener);

        ChatEdgeToEdgeHelper.listenImeInsets(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ChatEdgeToEdgeHelper.requestImeInsets(this);
        // Registered again on every attach, because onDetachedFromWindow removes it.
        if (listener != null) {
            // Removing before adding keeps repeated attaches from registering the same listener
            // twice.
            getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Shows or hides each optional control. When both voice and horn are hidden, the text field
     * and the record view get a left margin from the dimension resource; otherwise the margin is
     * 0. For example, setEnable(false, false, true, true) applies the dimension, and
     * setEnable(true, false, true, true) applies 0.
     */
    public void setEnable(boolean enableVoice, boolean enableHorn, boolean enableRedPackage, boolean enableEmoj) {
        mVoiceButton.setVisibility(enableVoice ? VISIBLE : GONE);
        mHornLayout.setVisibility(enableHorn ? VISIBLE : GONE);
        mRedPackageView.setVisibility(enableRedPackage ? VISIBLE : GONE);
        mEmojiLayout.setVisibility(enableEmoj ? VISIBLE : GONE);

        ViewGroup.LayoutParams layoutParams = mInputView.getLayoutParams();
        int leftMargin = enableVoice || enableHorn ? 0 : (int) getResources().getDimension(com.dalrolio.ecg.chatui.skin.R.dimen.ecg_chatui_actionbar_close_padding_id);

        if (layoutParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) layoutParams).leftMargin = leftMargin;
        }
        // Setting the params again is what makes the changed margin take effect in layout.
        mInputView.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 = mVoiceRecordView.getLayoutParams();
        if (layoutParams2 instanceof MarginLayoutParams) {
            ((MarginLayoutParams) layoutParams2).leftMargin = leftMargin;
        }
        mVoiceRecordView.setLayoutParams(layoutParams2);

    }

    public void setInputEnable(boolean enable) {
        mInputView.setEnabled(enable);
        mMessageView.setEnabled(enable);
    }

    public void setInputHint(CharSequence text) {
        mInputView.setHint(text);
    }

    public void setInputText(CharSequence text) {
        // Null or empty text gives 0, so the cursor lands at the end of whatever was set without
        // calling length() on null.
        int length = TextUtils.isEmpty(text) ? 0 : text.length();
        mInputView.setText(text);
        mInputView.setSelection(length);
    }

    public void setInputAtList(List<InputAtTextView.Entry> list) {
        mInputView.setInputAtList(list);
    }

    public void setData(List<IFriend> list) {
        mInputView.setData(list);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id. Only the voice button is gated on verification.
        if (v.getId() == R.id.ecg_chatui_input_voice_button) {
            if (VerifiedManager.checkVerified(v.getContext())) {
                onVoiceClick();
            }
        } else if (v.getId() == R.id.ecg_chatui_input_edit) {
            onInputClick();
        } else if (v.getId() == R.id.ecg_chatui_input_message) {
            onMessageClick();
        }
    }

    /**
     * Returns how far the keyboard intrudes from the bottom. In edge-to-edge mode it uses the IME
     * bottom inset of the root window insets when those are available. Otherwise it uses root
     * height minus the bottom of the visible frame: a root of 2000 with a visible bottom of 1200
     * gives 800, which exceeds 300 and counts as open.
     */
    private int getHeightDifference() {
        if(ChatEdgeToEdgeHelper.shouldApplyEdgeToEdge(ChatEdgeToEdgeHelper.findActivity(this))){
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(this);
            int imeHeight = ChatEdgeToEdgeHelper.imeBottom(insets);
            if(insets != null){
                return imeHeight;
            }
        }
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);

        int screenHeight = getRootView().getHeight();
        return screenHeight - r.bottom;
    }


    /**
     * Static class with a weak reference, so a pending layout callback cannot keep a detached
     * InputView alive.
     */
    private static class MyGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<InputView> outer;
        /**
         * Starts at -1, so a first measurement of 0 or more differs from it and produces one show
         * or hide callback.
         */
        private int previousDiff = -1;


        public MyGlobalLayoutListener(InputView outer) {
            this.outer = new WeakReference<>(outer);
        }

        @Override
        public void onGlobalLayout() {
            InputView outer = this.outer.get();
            if (outer != null) {
                int diff = outer.getHeightDifference();
                /* Only react when the difference has changed */
                if (previousDiff != diff) {
                    // Example: 850 calls onSoftKeyBoardShow, a second 850 does nothing, and a
                    // later 0 calls onSoftKeyBoardHide.
                    if (diff > MIN_KEYBOARD_HEIGHT) {
                        outer.onSoftKeyBoardShow();
                    } else {
                        outer.onSoftKeyBoardHide();
                    }
                }

                previousDiff = diff;
            }
        }
    }

    private MyGlobalLayoutListener listener;

    private void onSoftKeyBoardShow() {
        mKeyBoardShow = true;
        // Unchecking fires the emoji checkbox listener when the box was checked. For a verified
        // user that hides the emoji panel, so panel and keyboard never stay open together.
        mEmojiView.setChecked(false);
    }

    private void onSoftKeyBoardHide() {
        mKeyBoardShow = false;
    }

    private void onInputClick() {
    }

    /**
     * Toggles voice mode. Leaving it restores the keyboard. Entering it closes the emoji panel and
     * the keyboard. The keyboard calls are posted so they run after the current click has been
     * handled.
     */
    private void onVoiceClick() {
        if (mVoiceMode) {
            hideVoice();

            postShowSoftKeyBoard();
        } else {
            showVoice();
            hideEmojiPanel();
            postHideSoftKeyBoard();
        }
    }

    public String getText() {
        return mInputView.getText().toString();
    }

    public InputAtTextView.EntryList getAtList() {
        return mInputView.getAtList();
    }

    /**
     * Uses sendAtMessage when the field holds @-entries and sendMessage otherwise, passing the
     * current horn mode either way. The text and @-list are cleared only when the listener returns
     * true, so a failed send keeps the draft. With no listener nothing happens, and empty text is
     * still passed on for the listener to judge.
     */
    private void onMessageClick() {
        String text = mInputView.getText().toString();
        if (mListener != null) {
            if (mInputView.hasAtList()) {
                boolean success = mListener.sendAtMessage(text, mInputView.getAtList(), mHornMode);
                if (success) {
                    mInputView.setText(null);
                    mInputView.clearAtList();
                }
            } else {
                boolean success = mListener.sendMessage(text, mHornMode);
                if (success) {
                    mInputView.setText(null);
                    mInputView.clearAtList();
                }
            }
        }
    }

    private void onHornCheckedChanged(boolean isChecked) {
        // Turning horn on opens the keyboard and closes the emoji panel. Turning it off changes
        // neither.
        if (isChecked) {
            showSoftKeyBoard();
            hideEmojiPanel();
        }
        mHornMode = isChecked;

        mContainerView.setBackgroundResource(isChecked?com.dalrolio.ecg.chatui.skin.R.color.ecg_chatui_chat_inputview_horn_background_id:com.dalrolio.ecg.chatui.skin.R.color.ecg_chatui_chat_inputview_background_id);

        // Emoji entry is hidden for as long as horn mode is on.
        mEmojiLayout.setVisibility(isChecked ? GONE : VISIBLE);
    }


    /**
     * Checking hides voice mode and the keyboard before showing the panel. Unchecking only hides
     * the panel and leaves the keyboard as it was.
     */
    private void onEmojiCheckedChanged(boolean isChecked) {
        if (isChecked) {
            hideVoice();
            hideSoftKeyBoard();
            showEmojiPanel();
        } else {
            hideEmojiPanel();
        }
        if(EmojiManager.getInstance().isShowEmojiTip()){
            mEmojiView.setButtonDrawable(SkinCompatResources.getDrawable(getContext(), com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_icon_inputview_emoji_red));
        }else{
            mEmojiView.setButtonDrawable(SkinCompatResources.getDrawable(getContext(), com.dalrolio.ecg.chatui.skin.R.drawable.ecg_chatui_chat_inputview_emoji_id));
        }
    }

    private void showEmojiPanel() {
        if (mEmojPanel != null) {
            mEmojPanel.setVisibility(VISIBLE);
        }
        EmojiManager.getInstance().onEmojiClick();
    }

    public void hideEmojiPanel() {
        if (mEmojPanel != null) {
            mEmojPanel.setVisibility(GONE);
        }
    }

    /**
     * Swaps the voice button image and shows the record view. hideVoice reverses both; the flag
     * records which state is current.
     */
    private void showVoice() {
        mVoiceButton.setImageDrawable((SkinCompatResources.getDrawable(getContext(), com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_icon_inputview_keyword)));
        mVoiceRecordView.showVoice();
        mVoiceMode = true;
    }

    private void hideVoice() {
        mVoiceButton.setImageDrawable((SkinCompatResources.getDrawable(getContext(), com.dalrolio.ecg.chatui.skin.R.drawable.ecgnc_icon_inputview_voice)));
        mVoiceRecordView.hideVoice();
        mVoiceMode = false;
    }

    /**
     * Returns the tracked flag, which can lag until the next layout pass confirms the keyboard
     * state.
     */
    public boolean isSoftKeyBoardShow() {
        return mKeyBoardShow;
    }

    public void postHideSoftKeyBoard() {
        post(new Runnable() {
            @Override
            public void run() {
                hideSoftKeyBoard();
            }
        });
    }

    public void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the text field is not attached to a window, and in that case
        // mKeyBoardShow is left unchanged.
        if (imm != null && mInputView.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            mKeyBoardShow = false;
        }
    }

    public void postShowSoftKeyBoard() {
        post(new Runnable() {
            @Override
            public void run() {
                showSoftKeyBoard();
            }
        });
    }

    public void showSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The text field takes focus first because showSoftInput opens the keyboard for that
            // view.
            mInputView.requestFocus();
            imm.showSoftInput(mInputView, 0);
            mKeyBoardShow = true;
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        SDKLog.d(TAG, "onDetachedFromWindow");
        // Stops keyboard tracking while detached. onAttachedToWindow registers the listener again.
        getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        super.onDetachedFromWindow();
    }

    /**
     * sendMessage and sendAtMessage return whether the send succeeded; onMessageClick clears the
     * draft only on true. sendVoiceMessage receives the file path and duration from the record
     * view. sendEmoj receives emoji that cannot be inserted as text.
     */
    public interface Listener {
        boolean sendMessage(String text, boolean isHorn);

        boolean sendAtMessage(String text, InputAtTextView.EntryList entryList, boolean isHorn);

        void sendRedPackage();

        void sendVoiceMessage(String file, int length);

        void sendEmoj(Emoji emoji);

    }
}
