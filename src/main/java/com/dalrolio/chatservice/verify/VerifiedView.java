/*
 * Provides a form for entering a name, ID number and document type; it is inflated from XML and
 * driven by VerifiedManager. After inflation it wires three radio buttons, two text fields and two
 * buttons to itself. Text changes toggle the confirm button's look and clickability. Radio changes
 * go through setCheck, which keeps one document type selected by tracking mCheckedId by hand.
 * Clicks are forwarded to the confirm and cancel listeners the owner set, and the getters expose
 * the entered values.
 */
package com.dalrolio.chatservice.verify;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.dalrolio.chatservice.R;

public class VerifiedView extends RelativeLayout implements
        RadioButton.OnCheckedChangeListener, TextWatcher, View.OnClickListener{

    private static final String TAG = "VerifiedView";

    /**
     * Type codes handed to native auth through getType.
     */
    public static final int TYPE_ID_CARD = 0;

    public static final int TYPE_PASS_PORT = 1;

    public static final int TYPE_OTHER = 2;

    private RadioButton mIdCardButton;
    private RadioButton mPassportButton;
    private RadioButton mOtherButton;
    private EditText mNameView;
    private EditText mIdView;
    private Button mConfirmButton;
    private Button mCancelButton;

    private View.OnClickListener mConfirmClick;
    private View.OnClickListener mCancelClick;

    private View mCancelDivierView;

    /**
     * Id of the selected radio button; it is -1 until initView sets it to the ID card button.
     */
    private int mCheckedId = -1;
    /**
     * Set while setCheck changes buttons itself, so the listener calls those changes trigger are
     * ignored instead of recursing.
     */
    private boolean mProtectFromCheckedChange = false;

    public VerifiedView(Context context) {
        super(context);
    }

    public VerifiedView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VerifiedView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children exist only after inflation finishes, so the lookups happen here rather than in
        // the constructors.
        initView();
    }

    private void initView() {
        mIdCardButton = (RadioButton) findViewById(R.id.verified_id_card);
        mPassportButton = (RadioButton) findViewById(R.id.verified_passport);
        mOtherButton = (RadioButton) findViewById(R.id.verified_other);
        mNameView = (EditText) findViewById(R.id.verified_name);
        mIdView = (EditText) findViewById(R.id.verified_id);
        mConfirmButton = (Button) findViewById(R.id.verified_confirm);
        mCancelDivierView = findViewById(R.id.verified_cancel_divider);
        mCancelButton = (Button) findViewById(R.id.verified_cancel);

        mIdCardButton.setOnCheckedChangeListener(this);
        mPassportButton.setOnCheckedChangeListener(this);
        mOtherButton.setOnCheckedChangeListener(this);
        mNameView.addTextChangedListener(this);
        mIdView.addTextChangedListener(this);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // setOnClickListener makes a button clickable, so clickability is turned off afterwards
        // until both fields have text.
        mConfirmButton.setClickable(false);
        // The tracked selection starts on the ID card button, whatever the layout marks as
        // checked.
        mCheckedId = mIdCardButton.getId();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mProtectFromCheckedChange) {
            return;
        }

        setCheck(buttonView, isChecked);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setConfirmButtonEnable();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; a button whose listener was never set does nothing.
        if(R.id.verified_confirm == v.getId()) {
            if(mConfirmClick != null) {
                mConfirmClick.onClick(v);
            }
        } else if (R.id.verified_cancel == v.getId()) {
            if(mCancelClick != null) {
                mCancelClick.onClick(v);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setCancelable(boolean isCancelable) {
        // The divider and cancel button are shown or hidden together.
        mCancelDivierView.setVisibility(isCancelable ? VISIBLE : GONE);
        mCancelButton.setVisibility(isCancelable ? VISIBLE : GONE);
    }

    public void setConfirmClick(View.OnClickListener click) {
        mConfirmClick = click;
    }

    public void setCancelClick(View.OnClickListener click) {
        mCancelClick = click;
    }

    public int getType() {
        // Example: with verified_passport selected this gives TYPE_PASS_PORT (1); the other
        // button, or any unmatched id, gives TYPE_OTHER (2).
        return R.id.verified_id_card == mCheckedId ? TYPE_ID_CARD : R.id.verified_passport == mCheckedId? TYPE_PASS_PORT : TYPE_OTHER;
    }

    public String getName() {
        // An empty field yields "" rather than null, which authNameAndIdCard then rejects.
        return TextUtils.isEmpty(mNameView.getText()) ? "" : mNameView.getText().toString();
    }

    public String getIdCard() {
        return TextUtils.isEmpty(mIdView.getText()) ? "" : mIdView.getText().toString();
    }

    private void setCheck(CompoundButton buttonView, boolean isChecked) {
        mProtectFromCheckedChange = true;
        // If the changed button is the current one, it is forced back on, so the selection can
        // never be cleared; isChecked is not consulted.
        if (mCheckedId == buttonView.getId()) {
            buttonView.setChecked(true);
        }else {
            // Example: ID card is selected and the user taps passport. Passport is now checked, ID
            // card is unchecked here (its callback returns early on the flag), and mCheckedId
            // becomes the passport id.
            setCheckedStateForView(mCheckedId, false);
            setCheckedId(buttonView.getId());
        }
        mProtectFromCheckedChange = false;
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        View v = findViewById(viewId);
        // Ignores ids that match no RadioButton in this view, such as the initial -1.
        if (v != null && (v instanceof RadioButton)) {
            ((RadioButton) v).setChecked(checked);
        }
    }

    private void setConfirmButtonEnable() {
        // Runs on every text change in either field: green and clickable only when both fields
        // have text, grey and unclickable otherwise.
        if(!TextUtils.isEmpty(mNameView.getText()) && !TextUtils.isEmpty(mIdView.getText())) {
            mConfirmButton.setClickable(true);
            mConfirmButton.setBackgroundResource(R.drawable.btn_green3);
        } else {
            mConfirmButton.setClickable(false);
            mConfirmButton.setBackgroundResource(R.drawable.btn_grey);
        }
    }
}
