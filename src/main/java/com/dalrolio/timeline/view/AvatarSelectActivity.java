/*
 * Screen for picking an avatar frame: a grid of HeadBox entries from FirebaseManager, a preview of
 * the user's head picture with the selected frame over it, and one action button. Tapping a grid
 * cell previews that box and stores it in mChoiceBox. The button then either saves an unlocked
 * box's image path to the user profile through HttpController or, for a locked box, opens its
 * linked topic or shows its tip. After loading, the box in use is previewed without being stored,
 * so the button ignores clicks until the user taps a cell.
 */
package com.dalrolio.timeline.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.HttpController;
import com.dalrolio.timeline.manager.ImagerManager;
import com.dalrolio.timeline.manager.TimeLineDot;
import com.dalrolio.timeline.manager.TimelineCallback;
import com.dalrolio.timeline.manager.TopicManager;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.HeadBox;
import com.dalrolio.timeline.model.TimelineItem;
import com.dalrolio.timeline.model.UpdatePersonInfo;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.utils.AvatarBoxUtils;
import com.dalrolio.timeline.utils.CommonUtils;
import com.dalrolio.timeline.view.adapter.AvatarSelectAdapter;
import com.dalrolio.timeline.widget.PhotoView;

import java.util.HashMap;
import java.util.List;

