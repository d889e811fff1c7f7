package com.dalrolio.chatservice.model;

/** A preset phrase: its language key and its text. */
public class PresetStatement {
    public String key;
    public String value;

    public PresetStatement(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getDialogId() {
        return key;
    }
}
