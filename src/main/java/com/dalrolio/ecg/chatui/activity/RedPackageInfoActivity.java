/*
 * Lets the user choose a red-package count, a message and a pay item for one conversation, then
 * starts the payment. The conversation id and type come from the launching intent or from saved
 * state, and an empty id closes the page. Pay items arrive through a callback from
 * RedPackageManager and are kept in mPayItems. The popup picker, the price labels and the payment
 * call all share one selection index, mCurrentPosition. A pay listener is added in onStart and
 * removed in onStop, and its result appears in a dialog whose confirm button closes the page only
 * after a successful payment.
 */
package com.dalrolio.ecg.chatui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.dalrolio.chatservice.chatui.dialog.CustomDialog;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.RedPackageManager;
import com.dalrolio.chatservice.chatui.mamager.model.RedPackagePayItem;
import com.dalrolio.chatservice.chatui.mamager.model.RedPackagePayItemResult;
import com.dalrolio.chatservice.dot.RedPackageDot;
import com.dalrolio.ecg.chatui.adapter.RedPackagePayItemAdapter;
import com.dalrolio.ecg.chatui.helper.GameAction;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.lib.R;

import java.util.List;

public class RedPackageInfoActivity extends BaseActivity {
    private static final String TAG = "RedPackageInfoActivity";
    /**
     * These keys name both the intent extras written by showActivity and the saved-state entries,
     * so initData, onSaveInstanceState and showActivity must use the same constants.
     */
    private static final String ID = "conversation_id";
    private static final String TYPE = "conversation_type";

    private String mConversationId;
    private int mConversationType;

    private TextView mCountTitle;
    private EditText mCountContent;
    private TextView mCountTip;

    private TextView mMessageTitle;
    private EditText mMessageContent;
    private TextView mMessageConversationTip;
    private TextView mMessageTip;

    private TextView mCurrentCountTitle;
    private TextView mCurrentCountContent;
    private FrameLayout mPayView;
    private TextView mPayContentView;
    private ImageView mPaySwitchView;
    private TextView mPayTipContentView;

    private List<RedPackagePayItem> mPayItems;
    private ListPopupWindow mItemPopup;

    private CustomDialog mDialog;

