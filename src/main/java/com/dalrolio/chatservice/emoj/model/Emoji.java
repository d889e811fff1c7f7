package com.dalrolio.chatservice.emoj.model;

/** One emoji: its text, and the drawable that shows it (none for plain unicode). */
public class Emoji {
    public enum Type {
        CHAT,
        GAME
    }

    private final String unicode;
    private final String drawableName;

    public Emoji(String unicode, String drawableName) {
        this.unicode = unicode;
        this.drawableName = drawableName;
    }

    public String getUnicode() {
        return unicode;
    }

    public String getDrawableName() {
        return drawableName;
    }

    /** An emoji with a unicode is typed into the text; a picture-only one is sent as a message. */
    public boolean isSupportInput() {
        return unicode != null && !unicode.isEmpty();
    }
}
