package com.dalrolio.chatservice.emoj.impl;

import com.dalrolio.chatservice.emoj.EmojiProvider;
import com.dalrolio.chatservice.emoj.model.EmojiGroup;
import com.dalrolio.ecg.chatui.emoji.model.impl.ChatEmoji;
import com.dalrolio.ecg.chatui.emoji.model.impl.ChatEmojiGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The emojis every chat has: one group of faces, typed as "[name]" and shown by the drawable chat_emoji_N. */
public class GameEmojiProvider implements EmojiProvider {
    private static final String GROUP = "default";
    private static final String[] FACES = {"smile", "laugh", "wink", "love", "cool", "cry", "angry", "good", "bad", "heart"};
    private final List<EmojiGroup> groups;

    public GameEmojiProvider() {
        ArrayList<ChatEmoji> faces = new ArrayList<>();
        for (int i = 0; i < FACES.length; i++) {
            ChatEmoji face = new ChatEmoji();
            face.setId(FACES[i]);
            face.setUrl("chat_emoji_" + i);
            face.setGroupId(GROUP);
            faces.add(face);
        }
        ChatEmojiGroup group = new ChatEmojiGroup();
        group.setId(GROUP);
        group.setUrl("chat_emoji_0");
        group.setEmojis(faces);
        groups = Collections.singletonList(group);
    }

    @Override
    public List<EmojiGroup> getEmojis() {
        return groups;
    }

    /** Groups offered but not subscribed to: none are sold here. */
    public List<EmojiGroup> getUnsubedEmojis() {
        return Collections.emptyList();
    }
}
