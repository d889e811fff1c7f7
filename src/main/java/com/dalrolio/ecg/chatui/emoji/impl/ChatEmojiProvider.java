package com.dalrolio.ecg.chatui.emoji.impl;

import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.emoj.EmojiProvider;
import com.dalrolio.chatservice.emoj.model.EmojiGroup;
import com.dalrolio.ecg.chatui.emoji.model.impl.ChatEmoji;
import com.dalrolio.ecg.chatui.emoji.model.impl.ChatEmojiGroup;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat's text emojis, typed as "[name]": the groups of the asset emoji/chat_emoji.json, each
 * emoji's picture the drawable its "imageName" names. EmojiManager loads it when mixed input is on.
 */
public class ChatEmojiProvider implements EmojiProvider {
    private static final String ASSET = "emoji/chat_emoji.json";
    private final List<EmojiGroup> groups = new ArrayList<>();

    public ChatEmojiProvider() throws IOException {
        try (Reader in = new InputStreamReader(UIManager.getContext().getAssets().open(ASSET), StandardCharsets.UTF_8)) {
            for (ChatEmojiGroup group : new Gson().fromJson(in, ChatEmojiGroup[].class)) {
                finish(group, group.getId());
                for (ChatEmoji emoji : group.getEmojis()) {
                    finish(emoji, group.getId());
                }
                groups.add(group);
            }
        }
    }

    /** Gson wrote only the fields: the setters fill name and resId as well. */
    private static void finish(ChatEmoji emoji, String groupId) {
        emoji.setId(emoji.getId());
        emoji.setUrl(emoji.getUrl());
        emoji.setGroupId(groupId);
    }

    @Override
    public List<EmojiGroup> getEmojis() {
        return groups;
    }
}
