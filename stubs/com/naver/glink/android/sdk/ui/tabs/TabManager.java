/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: what the forum shows
 * in the running activity. Articles go to R.id.glink (FragmentStack), replies, profiles and write
 * screens to R.id.glink_contents above them.
 */
package com.naver.glink.android.sdk.ui.tabs;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.api.request.CommentRequests;
import com.naver.glink.android.sdk.login.LoginHelper;
import com.naver.glink.android.sdk.ui.article.ArticleFragment;
import com.naver.glink.android.sdk.ui.article.WebViewArticleFragment;
import com.naver.glink.android.sdk.ui.helper.FragmentStack;
import com.naver.glink.android.sdk.ui.helper.ProgressDialogHelper;

import java.lang.ref.WeakReference;

public class TabManager {
    public static final String COMMENT_BACK_STACK = "com.naver.glink.COMMENT_BACK_STACK";
    public static final String PROFILE_BACK_STACK = "com.naver.glink.PROFILE_BACK_STACK";
    private static final String LOADING_KEY = "glink.tab.loading";

    private static WeakReference<Activity> activityRef = new WeakReference<>(null);
    private static Tab currentTab;

    public static void open(Activity activity) {
        activityRef = new WeakReference<>(activity);
        if (currentTab == null) {
            currentTab = new Tab(Tab.Type.HOME);
        }
    }

    private static Activity activity() {
        return activityRef.get();
    }

    public static Tab getCurrentTab() {
        return currentTab;
    }

    public static void clear(FragmentManager fragmentManager) {
        currentTab = null;
    }

    public static void openArticle(int articleId) {
        Fragment fragment = GlinkSdk.getConfiguration().webViewArticle
                ? WebViewArticleFragment.newInstance(articleId) : ArticleFragment.newInstance(articleId);
        FragmentStack.addFragment(activity(), fragment, GlinkSdk.getFragmentManager(activity()));
    }

    public static void goBack() {
        FragmentStack.popLastBackStack(activity(), GlinkSdk.getFragmentManager(activity()));
    }

    public static void selectTab(Tab.Type type) {
        currentTab = new Tab(type);
        if (type == Tab.Type.PROFILE) {
            showProfile(LoginHelper.LOCAL_MEMBER_ID, false);
        }
    }

    /** The replies of a comment, with the comment editor open when showCommentEdit. */
    public static void showComment(int articleId, GResponses.ArticleResponse article, CommentRequests.CommentsResponse.CommonComment comment, boolean showCommentEdit) {
        addContents(ArticleFragment.newInstance(articleId, article, comment, showCommentEdit), COMMENT_BACK_STACK);
    }

    public static void showProfile(String memberId, boolean longClicked) {
        addContents(ProfileFragment.newInstance(memberId), PROFILE_BACK_STACK);
    }

    /** The older SDK generation's name for showProfile. */
    public static void openProfile(String memberId, boolean isWriter) {
        showProfile(memberId, isWriter);
    }

    private static void addContents(Fragment fragment, String backStackName) {
        FragmentManager fragmentManager = GlinkSdk.getFragmentManager(activity());
        if (fragmentManager == null) {
            return;
        }
        fragmentManager.beginTransaction()
                .add(R.id.glink_contents, fragment, fragment.getClass().getName())
                .addToBackStack(backStackName)
                .commit();
    }

    public static void showLoading() {
        ProgressDialogHelper.showKeyedProgress(activity(), LOADING_KEY);
    }

    public static void hideLoading() {
        ProgressDialogHelper.dismissKeyed(LOADING_KEY);
    }
}
