/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: editing an article's
 * subject and text. When saved, a WriteCompletedEvent goes on the SDK's bus; its class extends
 * the newer generation's WriteEvents.WriteCompletedEvent, so both generations' screens hear it.
 */
package com.naver.glink.android.sdk.ui.write;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.GRequests;
import com.naver.glink.android.sdk.ui.helper.FocusUtils;
import com.naver.glink.android.sdk.ui.helper.FragmentStack;

public class ArticleWriteFragment extends WriteFragment {
    public static class WriteCompletedEvent extends WriteEvents.WriteCompletedEvent {
        public WriteCompletedEvent(int articleId) {
            super(articleId);
        }
    }

    public static ArticleWriteFragment newInstance(int articleId) {
        ArticleWriteFragment fragment = new ArticleWriteFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("articleId", articleId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int articleId = getArguments().getInt("articleId");
        final View view = inflater.inflate(R.layout.glink_article_write, container, false);
        final EditText subject = view.findViewById(R.id.write_subject);
        final EditText content = view.findViewById(R.id.write_content);
        view.findViewById(R.id.back).setOnClickListener(v -> close());
        GRequests.articleRequest(articleId).execute(getActivity(), new RequestListener<GResponses.ArticleResponse>() {
            @Override
            public void onSuccess(GResponses.ArticleResponse article) {
                subject.setText(article.subject);
                content.setText(article.content);
            }
        });
        view.findViewById(R.id.write_save).setOnClickListener(v ->
                GRequests.saveArticleRequest(articleId, subject.getText().toString(), content.getText().toString())
                        .execute(getActivity(), new RequestListener<GResponses.ArticleResponse>(true) {
                            @Override
                            public void onSuccess(GResponses.ArticleResponse article) {
                                close();
                                GlinkSdk.getBus().post(new WriteCompletedEvent(articleId));
                            }

                            @Override
                            public void onFailure(GResponses.ArticleResponse response, VolleyError error) {
                                Toast.makeText(getActivity(), Response.getErrorMessage(getActivity(), response), Toast.LENGTH_LONG).show();
                            }
                        }));
        return view;
    }

    private void close() {
        FocusUtils.hideKeyboard(getActivity());
        FragmentStack.navigateBack(getActivity());
        GlinkSdk.onWriteClosed(getActivity());
    }
}