    /**
     * Index into mPayItems of the selected item. It starts at 0 and changes only through
     * updatePayView after a bounds check.
     */
    private int mCurrentPosition = 0;


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Saved state is preferred when the activity is recreated. A missing type reads as 0
        // either way, which getRedPackageType maps to -1.
        if (savedInstanceState == null) {
            mConversationId = getIntent().getStringExtra(ID);
            mConversationType = getIntent().getIntExtra(TYPE, 0);
        } else {
            mConversationId = savedInstanceState.getString(ID);
            mConversationType = savedInstanceState.getInt(TYPE);
        }
        // Without a conversation id there is nothing to pay into, so the page closes itself.
        if (TextUtils.isEmpty(mConversationId)) {
            finish();
        }
    }

    @Override
    protected void createView() {
        setContentView(R.layout.ecg_chatui_activity_red_package_info);
    }

    @Override
    protected void initActionbarView() {
        super.initActionbarView();
        mActionbar.setTitle(LanguageManager.getLangKey("650495"));
    }

    @Override
    protected void initView() {
        initCountView();
        initMessageView();
        initPayView();
    }

    @Override
    protected void initData() {
        // The manager supplies the items together with a default position. That position is
        // applied with isClick false, so no selection event is recorded. If it is out of range,
        // updatePayView ignores it and the selection stays at 0.
        RedPackageManager.getInstance().getRedEnvelopePayData(new RedPackageManager.OnRedPackagePayDataListener() {
            @Override
            public void onQueryResult(List<RedPackagePayItem> items, int marketPosition) {
                mPayItems = items;
                updatePayView(marketPosition, false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new listener is added on every start, and the matching removal in onStop takes no
        // argument.
        RedPackageManager.getInstance().addRedPackagePayListener(new RedPackageManager.OnRedPackagePayListener() {
            @Override
            public void onPayResult(RedPackagePayItemResult result) {
                onPayResultOnUI(result);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The popup and the dialog are dismissed whenever the page loses focus.
        hideItemWindow();
        hideDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        RedPackageManager.getInstance().removeRedPackagePayListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ID, mConversationId);
        outState.putInt(TYPE, mConversationType);
    }


    private void initCountView() {
        mCountTitle = (TextView) findViewById(R.id.red_package_count_title);
        mCountContent = (EditText) findViewById(R.id.red_package_count_content);
        mCountTip = (TextView) findViewById(R.id.red_package_count_tip);

        mCountTitle.setText(LanguageManager.getLangKey("104968"));
        mCountContent.setHint(LanguageManager.getLangKey("104990",
                RedPackageManager.getInstance().getMinCount() + "", RedPackageManager.getInstance().getMaxCount() + ""));
        // The last stored count is restored only if it still passes checkRedPackageSize; otherwise
        // the field starts empty and shows the min/max hint.
        int inputCount = RedPackageManager.getInstance().getPreviousInputCount(RedPackageInfoActivity.this);
        if (RedPackageManager.getInstance().checkRedPackageSize(inputCount)) {
            String countStr = inputCount + "";
            mCountContent.setText(countStr);
            // Places the cursor after the restored digits.
            mCountContent.setSelection(countStr.length());
        }

        mCountContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A count is persisted only when it is valid, so typing an out-of-range or
                // non-numeric value leaves the previously stored count untouched.
                int count = getRedPackageSize();
                if (RedPackageManager.getInstance().checkRedPackageSize(count)) {
                    RedPackageManager.getInstance().setInputCount(RedPackageInfoActivity.this, count);
                }
            }
        });

        mCountTip.setText(LanguageManager.getLangKey("104969"));
    }

    private void initMessageView() {
        mMessageTitle = (TextView) findViewById(R.id.red_package_message_title);
        mMessageContent = (EditText) findViewById(R.id.red_package_message_content);
        mMessageConversationTip = (TextView) findViewById(R.id.red_package_message_conversation_tip);
        mMessageTip = (TextView) findViewById(R.id.red_package_message_tip);

        mMessageTitle.setText(LanguageManager.getLangKey("160252"));
        mMessageContent.setHint(LanguageManager.getLangKey("670681"));
        // A conversation type of 1 appends one suffix key, and every other type appends the other.
        mMessageConversationTip.setText(LanguageManager.getLangKey("670682")
                + (1 == mConversationType ?
                LanguageManager.getLangKey("670686") : LanguageManager.getLangKey("670685")));
        mMessageTip.setText(LanguageManager.getLangKey("670683",
                RedPackageManager.getInstance().getExpireTime() + ""));
    }

    private void initPayView() {
        mCurrentCountTitle = (TextView) findViewById(R.id.red_package_current_count_title);
        mCurrentCountContent = (TextView) findViewById(R.id.red_package_current_count_content);
        mPayTipContentView = (TextView) findViewById(R.id.red_package_pay_button_tip_content);
        mPayView = (FrameLayout) findViewById(R.id.red_package_pay_button_container);
        mPayContentView = (TextView) findViewById(R.id.red_package_pay_button_content);
        mPaySwitchView = (ImageView) findViewById(R.id.red_package_pay_switch);

        mCurrentCountTitle.setText(LanguageManager.getLangKey("670684"));
        mPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payRedPackage();
            }
        });
        mPaySwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItemWindow();
            }
        });
    }

    /**
     * An unparseable entry, such as "" or "12a", or a number beyond int range, becomes 0. Callers
     * then pass that 0 to checkRedPackageSize like any other count.
     */
    private int getRedPackageSize() {
        if (mCountContent.getText() != null) {
            try {
                return Integer.parseInt(mCountContent.getText().toString());
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    private void updatePayView(int position, boolean isClick) {
        // A null list, an empty list or an out-of-range index leaves both the current selection
        // and the labels unchanged.
        if (mPayItems == null || mPayItems.isEmpty() || position < 0 || position >= mPayItems.size()) {
            return;
        }
        mCurrentPosition = position;
        RedPackagePayItem payItem = mPayItems.get(position);
        // Only selections made by the user in the popup are reported to RedPackageDot.
        if (isClick) {
            RedPackageDot.selectRedEnvelopeGift(payItem);
        }
        mCurrentCountContent.setText(payItem.getPacketGold() + "");
        mPayTipContentView.setText(payItem.getGoldDollar() + "");
        // The count label shows the item's packet gold, the tip shows its gold-dollar value and
        // the button shows its price string.
        mPayContentView.setText(payItem.getPrice());
    }

    private void showItemWindow() {
        // Nothing to show until the pay items have been delivered.
        if (mPayItems == null) {
            return;
        }
        if (mItemPopup == null) {
            mItemPopup = new ListPopupWindow(this);
            mItemPopup.setAnchorView(mPaySwitchView);
            mItemPopup.setBackgroundDrawable(new ColorDrawable());
            mItemPopup.setAdapter(new RedPackagePayItemAdapter(this, mPayItems));
            mItemPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    updatePayView(position, true);
                    hideItemWindow();
                }
            });
        }
        mItemPopup.show();
        // The open event is recorded every time the popup is shown, including reopenings of the
        // cached popup.
        RedPackageDot.clickRedEnvelopeGift();
    }

    private void hideItemWindow() {
        if (mItemPopup != null) {
            mItemPopup.dismiss();
        }
    }

    private void payRedPackage() {
        int size = getRedPackageSize();
        // A valid count sends the trimmed message, or "" when it is blank, to callPayment. An
        // invalid count shows the allowed range in a dialog and clears the field.
        if (RedPackageManager.getInstance().checkRedPackageSize(size)) {
            String content = null;
            if (mMessageContent.getText() != null) {
                content = mMessageContent.getText().toString().trim();
            }
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            // The boolean return only decides whether the game activity is brought up. The payment
            // outcome arrives later through the pay listener added in onStart.
            boolean result = RedPackageManager.getInstance().callPayment(getChoicePayItem(),
                    getRedPackageType(mConversationType),
                    size, content);
            SDKLog.d(TAG, "callPayment result:" + result);
            if (result) {
                GameAction.showGameActivity(RedPackageInfoActivity.this, false);
            }

        } else {
            // isPay is false here, so confirming this dialog never finishes the page.
            showDialog(LanguageManager.getLangKey("670680"),
                    LanguageManager.getLangKey("104990",
                            RedPackageManager.getInstance().getMinCount() + "", RedPackageManager.getInstance().getMaxCount() + ""), false, false);
            mCountContent.setText(null);
        }
    }

    /**
     * An out-of-range index falls back to the first item. A null or empty list makes get throw,
     * which is caught, so null is passed to callPayment.
     */
    private RedPackagePayItem getChoicePayItem() {
        try {
            if (mCurrentPosition >= 0 && mCurrentPosition < mPayItems.size()) {
                return mPayItems.get(mCurrentPosition);
            } else {
                return mPayItems.get(0);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void onPayResultOnUI(RedPackagePayItemResult result) {
        // Status 0 means success and shows a fixed message. Any other status shows the result's
        // error text, and a null result counts as a failure with a null title.
        boolean status = result != null && result.getStatus() == 0;
        String errorMsg = result != null ? result.getErrorMsg() : null;
        showDialog(status ? LanguageManager.getLangKey("E100076") : errorMsg,
                null, true, status);
    }

    /**
     * A single non-cancelable dialog is reused. Each call sets a new title and content after
     * showing it and replaces the confirm listener, which captures this call's isPay and result.
     */
    private void showDialog(String title, String content, boolean isPay, boolean result) {
        // Showing a dialog on a finishing activity is skipped.
        if (isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new CustomDialog(this);
            mDialog.setCancelable(false);
        }
        mDialog.show();
        mDialog.setTitle(title, content);
        mDialog.setLeftButton(false);
        mDialog.setRightButton(LanguageManager.getLangKey("confirm"), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKLog.d(TAG, "right click");
                // Only a successful payment closes the page
                if (isPay && result) {
                    finish();
                }
            }
        });
    }

    private void hideDialog() {
        if (isFinishing()) {
            return;
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Only an Activity context can start the page with the slide animation; any other context is
     * just logged. Exceptions are logged and not rethrown.
     */
    public static void showActivity(Context context, String id, int type) {
        try {
            SDKLog.d(TAG, "showActivity conversationId:" + id + ", conversationType:" + type);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, RedPackageInfoActivity.class);
                intent.putExtra(ID, id);
                intent.putExtra(TYPE, type);
                activity.startActivity(intent);
                activity.overridePendingTransition(com.dalrolio.chatservice.R.anim.in_from_right, com.dalrolio.chatservice.R.anim.out_to_left);
            } else {
                SDKLog.d(TAG, "showActivity not support.");
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "showActivity", e);
        }
    }


    /**
     * Maps the conversation type to the payment's red-package type: 1 gives 0, 2 gives 1, and
     * anything else, such as the default 0, gives -1.
     */
    private static int getRedPackageType(int conversationType) {
        if (1 == conversationType) {
            return 0;
        } else if (2 == conversationType) {
            return 1;
        }
        return -1;
    }

}
