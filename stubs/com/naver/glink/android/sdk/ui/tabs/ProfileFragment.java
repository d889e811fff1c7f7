/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: a member's profile
 * as the cafe server tells it.
 */
package com.naver.glink.android.sdk.ui.tabs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.GRequests;
import com.naver.glink.android.sdk.ui.helper.BaseFragment;

public class ProfileFragment extends BaseFragment {
    private TextView nickname;
    private TextView counts;

    static ProfileFragment newInstance(String memberId) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle arguments = new Bundle();
        arguments.putString("memberId", memberId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.glink_profile, container, false);
        view.setBackgroundColor(Color.WHITE);
        view.setClickable(true);
        nickname = view.findViewById(R.id.profile_nickname);
        counts = view.findViewById(R.id.profile_counts);
        view.findViewById(R.id.back).setOnClickListener(v -> TabManager.goBack());
        loadArticle();
        return view;
    }

    @Override
    public void loadArticle() {
        GRequests.memberRequest(getArguments().getString("memberId")).execute(getActivity(), new RequestListener<GResponses.MemberResponse>() {
            @Override
            public void onSuccess(GResponses.MemberResponse member) {
                nickname.setText(member.nickname + " (" + member.memberId + ")");
                counts.setText(getString(R.string.glink_profile_counts, member.articleCount, member.commentCount));
            }

            @Override
            public void onFailure(GResponses.MemberResponse response, com.android.volley.VolleyError error) {
                counts.setText(Response.getErrorMessage(getActivity(), response));
            }
        });
    }
}
