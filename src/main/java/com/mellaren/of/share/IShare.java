package com.mellaren.of.share;

/** A share channel: share() sends the content, the content's listener hears the result. */
public interface IShare {
    void share(ShareContent content);

    interface ShareListener {
        /** resultCode: ShareManager.SHARE_SUCCESS, SHARE_FAILED or SHARE_CANCEL. */
        void onShareResult(int shareType, int resultCode);
    }
}
