/*
 * Binds the receivers of a red package, showing avatar, name, line, amount and icon from
 * IRedPackageFriendView.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IRedPackageFriendView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

/** Receivers of a red package: avatar, name, time line and the amount each one picked. */
public class RedPackageDetailAdapter extends BaseQuickAdapter<IRedPackageFriendView, BaseViewHolder> {
    public RedPackageDetailAdapter() {
        super(R.layout.ecg_chatui_red_package_detail_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, IRedPackageFriendView item) {
        item.setAvatar((AvatarView) helper.getView(R.id.ecg_chatui_avater_container));
        helper.setText(R.id.ecg_chatui_red_package_detail_item_title, item.getTitle());
        helper.setText(R.id.ecg_chatui_red_package_detail_item_content, item.getContent());
        // The amount is set as text, the way getReceiveCount returns it.
        helper.setText(R.id.ecg_chatui_red_package_detail_item_count, item.getReceiveCount());
        ((ImageView) helper.getView(R.id.ecg_chatui_red_package_detail_item_icon)).setImageDrawable(item.getIconDrawable());
    }
}