public class AvatarSelectActivity extends BaseActivity {
    public MyTitleBar mTitleBar;
    private GridView mAvatarGrid;
    private PhotoView mAvatarBoxView;
    private TextView mAvatarNameView;
    private Button mAvatarUsrBtn;
    private AvatarSelectAdapter mAdapter;
    /**
     * Box last tapped in the grid; stays null after loading until the first tap, and is what the
     * action button acts on.
     */
    private HeadBox mChoiceBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_select);
        TimeLineDot.dotEnterAvatarBoxActivity();
        initTitleBar();

        mAvatarGrid = findViewById(R.id.avatar_box_grid);
        mAvatarBoxView = findViewById(R.id.avatar_box_img);
        mAvatarNameView = findViewById(R.id.avatar_box_name);
        mAvatarUsrBtn = findViewById(R.id.avatar_user_btn);
        mAdapter = new AvatarSelectAdapter(this);
        mAvatarGrid.setAdapter(mAdapter);
        // set listener
        mAvatarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choiceAvatarBox(position, true);
            }
        });
        mAvatarUsrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click repeats the button-state rules: nothing for no selection or a box
                // already in use; a locked box opens its topic only if canClick allows; an
                // unlocked box is applied.
                if (mChoiceBox == null)
                    return;
                if (mChoiceBox.isUse())
                    return;
                if (mChoiceBox.isLock()) {
                    if (mChoiceBox.canClick()) {
                        jumpToTopic(mChoiceBox);
                    }
                } else {
                    updateUserAvatarBox(mChoiceBox);
                }
            }
        });
        // set init show
        ImagerManager.getInstance().load(this, 0, CommonUtils.getHeadPic(UserManager.getInstance().user), mAvatarBoxView.getAvatarView(), R.drawable.default_headphoto);
        // The user's head picture is shown at once; the frame over it loads only when a box is
        // previewed after queryData returns.
        queryData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Previews the first box that is in use without changing mChoiceBox or the adapter's choice.
     */
    private void choiceAvatarBox(List<HeadBox> headBoxList) {
        if (headBoxList == null || headBoxList.isEmpty())
            return;
        for (int i = 0; i < headBoxList.size(); ++i) {
            HeadBox box = headBoxList.get(i);
            if (box == null)
                continue;
            if (box.isUse()) {
                choiceAvatarBox(i, false);
                return;
            }
        }
        // With no box in use, position 0 is previewed; null entries are skipped only during the
        // search.
        choiceAvatarBox(0, false);
    }

    /**
     * isNeedChangeUi is true only for user taps; then the tapped box becomes mChoiceBox and the
     * adapter marks the position.
     */
    private void choiceAvatarBox(int position, boolean isNeedChangeUi) {
        HeadBox box = mAdapter.getItem(position);
        // A null item leaves the preview and button unchanged.
        if (box == null) {
            return;
        }
        AvatarBoxUtils.load(this, mAvatarBoxView.getFrameView(), box.getImagePath());
        mAvatarNameView.setText(box.getBoxName());

        mAvatarUsrBtn.setText(box.getButtonText());
        // Locked boxes are clickable only when canClick allows it; unlocked ones only while not in
        // use, so the box already worn can't be applied again.
        if (box.isLock()) {
            mAvatarUsrBtn.setClickable(box.canClick());
        } else {
            mAvatarUsrBtn.setClickable(!box.isUse());
        }

        if (isNeedChangeUi) {
            mChoiceBox = box;
            mAdapter.setChoice(position);
        }
    }

    private void initTitleBar() {
        mTitleBar = findViewById(R.id.main_title_bar);
        mTitleBar.setLeftImageResource(R.drawable.back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTitle(LanguageManager.getLangByKey("182071"));
    }

    private void queryData() {
        FirebaseManager.getInstance(this).queryAvatarBox(new IDataChange<List<HeadBox>>() {
            @Override
            public void OnSuccess(List<HeadBox> list) {
                // The adapter gets the list before the initial preview, since choiceAvatarBox
                // reads boxes back through mAdapter.getItem by position.
                mAdapter.update(list);
                choiceAvatarBox(list);
            }

            @Override
            public void OnFailed() {
                // On failure the adapter is given null and nothing is previewed.
                mAdapter.update(null);
            }
        });
    }

    private void jumpToTopic(HeadBox box) {
        if (box == null)
            return;
        // Without a topic id the box's tip text, if any, is shown as a long toast instead.
        if (TextUtils.isEmpty(box.getTopicId())) {
            String tips = box.getClickButtonTips();
            if (!TextUtils.isEmpty(tips)) {
                Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
            }
            return;
        }
        // A null topic result or a failure leaves the screen as it is.
        TopicManager.queryTopic(this, box.getTopicId(), new IDataChange<TimelineItem>() {
            @Override
            public void OnSuccess(TimelineItem timelineItem) {
                if (timelineItem != null)
                    DetailActivity.showActivity(AvatarSelectActivity.this, timelineItem);
            }

            @Override
            public void OnFailed() {

            }
        });
    }

    private void updateUserAvatarBox(final HeadBox headBox) {
        // Needs an image path for the box and a signed-in user with a uid; otherwise no request is
        // sent.
        if (headBox == null || TextUtils.isEmpty(headBox.getImagePath()))
            return;
        // get userinfo
        User user = UserManager.getInstance().user;
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            return;
        }
        // set userinfo
        HashMap<String, String> userInfoMap = new HashMap<>();
        // Only the frame image path is sent, in a one-entry map.
        userInfoMap.put("headBoxImagePath", headBox.getImagePath());
        UpdatePersonInfo updateInfo = new UpdatePersonInfo();
        updateInfo.setUid(user.getUid());
        updateInfo.setUserInfoMap(userInfoMap);
        // The selection is recorded before the request, so it is logged even when the update
        // fails.
        TimeLineDot.doSelectAvatarBox(headBox.getBoxId());
        HttpController.getInstance().updateUser(updateInfo, new TimelineCallback() {
            @Override
            public void onSuccess(String data) {
                // On success the cached user gets the new path, the adapter is told its data
                // changed, and the button is reset with the same rules as choiceAvatarBox; a
                // failure changes nothing.
                UserManager.getInstance().user.settHeadBoxImagePath(headBox.getImagePath());
                mAdapter.notifyDataSetChanged();
                mAvatarUsrBtn.setText(headBox.getButtonText());
                if (headBox.isLock()) {
                    mAvatarUsrBtn.setClickable(headBox.canClick());
                } else {
                    mAvatarUsrBtn.setClickable(!headBox.isUse());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public static void showActivity(Context context) {
        Intent intent = new Intent(context, AvatarSelectActivity.class);
        context.startActivity(intent);
    }

}
