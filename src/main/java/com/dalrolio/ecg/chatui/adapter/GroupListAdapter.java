/*
 * Binds the player's groups to the friend row layout, with the icon and name set from IGroupView.
 */
package com.dalrolio.ecg.chatui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

/** The player's groups: icon and name. */
public class GroupListAdapter extends BaseQuickAdapter<IGroupView, BaseViewHolder> {
    public GroupListAdapter() {
        super(R.layout.ecg_chatui_friend_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, IGroupView item) {
        item.setAvatar((AvatarView) helper.getView(R.id.ecg_chatui_avater_container));
        helper.setText(R.id.ecg_chatui_friend_item_title, item.getTitle());
        // The friend layout's content line and button have no use for groups, so both are hidden
        // on every bind.
        helper.getView(R.id.ecg_chatui_friend_item_content).setVisibility(android.view.View.GONE);
        helper.getView(R.id.ecg_chatui_friend_item_button).setVisibility(android.view.View.GONE);
    }
}
