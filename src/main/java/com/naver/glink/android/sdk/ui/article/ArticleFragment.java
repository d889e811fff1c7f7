/*
 * Shows one article with its comments or, when built with a parent comment, the replies to that
 * comment, in a list fed by ArticleAdapter. After the view is created, loadCafe fetches the cafe
 * data and then calls refreshArticle, which loads the article, its first comments and its like
 * count, or only the parent's replies. Writing, liking, reporting and opening profiles first pass
 * a login check; LoginHelper holds a LoggedInListener, which reloads the article and then retries
 * the action. Results come back through @Subscribe handlers for events posted on the Otto bus. The
 * commentsRequest field lets only one comments or replies request run at a time.
 */
package com.naver.glink.android.sdk.ui.article;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.CacheRequests;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.CommentRequests;
import com.naver.glink.android.sdk.api.request.GRequests;
import com.naver.glink.android.sdk.api.request.LikeRequests;
import com.naver.glink.android.sdk.api.request.Request;
import com.naver.glink.android.sdk.login.LoginHelper;
import com.naver.glink.android.sdk.model.BaseModel;
import com.naver.glink.android.sdk.model.Comment;
import com.naver.glink.android.sdk.ui.DialogUtils;
import com.naver.glink.android.sdk.ui.ItemsDialogFragment;
import com.naver.glink.android.sdk.ui.article.item.ItemViewHolder;
import com.naver.glink.android.sdk.ui.helper.BaseListFragment;
import com.naver.glink.android.sdk.ui.tabs.TabManager;
import com.naver.glink.android.sdk.ui.write.WriteEvents.WriteCompletedEvent;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The fragment has two modes set by parentComment: null means the article view, otherwise the
 * reply view for that comment; isTopLevel picks the background, whether the write button shows,
 * and which requests refreshArticle sends.
 */
public class ArticleFragment extends BaseListFragment {

    /**
     * Bundle keys for the arguments that newInstance writes and onCreate reads back.
     */
    private static final String ARG_ARTICLE_ID = "com.naver.glink.ARG_ARTICLE_ID";

    /**
     * Permission values copied from an already loaded article, so a reply view can answer
     * permission checks without loading the article itself.
     */
    private static final String ARG_IS_LIKEABLE = "com.naver.glink.ARG_IS_LIKEABLE";
    private static final String ARG_IS_COMMENT_WRITABLE = "com.naver.glink.ARG_IS_COMMENT_WRITABLE";
    private static final String ARG_COMMENT_AUTH_DESC = "com.naver.glink.ARG_COMMENT_AUTH_DESC";
    private static final String ARG_CAFE_MEMBER_LEVEL = "com.naver.glink.ARG_CAFE_MEMBER_LEVEL";

    /**
     * The parent comment travels as a JSON string and onCreate turns it back into a CommonComment
     * with Gson.
     */
    private static final String ARG_PARENT_COMMENT_JSON = "com.naver.glink.ARG_PARENT_COMMENT_JSON";
    private static final String ARG_SHOW_COMMENT_EDIT = "com.naver.glink.ARG_SHOW_COMMENT_EDIT";

    private int articleId;
    /**
     * Null until the article request succeeds; isLikeable, isCommentWritable and
     * getCafeMemberLevel use the default fields until then.
     */
    private GResponses.ArticleResponse articleResponse;
    private boolean defaultLikeable;
    private boolean defaultCommentWritable;
    private String defaultCommentAuthDesc;
    private int defaultCafeMemberLevel;
    /**
     * One-shot flag: onResume clears it before opening the write dialog, so later resumes do not
     * open it again.
     */
    private boolean showCommentEditOnResume;

