/*
 * Shows the outcome of a registration and decides what leaving the screen does. initView switches
 * on the status code read in getExtraFromBundle, so that code must be in place first. The success
 * code gets an animated success icon and a button that reports the member to
 * Delegate.loginCallback and then calls UIManager's exit. Any other code shows a failure icon, a
 * generic hint and a button that simply finishes the activity. The button and the system back key
 * both go through onBackPressed, so that method is the single exit decision.
 */
package com.selvotix.sdk.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotix.sdk.R;
import com.selvotix.sdk.base.BaseActivity;
import com.selvotix.sdk.interf.Delegate;
import com.selvotix.sdk.manager.UIManager;
import com.selvotix.sdk.mvp.model.MemberInfo;
import com.selvotix.sdk.tools.Logger;
import com.selvotix.sdk.tools.SpUtil;

import java.io.Serializable;

public class MemberInfoActivity extends BaseActivity {

    /**
     * The status string from the intent; it picks both the screen state and what back does.
     */
    private String mRegStatusCode;
    private MemberInfo mMemberInfo;
    private ImageView ivRegStatus;
    private TextView tvRegStatusMsg, tvRegErrorHint, tvRegStatusBack;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.game100d_activity_reg_info;
    }

    @Override
    protected void getExtraFromBundle(Intent intent) {
        super.getExtraFromBundle(intent);
        mRegStatusCode = intent.getStringExtra("register_result_state_code");
        // Only a MemberInfo instance is taken from the extra; any other type is ignored.
        Serializable serializableExtra = intent.getSerializableExtra("register_result_member_info");
        if (serializableExtra instanceof MemberInfo) {
            mMemberInfo = (MemberInfo) serializableExtra;
        }
        // The value kept afterwards comes from SpUtil.getMemberInfo(), which replaces whatever the
        // intent supplied.
        mMemberInfo = SpUtil.getMemberInfo();
    }

    @Override
    public void initView() {
        ivRegStatus = findViewById(R.id.game100d_iv_reg_status);
        tvRegStatusMsg = findViewById(R.id.game100d_tv_reg_result);
        tvRegErrorHint = findViewById(R.id.game100d_tv_reg_result_hint);
        tvRegStatusBack = findViewById(R.id.game100d_tv_reg_back);

        Logger.i("initView: mRegStatusCode >>> " + mRegStatusCode);
        // mRegStatusCode must be non-null here, because a switch on a String calls hashCode. Only
        // this exact code string counts as success.
        switch (mRegStatusCode) {
            case "C502570000000":
                ivRegStatus.setImageResource(R.drawable.game100d_icon_success);
                startSuccessAnimation();
                tvRegStatusMsg.setText(R.string.game100d_register_success);
                // INVISIBLE rather than GONE keeps the hint's space in the layout.
                tvRegErrorHint.setVisibility(View.INVISIBLE);
                tvRegStatusBack.setText(R.string.game100d_login_game);
                break;
            default:
                setMemberRegInfo(R.string.game100d_api_exception_hint);
                break;
        }
        tvRegStatusBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * A 0.8 to 1.0 scale over 400 ms plays together with a 3, -3, 0 degree wobble of 280 ms. The
     * wobble repeats 6 times, so it runs 7 times, about 1960 ms in total. Both start after a 100
     * ms delay.
     */
    private void startSuccessAnimation() {
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.0f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.0f);
        ObjectAnimator animScale = ObjectAnimator.ofPropertyValuesHolder(ivRegStatus, pvhScaleX, pvhScaleY);
        animScale.setInterpolator(new AccelerateInterpolator());
        animScale.setDuration(400);

        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofFloat("Rotation", 3, -3, 0);
        ObjectAnimator animRotation = ObjectAnimator.ofPropertyValuesHolder(ivRegStatus, pvhRotation);
        animRotation.setInterpolator(new LinearInterpolator());
        animRotation.setDuration(280);
        animRotation.setRepeatCount(6);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                animScale,
                animRotation
        );
        animatorSet.setTarget(ivRegStatus);
        animatorSet.setStartDelay(100);
        animatorSet.start();
    }

    /**
     * Switches to the failure state: failure icon, error title, the given hint resource, and a
     * button relabelled to go back to registration.
     */
    private void setMemberRegInfo(int errorHint) {
        ivRegStatus.setImageResource(R.drawable.game100d_icon_failure);
        tvRegStatusMsg.setText(R.string.game100d_register_error);
        tvRegErrorHint.setVisibility(View.VISIBLE);
        tvRegErrorHint.setText(errorHint);
        tvRegStatusBack.setText(R.string.game100d_back_register);
    }

    /**
     * Reports the fixed success code with the stored member info, then calls UIManager's exit.
     */
    private void exitSdk() {
        Delegate.loginCallback.onSuccess("C502570000000", mMemberInfo);
        UIManager.build().exit();
    }

    @Override
    public void onBackPressed() {
        // TextUtils.equals accepts a null code, which falls through to finish().
        if (TextUtils.equals("C502570000000", mRegStatusCode)) {
            exitSdk();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears any view animation on the icon before the activity is torn down.
        if (ivRegStatus != null) {
            ivRegStatus.clearAnimation();
        }
        super.onDestroy();
    }
}
