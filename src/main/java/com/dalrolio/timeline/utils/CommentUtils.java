/*
 * Builds comment threads from a Firebase snapshot of flat comments and hands them to
 * IDataChangeList callbacks. mergeComment reads every child into a map keyed by id.
 * mergeReplyComment and mergeParentComment then move replies and child comments into the child
 * lists of their targets, leaving only top-level comments in the map. onCommentMergeChange
 * delivers those top-level comments unsorted. onCommentExpandChange also sorts every level by
 * ascending time and flattens the tree depth-first, placing each comment before its descendants.
 */
package com.dalrolio.timeline.utils;

import android.text.TextUtils;

import com.dalrolio.chatservice.ndk.ECGUtils;
import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.timeline.model.CommentItem;
import com.dalrolio.timeline.view.IDataChangeList;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CommentUtils {
    public static final String TAG = "CommentUtils";

    /**
     * Passes on the flag from ECGUtils unchanged.
     */
    public static boolean commentOptEnable(){
        return ECGUtils.timeLineCommentOptEnable();
    }
    /**
     * Does nothing without a callback. Otherwise it always calls OnSuccess, with an empty list
     * when the snapshot is null, missing or holds no comments.
     */
    public static void onCommentExpandChange(DataSnapshot dataSnapshot, IDataChangeList<CommentItem> callback) {

        if (callback == null) {
            return;
        }
        callback.OnSuccess(expandComment(dataSnapshot));
    }
    public static void onCommentMergeChange(DataSnapshot dataSnapshot, IDataChangeList<CommentItem> callback) {

        if (callback == null) {
            return;
        }
        callback.OnSuccess(mergeComment(dataSnapshot));
    }

    /**
     * Example with sortType 1: top-level A (last update 5) and B (last update 3), where B has
     * child C, yields B, C, A.
     */
    private static ArrayList<CommentItem> expandComment(DataSnapshot dataSnapshot) {
        LogUtil.printVariablesWithFuctionName(3, TAG);
        ArrayList<CommentItem> parentComment = mergeComment(dataSnapshot);
        if (parentComment == null || parentComment.isEmpty()) {
            return new ArrayList<>();
        }
        // The snapshot is known to exist here because mergeComment returned comments; the count
        // only sizes the list.
        int count = (int) dataSnapshot.getChildrenCount();
        ArrayList<CommentItem> expandComments = new ArrayList<>(count + 1);
        sortChildrenComment(expandComments,parentComment,1);

        LogUtil.printVariablesWithFuctionName(3, TAG, "expandComment count:", expandComments.size());
        return expandComments;
    }

    /**
     * Sorts parentComment in place, then appends each non-null comment and recurses into its child
     * list, so every child list in the tree is also sorted in place.
     */
    private static void sortChildrenComment( ArrayList<CommentItem> expandComments,ArrayList<CommentItem> parentComment, int sortType) {
        if(expandComments == null || parentComment == null || parentComment.isEmpty()){
            return;
        }
        sort(parentComment,sortType);
        for(CommentItem commentItem:parentComment){
            if(commentItem == null){
                continue;
            }
            expandComments.add(commentItem);
            ArrayList<CommentItem> childList = commentItem.getChildList();
            if(childList == null || childList.isEmpty()){
                continue;
            }
            sortChildrenComment(expandComments,childList,sortType);
        }
    }

    private static ArrayList<CommentItem> mergeComment(DataSnapshot dataSnapshot) {
        long startTime = System.currentTimeMillis();
        if (dataSnapshot == null || !dataSnapshot.exists()) {
            LogUtil.printVariablesWithFuctionName(3, TAG, "dataSnapshot is null or not exist!!!");
            return new ArrayList<>();
        }
        int count = (int) dataSnapshot.getChildrenCount();
        LogUtil.printVariablesWithFuctionName(3, TAG, "dataSnapshot count:", count);
        // Keys are snapshot keys, so each comment id appears once; the map's iteration order is
        // not the snapshot order.
        Map<String, CommentItem> commentMap = new HashMap<>(count);
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            if (child == null || child.getValue() == null) {
                continue;
            }
            String key = child.getKey();
            // The item's id comes from the snapshot key.
            CommentItem commentItem = child.getValue(CommentItem.class);
            commentItem.setId(key);
            commentMap.put(key, commentItem);
        }
        LogUtil.printVariablesWithFuctionName(3, TAG, "commentMap count:", commentMap.size());

        // Replies are moved first, so a comment that both answers one comment and names a parent
        // is filed only under the comment it answers.
        mergeReplyComment(commentMap);
        mergeParentComment(commentMap);
        LogUtil.printVariablesWithFuctionName(3, TAG, "commentMap merge reply count:", commentMap.size());
        // Only the comments left in the map, those not moved under another comment, become the
        // returned top level, in map order.
        ArrayList<CommentItem> parentComment = new ArrayList<>(commentMap.size());
        parentComment.addAll(commentMap.values());
        LogUtil.printVariablesWithFuctionName(3, TAG, "merge comment duration:", System.currentTimeMillis() - startTime);
        return parentComment;
    }

    /**
     * Each comment with a replyToCommentId is appended to that comment's child list, takes that
     * comment's creator as its replyToUserId, and is removed from commentMap. A reply whose target
     * is absent stays in the map as a top-level comment.
     */
    private static void mergeReplyComment(Map<String, CommentItem> commentMap) {
        if (commentMap == null || commentMap.isEmpty()) {
            return;
        }
        // A reply looks up what it answers among all comments, as that may already sit under its own parent.
        Map<String, CommentItem> allComments = new HashMap<>(commentMap);
        for (Iterator<Map.Entry<String, CommentItem>> iterator = commentMap.entrySet().iterator(); iterator.hasNext(); ) {

            Map.Entry<String, CommentItem> commentItemEntry = iterator.next();
            if (commentItemEntry == null || commentItemEntry.getValue() == null) {
                continue;
            }
            CommentItem commentItem = commentItemEntry.getValue();
            if(TextUtils.isEmpty(commentItem.getReplyToCommentId())){
                //not reply comment
                continue;
            }
            CommentItem parentCommentItem = allComments.get(commentItem.getReplyToCommentId());
            if(parentCommentItem == null){
                LogUtil.printVariablesWithFuctionName(3, TAG, "Reply comment not find!!!");
                continue;
            }

            // The list is set back on the parent so that a newly created list gets attached.
            ArrayList<CommentItem> childList = parentCommentItem.getChildList();
            if (childList == null) {
                childList = new ArrayList<CommentItem>();
            }
            commentItem.setReplyToUserId(parentCommentItem.getCreateUid());
            childList.add(commentItem);
            parentCommentItem.setChildList(childList);
            iterator.remove();
        }
    }
    /**
     * Moves each remaining comment with a parentCommentId under that parent and removes it from
     * the map. If the parent is absent, the comment stays top-level.
     */
    private static void mergeParentComment(Map<String, CommentItem> commentMap) {
        if (commentMap == null || commentMap.isEmpty()) {
            return;
        }
        for (Iterator<Map.Entry<String, CommentItem>> iterator = commentMap.entrySet().iterator(); iterator.hasNext(); ) {

            Map.Entry<String, CommentItem> commentItemEntry = iterator.next();
            if (commentItemEntry == null || commentItemEntry.getValue() == null) {
                continue;
            }
            CommentItem commentItem = commentItemEntry.getValue();
            if(TextUtils.isEmpty(commentItem.getParentCommentId())){
                //no parent comment
                continue;
            }
            // Looks up the live map, so here only comments not yet moved under another comment can
            // act as parents.
            CommentItem parentCommentItem = commentMap.get(commentItem.getParentCommentId());
            if(parentCommentItem == null){
                LogUtil.printVariablesWithFuctionName(3, TAG, "Parent comment not find!!!");
                continue;
            }
            ArrayList<CommentItem> childList = parentCommentItem.getChildList();
            if (childList == null) {
                childList = new ArrayList<>();
            }
            childList.add(commentItem);
            parentCommentItem.setChildList(childList);
            iterator.remove();
        }
    }

    public static void sort(ArrayList<CommentItem> parentComment) {
        sort(parentComment,1);
    }
    // sortType 1 sorts by last update time, anything else by create time
    public static void sort(ArrayList<CommentItem> list ,int sortType) {
        if(list == null){
            return;
        }
        Comparator<CommentItem> comparator = sortType == 1?new LastUpdateComparator():new CreateTimeComparator();
        Collections.sort(list,comparator );
    }
    /**
     * Orders by ascending create time with null items first; equal times compare as 0.
     */
    private static class CreateTimeComparator implements Comparator<CommentItem>{

        @Override
        public int compare(CommentItem commentItem, CommentItem t1) {
            if(commentItem == null){
                return t1 == null ? 0 : -1;
            }
            if(t1 == null|| commentItem.getCreateTime() > t1.getCreateTime()){
                return 1;
            }
            return commentItem.getCreateTime()== t1.getCreateTime() ? 0 : -1;
        }
    }
    /**
     * Uses the same ordering as CreateTimeComparator, but by last update time.
     */
    private static class LastUpdateComparator implements Comparator<CommentItem>{

        @Override
        public int compare(CommentItem commentItem, CommentItem t1) {
            if(commentItem == null){
                return t1 == null ? 0 : -1;
            }
            if(t1 == null|| commentItem.getLastUpdateTime() > t1.getLastUpdateTime() ){
                return 1;
            }
            return commentItem.getLastUpdateTime() == t1.getLastUpdateTime() ? 0 : -1;
        }
    }
}
