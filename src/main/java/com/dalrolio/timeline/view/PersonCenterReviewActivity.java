package com.dalrolio.timeline.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.HttpController;
import com.dalrolio.timeline.manager.TimelineCallback;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.UpdatePersonInfo;
import com.dalrolio.timeline.model.User;

import java.util.HashMap;

/** The current user's own profile, as the forum shows it to others; nickname and motto are edited here. */
public class PersonCenterReviewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_person_detail);
        MyTitleBar titleBar = findViewById(R.id.main_title_bar);
        titleBar.setTitle(LanguageManager.getLangByKey("112110"));
        titleBar.setLeftImageResource(R.drawable.back);
        titleBar.setLeftClickListener(v -> finish());
        User user = UserManager.getInstance().user;
        if (user == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_nikename)).setText(user.getNickName());
        ((TextView) findViewById(R.id.tv_motto)).setText(user.getMotto());
        findViewById(R.id.rl_nikename).setOnClickListener(v -> edit("nickName", R.id.tv_nikename));
        findViewById(R.id.rl_motto).setOnClickListener(v -> edit("motto", R.id.tv_motto));
    }

    /** Asks for the new value and sends it through updateUser; the row shows it once the server took it. */
    private void edit(final String field, final int textId) {
        final TextView shown = findViewById(textId);
        final EditText input = new EditText(this);
        input.setText(shown.getText());
        new AlertDialog.Builder(this).setView(input).setPositiveButton(android.R.string.ok, (dialog, which) -> {
            final String value = input.getText().toString().trim();
            HashMap<String, String> userInfoMap = new HashMap<>();
            userInfoMap.put(field, value);
            UpdatePersonInfo info = new UpdatePersonInfo();
            info.setUid(UserManager.getInstance().user.getUid());
            info.setUserInfoMap(userInfoMap);
            HttpController.getInstance().updateUser(info, new TimelineCallback() {
                @Override
                public void onSuccess(String data) {
                    shown.setText(value);
                }

                @Override
                public void onFailed(int code, String message) {
                }

                @Override
                public void onFinish() {
                }
            });
        }).setNegativeButton(android.R.string.cancel, null).show();
    }
}
