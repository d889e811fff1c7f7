/*
 * Builds the comment-box requests for listing comments, listing replies, creating, updating and
 * deleting, along with the Gson-mapped response models they return. Each public factory starts
 * from defaultParameters, which stamps language, SNS code, group id, category and an objectId of
 * groupId_channelId taken from the cached cafe response. The factory then adds its own fields and
 * hands off to get or post. Both funnel into request, which targets the configured host plus /plug
 * with a 10-second timeout. CommonComment lazily derives its display date and unescaped text, and
 * Result decides whether more pages remain.
 */
package com.naver.glink.android.sdk.api.request;

import android.text.Html;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.naver.glink.android.sdk.util.DateFormats;
import com.naver.glink.android.sdk.util.ContentUnescaper;
import com.naver.glink.android.sdk.api.CacheRequests;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.model.BaseModel;
import com.naver.glink.android.sdk.model.Comment;
import com.naver.glink.android.sdk.login.neoid.SnsCodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentRequests {
    /**
     * Used as pageSize in both list requests and as the divisor in getLastRepliesPage.
     */
    public static final int PAGE_SIZE = 10;

    //region Request<CommentPostResponse>

    public static class CommentPostResponse extends CommentResponse<CommentPostResponse.Result> {

        public static class Result {
            public CommentsResponse.CommonComment comment;
            public CommentsResponse.CommonComment parent;
            /**
             * Initialised to an all-zero Count so the field is non-null unless the parsed JSON
             * replaces it.
             */
            public CommentsResponse.Count count = CommentsResponse.Count.nullCount();
        }

    }

    public static Request<CommentPostResponse> saveRequest(Comment comment, int cafeMemberLevel) {
        Map params = defaultParameters(comment.articleId);
        params.put("objectUrl", "http://www.portal.example");
        params.put("commentType", "txt");
        params.put("resultType", "comment");
        // The extension JSON is sent only for a real member level; INVALID_CAFE_MEMBER_LEVEL omits
        // it.
        if (cafeMemberLevel != CommentsResponse.CommonComment.INVALID_CAFE_MEMBER_LEVEL)
            params.put("extension", new CommentsResponse.Extension(cafeMemberLevel).toJsonString());
        if (TextUtils.isEmpty(comment.mentionId)) {
            params.put("contents", comment.content);
        } else {
            // Example: mentionId 'abc' and content 'hi' give '@abc hi', the same '@key ' prefix
            // that getContentsForEditing strips when the comment is edited.
            params.put("contents", String.format("@%s %s", comment.mentionId, comment.content));
        }
        // -1 means a top-level comment; any other value makes this a reply to that comment number.
        if (comment.refCommentId != -1) {
            params.put("parentCommentNo", String.valueOf(comment.refCommentId));
        }
        String queryString = "";
        if (!TextUtils.isEmpty(comment.mentionId)) {
            Map mentionParams = new HashMap();
            // The mention goes into the URL as a mentions[id] key holding the nickname, built into
            // a query string by RequestHelper.makeQueryString and prefixed with '?'.
            mentionParams.put("mentions[" + comment.mentionId + "]", comment.mentionNickname);
            queryString = "?" + RequestHelper.makeQueryString(mentionParams);
        }
        if (comment.id == -1) { // create
            return post("/cbox/v2_neo_create_json.json" + queryString, params, CommentPostResponse.class);
        } else { // update
            params.put("commentNo", String.valueOf(comment.id));
            return post("/cbox/v2_neo_update_json.json" + queryString, params, CommentPostResponse.class);
        }

    }

    /**
     * Deletes by commentNo; categoryId only feeds the shared default parameters.
     */
    public static Request<CommentPostResponse> deleteRequest(int categoryId, CommentsResponse.CommonComment comment) {
        Map<String, String> params = defaultParameters(categoryId);
        params.put("commentNo", String.valueOf(comment.commentNo));
        params.put("resultType", "comment");
        return post("/cbox/v2_neo_delete_json.json", params, CommentPostResponse.class);
    }

    //endregion

    //region Request<CommentsResponse>

    public static class CommentsResponse extends CommentResponse<CommentsResponse.Result> {

        /**
         * Comment tallies from the server; nullCount gives an all-zero instance used as a default.
         */
        public static class Count {
            public int total;
            public int comment;
            public int reply;
            public int exposeCount;

            static Count nullCount() {
                return new Count();
            }
        }

        public static class CommonComment extends BaseModel {
            public int commentNo;
            public String formattedDate;
            public String regTimeGmt;
            public int replyLevel;
            public int parentCommentNo;
            public boolean mine;
            public String userIdNo;
            public String userName;
            public String userProfileImage;
            public int status;
            public String extension;
            public String lang;
            public boolean open;
            public boolean visible;
            public boolean manager;
            public boolean deleted;
            public int replyCount;
            // get content로 가져오면 html escape된 형태. html decode 필요
            private String contents;
            private String unescapeContents;
            /**
             * Empty defaults let callers iterate before parsing fills them; getContentsForEditing
             * and hasMention still guard against a null mentions map.
             */
            public List<CommonComment> replyList = Collections.emptyList();
            public Map<String, String> mentions = Collections.emptyMap();

            /**
             * Sentinel for "no member level". saveRequest skips the extension for it, and
             * getCafeMemberLevel returns it on any failure.
             */
            public static final int INVALID_CAFE_MEMBER_LEVEL = -1;

            /**
             * Formats regTimeGmt once and caches the result in formattedDate; a non-null
             * formattedDate from the JSON is returned as is.
             */
            public String getFormattedDate() {
                if (formattedDate == null) {
                    formattedDate = DateFormats.formatDate(regTimeGmt);
                }
                return formattedDate;
            }

            public boolean isComment() {
                return !isReply();
            }

            /**
             * Only levels above 1 count as replies, so isComment is true for level 1 and also for
             * 0.
             */
            public boolean isReply() {
                return replyLevel > 1;
            }

            public int getLastRepliesPage() {
                // Ceiling division: 25 replies give 2 + 1 = 3 pages, 20 give 2, and 0 give 0.
                return replyCount / PAGE_SIZE + (replyCount % PAGE_SIZE > 0 ? 1 : 0);
            }

            /**
             * Unescapes the raw contents on the first call and reuses the cached result
             * afterwards.
             */
            public String getContents() {
                if (unescapeContents == null) {
                    unescapeContents = ContentUnescaper.unescape(contents);
                }
                return unescapeContents;
            }

            public String getContentsForEditing() {
                String result = getContents();
                if (mentions != null) {
                    for (String key : mentions.keySet()) {
                        result = result.replace("@" + key + " ", "");
                    }
                }
                return result;
            }

            public boolean hasMention() {
                if (mentions == null || mentions.isEmpty()) return false;
                return true;
            }

            /**
             * Returns the first key the map iterates, or null when there are no mentions, so only
             * one mention is ever used.
             */
            public String getMentionId() {
                String mentionId = null;
                if (hasMention()) {
                    for (String key : mentions.keySet()) {
                        mentionId = key;
                        break;
                    }
                }
                return mentionId;
            }

            public String getMentionNickname() {
                String mentionNickname = null;
                if (hasMention()) {
                    mentionNickname = mentions.get(getMentionId());
                }
                return mentionNickname;
            }

            /**
             * The extension string is HTML-decoded with Html.fromHtml and then parsed by Gson into
             * Extension. An empty string, a null or any exception yields -1.
             */
            public int getCafeMemberLevel() {
                int result = INVALID_CAFE_MEMBER_LEVEL;
                try {
                    String extractHtml = TextUtils.isEmpty(extension) ? null : Html.fromHtml(extension).toString();
                    if (TextUtils.isEmpty(extractHtml)) return result;
                    Extension extension = new GsonBuilder().create().fromJson(extractHtml, Extension.class);
                    return extension.cafeMemberLevel;
                } catch (Exception e) {
                    // ignore
                }
                return result;
            }
        }

        /**
         * Serialised into saveRequest's extension parameter and parsed back by getCafeMemberLevel.
         */
        public static class Extension extends BaseModel {
            public final int cafeMemberLevel;


            Extension(int cafeMemberLevel) {
                this.cafeMemberLevel = cafeMemberLevel;
            }
        }

        public static class Page {
            public int startRow;
            public int endRow;
            public int firstPage;
            public int lastPage;
            public int totalPages;
            public int page;
            public int prevPage;
            public int nextPage;
            public int startIndex;
            public int indexSize;
            public int pageSize;
            public int totalRows;
        }

        /**
         * The constructor sets count to a zero Count so it is non-null before parsing.
         */
        public static class Result {
            public Count count;
            public Page pageModel;
            public CommonComment parent;
            public List<CommonComment> commentList = Collections.emptyList();

            public Result() {
                this.count = Count.nullCount();
            }

            /**
             * Precondition: commentList must be non-empty, otherwise get(-1) throws.
             */
            public int getLastCommentNo() {
                return commentList.get(commentList.size() - 1).commentNo;
            }

            /**
             * A missing page model counts as finished. A top-level list is finished once a page
             * comes back shorter than pageSize, e.g. 7 of 10. A reply list is finished when
             * prevPage is 0.
             */
            public boolean isLastRequest() {
                if (pageModel == null) return true;
                if (parent == null) {
                    if (commentList.size() >= pageModel.pageSize) {
                        return false;
                    } else {
                        return true;
                    }
                } else { // for reply
                    return pageModel.prevPage == 0;
                }
            }

            /**
             * Returns a reversed copy and leaves commentList in its original order.
             */
            public List<CommonComment> getReversedComments() {
                List<CommonComment> reversedComments = new ArrayList<>(commentList);
                Collections.reverse(reversedComments);
                return reversedComments;
            }
        }

    }
    //endregion

    public static class CommentResponse<T> extends Response {
        public int code;
        public boolean success;
        public String country;
        public String lang;
        public String date;
        public T result;

        /**
         * Returns the message field inherited from Response.
         */
        @Override
        public String getMessage() {
            return message;
        }
    }

    /**
     * Newest-first list; a current of -1 omits the current parameter, and any other value is sent
     * as is.
     */
    public static Request<CommentsResponse> commentsRequest(int categoryId, int current) {
        Map<String, String> params = defaultParameters(categoryId);
        params.put("sort", "new");
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        if (current != -1) {
            params.put("current", String.valueOf(current));
        }
        return get("/cbox/v2_neo_list_json.json", params, CommentsResponse.class);
    }

    /**
     * Oldest-first replies for one page; a parentCommentNo of -1 omits the parent filter.
     */
    public static Request<CommentsResponse> repliesRequest(int categoryId, int parentCommentNo, int page) {
        Map<String, String> params = defaultParameters(categoryId);
        params.put("sort", "old");
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        if (parentCommentNo != -1) {
            params.put("parentCommentNo", String.valueOf(parentCommentNo));
        }
        return get("/cbox/v2_neo_list_json.json", params, CommentsResponse.class);
    }


    //region private methods

    private static <T extends Response> Request<T> get(String path, Map<String, String> params, Class<T> responseType) {
        return request(0, path, params, responseType);
    }

    private static <T extends Response> Request<T> post(String path, Map<String, String> params, Class<T> responseType) {
        return request(1, path, params, responseType);
    }

    /**
     * get passes 0 and post passes 1 as the method; every request goes to config.host + '/plug' +
     * path with a 10000 ms timeout.
     */
    private static <T extends Response> Request<T> request(int method, String path, Map<String, String> params, Class<T> responseType) {
        Builders.Builder builder = Builders.commentBuilder(method, GlinkSdk.getInstance().config.host + "/plug", path, params, null, responseType);
        return new Request<>(builder, 10000);
    }

    /**
     * objectId joins group id and channel id. Before any cafe load getChannelId returns -1, so
     * group 12 would give '12_-1'.
     */
    static Map<String, String> defaultParameters(int categoryId) {
        Map params = new HashMap();
        params.put("lang", RequestHelper.getSystemLangCode());
        params.put("pool", "cbox2");
        params.put("clientType", "app-android");
        params.put("ticket", "glink");
        // Uses the SNS code for the current login type reported by GlinkSdk.
        params.put("snsCode", SnsCodes.fromSns(GlinkSdk.getSnsType()));
        int groupId = GlinkSdk.getInstance().appInfo.groupId;
        int channelId = CacheRequests.getChannelId();
        params.put("groupId", String.valueOf(groupId));
        params.put("objectId", groupId + "_" + channelId);
        params.put("categoryId", String.valueOf(categoryId));
        return params;
    }

    //endregion
}
