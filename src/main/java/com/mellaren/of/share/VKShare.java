/*
 * Adapts VkShareUtil to the BaseShare channel interface: init, destroy and each share are
 * forwarded to its static methods. isSupport always returns true, and handlerNotSupport does
 * nothing.
 */
package com.mellaren.of.share;

import android.app.Activity;

import com.mellaren.of.vk.VkShareUtil;

public class VKShare extends BaseShare {
    protected VKShare() {

    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        VkShareUtil.init(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        VkShareUtil.destroy();
    }

    @Override
    protected void shareInner(ShareContent content) {
        VkShareUtil.shareVK(content);
    }

    @Override
    protected int getDefaultType() {
        return ShareManager.SHARE_VK;
    }

    @Override
    protected void handlerNotSupport(ShareContent content) {

    }

    @Override
    protected boolean isSupport() {
        return true;
    }
}
