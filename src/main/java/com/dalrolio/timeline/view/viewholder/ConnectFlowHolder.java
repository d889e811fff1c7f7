/*
 * Binds a suggested-user row with nickname, birthday, nation, and a round avatar with its frame.
 * The follow button only shows a short toast with fixed text and sends no request.
 */
package com.dalrolio.timeline.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.timeline.R;
import com.dalrolio.timeline.manager.ImagerManager;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.utils.AvatarBoxUtils;
import com.dalrolio.timeline.utils.CommonUtils;
import com.dalrolio.timeline.widget.PhotoView;

public class ConnectFlowHolder extends RecyclerView.ViewHolder {

    protected Context mcontext;
    private PhotoView headphotoImageView;
    private TextView nicknameTextView;
    private TextView ageTextView;
    private TextView nation;
    private Button followButton;

    //保存user
    private User mUser;

    public ConnectFlowHolder(Context context, View v) {
        super(v);
        this.mcontext = context;
        headphotoImageView = v.findViewById(R.id.headphoto);
        nicknameTextView = v.findViewById(R.id.nickname);
        ageTextView = v.findViewById(R.id.age_tv);
        followButton = v.findViewById(R.id.follow_btn);
        nation = v.findViewById(R.id.nation);
    }

    /**
     * A null user returns early, so mUser and the views keep the previous bind.
     */
    public void update(User user) {
        if (user == null) {
            return;
        } else {
            mUser = user;
        }

        nicknameTextView.setText(mUser.getNickName());
        // The age view shows the birthday value converted with String.valueOf, not a computed age
        // string.
        ageTextView.setText(String.valueOf(mUser.getBirthday()));
        nation.setText(mUser.getNation());

        ImagerManager.getInstance().loadRound(mcontext, CommonUtils.getHeadPic(mUser), headphotoImageView.getAvatarView(), R.drawable.default_headphoto);
        AvatarBoxUtils.load(mcontext, headphotoImageView.getFrameView(), mUser.getHeadBoxImagePath());
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mcontext, "调用接口上传...", Toast.LENGTH_SHORT).show();

            }
        });
    }


}
