/*
 * Shows a localized policy text whose confirm button is enabled only while the checkbox is
 * checked. Confirming stores the "version" intent extra (0 when absent) in shared preferences and
 * in FirebaseManager, then returns RESULT_OK. Going back while unchecked logs a DisagreeRegulation
 * event and returns RESULT_CANCELED. Both the predictive-back callback and onBackPressed route
 * through dispatchBackPressed, so the two back paths behave the same.
 */
package com.dalrolio.timeline.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.util.PredictiveBackCompat;
import com.dalrolio.optc.log.SharePrefrenceUtil;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.TimeLineDot;
import com.dalrolio.timeline.manager.UserManager;

import java.util.HashMap;

public class PrivatePolicyActivity extends BaseActivity {

    private int version;
    private TextView titleView, contentView;
    private CheckBox checkBoxView;
    private Button confirmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        version = getIntent().getIntExtra("version",0);
        titleView = findViewById(R.id.title_tv);
        contentView = findViewById(R.id.content_tv);
        checkBoxView = findViewById(R.id.checkbox);
        confirmView = findViewById(R.id.confirm_btn);

        titleView.setText(LanguageManager.getLangByKey("112171"));
        contentView.setText(LanguageManager.getLangByKey("4100035"));
        checkBoxView.setText(LanguageManager.getLangByKey("154109"));
        confirmView.setText(LanguageManager.getLangByKey("112172"));

        // Confirm starts disabled, and the listener keeps its enabled state equal to the checkbox
        // state.
        confirmView.setEnabled(false);
        checkBoxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    confirmView.setEnabled(true);
                }else{
                    confirmView.setEnabled(false);
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is per user: uid "42" gives "timeline_rule42", so each account records
                // its own accepted version.
                SharePrefrenceUtil.putInt(getApplicationContext(), "timeline_rule"+ UserManager.getInstance().user.getUid(), version);
                FirebaseManager.getInstance(getApplicationContext()).setRegulationVersion(version);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        registerPredictiveBackHandler();
    }

    /**
     * The callback is registered only when PredictiveBackCompat allows it; otherwise back presses
     * reach the onBackPressed override instead.
     */
    private void registerPredictiveBackHandler() {
        if (!PredictiveBackCompat.shouldEnablePredictiveBack(this)) {
            return;
        }
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                dispatchBackPressed();
            }
        });
    }

    private void dispatchBackPressed() {
        // When checked, no result is set here, so the caller receives whatever result was last
        // set, which is Android's default of canceled unless confirm already set OK.
        if (!checkBoxView.isChecked()) {
            dotDisagreeRegulation();
            setResult(Activity.RESULT_CANCELED);
        }
        // In predictive mode the registered callback has already consumed the back event, so the
        // activity finishes itself; otherwise the default back handling runs.
        if (PredictiveBackCompat.shouldEnablePredictiveBack(this)) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        dispatchBackPressed();
    }

    /**
     * The analytics event carries the event name and the shown version as a string, for example
     * version 0 gives "0".
     */
    private void dotDisagreeRegulation() {
        HashMap<String, String> params = new HashMap<>();
        params.put("event", "DisagreeRegulation");
        params.put("regulationVersion", String.valueOf(version));
        TimeLineDot.dot(params);
    }
}
