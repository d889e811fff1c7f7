/*
 * Shows the current user's nickname and motto and lets each be edited in a text dialog, or the
 * avatar or background be replaced with a picture from the picker. Text edits go straight to
 * HttpController.updateUser. A new picture is compressed, uploaded through AwsManager under a
 * versioned name, then recorded on the server and, only after the server accepts it, in Firebase.
 * No local field is changed until the server answers with success.
 */
package com.dalrolio.timeline.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.R;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.dalrolio.timeline.manager.AwsManager;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.HttpController;
import com.dalrolio.timeline.manager.TimelineCallback;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.UpdatePersonInfo;
import com.dalrolio.timeline.model.PhotoInfo;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.utils.ImageHelper;
import com.dalrolio.timeline.widget.multi_image_selector.MultiImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/** The current user's own profile, as the forum shows it to others; avatar, background, nickname and motto are edited here. */
public class PersonCenterReviewActivity extends BaseActivity {
    /**
     * Request codes that tell onActivityResult whether the picked picture is the avatar or the
     * background.
     */
    private static final int REQUEST_HEAD = 2001;
    private static final int REQUEST_BG = 2002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_person_detail);
        MyTitleBar titleBar = findViewById(R.id.main_title_bar);
        // The title text is looked up by a LanguageManager key.
        titleBar.setTitle(LanguageManager.getLangByKey("112110"));
        titleBar.setLeftImageResource(R.drawable.back);
        titleBar.setLeftClickListener(v -> finish());
        User user = UserManager.getInstance().user;
        // Without a current user the screen closes before any view reads the user.
        if (user == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_nikename)).setText(user.getNickName());
        ((TextView) findViewById(R.id.tv_motto)).setText(user.getMotto());
        // The first argument is the profile field name sent to the server, and the second is the
        // row that shows it.
        findViewById(R.id.rl_nikename).setOnClickListener(v -> edit("nickName", R.id.tv_nikename));
        findViewById(R.id.rl_motto).setOnClickListener(v -> edit("motto", R.id.tv_motto));
        // The picker is limited to one picture and no camera; the result returns with the matching
        // request code.
        findViewById(R.id.head_pic).setOnClickListener(v -> MultiImageSelector.create().showCamera(false).count(1).start(this, REQUEST_HEAD));
        findViewById(R.id.center_bg).setOnClickListener(v -> MultiImageSelector.create().showCamera(false).count(1).start(this, REQUEST_BG));
    }

    /** The picked picture is uploaded as the next version of the avatar or background, then the user points at it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, missing data and other request codes are ignored.
        if (resultCode != RESULT_OK || data == null || (requestCode != REQUEST_HEAD && requestCode != REQUEST_BG)) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
        // Only the first picked path is used, compressed into a new file; an empty list or a
        // failed compression gives null and nothing is uploaded.
        PhotoInfo photo = paths == null || paths.isEmpty() ? null : ImageHelper.compressImage(this, paths.get(0));
        if (photo == null) {
            return;
        }
        final boolean head = requestCode == REQUEST_HEAD;
        // One value serves as both the file name's version and the stored version, so the stored
        // name matches the uid_version.jpg form CommonUtils.getHeadPic builds: uid "u1" with
        // version 1234 gives "u1_1234.jpg".
        final long version = System.currentTimeMillis();
        // The uid is captured before the upload, so the callbacks record the version for the user
        // who started it.
        final String uid = UserManager.getInstance().user.getUid();
        // 0 is passed for an avatar and 1 for a background.
        AwsManager.getInstance(this).uploadImage(head ? 0 : 1, new File(photo.getUrl()), uid + "_" + version + ".jpg", new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only a finished upload goes on; other states return here, and onError does
                // nothing, so the user's versions stay unchanged.
                if (state != TransferState.COMPLETED) {
                    return;
                }
                HashMap<String, String> userInfoMap = new HashMap<>();
                // The new version is sent as text under the field that matches the picture's kind.
                userInfoMap.put(head ? "headPicVer" : "backgroundPicVer", String.valueOf(version));
                UpdatePersonInfo info = new UpdatePersonInfo();
                info.setUid(uid);
                info.setUserInfoMap(userInfoMap);
                // The server is updated first; Firebase gets the new version only in onSuccess, so
                // it never points at a version the server refused.
                HttpController.getInstance().updateUser(info, new TimelineCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (head) {
                            FirebaseManager.getInstance(PersonCenterReviewActivity.this).updateUserHead(version);
                        } else {
                            FirebaseManager.getInstance(PersonCenterReviewActivity.this).updateUserBg(version);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
            }
        });
    }

    /** Asks for the new value and sends it through updateUser; the row shows it once the server took it. */
    private void edit(final String field, final int textId) {
        final TextView shown = findViewById(textId);
        final EditText input = new EditText(this);
        // The dialog starts with the value shown now.
        input.setText(shown.getText());
        new AlertDialog.Builder(this).setView(input).setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // Surrounding spaces are dropped before sending, and the same trimmed text is what the
            // row shows on success.
            final String value = input.getText().toString().trim();
            HashMap<String, String> userInfoMap = new HashMap<>();
            userInfoMap.put(field, value);
            UpdatePersonInfo info = new UpdatePersonInfo();
            // The uid is read when OK is pressed.
            info.setUid(UserManager.getInstance().user.getUid());
            info.setUserInfoMap(userInfoMap);
            HttpController.getInstance().updateUser(info, new TimelineCallback() {
                @Override
                public void onSuccess(String data) {
                    // The row changes only after the server accepts; on failure the old text
                    // stays.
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
