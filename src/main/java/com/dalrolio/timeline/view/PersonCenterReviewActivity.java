package com.dalrolio.timeline.view;

import android.os.Bundle;
import android.widget.TextView;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.User;

/** The current user's own profile, as the forum shows it to others. */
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
    }
}
