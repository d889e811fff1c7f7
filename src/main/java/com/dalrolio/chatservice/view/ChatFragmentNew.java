/*
 * Shows the country or alliance channel's messages as plain "name: text" lines in a list, rebuilt
 * each time the fragment resumes or refresh is called. It registers itself with
 * ChatServiceController when its view is made. When the view is destroyed, it unregisters only if
 * it is still the registered fragment.
 */
package com.dalrolio.chatservice.view;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalrolio.chatservice.chatui.helper.CommonMessageHelper;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.UserManager;

import java.util.ArrayList;
import java.util.List;

/** The legacy chat screen's conversation: the messages of the country or alliance channel. */
public class ChatFragmentNew extends Fragment {
    public boolean isSettingCustomChannel;
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ChatServiceController.setChatFragment(this);
        mListView = new ListView(inflater.getContext());
        mListView.setCacheColorHint(Color.TRANSPARENT);
        return mListView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Shows the current channel's messages, as "name: text". */
    public void refresh() {
        int channelType = ChatServiceController.getCurrentChannelType();
        // Any channel type other than alliance falls back to the country channel.
        ChatChannel channel = channelType == ChatChannel.CHANNEL_TYPE_ALLIANCE
                ? ChannelManager.getInstance().getAllianceChannel() : ChannelManager.getInstance().getCountryChannel();
        List<String> lines = new ArrayList<>();
        // A missing channel leaves the list empty rather than failing.
        if (channel != null) {
            for (MsgItem item : channel.getMsgList()) {
                lines.add(UserManager.getInstance().getNameStr(item.uid) + ": " + CommonMessageHelper.getMessageSpan(item));
            }
        }
        // A new adapter is made on each refresh, so the whole list is rebuilt rather than updated
        // in place.
        mListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
    }

    /** Closes the custom channel's settings and shows the conversation again. */
    public void hideCustomChannelSetting(boolean refresh) {
        // The flag is cleared even when refresh is false, so a later refresh shows the
        // conversation.
        isSettingCustomChannel = false;
        if (refresh) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The check keeps a newer fragment's registration from being cleared when an older one is
        // destroyed after it.
        if (ChatServiceController.getChatFragment() == this) {
            ChatServiceController.setChatFragment(null);
        }
    }
}
