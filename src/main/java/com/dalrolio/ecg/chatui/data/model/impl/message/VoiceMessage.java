package com.dalrolio.ecg.chatui.data.model.impl.message;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.voice.VoiceDownload;
import com.dalrolio.chatservice.model.MsgItem;

import java.io.File;

/**
 * Voice item (post 15). It counts as valid only while localFilePath names an existing regular
 * file.
 */
public class VoiceMessage extends BaseMessage {

    public VoiceMessage(MsgItem message) {
        super(message);
    }

    @Override
    public boolean isValid() {
        // Any exception from the file check, such as a SecurityException, counts as invalid.
        try {
            String fileName = getLocalPath();
            if (TextUtils.isEmpty(fileName)) {
                return false;
            }
            File file = new File(fileName);
            return file.exists() && file.isFile();
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean isClick() {
        return message != null && message.isClicked;
    }

    @Override
    public boolean isExpire() {
        return false;
    }

    @Override
    public int getDuration() {
        return message == null ? 0 : message.mediaDuration;
    }

    @Override
    public void prepare() {
        super.prepare();
        // Requests the async download while no valid local file is there and the item has a channel.
        if (!this.isValid() && message.chatChannel != null) {
            VoiceDownload.downloadVoiceAsyn(message, message.chatChannel.channelID, message.chatChannel.channelType);
        }
    }
}
