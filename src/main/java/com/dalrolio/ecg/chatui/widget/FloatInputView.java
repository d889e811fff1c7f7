/*
 * A floating chat input bar with a text field, a send button and a checkbox that opens a popup
 * list of preset statements. After inflation it binds the views, sets localized labels, opens the
 * preset popup once on the next message loop, and adds a global layout listener that infers
 * keyboard visibility from the window's visible frame. Sent text and chosen presets go out through
 * Listener. The checkbox is unchecked quietly 50 ms after the popup closes, so the next check
 * opens the popup again.
 */
package com.dalrolio.ecg.chatui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.ecg.chatui.adapter.PresetStatementAdapter;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;

import java.util.List;

public class FloatInputView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "FloatInputView";
    //最小软键盘高度300像素
    private static final int MIN_KEYBOARD_HEIGHT = 300;

    private Button mMessageView;
    private CheckBox mPresetStatementView;
    private FloatInputTextView mInputView;
    private View mContainerView;

    /**
     * Written by the layout listener and by showSoftKeyBoard and hideSoftKeyBoard, so it reflects
     * whichever of them ran last.
     */
    private boolean mKeyBoardShow = false;
    private ListPopupWindow mPresetStatementPopup;
    private Listener mListener;
    /**
     * Kept so an adapter created later picks up a list that was set before the popup first opened.
     */
    private List<PresetStatement> mPresetStatementList;
    private PresetStatementAdapter mAdapter;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    /**
     * Picking an item sends it and then dismisses the popup; the dismissal runs
     * mOnDismissListener, which unchecks the checkbox.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SDKLog.d(TAG, "OnItemClickListener");
            onPresetStatementSelect(position);
            hidePresetStatementWindow();
        }
    };
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SDKLog.d(TAG, "onCheckedChanged isChecked:" + isChecked);
            // Only checking opens the popup; unchecking does nothing here, because closing is
            // handled by the popup itself.
            if (isChecked) {
                showPresetStatementWindow();
            }
        }
    };
    /**
     * Runs on every dismissal, whether from picking an item, touching outside the modal popup or
     * pressing back.
     */
    private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            SDKLog.d(TAG, "onDismiss");
            setPresetStatementCheckedDelayed();
        }
    };

    public FloatInputView(Context context) {
        super(context);
    }

    public FloatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initView();
        // initView must run first because init uses the views it assigns.
        init();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ecg_chatui_float_input_message) {
            onMessageClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses go to the popup first so it can consume navigation while its list is
        // showing.
        if (mPresetStatementPopup.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps the listener from being registered twice, since init has
        // already added it once and the view may be reattached.
        if (mGlobalLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mGlobalLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        super.onDetachedFromWindow();
    }

    private void initView() {
        mContainerView = findViewById(R.id.ecg_chatui_float_input_layout);
        mPresetStatementView = (CheckBox) findViewById(R.id.ecg_chatui_float_input_pre_stat);
        mInputView = (FloatInputTextView) findViewById(R.id.ecg_chatui_float_input_edit);
        mMessageView = (Button) findViewById(R.id.ecg_chatui_float_input_message);

        mPresetStatementView.setText(LanguageManager.getLangKey("682091"));
        mMessageView.setText(LanguageManager.getLangKey("682090"));
    }

    private void init() {
        mPresetStatementView.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mMessageView.setOnClickListener(this);
        // Posting defers the first opening until the current message finishes, so the anchor is
        // attached when the popup shows. setChecked(true) fires mOnCheckedChangeListener, so the
        // show step is reached both through that listener and through the next line.
        mPresetStatementView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresetStatementView.setChecked(true);
                showPresetStatementWindow();
            }
        }, 0);

        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so the first layout always reports a keyboard state.
            private int previousDiff = -1;

            @Override
            public void onGlobalLayout() {
                int diff = getHeightDifference();
                // Example: root height 2000 and visible bottom 1200 give a diff of 800, above 300,
                // so the keyboard counts as shown; a visible bottom of 1950 gives 50, which counts
                // as hidden. Equal diffs on later layouts are skipped.
                if (previousDiff != diff) {
                    if (diff > MIN_KEYBOARD_HEIGHT) {
                        onSoftKeyBoardShow();
                    } else {
                        onSoftKeyBoardHide();
                    }
                }
                previousDiff = diff;
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    public void setInputEnable(boolean enable) {
        mInputView.setEnabled(enable);
        mMessageView.setEnabled(enable);
    }

    public void setInputHint(CharSequence hint) {
        mInputView.setHint(hint);
    }

    public void setInputText(CharSequence text) {
        // Puts the cursor at the end of the new text, or at 0 when the text is null or empty.
        int selection = TextUtils.isEmpty(text) ? 0 : text.length();
        mInputView.setText(text);
        mInputView.setSelection(selection);
    }

    public void setPresetStatementList(List<PresetStatement> list) {
        mPresetStatementList = list;
        // If no adapter exists yet, the list is kept in mPresetStatementList until
        // showPresetStatementWindow creates one.
        if (mAdapter != null) {
            mAdapter.setData(list);
        }
    }

    private int getHeightDifference() {
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        // Visible display frame bottom subtracted from the root view's height; the keyboard and
        // system bars shrink the visible frame and so raise this value.
        return getRootView().getHeight() - rect.bottom;
    }

    private void onSoftKeyBoardShow() {
        mKeyBoardShow = true;
    }

    private void onSoftKeyBoardHide() {
        mKeyBoardShow = false;
    }

    public String getText() {
       return mInputView.getText().toString();
    }

    private void onMessageClick() {
        String message = mInputView.getText().toString();
        // The field is cleared only when a listener exists and accepts the message; force is
        // always false from this bar.
        if (mListener != null && mListener.sendMessage(message, false)) {
            mInputView.setText(null);
        }
    }

    private void showPresetStatementWindow() {
        SDKLog.d(TAG, "showPresetStatementWindow");
        // The adapter and popup are built on first use and reused afterwards, so their settings
        // apply once.
        if (mAdapter == null) {
            mAdapter = new PresetStatementAdapter(getContext(), mPresetStatementList);
        }

        if (mPresetStatementPopup == null) {
            mPresetStatementPopup = new ListPopupWindow(getContext());
            mPresetStatementPopup.setAnchorView(FloatInputView.this);
            mPresetStatementPopup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            // A modal popup takes focus, and a touch outside it dismisses it.
            mPresetStatementPopup.setModal(true);
            mPresetStatementPopup.setAdapter(mAdapter);
            mPresetStatementPopup.setOnItemClickListener(mOnItemClickListener);
            mPresetStatementPopup.setOnDismissListener(mOnDismissListener);
        }
        mPresetStatementPopup.show();
    }

    private void hidePresetStatementWindow() {
        SDKLog.d(TAG, "hidePresetStatementWindow");
        if (mPresetStatementPopup != null) {
            mPresetStatementPopup.dismiss();
        }
    }

    private void onPresetStatementSelect(int position) {
        // The position indexes the adapter's data; a null item is ignored and nothing is sent.
        PresetStatement presetStatement = mAdapter.getItem(position);
        if (presetStatement == null) {
            return;
        }
        if (mListener != null) {
            mListener.sendPresetStatement(presetStatement);
        }
    }

    private void setPresetStatementCheckedDelayed() {
        //使可以监听到checked状态的变化
        if (mPresetStatementView != null) {
            // Runs 50 ms after the dismissal; the check listener is detached while unchecking so
            // that unchecking triggers nothing, then reattached so the next user check opens the
            // popup again.
            mPresetStatementView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPresetStatementView != null) {
                        if (mPresetStatementView.isChecked()) {
                            mPresetStatementView.setOnCheckedChangeListener(null);
                            mPresetStatementView.setChecked(false);
                            mPresetStatementView.setOnCheckedChangeListener(mOnCheckedChangeListener);
                        }
                    }
                }
            }, 50);
        }
    }

    public boolean isSoftKeyBoardShow() {
        return mKeyBoardShow;
    }

    public void postHideSoftKeyBoard() {
        // Deferred to the view's message queue so it runs after the current layout or event
        // finishes.
        post(new Runnable() {
            @Override
            public void run() {
                hideSoftKeyBoard();
            }
        });
    }

    public void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a window token; without one nothing happens and the flag keeps its value.
        if (imm != null && mInputView.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            mKeyBoardShow = false;
        }
    }

    public void postShowSoftKeyBoard() {
        // Deferred like postHideSoftKeyBoard so focus and the keyboard request happen after the
        // current event.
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
            // The input view is focused first because the input method shows only for a focused
            // view; the flag is set right away instead of waiting for the layout listener to
            // confirm.
            mInputView.requestFocus();
            imm.showSoftInput(mInputView, 0);
            mKeyBoardShow = true;
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Within this class only sendMessage and sendPresetStatement are called, from the send button
     * and the preset popup.
     */
    public interface Listener {
        boolean sendMessage(String message, boolean force);
        boolean sendAtMessage(String message, InputAtTextView.EntryList mAtEntryList, boolean force);
        void sendEmoj(Emoji emoji);
        void sendVoiceMessage(String filePath, int voiceLength);
        void sendRedPackage();
        void sendPresetStatement(PresetStatement presetStatement);
    }
}
