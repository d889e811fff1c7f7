package com.dalrolio.ecg.chatui.data.model;

import com.dalrolio.chatservice.model.MsgItem;

/**
 * The chat UI's message types: 0 text, 1 image, 2 tip, 3 red package, 4 member attribute,
 * 5 voice, 6 build-up (rally and common messages), 7 lord showdown.
 */
public class MessageType {
    public static int wrapMessageType(MsgItem item) {
        if (item == null) {
            return 0;
        }
        if (item.isLordShowdownMessage()) {
            return 7;
        }
        if (item.isRallyMessage() || item.isNewRallyMsg() || item.isCommonMsg() || item.isCommonSysMsg()) {
            return 6;
        }
        if (item.isVoiceMessage()) {
            return 5;
        }
        if (item.isMemberAttributeMsg()) {
            return 4;
        }
        if (item.isRedPackageMessage()) {
            return 3;
        }
        if (item.isTipMsg()) {
            return 2;
        }
        if (item.isNewEmojMsg()) {
            return 1;
        }
        return 0;
    }
}
