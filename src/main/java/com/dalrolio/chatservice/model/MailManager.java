/*
 * Reads the device's Android ID for the chat server's requests, using the UI manager's context.
 */
package com.dalrolio.chatservice.model;

import android.provider.Settings;

import com.dalrolio.chatservice.chatui.mamager.UIManager;

/** Device identity for the chat server's requests. */
public class MailManager {
    private static class Instance {
        static final MailManager instance = new MailManager();
    }

    public static MailManager getInstance() {
        return Instance.instance;
    }

    public String getDeviceId() {
        try {
            return Settings.Secure.getString(UIManager.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }
}
