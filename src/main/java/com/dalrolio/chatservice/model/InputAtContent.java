package com.dalrolio.chatservice.model;

/** An @-mention in a message: whom it names, the name as written, and where it starts. */
public class InputAtContent {
    private String uid;
    private String atNameText;
    private String lang;
    private int startPos;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAtNameText() {
        return atNameText;
    }

    public void setAtNameText(String atNameText) {
        this.atNameText = atNameText;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }
}
