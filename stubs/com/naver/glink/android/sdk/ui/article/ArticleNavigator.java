/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: where the article
 * screens lead (edit, delete, photos).
 */
package com.naver.glink.android.sdk.ui.article;

import android.app.Activity;
import android.app.Fragment;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.GRequests;
import com.naver.glink.android.sdk.ui.DialogUtils;
import com.naver.glink.android.sdk.ui.helper.FragmentStack;
import com.naver.glink.android.sdk.ui.tabs.TabManager;
import com.naver.glink.android.sdk.ui.widget.fullimage.FullImageDialog;
import com.naver.glink.android.sdk.ui.write.ArticleWriteFragment;

import java.util.List;

public class ArticleNavigator {
    public static void editArticle(Fragment fragment, int articleId) {
        FragmentStack.setWriteMode(true);
        FragmentStack.addWriteFragment(fragment.getActivity(), ArticleWriteFragment.newInstance(articleId));
    }

    /** Asks first unless confirmed; a deleted article's screen closes. */
    public static void deleteArticle(final Fragment fragment, final int articleId, boolean confirmed) {
        if (!confirmed) {
            DialogUtils.showConfirm(fragment.getFragmentManager(), fragment.getString(R.string.delete_confirm_message),
                    (dialog, which) -> deleteArticle(fragment, articleId, true));
            return;
        }
        final Activity activity = fragment.getActivity();
        GRequests.deleteArticleRequest(articleId).execute(activity, new RequestListener<Responses.SuccessResponse>(true) {
            @Override
            public void onSuccess(Responses.SuccessResponse response) {
                if (response.success) {
                    TabManager.goBack();
                }
            }

            @Override
            public void onFailure(Responses.SuccessResponse response, VolleyError error) {
                Toast.makeText(activity, Response.getErrorMessage(activity, response), Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showPhotos(Activity activity, int index, List<String> imageUrls) {
        FullImageDialog.newInstance(index, imageUrls).show(activity.getFragmentManager(), "glink.full_image");
    }
}
