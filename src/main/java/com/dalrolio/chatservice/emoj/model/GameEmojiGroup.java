/*
 * A sticker group is itself a GameEmoji built from its first name, so its tab shows that sticker,
 * while getId returns the group id rather than the name. It is always free, subscribed and never
 * expired.
 */
package com.dalrolio.chatservice.emoj.model;

import java.util.ArrayList;
import java.util.List;

/** A group of the game's stickers; its tab shows its first sticker. */
public class GameEmojiGroup extends GameEmoji implements EmojiGroup {
    private final List<GameEmoji> emojis = new ArrayList<>();

    /**
     * names needs at least one entry, or names[0] throws; the first name is also added to the
     * list.
     */
    public GameEmojiGroup(String id, String... names) {
        super(id, names[0]);
        for (String name : names) {
            emojis.add(new GameEmoji(id, name));
        }
    }

    @Override
    public String getId() {
        return getGroupId();
    }

    @Override
    public List<GameEmoji> getEmojis() {
        return emojis;
    }

    @Override
    public int getPrice() {
        return 0;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public boolean isSubed() {
        return true;
    }

    @Override
    public int getColumnCount() {
        return 0;
    }
}
