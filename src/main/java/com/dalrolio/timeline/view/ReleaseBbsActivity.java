/*
 * Composes and posts a timeline topic: the user types text, may pick a topic theme that is put in
 * front of the text as a styled prefix, and may attach up to nine images from a gallery picker or
 * the camera. mTopicTheme and mTopicThemeLength are shared by the text watcher, the theme select
 * and clear methods and getTopicText. All of them treat the first mTopicThemeLength characters of
 * the edit box as the theme. On send, the prefix is stripped, the images in path are uploaded one
 * by one, and the item goes to FirebaseManager or HttpController, depending on
 * ECGUtils.timeLineReviewEnable().
 */
package com.dalrolio.timeline.view;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.ndk.ECGUtils;
import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.HttpController;
import com.dalrolio.timeline.manager.TimelineCallback;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.PhotoInfo;
import com.dalrolio.timeline.model.TimelineItem;
import com.dalrolio.timeline.model.TopicTheme;
import com.dalrolio.timeline.utils.ImageHelper;
import com.dalrolio.timeline.utils.ImageUtil;
import com.dalrolio.timeline.utils.SpanHelper;
import com.dalrolio.timeline.utils.TopicThemeUtils;
import com.dalrolio.timeline.view.adapter.SelectPicAdapetr;
import com.dalrolio.timeline.widget.TopicThemeSelector;
import com.dalrolio.timeline.widget.multi_image_selector.MultiImageSelector;
import com.dalvaria.cok.StorageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ReleaseBbsActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    ImageView addpicimageView;
    ImageView camrea;
    TextView cancel, send;
    private GridView mgridview;
    EditText editText;

    /**
     * Image paths handed to SelectPicAdapetr at construction; the send handler reads this list to
     * choose topicType and to upload the pictures.
     */
    List<String> path = new ArrayList<>();
    private SelectPicAdapetr selectPicAdapetr;

    /**
     * Request codes let onActivityResult tell gallery results from camera results, and let
     * onPermissionsGranted tell the storage request from the camera request, so the four values
     * must stay distinct.
     */
    private static final int REQUEST_IMAGE = 1001;
    private static final int REQUEST_CAMERA = 1002;
    private static final int REQUEST_STORAGE_PERMISSION = 1003;
    private static final int REQUEST_CAMERA_PERMISSION = 1004;

    private TopicTheme mTopicTheme;
    /**
     * Count of leading edit-box characters that belong to the selected theme; it is 0 when no
     * theme is selected or when no theme span was inserted.
     */
    private int mTopicThemeLength;
    private TextView mTopicThemeName;
    private ImageView mTopicThemeIcon;
    private TopicThemeSelector mTopicThemeList;

    private ProgressDialog mDialog;
    private int topicType;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_releasebbs);
        addpicimageView = findViewById(R.id.add_pic);
        camrea = findViewById(R.id.camrea);
        mgridview = findViewById(R.id.circle_realease_gridview);

        cancel = findViewById(R.id.cancel);
        // Every visible label is looked up in LanguageManager by a numeric key instead of from
        // Android string resources.
        cancel.setText(LanguageManager.getLangByKey("9400633"));
        send = findViewById(R.id.send);
        send.setText(LanguageManager.getLangByKey("112143"));

        TextView title = findViewById(R.id.title);
        title.setText(LanguageManager.getLangByKey("112142"));

        editText = findViewById(R.id.content_edittext);
        editText.setHint(LanguageManager.getLangByKey("112144"));
        // The same watcher instance is removed and re-added around programmatic setText calls in
        // onTopicThemeSelect and clearSelectTopicTheme, so it must stay a single field.
        editText.addTextChangedListener(mTextWatcher);

        mTopicThemeName = findViewById(R.id.topic_theme_name);
        mTopicThemeName.setText(LanguageManager.getLangByKey("112187"));

        mTopicThemeIcon = findViewById(R.id.topic_theme_icon);
        mTopicThemeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mTopicThemeList = findViewById(R.id.topic_theme_list);
        // A pick in the theme selector is routed to onTopicThemeSelect, which rewrites the edit
        // box with the new prefix.
        mTopicThemeList.setThemeSelectListener(new TopicThemeSelector.OnThemeSelectListener() {
            @Override
            public void onSelect(TopicTheme theme) {
                onTopicThemeSelect(theme);
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before validation, so the empty-content branch must hide it
                // again.
                showDialog(LanguageManager.getLangByKey("132143"));
                // getTopicText strips the theme prefix, so a post holding only a theme and no body
                // counts as empty and is rejected.
                String content = getTopicText();
                if (TextUtils.isEmpty(content)) {
                    hideDialog();
                    Toast.makeText(getApplicationContext(), LanguageManager.getLangByKey("112103"), Toast.LENGTH_SHORT).show();
                } else {
                    TimelineItem item = new TimelineItem();
                    item.setCreateUid(UserManager.getInstance().user.getUid());
                    // 2: topic with pictures, 1: text only
                    if (path != null && path.size() != 0) {
                        topicType = 2;
                    } else {
                        topicType = 1;
                    }
                    item.setTopicType(topicType);
                    item.setText(content);
                    // The theme id is set only when a theme is selected; otherwise the item keeps
                    // whatever default TimelineItem has.
                    if (mTopicTheme != null) {
                        item.setThemeId(mTopicTheme.getId());
                    }

                    // sendPicToAws returns null for an empty path list, so text-only topics carry
                    // null media info; uploads that return null are dropped, so this list can be
                    // shorter than path.
                    ArrayList<PhotoInfo> awsPic = sendPicToAws(path);
                    item.setMediaInfo(awsPic);
                    item.setCreateTime(System.currentTimeMillis());

                    if (ECGUtils.timeLineReviewEnable()) {
                        // On the Firebase route both outcomes hide the dialog and close the
                        // screen; only success shows a toast.
                        FirebaseManager.getInstance(getApplicationContext()).createTopic(item, new IDataChange() {
                            @Override
                            public void OnSuccess(Object data) {
                                hideDialog();
                                Toast.makeText(ReleaseBbsActivity.this, LanguageManager.getLangByKey("112175"), Toast.LENGTH_LONG).show();
                                finish();
                            }

                            @Override
                            public void OnFailed() {
                                hideDialog();
                                finish();
                            }
                        });
                    } else {
                        // On the HTTP route the dialog is hidden in onSuccess and onFinish, while
                        // onFailed only closes the screen, with no message.
                        HttpController.getInstance().createTopic(item, new TimelineCallback() {
                            @Override
                            public void onSuccess(String result) {
                                Log.e("@@suc", result);
                                hideDialog();
                                Toast.makeText(ReleaseBbsActivity.this, LanguageManager.getLangByKey("112174"), Toast.LENGTH_LONG).show();
                                finish();
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                finish();
                            }

                            @Override
                            public void onFinish() {
                                hideDialog();
                            }
                        });
                    }
                }
            }
        });

        camrea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera button only works while fewer than nine images are attached; unlike
                // the gallery route, it does not check a permission first.
                if (selectPicAdapetr.picpath != null && selectPicAdapetr.picpath.size() < 9) {
                    pickSystemImage();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addpicimageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Gallery picking is also capped at nine images; pickImage then limits the picker
                // to the remaining slots.
                if (selectPicAdapetr.picpath != null && selectPicAdapetr.picpath.size() < 9) {
                    pickImage();
                }
            }
        });
        // The click listeners above read selectPicAdapetr only when tapped, which is after
        // onCreate returns, so creating the adapter here still works for them.
        selectPicAdapetr = new SelectPicAdapetr(this, path);
        mgridview.setAdapter(selectPicAdapetr);
        mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only a tap on the last child view opens the picker, and position 9 is excluded
                // to match the nine-image cap; for example, with four children, tapping position 3
                // opens it and positions 0 to 2 do nothing.
                if (position == parent.getChildCount() - 1 && position != 9) {
                    pickImage();
                }
            }

        });

        // Themes load asynchronously; the selector is filled only when the query succeeds.
        queryTopicThemes();
    }

    private void onTopicThemeSelect(TopicTheme theme) {
        // The body is read before mTopicTheme changes, so getTopicText still strips the old
        // prefix, and switching themes replaces the prefix instead of stacking them. For example,
        // with old length 4 and text "#Arthello", body is "hello", and the new prefix is put in
        // front of "hello".
        CharSequence body = getTopicText();
        mTopicTheme = theme;
        // A null theme or a theme with empty text gives length 0.
        mTopicThemeLength = theme != null && !TextUtils.isEmpty(theme.getText()) ? theme.getText().length() : 0;
        SpannableStringBuilder spanBulider = SpanHelper.getTextSpan(theme);
        // A null span means no prefix goes into the box, so the length is reset to 0 to keep
        // getTopicText and the watcher from treating user text as theme.
        if (spanBulider != null) {
            spanBulider.append(body);
        } else {
            mTopicThemeLength = 0;
        }
        // The watcher is detached so that replacing the text here is not seen as a user deletion,
        // which could clear the theme just chosen.
        editText.removeTextChangedListener(mTextWatcher);
        editText.setText(spanBulider != null ? spanBulider : body);
        // The caret is put after the prefix and body so typing continues at the end.
        editText.setSelection(editText.length());
        editText.addTextChangedListener(mTextWatcher);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // deleting inside the theme prefix removes the whole theme
            if (after == 0 && mTopicTheme != null && start <= mTopicThemeLength - 1) {
                // The text passed on is the text from before the deletion is applied.
                clearSelectTopicTheme(s);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Drops the first mTopicThemeLength characters and writes the rest back as a plain String, so
     * any spans are lost. For example, length 4 and "#Arthello" become "hello"; text no longer
     * than the prefix empties the box. The theme state and the selector highlight are reset
     * afterwards.
     */
    private void clearSelectTopicTheme(CharSequence s) {
        if (s == null) {
            return;
        }
        int length = mTopicThemeLength;
        editText.removeTextChangedListener(mTextWatcher);
        if (s.length() > length) {
            editText.setText(s.subSequence(length, s.length()).toString());
        } else {
            editText.setText(null);
        }
        editText.addTextChangedListener(mTextWatcher);
        mTopicTheme = null;
        mTopicThemeLength = 0;
        mTopicThemeList.clearSelect();
    }

    /**
     * Returns the text after the theme prefix. With no theme, or with text shorter than the
     * prefix, the whole text comes back unchanged; for example, length 4 and "#Arthi" give "hi".
     */
    private String getTopicText() {
        String content = editText.getText().toString();
        if (mTopicTheme == null) {
            return content;
        } else if (content.length() < mTopicThemeLength) {
            return content;
        }
        return content.substring(mTopicThemeLength);
    }

    /**
     * One ProgressDialog is created lazily and reused; later calls only change its message.
     */
    private void showDialog(String msg) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setMessage(msg);
        mDialog.show();
    }

    private void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Uploads each path in order through ImageUtil.sendImageToAws and keeps only the non-null
     * results; a null or empty list gives null, not an empty list.
     */
    private ArrayList<PhotoInfo> sendPicToAws(List<String> picName) {
        if (picName == null || picName.isEmpty()) {
            return null;
        }
        ArrayList<PhotoInfo> imgList = new ArrayList<>();
        for (int i = 0; i < picName.size(); i++) {
            PhotoInfo info = ImageUtil.sendImageToAws(this, picName.get(i));
            if (info != null) {
                imgList.add(info);
            }
        }
        return imgList;
    }

    /**
     * Needs READ_EXTERNAL_STORAGE. With it, the multi-selector opens with a camera tile and a
     * limit of 9 minus the images already attached (3 attached allows 6 more). Without it,
     * permission is requested, and onPermissionsGranted calls this method again.
     */
    public void pickImage() {
        String[] params = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, params)) {
            MultiImageSelector.create().showCamera(true).count(9 - selectPicAdapetr.picpath.size()).start(this, REQUEST_IMAGE);
        } else {
            EasyPermissions.requestPermissions(this, LanguageManager.getLangByKey("112101"), REQUEST_STORAGE_PERMISSION, params);
        }
    }

    private void pickSystemImage() {
        // Every capture targets the same image/image.jpg file under the storage directory, so each
        // new photo overwrites the last one.
        File file = new File(StorageAdapter.getExternalStorageDirectory(), "/image/image.jpg");
        // The authority, package name plus ".fileprovider", has to match a FileProvider declared
        // in the manifest, or getUriForFile throws.
        Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        Log.d("RBA", "create uri: uri=" + contentUri + ", pn=" + getPackageName());
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (data != null) {
                // This local list shadows the path field; the selected paths come from the
                // "select_result" extra and are appended to the adapter's picpath.
                List<String> path = data.getStringArrayListExtra("select_result");
                if (path != null && path.size() != 0) {
                    for (int i = 0; i < path.size(); i++) {
                        selectPicAdapetr.picpath.add(path.get(i));
                    }
                }

                // The grid is refreshed even when the picker returned nothing.
                selectPicAdapetr.notifyDataSetChanged();
                // The picker's intent is passed back as this activity's own result for whoever
                // started it.
                setResult(RESULT_OK, data);

            }
        } else if (requestCode == REQUEST_CAMERA) {
            // A cancelled capture is ignored; the returned intent is handed to
            // ImageHelper.saveImageToFile, and a null result attaches nothing.
            if (resultCode == RESULT_OK) {
                String imageUri = ImageHelper.saveImageToFile(this, data);
                if (imageUri != null) {
                    Log.d("RBA", "save image: name=" + imageUri);
                    selectPicAdapetr.picpath.add(imageUri);
                    selectPicAdapetr.notifyDataSetChanged();
                    setResult(RESULT_OK, data);
                } else {
                    Log.d("RBA", "save image: name=null");
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // After a grant, the action that needed the permission is run again, keyed by the same
        // request codes used when asking.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            pickImage();
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            pickSystemImage();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Every denial gets the same toast, whatever the request code.
        Toast.makeText(this, LanguageManager.getLangByKey("112102"), Toast.LENGTH_LONG).show();
    }

    private void queryTopicThemes() {
        FirebaseManager.getInstance(this).queryTopicThemes(new IDataChange<List<TopicTheme>>() {
            @Override
            public void OnSuccess(List<TopicTheme> topicThemes) {
                // The raw query result goes through TopicThemeUtils.wrapValidThemes before it
                // reaches the selector; on failure the selector keeps its current data.
                mTopicThemeList.setData(TopicThemeUtils.wrapValidThemes(topicThemes));
            }

            @Override
            public void OnFailed() {

            }
        });
    }
}
