/*
 * Lists chat channels fetched from FirebaseManager. The base class builds the list. onCreate
 * retitles it, turns off load-more, installs tap and long-press handlers, seeds an empty data list
 * and triggers the first load through onRefresh. onRefresh replaces the adapter data with the
 * returned list. Tapping opens ChatActivity for a channel, and long-pressing offers a two-option
 * menu.
 */
package com.dalrolio.timeline.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.timeline.manager.FirebaseManager;
import com.dalrolio.timeline.manager.HttpController;
import com.dalrolio.timeline.model.ChannelInfo;
import com.dalrolio.timeline.view.adapter.BaseRecycleViewAdapter;
import com.dalrolio.timeline.view.adapter.ChatChannelListAdapter;

import java.util.ArrayList;

public class ChatChannelListActivity extends BaseListActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myTitleBar.setTitle(LanguageManager.getLangByKey("164322"));
        // Passes null in place of this screen, undoing the base class's load-more wiring.
        superRecyclerView.setupMoreListener(null, 1);
        mAdapter.setItemListener(new RecycleViewItemListener() {
            @Override
            public void onItemClick(int position) {
                ChannelInfo channelItem = (ChannelInfo) mAdapter.getDatas().get(position);
                // A channel's id is the other user's uid, which ChatActivity expects.
                ChatActivity.showActivity(ChatChannelListActivity.this, channelItem.getChannelId());
            }

            @Override
            public boolean onItemLongClick(int position) {
                // Captured as final so the dialog callback, which runs later, still refers to the
                // channel that was pressed.
                final ChannelInfo channelInfo = (ChannelInfo) mAdapter.getDatas().get(position);
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(ChatChannelListActivity.this);
                String[] toolStr = new String[]{LanguageManager.getLangByKey("108523"),
                        LanguageManager.getLangByKey("9400633")};
                builder.setItems(toolStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first option acts: it asks the server to remove the channel.
                        // The second option just closes the dialog, and the list is not reloaded
                        // here.
                        if (which == 0) {
                            HttpController.getInstance().channelRemove(channelInfo.getChannelId());
                        }
                    }
                });
                builder.create().show();
                return true;
            }
        });
        // Starts from an empty list; onRefresh replaces it once the channel list arrives.
        mAdapter.setDatas(new ArrayList<ChannelInfo>());
        onRefresh();

    }

    @Override
    protected BaseRecycleViewAdapter getListAdapter() {
        return new ChatChannelListAdapter(this);
    }

    @Override
    public void onRefresh() {
        FirebaseManager.getInstance(this).getChannelInfoList(new IDataChangeList<ChannelInfo>() {
            @Override
            public void OnSuccess(ArrayList<ChannelInfo> arrayList) {
                mAdapter.setDatas(arrayList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnFailed() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public static void showActivity(Context fromActivity){
        Intent intent = new Intent(fromActivity, ChatChannelListActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {

    }
}
