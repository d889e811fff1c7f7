package com.naver.glink.android.sdk.ui.article;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.VoteHelper;
import com.naver.glink.android.sdk.util.ExternalLinks;
import com.naver.glink.android.sdk.util.NetworkUtils;
import com.naver.glink.android.sdk.api.CacheRequests;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.Request;
import com.naver.glink.android.sdk.api.request.RequestHelper;
import com.naver.glink.android.sdk.api.request.Requests;
import com.naver.glink.android.sdk.login.LoginManager2;
import com.naver.glink.android.sdk.model.Comment;
import com.naver.glink.android.sdk.ui.DialogUtils;
import com.naver.glink.android.sdk.ui.helper.BaseFragment;
import com.naver.glink.android.sdk.ui.tabs.Tab;
import com.naver.glink.android.sdk.ui.tabs.TabManager;
import com.naver.glink.android.sdk.ui.write.ArticleWriteFragment;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 카페 글을 표시한다. WebView 기반이다.
 */
public class WebViewArticleFragment extends BaseFragment {
    private static final String TAG = "WebViewArticleFragment";
    private static final String ARTICLE_ID_ARG = "com.naver.glink.ARG_ARTICLE_ID";
    /**
     * Delay before a queued comment-dialog message runs. Each new request within this window
     * replaces the pending one.
     */
    private static final long DELAY_MILLIS = 100L;

    /**
     * Comment writing dialog. It is created in onViewCreated, so the touch listener and
     * refreshPage depend on the view having been created first.
     */
    private CommentWriteDialog articlePresenter;
    private int articleId;
    /**
     * Loaded lazily by runIfCafeMember on the first write action, then reused. It stays null until
     * the first successful metadata request.
     */
    private Responses.ArticleMetaDataResponse articleMetaData;
    /**
     * True from view creation until the first page reaches over 50% progress or finishes. Only
     * that first load shows the tab loading indicator.
     */
    private boolean pageLoading;
    private WebView webView;
    private SwipeRefreshLayout refreshLayout;
    private View backButton;
    private View commentWriteButton;
    /**
     * Kept so onPause can unregister exactly the listener instance that onResume registered.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;
    /**
     * Built when the fragment is constructed, so it binds to that thread's looper. It holds the
     * fragment only weakly.
     */
    private ArticleHandler handler = new ArticleHandler(this);

    /**
     * Passes the article id through the arguments bundle so it is restored with the fragment;
     * onCreate reads it back.
     */
    public static WebViewArticleFragment newInstance(int articleId) {
        WebViewArticleFragment fragment = new WebViewArticleFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARTICLE_ID_ARG, articleId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments articleId stays 0.
        if (getArguments() != null) {
            articleId = getArguments().getInt(ARTICLE_ID_ARG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view_article, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the first load so ArticleWebViewClient shows the tab loading indicator for it.
        pageLoading = true;

        webView = (WebView) view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ArticleChromeClient());
        webView.setWebViewClient(new ArticleWebViewClient());

        // The SDK's own agent token is appended to the WebView's default agent, so the server sees
        // both.
        final String userAgent = RequestHelper.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + userAgent);
        }

