/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: the comment editor.
 * It sends the comment to the cafe server and posts the answer on the SDK's bus.
 */
package com.naver.glink.android.sdk.ui.article;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.CommentRequests;
import com.naver.glink.android.sdk.model.Comment;

public class CommentWriteDialog {
    private Dialog dialog;

    public static class CommentPostEvent {
        public final Comment comment;
        public final CommentRequests.CommentPostResponse response;

        CommentPostEvent(Comment comment, CommentRequests.CommentPostResponse response) {
            this.comment = comment;
            this.response = response;
        }
    }

    public static class CommentDeleteEvent {
        public final int articleId;
        public final CommentRequests.CommentPostResponse response;

        public CommentDeleteEvent(int articleId, CommentRequests.CommentPostResponse response) {
            this.articleId = articleId;
            this.response = response;
        }
    }

    public static CommentWriteDialog newInstance() {
        return new CommentWriteDialog();
    }

    public void open(final Activity activity, final Comment comment, final int cafeMemberLevel) {
        hide();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.glink_comment_write, null);
        final EditText input = view.findViewById(R.id.comment_input);
        if (comment.content != null) {
            input.setText(comment.content);
        }
        if (!TextUtils.isEmpty(comment.mentionNickname)) {
            input.setHint("@" + comment.mentionNickname);
        }
        view.findViewById(R.id.comment_send).setOnClickListener(v -> {
            comment.content = input.getText().toString();
            if (TextUtils.isEmpty(comment.content)) {
                return;
            }
            CommentRequests.saveRequest(comment, cafeMemberLevel).execute(activity, new RequestListener<CommentRequests.CommentPostResponse>() {
                @Override
                public void onSuccess(CommentRequests.CommentPostResponse response) {
                    if (response.success) {
                        hide();
                    } else {
                        Toast.makeText(activity, response.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    GlinkSdk.getBus().post(new CommentPostEvent(comment, response));
                }

                @Override
                public void onFailure(CommentRequests.CommentPostResponse response, VolleyError error) {
                    Toast.makeText(activity, Response.getErrorMessage(activity, response), Toast.LENGTH_LONG).show();
                }
            });
        });
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /** The older SDK generation's name for open. */
    public void show(Activity activity, Comment comment, int cafeMemberLevel) {
        open(activity, comment, cafeMemberLevel);
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public boolean isVisible() {
        return dialog != null && dialog.isShowing();
    }
}
