/*
 * Holds two read-only default tables of boolean switches, one for the game's native switches and
 * one for the chat switches. Both are package-private, so only code in this package reads them.
 */
package com.dalrolio.chatservice.gswitch;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Switch values that hold until the game (native) or the switch server (chat) says otherwise.
 * Keys left out read as off.
 */
class Constant {
    static final Map<String, Boolean> NATIVE_DEFAULT;
    static final Map<String, Boolean> CHAT_DEFAULT;

    static {
        Map<String, Boolean> nativeDefault = new HashMap<>();
        nativeDefault.put("chat_google_to_ali", false);
        nativeDefault.put("new_chat_setting", false);
        nativeDefault.put("new_chat_setting_android", false);
        // Wrapped as unmodifiable, so a put by any reader throws UnsupportedOperationException
        // instead of changing the defaults for everyone.
        NATIVE_DEFAULT = Collections.unmodifiableMap(nativeDefault);

        Map<String, Boolean> chatDefault = new HashMap<>();
        chatDefault.put("ecg_chat_send_enable", true);
        chatDefault.put("ecg_game_diable_idle", true);
        chatDefault.put("ecg_change_websocket_url_config", false);
        chatDefault.put("report_push_info", true);
        chatDefault.put("log_seawar_chat_stuck", false);
        chatDefault.put("ecg_do_not_play_launch_video", false);
        CHAT_DEFAULT = Collections.unmodifiableMap(chatDefault);
    }
}
