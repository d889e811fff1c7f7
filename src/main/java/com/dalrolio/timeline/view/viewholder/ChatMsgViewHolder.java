/*
 * Binds one chat message row: the send time, the message text and an avatar with its frame. The
 * message's isSend flag picks whose picture is shown. Sent messages use the signed-in user held by
 * UserManager, and received ones use the user passed to update.
 */
package com.dalrolio.timeline.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.ImagerManager;
import com.dalrolio.timeline.manager.UserManager;
import com.dalrolio.timeline.model.MsgInfo;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.utils.AvatarBoxUtils;
import com.dalrolio.timeline.utils.CommonUtils;
import com.dalrolio.timeline.utils.TimeUtil;
import com.dalrolio.timeline.widget.PhotoView;

public class ChatMsgViewHolder extends RecyclerView.ViewHolder {

    /**
     * Context used for loading the avatar frame; the avatar itself is loaded with the item view's
     * own context.
     */
    protected Context mcontext;
    private PhotoView headphotoImageView;
    private TextView contentTextView;
    private TextView timeTextView;


    public ChatMsgViewHolder(Context context, View v) {
        super(v);
        this.mcontext = context;
        headphotoImageView = v.findViewById(R.id.headphoto_img);
        contentTextView = v.findViewById(R.id.content_tv);
        timeTextView = v.findViewById(R.id.time_tv);
    }

    /**
     * A null msgInfo returns at once, so the row keeps whatever a previous bind put there. For a
     * received message the user argument is read directly for its frame path, so it must be
     * non-null.
     */
    public void update(MsgInfo msgInfo, User user) {
        if (msgInfo == null) {
            return;
        }
        timeTextView.setText(TimeUtil.getTimeFormatChat(msgInfo.getSendLocalTime()));
        contentTextView.setText(msgInfo.getText());
        // The user parameter is ignored for sent messages. Both branches load into the same avatar
        // and frame views, with default_headphoto as the placeholder.
        if (msgInfo.isSend()) {
            ImagerManager.getInstance().load(itemView.getContext(), 0, CommonUtils.getHeadPic(UserManager.getInstance().user), headphotoImageView.getAvatarView(), R.drawable.default_headphoto);
            AvatarBoxUtils.load(mcontext, headphotoImageView.getFrameView(), UserManager.getInstance().user.getHeadBoxImagePath());
        } else {
            ImagerManager.getInstance().load(itemView.getContext(), 0, CommonUtils.getHeadPic(user), headphotoImageView.getAvatarView(), R.drawable.default_headphoto);
            AvatarBoxUtils.load(mcontext, headphotoImageView.getFrameView(), user.getHeadBoxImagePath());
        }
    }


}
