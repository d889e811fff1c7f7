/*
 * Builds outgoing chat messages for a channel, records each one locally (the channel's sending
 * list, the database and the in-memory dummy message), notifies listeners and then hands it to the
 * network. Preset statements go out at once through the WebSocket "chat.room" command with a JSON
 * extra. Voice messages are first uploaded, and only when the upload completes does sendMessage
 * route them to the room or user sender based on channel type. Every public entry point catches
 * its own exceptions and only logs them, so callers get no failure signal.
 */
package com.dalrolio.ecg.chatui.chat;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.file.FileMD5;
import com.dalrolio.chatservice.chatui.listener.MessageWrapper;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.ChatFileManager;
import com.dalrolio.chatservice.chatui.message.CommonMessage;
import com.dalrolio.chatservice.chatui.message.ContentInfo;
import com.dalrolio.chatservice.chatui.message.MessageExtra;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.chatservice.model.TimeManager;
import com.dalrolio.chatservice.model.UserManager;
import com.dalrolio.chatservice.model.db.DBManager;
import com.dalrolio.chatservice.net.WebSocketManager;
import com.dalrolio.chatservice.util.ChannelUtils;
import com.dalrolio.chatservice.util.MessageUtils;
import com.dalrolio.ecg.chatui.chat.impl.RoomMessageSender;
import com.dalrolio.ecg.chatui.chat.impl.UserMessageSender;
import com.dalrolio.ecg.chatui.manager.MessageManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageSenderManager {
    private static final String             TAG        = "MessageSenderManager";
    /**
     * One sender of each kind is created per manager; sendRoomMessage and sendUserMessage are the
     * only places that use them.
     */
    private RoomMessageSender               roomSender = new RoomMessageSender();
    private UserMessageSender               userSender = new UserMessageSender();

    /**
     * The holder class is initialized on the first call, and the JVM's class initialization makes
     * that single creation thread-safe.
     */
    public static MessageSenderManager getInstance() {
        return MessageSenderManager.Instance.instance;
    }

    private MessageSenderManager() {

    }

    /**
     * Sends the statement's dialog id as the message content, not text. Post 39 is set on both the
     * extra and the message, and any failure, including a failed channel check, ends in the catch
     * block.
     */
    public void sendPresetStatement(ChatChannel channel, PresetStatement statement){
        try {
            // Throwing here skips every later step, so nothing is queued, stored or sent.
            if (!MessageManager.getInstance().check(channel)) {
                throw new IllegalArgumentException("Check send message failed!!!");
            }
            ContentInfo contentInfo = new ContentInfo();
            contentInfo.setContentType(2);

            MessageExtra msgExtra = new MessageExtra();
            msgExtra.setContentInfo(contentInfo);
            msgExtra.setPost(39);

            // build common message to send
            CommonMessage commonMsg = new CommonMessage();
            commonMsg.setChannelId(channel.channelID);
            commonMsg.setChannelType(channel.channelType);
            commonMsg.setContent(statement.getDialogId());
            commonMsg.setPost(39);
            commonMsg.setExtra(msgExtra);
            // serverExt is a JSON snapshot of the extra; the later puts of receiveUserArray and
            // userLang change only this JSON, not the MessageExtra object.
            JSONObject serverExt = commonMsg.getExtra().toJson();
            // build local msgItem to insert into DB and show
            String ownId = UserManager.getInstance().getCurrentUserId();
            int time = TimeManager.getInstance().getCurrentTime();
            MsgItem localMsgItem = new MsgItem(ownId, true, true,
                    channel.channelType, 39,
                    statement.getDialogId(), time);
            SDKLog.d(TAG, "sendCommonMessage extra:" + serverExt.toString());
            String[] userArray = null;
            // Only channel type 14 attaches a receiver list; other types leave userArray null, and
            // the block below is skipped.
            if(14 == channel.channelType){
                userArray = channel.getTeamReceiveUserArray();
            }
            if(userArray!=null){
                JSONArray jsonArray = new JSONArray();
                for(String uid : userArray){
                    jsonArray.put(uid);
                }
                serverExt.put("receiveUserArray", jsonArray);
            }
            // Captured before userLang is added below, so the stored attachment lacks userLang
            // while the payload sent to the server has it.
            localMsgItem.attachmentId = serverExt.toString();
            // Continues the sequence from the last shown message, e.g. last sequenceId 41 gives
            // 42. An empty list or channel type 2 leaves the item's default sequenceId.
            if (channel.msgList != null && channel.msgList.size() > 0
                    && channel.channelType!=2) {
                MsgItem lastmsg = channel.msgList
                        .get(channel.msgList.size() - 1);
                if (lastmsg != null) {
                    localMsgItem.sequenceId = lastmsg.sequenceId + 1;
                }
            }
            // Queued as sending and persisted before any network call, so the message exists
            // locally even if the send throws.
            channel.sendingMsgList.add(localMsgItem);

            DBManager.getInstance().insertMessages(
                    new MsgItem[] { localMsgItem }, channel.getChatTable());
            serverExt.putOpt("userLang", ConfigManager.getInstance().gameLang);
            MessageManager.getInstance().printNearBy(channel);
            channel.addDummyMsg(localMsgItem);
            channel.getTimeNeedShowMsgIndex();
            MessageWrapper.notifyMessageSend(channel, localMsgItem);
            MessageManager.getInstance().trackSendAction(channel.channelType,
                    false, false, localMsgItem);

            String msgRoomId = MessageUtils.getMessageRoomId(channel);
            // The content sent is the dialog id; the time is read again here rather than reusing
            // the value stored in the local item.
            WebSocketManager.getInstance().sendMessageCommand(
                    "chat.room", msgRoomId, commonMsg.getContent(),
                    0, TimeManager.getInstance().getCurrentTime(), serverExt,
                    null, null);
            MessageManager.getInstance().pintMessageSend(channel);
            // Stored as wall-clock milliseconds from System, unlike the TimeManager time used in
            // the message itself.
            MessageManager.getInstance().mPreviousSendTime = System
                    .currentTimeMillis();
            MessageWrapper.notifyMessageSend(channel, localMsgItem);
        }catch (Exception e){
            SDKLog.e(TAG, "");
        }
    }

    /**
     * Validates the channel and file, hashes the file, stores the item and starts the upload; the
     * network send happens only in onUploadComplete.
     */
    public void sendVoice(ChatChannel channel, String filePath, int duration){
        try {
            if (!MessageManager.getInstance().check(channel)) {
                throw new IllegalArgumentException("Check send message failed!!!");
            }

            if (!checkFile(filePath)) {
                throw new IllegalArgumentException("Check send file failed!!!");
            }

            // The same MD5 is stored in the item and passed to the upload.
            String md5 = FileMD5.calculateMD5(new File(filePath));

            int channelType = channel.channelType;
            String uid = UserManager.getInstance().getCurrentUserId();

            final MsgItem msgItem = MsgItem.createVoiceItem(channelType, uid, "voice", filePath, md5, duration);
            // True only for channel type 2 with post 0 when the channel's actual uid is the
            // current user; the item is then marked 999999, which getPost turns back into 0 for
            // the user send.
            if (isAllianceAll(channel, uid, msgItem.post)) {
                msgItem.post = 999999;
            }

            //设置消息的顺序 时间排序的依据
            if (channel.msgList != null && channel.msgList.size() > 0 && channelType!=2) {
                MsgItem lastmsg = channel.msgList.get(channel.msgList.size() - 1);
                if (lastmsg != null) {
                    msgItem.sequenceId = lastmsg.sequenceId + 1;
                }
            }

            channel.sendingMsgList.add(msgItem);

            DBManager.getInstance().insertMessages(new MsgItem[]{msgItem}, channel.getChatTable());
            // The callbacks capture the final msgItem and the channel parameter, so they act on
            // the same item that was queued and inserted above.
            ChatFileManager.getInstance().uploadVoice(filePath, md5, msgItem.localUuid, new ChatFileManager.FileUploadListener() {
                @Override
                public void onUploadComplete(String fileUrl, String extra) {
                    SDKLog.d(TAG, "onUploadComplete fileUrl:" + fileUrl + ", extra:" + extra);
                    // The URL is saved to the database before sending, so the stored row matches
                    // what is sent.
                    msgItem.mediaUrl = fileUrl;
                    DBManager.getInstance().updateMessage(msgItem, channel.getChatTable());
                    sendMessage(channel, msgItem);
                }

                @Override
                public void onUploadError(String message, String extra) {
                    SDKLog.d(TAG, "onUploadError message:" + message + ", extra:" + extra);
                    // A failed upload only marks the item with send state 1 and stores it; no
                    // network send follows.
                    msgItem.sendState = 1;
                    DBManager.getInstance().updateMessage(msgItem, channel.getChatTable());
                }
            });
            // Runs right after the upload starts, before either callback.
            MessageWrapper.notifyMessageSend(channel, msgItem);
        } catch (Exception e){
            SDKLog.e(TAG, "sendVoice err:");
        }
    }

    /**
     * Repeats the local display and tracking steps for an uploaded voice item, then picks a sender
     * by channel type.
     */
    private void sendMessage(ChatChannel channel, MsgItem item){
        MessageManager.getInstance().printNearBy(channel);
        channel.addDummyMsg(item);
        channel.getTimeNeedShowMsgIndex();
        MessageWrapper.notifyMessageSend(channel, item);
        MessageManager.getInstance().trackSendAction(channel.channelType, false, false, item);
        MessageManager.getInstance().getMessage(channel, item);
        // Random chat is checked first. When randomChatEnable is false nothing goes to the
        // network, yet the steps after the branch still run.
        if (ChannelUtils.isRandomChat(channel.channelType)) {
            if(ChatServiceController.randomChatEnable){
                sendRoomVoiceMessage(channel, item);
            }
        } else {
            // Types 0, 1, 3, 7, 11, 14 and 15 go to the room sender, type 2 to the user sender,
            // and any other type is not sent.
            if (isRoomMessage(channel.channelType)) {
                sendRoomVoiceMessage(channel, item);
            } else if (isUserMessage(channel.channelType)) {
                sendUserVoiceMessage(channel, item);
            }
        }
        MessageManager.getInstance().pintMessageSend(channel);

        MessageManager.getInstance().mPreviousSendTime = System.currentTimeMillis();
    }

    private void sendRoomVoiceMessage(ChatChannel channel, MsgItem messageItem) {
        String msgRoomId = MessageUtils.getMessageRoomId(channel);
        // The room message type is derived from the item's post, not from the channel.
        int type = MessageUtils.getMessageType(messageItem.post);

        sendRoomMessage(msgRoomId, messageItem.msg, messageItem.sendLocalTime, messageItem.post, type,
                ConfigManager.getInstance().gameLang, messageItem.mediaUrl, messageItem.mediaMd5, messageItem.mediaDuration);
    }

    private void sendUserVoiceMessage(ChatChannel channel, MsgItem messageItem) {
        // The recipient is the actual uid taken from the channel id, and post 999999 is sent as 0.
        int post = getPost(messageItem.post);
        int type = getType(channel);

        sendUserMessage(ChannelManager.getInstance().getActualUidFromChannelId(channel.channelID), messageItem.msg, messageItem.sendLocalTime, post, type,
                ConfigManager.getInstance().gameLang, messageItem.mediaUrl, messageItem.mediaMd5, messageItem.mediaDuration);
    }

    private void sendRoomMessage(String msgRoomId, String msg, long localTime, int post, int type,
                                 String language, String fileUrl, String md5, int duration){
        roomSender.sendVoice(msgRoomId, msg, localTime, post, type, language, fileUrl, md5, duration);
    }

    private void sendUserMessage(String uid, String msg, long localTime, int post, int type,
                                 String language, String fileUrl, String md5, int duration){
        userSender.sendVoice(uid, msg, localTime, post, type, language, fileUrl, md5, duration);
    }

    private boolean isAtMessage(String msg){
        return !TextUtils.isEmpty(msg);
    }

    /**
     * Checks run in order, so a channel that is both a mod channel and a nearby channel yields 1.
     */
    private int getContactMode(ChatChannel channel){
        if(channel.isModChannel()){
            return 1;
        } else if(channel.isDriftingBottleChannel()){
            return 2;
        } else if(channel.isNearbyChannel()){
            return 3;
        }

        return 0;
    }

    /**
     * A chat whose actual uid equals the current user gets 20 before any mode check. Otherwise
     * modes 0 to 3 map to types 1 to 4, e.g. a drifting-bottle channel gives mode 2 and type 3.
     */
    private int getType(ChatChannel channel){
        String currentUid = UserManager.getInstance().getCurrentUserId();
        String channelUID = ChannelManager.getInstance().getActualUidFromChannelId(channel.channelID);
        if(!TextUtils.isEmpty(channelUID) && channelUID.equals(currentUid)){
            return 20;
        }

        int mode = getContactMode(channel);
        if(mode == 0){
            return 1;
        } else if(mode == 1){
            return 2;
        } else if(mode == 2){
            return 3;
        } else if(mode == 3){
            return 4;
        }

        return 0;
    }
    private boolean isAllianceAll(ChatChannel channel, String uid, int post){
        return channel.channelType == 2 && post == 0 && ChannelManager.getInstance().getActualUidFromChannelId(channel.channelID).equals(uid);
    }

    /**
     * Rejects an empty path, a path that does not exist and a path that is a directory.
     */
    private boolean checkFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return false;
        }

        return true;
    }

    private int getPost(int post){
        return post == 999999 ? 0 : post;
    }
    private boolean isRoomMessage(int channelType){
        return (0 == channelType || 7 == channelType || 1 == channelType || 3 == channelType
                || 11 == channelType || 14 == channelType || 15 == channelType);
    }

    private boolean isUserMessage(int channelType){
        return 2 == channelType;
    }

    private static class Instance {
        public final static  MessageSenderManager instance = new MessageSenderManager();
    }
}
