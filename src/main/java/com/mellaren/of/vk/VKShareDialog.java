/*
 * The setters are chained before the fragment is shown, and onCreateDialog builds the message from
 * the text, the link and the picture count. The listener hears at most one answer. post reports
 * the post id, or a cancel when it throws. onDismiss reports a cancel only if no answer came
 * first. The answered flag keeps the dismissal after "Send" from adding a second, cancelling
 * answer.
 */
package com.mellaren.of.vk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mellaren.of.vk.photo.VKUploadImage;
import com.vk.api.sdk.VK;

/**
 * The VK post screen: shows the text, the link and how many pictures go with it; "Send" posts to
 * the player's wall, "Cancel" or leaving the screen cancels.
 */
public class VKShareDialog extends DialogFragment {
    private static final String TAG = "VKShareDialog";
    private String text;
    /**
     * Starts as an empty array, so onCreateDialog and post can read images.length without
     * setAttachmentImages.
     */
    private VKUploadImage[] images = new VKUploadImage[0];
    private String linkTitle;
    private String link;
    private VKShareDialogListener listener;
    private boolean answered;

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();
    }

    public VKShareDialog setText(String text) {
        this.text = text;
        return this;
    }

    public VKShareDialog setAttachmentImages(VKUploadImage[] images) {
        this.images = images;
        return this;
    }

    public VKShareDialog setAttachmentLink(String title, String link) {
        this.linkTitle = title;
        this.link = link;
        return this;
    }

    public VKShareDialog setShareDialogListener(VKShareDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StringBuilder message = new StringBuilder(text == null ? "" : text);
        if (!TextUtils.isEmpty(link)) {
            // A link adds a blank line, then the bare link or the title above it. Text "Hi", title
            // "Map" and link "u" give "Hi\n\nMap\nu".
            message.append("\n\n").append(TextUtils.isEmpty(linkTitle) ? link : linkTitle + "\n" + link);
        }
        if (images.length > 0) {
            // Only the count is shown, so two images add "[2 photo]"; the pictures themselves are
            // not drawn.
            message.append("\n\n[").append(images.length).append(" photo]");
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("VK")
                .setMessage(message)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        post();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void post() {
        // Set before the wall post, so the dismissal that follows the click is not read as a
        // cancel, even when the post throws.
        answered = true;
        try {
            int postId = VK.wallPost(text, link, images.length);
            if (listener != null) {
                listener.onVkShareComplete(postId);
            }
        } catch (Exception e) {
            Log.e(TAG, "post", e);
            if (listener != null) {
                listener.onVkShareCancel();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!answered) {
            answered = true;
            if (listener != null) {
                listener.onVkShareCancel();
            }
        }
    }
}