    private CommentRequests.CommentsResponse.CommonComment parentComment;
    /**
     * The comments or replies request in flight; while it is non-null, executeCommentsRequest
     * drops new requests, and every success and failure path sets it back to null.
     */
    private Request<CommentRequests.CommentsResponse> commentsRequest;
    private ArticleAdapter articleAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View backView;
    private View commentWriteView;
    private CommentWriteDialog commentWriteDialog;
    /**
     * Kept in a field so onPause can remove the same listener instance that onResume added.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;
    /**
     * A short reply page held back while the page before it loads; the next successful result
     * appends it and then clears it.
     */
    private List<CommentRequests.CommentsResponse.CommonComment> pendingComments;
    /** Counts the like and unlike answers; a like count asked for before the last one is out of date. */
    private int likeChanges;

    /**
     * Article view with no defaults, so likeable and writable read false and the member level
     * reads -1 until the article loads.
     */
    public static ArticleFragment newInstance(int articleId) {
        return newInstance(articleId, null, null, false);
    }

    /**
     * The four article values are stored only when article is non-null; otherwise onCreate falls
     * back to false, false, "" and -1.
     */
    public static ArticleFragment newInstance(int articleId, GResponses.ArticleResponse article, CommentRequests.CommentsResponse.CommonComment parent, boolean showCommentEdit) {
        final ArticleFragment fragment = new ArticleFragment();
        final Bundle arguments = new Bundle();
        arguments.putInt(ARG_ARTICLE_ID, articleId);
        if (article != null) {
            arguments.putBoolean(ARG_IS_LIKEABLE, article.isLikeable);
            arguments.putBoolean(ARG_IS_COMMENT_WRITABLE, article.isCommentWritable);
            arguments.putString(ARG_COMMENT_AUTH_DESC, article.commentAuthDesc);
            arguments.putInt(ARG_CAFE_MEMBER_LEVEL, article.cafeMemberLevel);
        }
        if (parent != null) {
            arguments.putString(ARG_PARENT_COMMENT_JSON, parent.toJsonString());
        }
        arguments.putBoolean(ARG_SHOW_COMMENT_EDIT, showCommentEdit);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, every field keeps its Java default, so articleId stays 0 and the
        // fragment acts as an article view.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            articleId = arguments.getInt(ARG_ARTICLE_ID);

            String parentComment = arguments.getString(ARG_PARENT_COMMENT_JSON);
            if (parentComment != null) {
                this.parentComment = new GsonBuilder().create().fromJson(parentComment, CommentRequests.CommentsResponse.CommonComment.class);
            }

            defaultLikeable = arguments.getBoolean(ARG_IS_LIKEABLE, false);
            defaultCommentWritable = arguments.getBoolean(ARG_IS_COMMENT_WRITABLE, false);
            defaultCommentAuthDesc = arguments.getString(ARG_COMMENT_AUTH_DESC, "");
            defaultCafeMemberLevel = arguments.getInt(ARG_CAFE_MEMBER_LEVEL, -1);

            showCommentEditOnResume = arguments.getBoolean(ARG_SHOW_COMMENT_EDIT, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The article view and the reply view use different background colors (white1 and white2).
        view.setBackgroundColor(ContextCompat.getColor(getActivity(), isTopLevel() ? R.color.white1 : R.color.white2));

        // The adapter is set before loadCafe runs at the end of this method, because
        // refreshArticle writes into it.
        setListAdapter(articleAdapter = new ArticleAdapter(getActivity(), this, isTopLevel()));
        getListView().setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The dialog is dismissed when the finger moved less than 5 pixels along both
                // axes. Returning false leaves scrolling and item clicks to the list.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    final float upX = event.getX();
                    final float upY = event.getY();
                    if (Math.abs(downX - upX) < 5 && Math.abs(downY - upY) < 5) {
                        dismissCommentDialog();
                    }
                }
                return false;
            }
        });
        // When a row view moves to the scrap heap, its ItemViewHolder is told to recycle before
        // the view is reused.
        getListView().setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (view != null && view.getTag() instanceof ItemViewHolder) {
                    final ItemViewHolder holder = (ItemViewHolder) view.getTag();
                    holder.recycle();
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(GlinkSdk.getTheme().primaryColor);
        // Pull to refresh runs the same chain as the first load; loadCafe always passes clearCache
        // true, so the article is fetched again and a pending comments request is cancelled.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dismissCommentDialog();
                loadCafe();
            }
        });

        backView = view.findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabManager.goBack();
            }
        });

        // The write button starts a new comment: -1 as the comment id means new, and
        // onCommentPosted checks for that value.
        commentWriteView = view.findViewById(R.id.comment_write);
        GlinkSdk.getTheme().applyBackground(commentWriteView, R.drawable.gl_ls_btn_comment_selector);
        commentWriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startComment(Comment.newComment(-1, articleId, getParentCommentNo(), null));
            }
        });

        // One dialog per view; startComment opens it and dismissCommentDialog hides it.
        commentWriteDialog = CommentWriteDialog.newInstance();

        // Starts the first load: cafe, then article or replies.
        loadCafe();
    }

    @Override
    public void onResume() {
        super.onResume();

        backView.setVisibility(View.VISIBLE);
        // Only the article view shows the bottom write button; the reply view starts writing from
        // item clicks.
        commentWriteView.setVisibility(isTopLevel() ? View.VISIBLE : View.GONE);

        final FragmentManager fragmentManager = getActivity().getFragmentManager();
        // A new listener is added on each resume and removed in onPause. While any back stack
        // entry is named COMMENT_BACK_STACK, it hides the back button and the write button.
        fragmentManager.addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                boolean stacked = false;
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                    if (TextUtils.equals(fragmentManager.getBackStackEntryAt(i).getName(), "com.naver.glink.COMMENT_BACK_STACK")) {
                        stacked = true;
                        break;
                    }
                }
                backView.setVisibility(stacked ? View.GONE : View.VISIBLE);
                commentWriteView.setVisibility(isTopLevel() && !stacked ? View.VISIBLE : View.GONE);
            }
        });

        // The flag is cleared before startComment runs. If startComment returns early because the
        // article is not loaded yet, the dialog does not open on a later resume either.
        if (showCommentEditOnResume) {
            showCommentEditOnResume = false;
            startComment(Comment.newComment(-1, articleId, getParentCommentNo(), null));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The dialog is hidden and the listener removed so that no back stack changes reach the
        // views of a paused fragment.
        dismissCommentDialog();
        getActivity().getFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    private boolean hasParentComment() {
        return parentComment != null;
    }

    private boolean isTopLevel() {
        return !hasParentComment();
    }

    /**
     * Uses the loaded article when there is one, otherwise the value passed in the arguments.
     */
    private boolean isLikeable() {
        return articleResponse == null ? defaultLikeable : articleResponse.isLikeable;
    }

    private boolean isCommentWritable() {
        return articleResponse == null ? defaultCommentWritable : articleResponse.isCommentWritable;
    }

    private int getCafeMemberLevel() {
        return articleResponse == null ? defaultCafeMemberLevel : articleResponse.cafeMemberLevel;
    }

    /**
     * -1 in the article view; it is passed as the parent number in new comments and reply
     * requests.
     */
    int getParentCommentNo() {
        return parentComment == null ? -1 : parentComment.commentNo;
    }

    /**
     * Cafe data is loaded first; on success the article view reloads the article and its comments,
     * and the reply view reloads only its replies, both with clearCache true.
     */
    @Override
    public void loadCafe() {
        CacheRequests.loadCafeResponse(getActivity(), new RequestListener() {
            @Override
            public void onSuccess(Response response) {
                refreshArticle(hasParentComment(), true, null);
            }

            @Override
            public void onFailure(Response response, VolleyError error) {
                onLoadFailed(response);
            }
        });
    }

    /**
     * commentsOnly chooses the replies branch, which needs parentComment to be non-null. In the
     * other branch, a missing article or clearCache triggers an article request whose success
     * stores the response and calls this method again with clearCache false. That second call
     * fills the adapter, loads the first comments and the like count, and only then runs the
     * callback and stops the refresh spinner.
     */
    private void refreshArticle(final boolean commentsOnly, final boolean clearCache, final Runnable callback) {
        // The pending comments request is cancelled and released so the guard in
        // executeCommentsRequest does not drop the reload.
        if (clearCache && commentsRequest != null) {
            commentsRequest.cancel();
            commentsRequest = null;
        }

        if (commentsOnly) {
            articleAdapter.setParentComment(parentComment);
            // Replies start from the parent's last page; executeCommentsRequest may then walk back
            // to earlier pages.
            loadReplies(parentComment.getLastRepliesPage());
        } else {
            if (articleResponse == null || clearCache) {
                GRequests.articleRequest(articleId).execute(getActivity(), new RequestListener() {
                    @Override
                    public void onSuccess(Response response) {
                        // onLoadSucceeded runs before the response is stored and the recursive
                        // call is made.
                        onLoadSucceeded();
                        articleResponse = (GResponses.ArticleResponse) response;
                        refreshArticle(false, false, callback);
                    }

                    @Override
                    public void onFailure(Response response, VolleyError error) {
                        onLoadFailed(response);
                    }
                });
                // Returning here keeps the callback and the spinner reset for the recursive call
                // made after the article arrives.
                return;
            }
            articleAdapter.setArticle(articleResponse);
            loadComments(-1);
            loadLikeCount();
        }

        // The callback runs once the comments and like requests have been sent, before their
        // answers arrive. LoggedInListener retries its action here.
        if (callback != null) {
            callback.run();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * A finished write reloads everything through the same path as pull to refresh.
     */
    @Subscribe
    public void onWriteCompleted(WriteCompletedEvent event) {
        loadCafe();
    }

    private void loadComments(int page) {
        executeCommentsRequest(CommentRequests.commentsRequest(articleId, page));
    }

    private void loadReplies(int page) {
        executeCommentsRequest(CommentRequests.repliesRequest(articleId, getParentCommentNo(), page));
    }

    /**
     * If a request is already running, the new one is dropped without being sent, so a caller that
     * needs a reload must first cancel and release commentsRequest, as refreshArticle does.
     */
    private void executeCommentsRequest(Request<CommentRequests.CommentsResponse> request) {
        if (commentsRequest != null) {
            return;
        }

        commentsRequest = request;
        commentsRequest.execute(getActivity(), new RequestListener() {
            @Override
            public void onSuccess(Response response) {
                final CommentRequests.CommentsResponse commentsResponse = (CommentRequests.CommentsResponse) response;
                // A failed or empty answer only releases the guard; the adapter keeps its current
                // comments.
                if (!commentsResponse.success || commentsResponse.result == null) {
                    commentsRequest = null;
                    return;
                }

                final CommentRequests.CommentsResponse.Result result = commentsResponse.result;
                // A short replies page that is not the last one is kept and the previous page is loaded as well.
                if (hasParentComment() && !result.isLastRequest() && result.commentList.size() < 10) {
                    pendingComments = commentsResponse.result.commentList;
                    // The guard is released before loadReplies, or that call would be dropped.
                    commentsRequest = null;
                    loadReplies(commentsResponse.result.pageModel.prevPage);
                    return;
                }

                if (pendingComments != null) {
                    // The held page is appended after the earlier page, so the combined list keeps
                    // page order.
                    result.commentList.addAll(pendingComments);
                    pendingComments = null;
                }
                articleAdapter.setComments(result);
                commentsRequest = null;
            }

            @Override
            public void onFailure(Response response, VolleyError error) {
                commentsRequest = null;
            }
        });
    }

    /**
     * In the article view nothing happens until the article is loaded, because the permission
     * message reads articleResponse. The checks run in order: login, then write permission, then
     * the dialog.
     */
    private void startComment(Comment comment) {
        if (isTopLevel() && articleResponse == null) {
            return;
        }

        if (!LoginHelper.isLoggedIn()) {
            // After an automatic login, the listener reloads the article and calls startComment
            // again with this same comment.
            LoginHelper.requestLogin(getActivity(), LoggedInListener.forComment(this, comment))
                    .setMessage(getResources().getString(R.string.need_login), null)
                    .start();
        } else if (!isCommentWritable()) {
            final String message;
            if (isTopLevel()) {
                // The article view uses the loaded article's description, while the reply view
                // uses the one from its arguments; both fall back to the generic permission
                // message when the description is empty.
                message = TextUtils.isEmpty(articleResponse.commentAuthDesc) ? getString(R.string.comment_write_permission_error) : articleResponse.commentAuthDesc;
            } else {
                message = TextUtils.isEmpty(defaultCommentAuthDesc) ? getString(R.string.comment_write_permission_error) : defaultCommentAuthDesc;
            }
            DialogUtils.showAlert(getFragmentManager(), message);
        } else {
            commentWriteDialog.open(getActivity(), comment, getCafeMemberLevel());
        }
    }

    public void dismissCommentDialog() {
        if (commentWriteDialog.isVisible()) {
            commentWriteDialog.hide();
        }
    }

    /**
     * In the reply view, tapping the parent comment starts a plain reply, and tapping another
     * reply starts a reply that mentions that reply's author. In the article view, a refreshing
     * click by a logged-in user without write permission shows the article's permission message;
     * any other click opens the comment view through TabManager.
     */
    public void onCommentClicked(CommentRequests.CommentsResponse.CommonComment comment, boolean refreshArticle) {
        if (hasParentComment()) {
            if (comment.commentNo == getParentCommentNo()) {
                startComment(Comment.newComment(-1, articleId, getParentCommentNo(), null, null));
            } else {
                startComment(Comment.newComment(-1, articleId, getParentCommentNo(), comment.userIdNo, comment.userName));
            }
        } else if (refreshArticle && !isCommentWritable() && LoginHelper.isLoggedIn()) {
            final String message;
            // This branch reads articleResponse without a null check, so it relies on the article
            // having loaded.
            message = TextUtils.isEmpty(articleResponse.commentAuthDesc) ? getString(R.string.comment_write_permission_error) : articleResponse.commentAuthDesc;
            DialogUtils.showAlert(getFragmentManager(), message);
        } else {
            dismissCommentDialog();
            TabManager.showComment(articleId, articleResponse, comment, refreshArticle);
        }
    }

    /**
     * The article view loads the given comments page and the reply view loads the given replies
     * page; the other number is ignored.
     */
    void reloadComments(int page, int replyPage) {
        dismissCommentDialog();

        if (isTopLevel()) {
            loadComments(page);
        } else {
            loadReplies(replyPage);
        }
    }

    /**
     * The existing comment number is the comment id, so onCommentPosted treats the answer as an
     * edit and does not append a new row.
     */
    public void editComment(CommentRequests.CommentsResponse.CommonComment comment) {
        final Comment editing = Comment.newComment(comment.commentNo, articleId, getParentCommentNo(), comment.getMentionId(), comment.getMentionNickname());
        editing.content = comment.getContentsForEditing();
        startComment(editing);
    }

    /**
     * The handler ignores posts for other articles and answers without a response; an unsuccessful
     * post changes nothing here.
     */
    @Subscribe
    public void onCommentPosted(CommentWriteDialog.CommentPostEvent event) {
        if (event.comment.articleId != articleId) {
            return;
        }

        if (event.response == null) {
            return;
        }

        if (event.response.success) {
            articleAdapter.applyCommentResponse(event.response);
            // Only new comments (id -1) are added and scrolled into view; edits are covered by
            // applyCommentResponse.
            if (event.comment.id == -1) {
                articleAdapter.addComment(event.response.result.comment);
                getListView().setSelection(getListView().getCount() - 1);
            }
        }
    }

    @Subscribe
    public void onThemeChanged(GlinkSdk.ThemeChangedEvent e) {
        // The dialog is closed and the visible rows are redrawn, so open views pick up the new
        // theme.
        dismissCommentDialog();
        updateVisibleItems();
    }

    /**
     * The dialog is closed first and the delete request is sent only after the user confirms.
     */
    public void confirmDeleteComment(final CommentRequests.CommentsResponse.CommonComment comment) {
        dismissCommentDialog();
        DialogUtils.showConfirm(getFragmentManager(), getString(R.string.delete_confirm_message), new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {
                deleteComment(comment);
            }
        });
    }

    /**
     * On success, a CommentDeleteEvent is posted and onCommentDeleted updates the adapter through
     * the bus; when the answer is unsuccessful, its message is shown in a toast.
     */
    private void deleteComment(CommentRequests.CommentsResponse.CommonComment comment) {
        CommentRequests.deleteRequest(ArticleFragment.this.articleId, comment)
                .execute(getActivity(), new RequestListener() {
                    @Override
                    public void onSuccess(Response response) {
                        final CommentRequests.CommentPostResponse postResponse = (CommentRequests.CommentPostResponse) response;
                        if (postResponse.success) {
                            postEvent(new CommentWriteDialog.CommentDeleteEvent(articleId, postResponse));
                        } else {
                            Toast.makeText(getActivity(), postResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    @Subscribe
    public void onCommentDeleted(CommentWriteDialog.CommentDeleteEvent event) {
        articleAdapter.applyCommentResponse(event.response);
    }

    /**
     * Reads articleResponse.isWriter, so the article must be loaded. The writer gets edit and
     * delete; anyone else gets report. The dialog tag is what onItemClicked matches on.
     */
    public void showMoreActions() {
        dismissCommentDialog();

        List<String> items;
        if (articleResponse.isWriter) {
            items = Arrays.asList(
                    getString(R.string.edit),
                    getString(R.string.delete));
        } else {
            items = Collections.singletonList(
                    getString(R.string.article_report_menu));
        }

        ItemsDialogFragment.newInstance(getString(R.string.more_actions), items, -1)
                .show(getFragmentManager(), "ARTICLE_MORE_DIALOG_TAG");
    }

    /**
     * The chosen item is matched by its display text, so the labels compared here must be the same
     * strings showMoreActions put in the list.
     */
    @Subscribe
    public void onItemClicked(ItemsDialogFragment.ItemClickedEvent event) {
        if (TextUtils.equals(event.tag, "ARTICLE_MORE_DIALOG_TAG")) {
            if (TextUtils.equals(event.item, getString(R.string.edit))) {
                ArticleNavigator.editArticle(this, articleResponse.articleId);
            } else if (TextUtils.equals(event.item, getString(R.string.delete))) {
                ArticleNavigator.deleteArticle(this, articleResponse.articleId, false);
            } else if (TextUtils.equals(event.item, getString(R.string.article_report_menu))) {
                reportArticle(false);
            }
        }
    }

    /**
     * Runs in up to three passes: login if needed (the listener calls back with false), then a
     * confirm dialog (which calls back with true), then the report request. A success toast shows
     * only when the answer reports success.
     */
    void reportArticle(boolean alreadyConfirmed) {
        if (!LoginHelper.isLoggedIn()) {
            LoginHelper.requestLogin(getActivity(), LoggedInListener.forReport(this))
                    .setMessage(getString(R.string.need_login), null)
                    .start();
            return;
        }
        if (!alreadyConfirmed) {
            DialogUtils.showConfirm(getFragmentManager(), getString(R.string.article_report_alert_message), new DialogUtils.ConfirmCallback() {
                @Override
                public void onConfirm(DialogInterface dialog, int which) {
                    reportArticle(true);
                }
            });
            return;
        }

        GRequests.reportArticleRequest(articleId).execute(getActivity(), new RequestListener() {
            @Override
            public void onSuccess(Response response) {
                if (((Responses.SuccessResponse) response).success) {
                    Toast.makeText(getActivity(), getString(R.string.article_report_completed), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Response response, VolleyError error) {
                Toast.makeText(getActivity(), Response.getErrorMessage(getActivity(), response), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only roles 99 and 999 show an icon, using the staff and master drawables; 0 to 4 and any
     * other value hide the view.
     */
    public static void setRoleIcon(ImageView view, int role) {
        switch (role) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            default:
                view.setVisibility(View.GONE);
                break;

            case 99:
                view.setImageResource(R.drawable.gl_ls_icon_staff_small);
                view.setVisibility(View.VISIBLE);
                break;

            case 999:
                view.setImageResource(R.drawable.gl_ls_icon_master_small);
                view.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The dialog is closed before the profile opens, or before login is requested when the user is
     * logged out.
     */
    public void showProfile(String naverId, boolean longClicked) {
        dismissCommentDialog();
        openProfile(naverId, longClicked);
    }

    /**
     * A logged-out user is asked to log in first, and the listener reopens the same profile with
     * the same long-click flag.
     */
    private void openProfile(String naverId, boolean longClicked) {
        if (LoginHelper.isLoggedIn()) {
            TabManager.showProfile(naverId, longClicked);
        } else {
            LoginHelper.requestLogin(getActivity(), LoggedInListener.forProfile(this, naverId, longClicked))
                    .setMessage(getString(R.string.need_login), null)
                    .start();
        }
    }

    /**
     * likeChanges is saved when the request is sent. If a like or unlike answer arrives before
     * this count does, the count is dropped. Example: saved 0, the user likes and the counter
     * becomes 1, then the older count arrives and is ignored.
     */
    private void loadLikeCount() {
        final int changesAsked = likeChanges;
        LikeRequests.likeCountRequest(articleId).execute(getActivity(), new RequestListener() {
            @Override
            public void onSuccess(Response response) {
                if (changesAsked == likeChanges) {
                    postEvent(new LikeModel((GResponses.LikeCountResponse) response));
                }
            }
        });
    }

    public void onLikeClicked() {
        dismissCommentDialog();
        toggleLike();
    }

    /**
     * The current like state is fetched first, and then the opposite request is sent: unlike if
     * already liked, like otherwise. Each answer bumps likeChanges and posts a LikeModel, which
     * onLikeUpdated applies.
     */
    private void toggleLike() {
        if (!LoginHelper.isLoggedIn()) {
            LoginHelper.requestLogin(getActivity(), LoggedInListener.forLike(this))
                    .setMessage(getString(R.string.need_login), null)
                    .start();
            return;
        }

        if (!isLikeable()) {
            // The message reads articleResponse, so when the article has not loaded this path
            // depends on the default likeable value.
            DialogUtils.showAlert(getFragmentManager(), TextUtils.isEmpty(articleResponse.likeAuthDesc) ? getString(R.string.no_permissions) : articleResponse.likeAuthDesc);
            return;
        }

        LikeRequests.likeCountRequest(articleId).execute(getActivity(), new RequestListener() {
            @Override
            public void onSuccess(Response response) {
                final GResponses.LikeCountResponse likeCount = (GResponses.LikeCountResponse) response;
                if (likeCount.isLike()) {
                    LikeRequests.deleteLikeRequest(articleId, likeCount).execute(getActivity(), new RequestListener() {
                        @Override
                        public void onSuccess(Response response) {
                            likeChanges++;
                            postEvent(new LikeModel((GResponses.LikeResponse) response));
                        }
                    });
                } else {
                    LikeRequests.likeRequest(articleId, likeCount).execute(getActivity(), new RequestListener() {
                        @Override
                        public void onSuccess(Response response) {
                            likeChanges++;
                            postEvent(new LikeModel((GResponses.LikeResponse) response));
                        }
                    });
                }
            }
        });
    }

    @Subscribe
    public void onLikeUpdated(LikeModel like) {
        // LikeModel events carry an id parsed from contentsId; events for other articles, or an id
        // that could not be parsed (-1), are ignored.
        if (like.articleId != articleId) {
            return;
        }

        articleAdapter.updateLike(like);
    }

    /**
     * Does nothing before onViewCreated has built the adapter; otherwise only the rows now on
     * screen are refreshed.
     */
    private void updateVisibleItems() {
        if (articleAdapter == null) {
            return;
        }
        articleAdapter.refreshItems(getListView(), getListView().getFirstVisiblePosition(), getListView().getLastVisiblePosition());
    }

    /**
     * Remembers which action needed a login and retries it after the login. The fragment is held
     * through a WeakReference, so a pending login does not keep it alive, and each step checks
     * that it still exists.
     */
    private static class LoggedInListener implements Glink.OnLoggedInListener {
        enum After {COMMENT, LIKE, PROFILE, REPORT}

        private final After after;
        private final WeakReference<ArticleFragment> fragmentRef;
        private final Comment comment;
        private final String profileId;
        private final boolean profileLongClicked;

        private LoggedInListener(After after, ArticleFragment fragment, Comment comment, String profileId, boolean profileLongClicked) {
            this.after = after;
            this.fragmentRef = new WeakReference<ArticleFragment>(fragment);
            this.comment = comment;
            this.profileId = profileId;
            this.profileLongClicked = profileLongClicked;
        }

        /**
         * Each factory fills only the fields its action uses and leaves the rest null or false.
         */
        private static LoggedInListener forLike(ArticleFragment fragment) {
            return new LoggedInListener(After.LIKE, fragment, null, null, false);
        }

        private static LoggedInListener forComment(ArticleFragment fragment, Comment comment) {
            return new LoggedInListener(After.COMMENT, fragment, comment, null, false);
        }

        private static LoggedInListener forProfile(ArticleFragment fragment, String profileId, boolean longClicked) {
            return new LoggedInListener(After.PROFILE, fragment, null, profileId, longClicked);
        }

        private static LoggedInListener forReport(ArticleFragment fragment) {
            return new LoggedInListener(After.REPORT, fragment, null, null, false);
        }

        @Override
        public void onLoggedIn(boolean autoLogin) {
            if (!autoLogin) {
                return;
            }

            final ArticleFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            fragment.refreshArticle(false, true, new Runnable() {
                @Override
                public void run() {
                    // The fragment is looked up again because the callback runs after the article
                    // request, when it may already be gone.
                    final ArticleFragment fragment = fragmentRef.get();
                    if (fragment == null) {
                        return;
                    }

                    switch (after) {
                        case COMMENT:
                            fragment.startComment(comment);
                            break;
                        case LIKE:
                            fragment.toggleLike();
                            break;
                        case PROFILE:
                            fragment.openProfile(profileId, profileLongClicked);
                            break;
                        case REPORT:
                            fragment.reportArticle(false);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Like state posted on the bus and consumed by onLikeUpdated; either response type fills the
     * same three fields.
     */
    public static class LikeModel extends BaseModel {
        public final int articleId;
        public final int likeCount;
        public final boolean reacted;

        LikeModel(GResponses.LikeResponse response) {
            this.articleId = parseArticleId(response.contentsId);
            this.likeCount = response.count;
            this.reacted = response.isReacted;
        }

        LikeModel(GResponses.LikeCountResponse response) {
            this.articleId = parseArticleId(response.contentsId);
            this.likeCount = response.getLikeReaction().count;
            this.reacted = response.getLikeReaction().isReacted;
        }

        /**
         * The id is the third token of contentsId split on "_": "x_y_42" gives 42, and fewer than
         * three tokens gives -1. A third token that is not a number makes Integer.valueOf throw
         * NumberFormatException.
         */
        int parseArticleId(String contentsId) {
            String[] tokens = TextUtils.split(contentsId, "_");
            if (tokens.length < 3) {
                return -1;
            }
            return Integer.valueOf(tokens[2]);
        }
    }
}
