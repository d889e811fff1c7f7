/*
 * Binds group members as a grid of avatars and names, sharing one kick listener among all avatars.
 */
package com.dalrolio.ecg.chatui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

/** A group's members as a grid of avatars and names; while kicking, each avatar has a kick button. */
public class GroupMemberAdapter extends BaseQuickAdapter<IFriendView, BaseViewHolder> {
    public interface OnKickClickListener {
        void onKickClick(String uid);
    }

    /**
     * Each avatar gets the listener when its row is bound, so a new listener reaches only rows
     * bound after it is set.
     */
    private OnKickClickListener kickListener;

    public GroupMemberAdapter() {
        super(R.layout.ecg_chatui_group_member_item, null);
    }

    public void setOnKickClickListener(OnKickClickListener listener) {
        // Takes effect on rows already shown only after they are bound again, for example after
        // notifyDataSetChanged.
        kickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, IFriendView item) {
        AvatarView avatar = helper.getView(R.id.ecg_chatui_avater_container);
        item.setAvatar(avatar);
        avatar.setOnKickClickListener(kickListener);
        helper.setText(R.id.ecg_chatui_friend_item_title, item.getTitle());
    }
}