        webView.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Records where a touch starts; a later ACTION_UP compares against it to tell a
                // tap from a drag.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP && articlePresenter.isVisible()) {
                    // A tap is movement under 5 px on both axes. For example, a press at (100,200)
                    // and release at (103,198) counts as a tap and queues hiding of the open
                    // comment dialog.
                    if (Math.abs(downX - event.getX()) < 5 && Math.abs(downY - event.getY()) < 5) {
                        refreshPage(true);
                    }
                }
                // Returning false lets the WebView still receive every touch for scrolling and
                // link clicks.
                return false;
            }
        });

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(GlinkSdk.getTheme().primaryColor);
        // Pull-to-refresh hides the comment dialog and reloads the page. The spinner stops in
        // onPageFinished.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPage(false);
                loadArticle();
            }
        });

        backButton = view.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabManager.goBack();
            }
        });

        commentWriteButton = view.findViewById(R.id.comment_write);
        GlinkSdk.getTheme().applyThemeDrawable(commentWriteButton, R.drawable.gl_ls_btn_comment_selector);
        commentWriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment button starts a new top-level comment (id -1) and goes straight
                // through the login and membership checks instead of the deferred path.
                sendComment(Comment.newComment(-1, articleId), false);
            }
        });

        // The dialog must exist before loadArticle, because page events can reach sendComment and
        // refreshPage.
        articlePresenter = CommentWriteDialog.newInstance();
        loadArticle();
    }

    @Override
    public void onResume() {
        webView.onResume();

        backButton.setVisibility(View.VISIBLE);
        commentWriteButton.setVisibility(View.VISIBLE);
        // While the comment back-stack entry is present, the article's back and comment buttons
        // are hidden so they don't overlay it.
        final FragmentManager fragmentManager = getActivity().getFragmentManager();
        fragmentManager.addOnBackStackChangedListener(backStackListener =
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                                // Scans the whole back stack by entry name, so a comment entry
                                // anywhere in the stack hides the buttons.
                                boolean isBackStack = false;
                                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                                    FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(i);
                                    if (TextUtils.equals(backStackEntry.getName(), "com.naver.glink.COMMENT_BACK_STACK")) {
                                        isBackStack = true;
                                        break;
                                    }
                                }

                        backButton.setVisibility(isBackStack ? View.GONE : View.VISIBLE);
                        commentWriteButton.setVisibility(isBackStack ? View.GONE : View.VISIBLE);
                    }
                }
        );

        super.onResume();
    }

    @Override
    public void onPause() {
        // Leaving the screen hides the comment dialog and any full-screen custom view, then
        // unregisters the listener added in onResume.
        super.onPause();
        refreshPage(false);
        GlinkSdk.hideCustomView(getActivity());
        getActivity().getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        // webView is set only in onViewCreated, so it may be null if the view was never created.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void loadArticle() {
        // Chooses one of three outcomes: a network error screen when offline, a login flow that
        // reloads on success, or loading the article URL with the request's headers.
        if (!NetworkUtils.isConnected(getActivity())) {
            showError(R.string.network_error);
        } else if (LoginManager2.isLoginRequired(getActivity())) {
            LoginManager2.login(getActivity(), LoggedInListener.forReload(this));
        } else {
            // The WebView loads the URL itself with the headers the SDK request carries, instead
            // of fetching it through the request pipeline.
            Request<Response> articleRequest = buildArticleRequest();
            webView.loadUrl(articleRequest.getUrl(), articleRequest.getHeaders());
        }
    }

    private Request<Response> buildArticleRequest() {
        return Requests.articleRequest(articleId, GlinkSdk.getCafeId());
    }

    /**
     * With useSchemeRaw true (calls coming from page links) the work is deferred through the
     * handler, which later calls back here with false. With false, login, membership and comment
     * permission are checked before the dialog opens.
     */
    private void sendComment(final Comment comment, boolean useSchemeRaw) {
        // Any pending handler message is dropped first, so only the latest comment or hide request
        // within 100 ms runs.
        if (useSchemeRaw) {
            handler.removeMessages(ArticleHandler.WHAT_LOAD_COMMENT);
            handler.sendMessageDelayed(Message.obtain(handler, ArticleHandler.WHAT_LOAD_COMMENT, comment), DELAY_MILLIS);
        } else if (!LoginManager2.isLoggedIn(getActivity())) {
            // If login succeeds, the listener reloads the article and retries this same comment.
            LoginManager2.loginDialog(getActivity(), LoggedInListener.forRetryComment(this, comment))
                    .setMessage(getResources().getString(R.string.require_login_message), null)
                    .show();
        } else {
            // The action runs only after metadata is loaded and the user is a member, so
            // articleMetaData is non-null inside it.
            runIfCafeMember(new Runnable() {
                @Override
                public void run() {
                    // 권한을 체크하여 피드백을 줌
                    if (comment.isNewComment() && !articleMetaData.commentWritable) {
                        DialogUtils.showAlert(getFragmentManager(),
                                getString(R.string.comment_write_permission_error));
                    } else {
                        articlePresenter.show(getActivity(), comment, -1);
                    }
                }
            });
        }
    }

    /**
     * Runs the action only for cafe members. On first use it fetches the article metadata, stores
     * it, and calls itself again so the stored value decides. Non-members get a confirm dialog
     * that leads to the profile tab.
     */
    private void runIfCafeMember(final Runnable action) {
        if (articleMetaData == null) {
            Requests.articleMetaDataRequest(articleId)
                    .execute(getActivity(), new RequestListener(true) {

                        @Override
                        public void onFailure(Response response, VolleyError error) {
                            handleFailure((Responses.ArticleMetaDataResponse) response, error);
                        }

                        @Override
                        public void onSuccess(Response response) {
                            handleSuccess((Responses.ArticleMetaDataResponse) response);
                        }

                        public void handleSuccess(Responses.ArticleMetaDataResponse response) {
                            articleMetaData = response;
                            // The recursive call now sees non-null metadata and takes the member
                            // or non-member branch.
                            runIfCafeMember(action);
                        }

                        public void handleFailure(Responses.ArticleMetaDataResponse response, VolleyError error) {
                            // A server-supplied error message is shown in an alert; any other
                            // failure only shows a short retry toast, and the action is dropped.
                            if (response != null && response.hasErrorMessage()) {
                                DialogUtils.showAlert(getActivity().getFragmentManager(), response.getError().errorMessage);
                            } else {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.retry_after_a_while_message), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else if (articleMetaData.isCafeMember) {
            // A null action still passes the membership check, but nothing runs.
            if (action != null) {
                action.run();
            }
        } else {
            String message = getActivity().getString(R.string.require_join_message);
            DialogUtils.showConfirm(getActivity().getFragmentManager(), message,
                    new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int button) {
                            TabManager.selectTab(Tab.Type.PROFILE);
                        }
                    });
        }
    }

    /**
     * With true, hiding the comment dialog is deferred 100 ms and replaces any pending comment
     * message, so the last request wins. With false, the dialog is hidden at once.
     */
    private void refreshPage(boolean useSchemeRaw) {
        if (useSchemeRaw) {
            handler.removeMessages(ArticleHandler.WHAT_LOAD_COMMENT);
            handler.sendMessageDelayed(Message.obtain(handler, ArticleHandler.WHAT_LOAD_COMMENT), DELAY_MILLIS);
        } else {
            articlePresenter.hide();
        }
    }

    @SuppressWarnings({"UnusedDeclaration", "unused"})
    @Subscribe
    public void onCommentResult(CommentWriteDialog.CommentPostEvent event) {
        // Failed posts leave the page unchanged.
        if (!event.response.success) {
            return;
        }
        // An id of -1 marks a new comment, which the page appends; any other id updates an
        // existing comment in place. The server's return value is passed to the page script as is.
        if (event.comment.id == -1) {
            webView.loadUrl(String.format("javascript:addComment(%s)", event.response.returnValue));
        } else {
            webView.loadUrl(String.format("javascript:modifyComment(%s)", event.response.returnValue));
        }
    }

    /**
     * Any event of this type hides the comment dialog.
     */
    @SuppressWarnings({"UnusedDeclaration", "unused"})
    @Subscribe
    public void onLoginStateChanged(GlinkSdk.ThemeChangedEvent event) {
        refreshPage(false);
    }

    /**
     * The URI host names the page command and query parameters carry its data. For example, a
     * readComments link with page=2 fetches comment page 2 and hands it to listComments.
     */
    private void handleUri(final Uri uri) {
        if (uri == null) {
            return;
        }

        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }

        // Except for the two comment-dialog commands, every command queues hiding of the comment
        // dialog. The comment commands queue their own dialog message, which replaces a pending
        // hide because both use the same message code.
        if (!Arrays.asList("createComment", "updateComment").contains(host)) {
            refreshPage(true);
        }
        switch (host) {
            case "voteSuccess":
                VoteHelper.notifyVoted(articleId);
                break;
            case "goProfile":
                goToProfile(uri.getQueryParameter("userId"), Boolean.valueOf(uri.getQueryParameter("isWriter")));
                break;
            case "login":
                LoginManager2.login(getActivity(), LoggedInListener.forReload(this));
                break;
            case "back":
                TabManager.goBack();
                break;
            case "readComments":
                loadComments(Integer.valueOf(uri.getQueryParameter("page")));
                break;
            case "createComment":
                String refCommentIdParam = uri.getQueryParameter("refCommentId");
                // A missing or empty refCommentId becomes -1, and an empty targetMemberId becomes
                // null.
                int refCommentId = TextUtils.isEmpty(refCommentIdParam)
                        ? -1 : Integer.valueOf(uri.getQueryParameter("refCommentId"));
                String targetMemberId = TextUtils.isEmpty(uri.getQueryParameter("targetMemberId"))
                        ? null : uri.getQueryParameter("targetMemberId");
                sendComment(Comment.newComment(-1, articleId, refCommentId, targetMemberId), true);
                break;
            case "updateComment":
                // An edit carries the existing comment id and its current text so the dialog opens
                // prefilled.
                int commentId = Integer.valueOf(uri.getQueryParameter("commentId"));
                String content = uri.getQueryParameter("content");
                Comment comment = Comment.newComment(commentId, articleId);
                comment.content = content;
                sendComment(comment, true);
                break;
            case "deleteComment":
                // The commentId is read only after the user confirms; cancelling sends no request.
                DialogUtils.showConfirm(getFragmentManager(),
                        getString(R.string.delete_confirm_message),
                        new DialogUtils.ConfirmCallback() {
                            @Override
                            public void onConfirm(DialogInterface dialog, int button) {
                                int commentId = Integer.valueOf(uri.getQueryParameter("commentId"));
                                deleteComment(Comment.newComment(commentId, articleId));
                            }
                        });
                break;
            case "updateArticle":
                ArticleNavigator.editArticle(this, articleId);
                break;
            case "deleteArticle":
                ArticleNavigator.deleteArticle(this, articleId, false);
                break;
            case "joinCafe":
                TabManager.selectTab(Tab.Type.PROFILE);
                break;
            case "likeIt":
                likeArticle();
                break;
            case "showArticlePhotoList":
                int index = Integer.valueOf(uri.getQueryParameter("index"));
                // Every imgUrl parameter is collected in order, and index selects the photo shown
                // first.
                List<String> imgUrlList = uri.getQueryParameters("imgUrl");
                ArticleNavigator.showPhotos(getActivity(), index, imgUrlList);
                break;
            // Unknown commands are only logged.
            default:
                Log.d(TAG, "host: " + host + "에 대한 처리가 없습니다.");
                break;
        }
    }

    /**
     * Liking requires login, whose listener retries the like, and membership. On success the
     * page's likeIt script receives the server return value; on failure only a server message is
     * shown.
     */
    @SuppressWarnings("ConstantConditions")
    private void likeArticle() {
        if (!LoginManager2.isLoggedIn(getActivity())) {
            LoginManager2.loginDialog(getActivity(), LoggedInListener.forLikeIt(this))
                    .setMessage(getString(R.string.require_login_message), null)
                    .show();
        } else {
            runIfCafeMember(new Runnable() {
                @Override
                public void run() {
                    Requests.articleLikesRequest(articleId)
                            .execute(getActivity(), new RequestListener(true) {

                                @Override
                                public void onFailure(Response response, VolleyError error) {
                                    handleFailure((Responses.ArticleLikesResponse) response, error);
                                }

                                @Override
                                public void onSuccess(Response response) {
                                    handleSuccess((Responses.ArticleLikesResponse) response);
                                }

                                public void handleSuccess(Responses.ArticleLikesResponse response) {
                                    if (response.success) {
                                        webView.loadUrl(String.format("javascript:likeIt(%s)", response.returnValue));
                                    }
                                }

                                public void handleFailure(Responses.ArticleLikesResponse response, VolleyError error) {
                                    if (response != null && response.hasErrorMessage()) {
                                        DialogUtils.showAlert(getFragmentManager(), response.getError().errorMessage);
                                    }
                                }
                            });
                }
            });
        }
    }

    private void loadComments(int page) {
        // Fetches one comment page and passes it to the page's listComments script. Failures show
        // nothing here.
        Requests.commentsRequest(articleId, page).execute(getActivity(), new RequestListener() {
            @Override
            public void onSuccess(Response response) {
                handleSuccess((Responses.CommentsResponse) response);
            }

            public void handleSuccess(Responses.CommentsResponse response) {
                if (response.success) {
                    webView.loadUrl(String.format("javascript:listComments(%s)", response.returnValue));
                }
            }
        });
    }

    /**
     * Deletes on the server, then removes the comment from the page through removeComment with the
     * server's return value.
     */
    private void deleteComment(Comment comment) {
        Requests.deleteCommentRequest(comment)
                .execute(getActivity(), new RequestListener(true) {
                    @Override
                    public void onSuccess(Response response) {
                        handleSuccess((Responses.CommentDeleteResponse) response);
                    }

                    public void handleSuccess(Responses.CommentDeleteResponse response) {
                        if (response.success) {
                            webView.loadUrl(String.format("javascript:removeComment(%s)", response.returnValue));
                        }
                    }
                });
    }

    /**
     * Profiles need login; after a successful login the listener repeats this call with the same
     * member id and writer flag.
     */
    private void goToProfile(String targetMemberId, boolean isWriter) {
        if (!LoginManager2.isLoggedIn(getActivity())) {
            LoginManager2.loginDialog(getActivity(), LoggedInListener.forProfile(this, targetMemberId, isWriter))
                    .setMessage(getString(R.string.require_login_message), null)
                    .show();
        } else {
            TabManager.openProfile(targetMemberId, isWriter);
        }
    }

    /**
     * Reloads the article when an article write finishes, for example after the editArticle path
     * taken from updateArticle.
     */
    @SuppressWarnings({"UnusedDeclaration", "unused"})
    @Subscribe
    public void onWriteCompleted(ArticleWriteFragment.WriteCompletedEvent event) {
        loadArticle();
    }

    /**
     * Routes page navigation. It tracks load errors per page load and, once a page finishes
     * cleanly, searches its text for a marker that triggers login.
     */
    private class ArticleWebViewClient extends WebViewClient {
        /**
         * Searched for in the loaded page text; a match starts login with a reload afterwards.
         */
        static final String ERROR_024_MARKER = "\"error_code\":\"024\"";

        /**
         * Reset at each page start and set by onReceivedError; onPageFinished reads it to choose
         * between the page and the error view.
         */
        int errorCode = 0;
        /**
         * Stops repeated login prompts: after one match, further matches do nothing until a search
         * finds no match and resets it to 0.
         */
        int findCount = 0;
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Clears the previous load's error so a successful reload isn't shown as failed.
            errorCode = 0;
            if (pageLoading) {
                TabManager.showLoading();
            }
        }

        /**
         * Returns the numeric article id when the URL points to an article of the current cafe,
         * otherwise -1. For example, a matching URL ending in /123 yields 123. Without a cached
         * cafe response it always returns -1.
         */
        int findCafeArticleId(String url) {
            Responses.CafeResponse cafeResponse = CacheRequests.getCafeResponse();
            if (cafeResponse == null) {
                return -1;
            }
            // The cafe's own URL segment is inserted into the pattern, so links to other cafes
            // don't match and open externally.
            Pattern pattern = Pattern.compile("http://(m.)?cafe.naver.com/" + cafeResponse.cafeUrl + "/(\\d+)");
            Matcher matcher = pattern.matcher(url);
            int id = -1;
            if (matcher.find() && matcher.groupCount() >= 2) {
                id = Integer.parseInt(matcher.group(2));
            }
            return id;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null URL is left to the WebView.
            if (url == null) {
                return false;
            }
            if (url.startsWith("glink://")) {
                handleUri(Uri.parse(url));
                return true;
            } else if (url.startsWith("http://")) {
                // Links to this cafe's articles open in an in-app article tab; all other http
                // links go to an external handler.
                int id = findCafeArticleId(url);
                if (id == -1) {
                    ExternalLinks.openExternal(getActivity(), url);
                } else {
                    TabManager.openArticle(id);
                }
                return true;
            } else if (url.startsWith("https://")) {
                // https and intent links always leave the WebView.
                ExternalLinks.openExternal(getActivity(), url);
                return true;
            } else if (url.startsWith("intent://")) {
                ExternalLinks.openExternal(getActivity(), url);
                return true;
            }
            // Any other scheme is loaded by the WebView itself.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Stores the error code in the field; the parameter with the same name shadows it
            // here.
            this.errorCode = errorCode;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            TabManager.hideLoading();

            // Set false here as well as in onProgressChanged, so loads that never pass 50% also
            // end the first-load state.
            pageLoading = false;
            // Error code 0 means no error was reported since onPageStarted.
            if (errorCode == 0) {
                hideError();
                // The listener removes itself after the first result, so each page finish
                // evaluates the marker once.
                webView.setFindListener(new WebView.FindListener() {
                    @Override
                    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                        // A search with matches triggers login only when findCount is 0. For
                        // example, matches on two finishes in a row prompt once; a finish with no
                        // match in between allows the next prompt.
                        if (numberOfMatches > 0) {
                            if (findCount == 0) {
                                LoginManager2.login(getActivity(), LoggedInListener.forReload(WebViewArticleFragment.this));
                                findCount++;
                            }
                        } else {
                            findCount = 0;
                        }

                        webView.setFindListener(null);
                    }
                });
                // Starts the asynchronous search whose result reaches the listener above.
                view.findAllAsync(ERROR_024_MARKER);
            } else {
                showError(R.string.network_error);
            }
            // Stops the pull-to-refresh spinner whether the load succeeded or failed.
            refreshLayout.setRefreshing(false);
        }
    }

    private class ArticleChromeClient extends WebChromeClient {
        private View loadingView;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Hides the loading indicator once more than half the page has loaded, without waiting
            // for onPageFinished.
            if (newProgress > 50) {
                TabManager.hideLoading();
                pageLoading = false;
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Popup window requests get a new WebView through the transport message; that view is
            // not attached to any layout here.
            WebView newWebView = new WebView(view.getContext());
            final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Hides the comment dialog before the full-screen custom view takes over.
            refreshPage(false);
            GlinkSdk.showCustomView(getActivity(), view, callback);
        }

        @Override
        public void onHideCustomView() {
            GlinkSdk.hideCustomView(getActivity());
        }

        @Override
        public View getVideoLoadingProgressView() {
            // The progress view is inflated once and reused for later video loads.
            if (loadingView == null) {
                loadingView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.video_loading_progress, null);
            }
            return loadingView;
        }
    }

    /**
     * Runs the action interrupted by a login prompt once login succeeds. It holds the fragment
     * weakly, so a pending login doesn't keep it alive.
     */
    private static class LoggedInListener implements Glink.OnLoggedInListener {
        final private After after;
        /**
         * Cleared if the fragment is collected; onLoggedIn then does nothing.
         */
        final private WeakReference<WebViewArticleFragment> fragmentRef;
        private final Comment comment;
        private final String target;
        private final boolean isWriter;

        /**
         * Used for the reload, comment and like actions; the profile fields stay empty.
         */
        LoggedInListener(After after, WebViewArticleFragment fragment, Comment comment) {
            this.after = after;
            this.fragmentRef = new WeakReference<>(fragment);
            this.comment = comment;
            this.target = null;
            this.isWriter = false;
        }

        /**
         * Used for profile navigation; the comment stays null.
         */
        LoggedInListener(After after, WebViewArticleFragment fragment, String targetId, boolean isWriter) {
            this.after = after;
            this.fragmentRef = new WeakReference<>(fragment);
            this.comment = null;
            this.target = targetId;
            this.isWriter = isWriter;
        }

        static LoggedInListener forReload(WebViewArticleFragment fragment) {
            return new LoggedInListener(After.RELOAD_ARTICLE, fragment, null);
        }

        static LoggedInListener forRetryComment(WebViewArticleFragment fragment, Comment comment) {
            return new LoggedInListener(After.RETRY_COMMENT, fragment, comment);
        }

        static LoggedInListener forLikeIt(WebViewArticleFragment fragment) {
            return new LoggedInListener(After.LIKE_IT, fragment, null);
        }

        static LoggedInListener forProfile(WebViewArticleFragment fragment, String targetId, boolean isWriter) {
            return new LoggedInListener(After.GO_PROFILE, fragment, targetId, isWriter);
        }

        @Override
        public void onLoggedIn(boolean isSucceed) {
            // A failed or cancelled login drops the pending action.
            if (!isSucceed) {
                return;
            }

            // Skips the action if the fragment is gone or detached, since every branch needs its
            // activity.
            WebViewArticleFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }

            // The enum value chosen by the factory decides the follow-up; the comment and profile
            // fields are read only by their own cases.
            switch (after) {
                case RELOAD_ARTICLE:
                    fragment.loadArticle();
                    break;
                case RETRY_COMMENT:
                    // Reloads first so the page reflects the logged-in state, then reopens the
                    // comment dialog through the full check path.
                    fragment.loadArticle();
                    fragment.sendComment(comment, false);
                    break;
                case LIKE_IT:
                    fragment.likeArticle();
                    break;
                case GO_PROFILE:
                    fragment.goToProfile(target, isWriter);
                    break;
            }
        }

        /**
         * Follow-up actions, one per factory method above.
         */
        enum After {
            RELOAD_ARTICLE,
            RETRY_COMMENT,
            LIKE_IT,
            GO_PROFILE
        }
    }

    /**
     * Runs deferred comment-dialog work on its looper. It holds the fragment weakly, so queued
     * messages don't keep it alive.
     */
    private static class ArticleHandler extends Handler {
        public static final int WHAT_LOAD_COMMENT = 1;

        private final WeakReference<WebViewArticleFragment> fragmentRef;

        ArticleHandler(WebViewArticleFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only WHAT_LOAD_COMMENT is handled; other codes are ignored.
            switch (msg.what) {
                case WHAT_LOAD_COMMENT:
                    WebViewArticleFragment fragment = fragmentRef.get();
                    if (fragment == null) {
                        return;
                    }
                    Comment comment = (Comment) msg.obj;
                    // A message without a comment only hides the dialog; one with a comment opens
                    // it through the undeferred sendComment path.
                    if (comment == null) {
                        fragment.refreshPage(false);
                    } else {
                        fragment.sendComment(comment, false);
                    }
                    break;
            }

        }
    }
}
