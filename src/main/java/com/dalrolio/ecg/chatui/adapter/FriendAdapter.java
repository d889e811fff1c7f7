/*
 * Binds friend, new-friend and shielded-player rows, filling each from an IFriendView and leaving
 * the actions to the view model through the row's button.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.IFriendView;
import com.dalrolio.ecg.chatui.widget.AvatarView;

/** Friends, new friends and shielded players: avatar, name, line and the row's button (accept, unshield). */
public class FriendAdapter extends BaseQuickAdapter<IFriendView, BaseViewHolder> {
    public FriendAdapter() {
        super(R.layout.ecg_chatui_friend_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, final IFriendView item) {
        item.setAvatar((AvatarView) helper.getView(R.id.ecg_chatui_avater_container));
        helper.setText(R.id.ecg_chatui_friend_item_title, item.getTitle());
        TextView content = helper.getView(R.id.ecg_chatui_friend_item_content);
        // The line shows only when the item says it has content and that content is non-empty.
        content.setVisibility(item.hasContent() && !TextUtils.isEmpty(item.getContent()) ? View.VISIBLE : View.GONE);
        content.setText(item.getContent());
        TextView button = helper.getView(R.id.ecg_chatui_friend_item_button);
        button.setVisibility(item.hasButton() ? View.VISIBLE : View.GONE);
        button.setText(item.getButtonName());
        // A background of 0 leaves the button's current background as it is.
        if (item.getButtonBackground() != 0) {
            button.setBackgroundResource(item.getButtonBackground());
        }
        button.setOnClickListener(v -> {
            // A shielded player's button unshields; otherwise it accepts a request not yet
            // accepted. An accepted, unshielded friend's button does nothing.
            if (item.isShield()) {
                item.unShieldFriend();
            } else if (!item.isAccept()) {
                item.acceptFriend();
            }
        });
    }
}
