/*
 * Binds one chat channel to a list row: the unread badge, the last message, the last update time,
 * and the channel user's avatar, frame and nickname. When the ChannelInfo has no user yet, the row
 * fetches one by the channel id. The fetched user is stored on the ChannelInfo so later binds skip
 * the fetch, and it is drawn only if the row still holds that channel.
 */
package com.dalrolio.timeline.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.ImagerManager;
import com.dalrolio.timeline.model.ChannelInfo;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.utils.AvatarBoxUtils;
import com.dalrolio.timeline.utils.CommonUtils;
import com.dalrolio.timeline.utils.TimeUtil;
import com.dalrolio.timeline.view.IDataChange;
import com.dalrolio.timeline.widget.PhotoView;

public class ChatChannelViewHolder extends RecyclerView.ViewHolder {
    private PhotoView headphotoImageView;
    private TextView nicknameTextView;
    private TextView lastMsgTextView;
    private TextView lastUpdateTextView;
    private TextView chatNumTextView;
    protected Context mcontext;
    private ChannelInfo mChannelInfo;
    public ChatChannelViewHolder(Context context,View itemView) {
        super(itemView);
        mcontext=context;
        headphotoImageView=(PhotoView)itemView.findViewById(R.id.headphoto_img);
        nicknameTextView=(TextView) itemView.findViewById(R.id.nickname_tv);
        lastMsgTextView=(TextView) itemView.findViewById(R.id.lastmsg_tv);
        lastUpdateTextView=(TextView) itemView.findViewById(R.id.lasttime_tv);
        chatNumTextView=(TextView) itemView.findViewById(R.id.chat_num_tv);
    }
    /**
     * A null channel returns before mChannelInfo is assigned. The row keeps its previous content,
     * and a pending fetch for the earlier channel can still draw.
     */
    public void update(final ChannelInfo channelInfo){
        if(channelInfo==null){
            return;
        }
        mChannelInfo=channelInfo;
        // The badge shows only for a positive count; zero or less hides it. String.valueOf stops
        // setText from treating the count as a resource id.
        if(channelInfo.getUnreadCount()>0) {
            chatNumTextView.setVisibility(View.VISIBLE);
            chatNumTextView.setText(String.valueOf(channelInfo.getUnreadCount()));
        }else{
            chatNumTextView.setVisibility(View.GONE);
        }
        lastMsgTextView.setText(channelInfo.getLastMessage());
        lastUpdateTextView.setText(TimeUtil.getTimeFormatText(channelInfo.getLastUpdateTime()));

        if(channelInfo.getChannelUser()!=null){
            ImagerManager.getInstance().load(itemView.getContext(),0, CommonUtils.getHeadPic(channelInfo.getChannelUser()) ,headphotoImageView.getAvatarView(),R.drawable.default_headphoto);
            //show user box
            AvatarBoxUtils.load(mcontext, headphotoImageView.getFrameView(), channelInfo.getChannelUser().getHeadBoxImagePath());
            nicknameTextView.setText(channelInfo.getChannelUser().getNickName());
        }else{
            // The channel id is passed as the user id for the lookup. A null result or a failed
            // lookup leaves the avatar and nickname as they were.
            FirebaseManager.getInstance(itemView.getContext()).getUserForSingle(channelInfo.getChannelId(), new IDataChange<User>() {
                @Override
                public void OnSuccess(User data) {
                    if(data==null){
                        return;
                    }
                    channelInfo.setChannelUser(data);
                    // A row rebound to another channel meanwhile keeps that channel's user.
                    if(mChannelInfo!=channelInfo){
                        return;
                    }
                    ImagerManager.getInstance().load(itemView.getContext(),0,CommonUtils.getHeadPic(data),headphotoImageView.getAvatarView(),R.drawable.default_headphoto);
                    //show user box
                    AvatarBoxUtils.load(mcontext, headphotoImageView.getFrameView(), data.getHeadBoxImagePath());
                    nicknameTextView.setText(data.getNickName());
                }

                @Override
                public void OnFailed() {

                }
            });
        }
    }

}
