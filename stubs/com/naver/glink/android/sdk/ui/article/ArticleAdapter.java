/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: the rows of the
 * article screen. First the article (or, on a reply screen, the parent comment), then a row that
 * loads older comments while there are more, then the comments oldest first.
 */
package com.naver.glink.android.sdk.ui.article;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.api.request.CommentRequests;
import com.naver.glink.android.sdk.api.request.CommentRequests.CommentsResponse.CommonComment;
import com.naver.glink.android.sdk.ui.article.item.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends BaseAdapter {
    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_MORE = 2;

    private final Activity activity;
    private final ArticleFragment fragment;
    private final boolean topLevel;
    private GResponses.ArticleResponse article;
    private CommonComment parentComment;
    private final List<CommonComment> comments = new ArrayList<>();
    private CommentRequests.CommentsResponse.Result lastResult;
    private boolean moreRequested;
    private int likeCount;
    private boolean liked;
    private int commentCount;

    public ArticleAdapter(Activity activity, ArticleFragment fragment, boolean topLevel) {
        this.activity = activity;
        this.fragment = fragment;
        this.topLevel = topLevel;
    }

    public void setArticle(GResponses.ArticleResponse article) {
        this.article = article;
        moreRequested = false;
        notifyDataSetChanged();
    }

    public void setParentComment(CommonComment parentComment) {
        this.parentComment = parentComment;
        moreRequested = false;
        notifyDataSetChanged();
    }

    /** A fresh load replaces the comments; the older page asked for by the "more" row goes first. */
    public void setComments(CommentRequests.CommentsResponse.Result result) {
        List<CommonComment> page = topLevel ? result.getReversedComments() : result.commentList;
        if (!moreRequested) {
            comments.clear();
        }
        comments.addAll(0, page);
        moreRequested = false;
        lastResult = result;
        if (result.parent != null) {
            parentComment = result.parent;
        }
        commentCount = topLevel ? result.count.comment : result.count.reply;
        notifyDataSetChanged();
    }

    /** A posted, edited or deleted comment: counts and the comment itself change in place. */
    public void applyCommentResponse(CommentRequests.CommentPostResponse response) {
        CommentRequests.CommentPostResponse.Result result = response.result;
        if (result == null) {
            return;
        }
        if (result.comment != null) {
            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i).commentNo == result.comment.commentNo) {
                    if (result.comment.deleted) {
                        comments.remove(i);
                    } else {
                        comments.set(i, result.comment);
                    }
                    break;
                }
            }
        }
        if (result.parent != null) {
            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i).commentNo == result.parent.commentNo) {
                    comments.set(i, result.parent);
                }
            }
            if (parentComment != null && parentComment.commentNo == result.parent.commentNo) {
                parentComment = result.parent;
            }
        }
        commentCount = topLevel ? result.count.comment : result.count.reply;
        notifyDataSetChanged();
    }

    public void addComment(CommonComment comment) {
        if (topLevel && comment.isReply()) {
            return;
        }
        for (CommonComment c : comments) {
            if (c.commentNo == comment.commentNo) {
                return;
            }
        }
        comments.add(comment);
        notifyDataSetChanged();
    }

    public void updateLike(ArticleFragment.LikeModel like) {
        likeCount = like.likeCount;
        liked = like.reacted;
        // The rows stay the same, so the shown ones are bound again in place: a data-set change
        // would reset a scroll still pending (to a comment just written) to the first shown row.
        if (fragment.getView() != null) {
            ListView list = fragment.getListView();
            refreshItems(list, list.getFirstVisiblePosition(), list.getLastVisiblePosition());
        }
    }

    public void refreshItems(ListView listView, int first, int last) {
        for (int position = first; position <= last && position < getCount(); position++) {
            View row = listView.getChildAt(position - first);
            if (row != null) {
                getView(position, row, listView);
            }
        }
    }

    private boolean hasHeader() {
        return topLevel ? article != null : parentComment != null;
    }

    private boolean hasMore() {
        return moreRequested || (lastResult != null && !lastResult.isLastRequest());
    }

    @Override
    public int getCount() {
        return (hasHeader() ? 1 : 0) + (hasMore() ? 1 : 0) + comments.size();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return topLevel ? TYPE_ARTICLE : TYPE_COMMENT;
        }
        return hasMore() && position == (hasHeader() ? 1 : 0) ? TYPE_MORE : TYPE_COMMENT;
    }

    @Override
    public Object getItem(int position) {
        if (hasHeader() && position == 0) {
            return topLevel ? article : parentComment;
        }
        int index = position - (hasHeader() ? 1 : 0) - (hasMore() ? 1 : 0);
        return index < 0 ? null : comments.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_ARTICLE:
                return bindArticle(convertView, parent);
            case TYPE_MORE:
                return bindMore(convertView, parent);
            default:
                return bindComment((CommonComment) getItem(position), convertView, parent);
        }
    }

    private View inflate(int layout, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : LayoutInflater.from(activity).inflate(layout, parent, false);
    }

    private View bindArticle(View convertView, ViewGroup parent) {
        View view = inflate(R.layout.glink_item_article, convertView, parent);
        new ItemViewHolder(view) { };
        ((TextView) view.findViewById(R.id.article_subject)).setText(article.subject);
        TextView writer = view.findViewById(R.id.article_writer);
        writer.setText(article.writerNickname + "  " + article.writeDate);
        writer.setOnClickListener(v -> fragment.showProfile(article.writerId, false));
        ArticleFragment.setRoleIcon((ImageView) view.findViewById(R.id.article_role), article.writerRole);
        ((TextView) view.findViewById(R.id.article_content)).setText(article.content);
        TextView photos = view.findViewById(R.id.article_photos);
        photos.setVisibility(article.imageUrls.isEmpty() ? View.GONE : View.VISIBLE);
        photos.setText(activity.getString(R.string.glink_photos, article.imageUrls.size()));
        photos.setOnClickListener(v -> ArticleNavigator.showPhotos(activity, 0, article.imageUrls));
        TextView like = view.findViewById(R.id.article_like);
        like.setText((liked ? "\u2665 " : "\u2661 ") + likeCount);
        like.setSelected(liked);
        like.setOnClickListener(v -> fragment.onLikeClicked());
        ((TextView) view.findViewById(R.id.article_comment_count)).setText(activity.getString(R.string.glink_comments, commentCount));
        view.findViewById(R.id.article_more).setOnClickListener(v -> fragment.showMoreActions());
        return view;
    }

    private View bindMore(View convertView, ViewGroup parent) {
        TextView view = (TextView) inflate(R.layout.glink_item_more, convertView, parent);
        view.setText(topLevel ? R.string.glink_more_comments : R.string.glink_more_replies);
        view.setOnClickListener(v -> {
            if (moreRequested || lastResult == null || lastResult.pageModel == null) {
                return;
            }
            moreRequested = true;
            fragment.reloadComments(lastResult.pageModel.page + 1, lastResult.pageModel.prevPage);
        });
        return view;
    }

    private View bindComment(final CommonComment comment, View convertView, ViewGroup parent) {
        View view = inflate(R.layout.glink_item_comment, convertView, parent);
        new ItemViewHolder(view) { };
        boolean isParent = !topLevel && comment == parentComment;
        view.setBackgroundColor(activity.getResources().getColor(isParent ? R.color.white1 : R.color.white2, null));
        TextView writer = view.findViewById(R.id.comment_writer);
        writer.setText(comment.userName + "  " + comment.getFormattedDate());
        writer.setOnClickListener(v -> fragment.showProfile(comment.userIdNo, false));
        writer.setOnLongClickListener(v -> {
            fragment.showProfile(comment.userIdNo, true);
            return true;
        });
        ArticleFragment.setRoleIcon((ImageView) view.findViewById(R.id.comment_role), comment.getCafeMemberLevel());
        TextView content = view.findViewById(R.id.comment_content);
        content.setText(comment.deleted ? activity.getString(R.string.glink_comment_deleted) : comment.getContents());
        TextView replies = view.findViewById(R.id.comment_replies);
        replies.setVisibility(topLevel ? View.VISIBLE : View.GONE);
        replies.setText(activity.getString(R.string.glink_replies, comment.replyCount));
        replies.setOnClickListener(v -> fragment.onCommentClicked(comment, false));
        view.findViewById(R.id.comment_reply).setOnClickListener(v -> fragment.onCommentClicked(comment, true));
        View edit = view.findViewById(R.id.comment_edit);
        View delete = view.findViewById(R.id.comment_delete);
        edit.setVisibility(comment.mine && !comment.deleted ? View.VISIBLE : View.GONE);
        delete.setVisibility(comment.mine && !comment.deleted ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(v -> fragment.editComment(comment));
        delete.setOnClickListener(v -> fragment.confirmDeleteComment(comment));
        return view;
    }
}
