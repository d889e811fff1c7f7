/*
 * Downloads the audio of a voice chat message when no valid local copy exists, then records the
 * file path in the message's chat table. downloadVoiceAsyn queues downloadVoice on a background
 * executor. downloadVoice checks needDownload, makes sure the message has a local UUID, and hands
 * the URL, MD5 and UUID to ChatFileManager. That manager's completion callback calls
 * onDownloadVoiceSuccess, which updates and persists the message.
 */
package com.dalrolio.chatservice.chatui.voice;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.file.FileMD5;
import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.ChatFileManager;
import com.dalrolio.chatservice.model.ChannelManager;
import com.dalrolio.chatservice.model.ChatChannel;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.db.DBManager;
import com.dalrolio.chatservice.thread.ThreadExecutorWrapper;

import java.io.File;
import java.util.UUID;

/**
 * 语音消息自动下载
 */
public class VoiceDownload {
	private static final String TAG = "VoiceDownload";

    /**
     * 异步下载消息
     * @param msgItem 消息体
     * @param channelId 频道ID
     * @param channelType 频道类型
     */
	public static void downloadVoiceAsyn(final MsgItem msgItem,
                                         final String channelId, final int channelType) {
		ThreadExecutorWrapper.executeTask(new Runnable() {
			@Override
			public void run() {
				downloadVoice(msgItem, channelId, channelType);
			}
		});
	}

    /**
     * 下载声音消息
     * @param msgItem 消息体
     * @param channelId 频道ID
     * @param channelType 频道类型
     */
	public static void downloadVoice(final MsgItem msgItem, final String channelId,
                                     final int channelType) {
		try {
			if(!needDownload(msgItem, channelId, channelType)) return;
			// The UUID is written onto the message object itself, so a later call reuses it; it
			// reaches the database only through the update after a successful download.
			if(TextUtils.isEmpty(msgItem.localUuid)){
                msgItem.localUuid = UUID.randomUUID().toString();
            }
			ChatFileManager.getInstance().downloadVoice(msgItem.mediaUrl, msgItem.mediaMd5, msgItem.localUuid, new ChatFileManager.FileDownloadListener() {
				@Override
				public void onDownloadComplete(String fileName, String filePath) {
					onDownloadVoiceSuccess(msgItem, fileName, channelId,channelType);
				}

				@Override
				public void onDownloadError(String message, String errorDetail) {
					// Failures are only logged and nothing retries here; localFilePath stays
					// unchanged, so a later call will attempt the download again.
					SDKLog.d(TAG,"onDownloadError message:"+message);
				}
			});
		} catch (Exception e) {
			SDKLog.e(TAG, "downloadVoice err:", e);
		}
	}

    /**
     * 判断 是否需要下载语音消息
     * @param msgItem 消息体
     * @param table 频道ID
     * @param type 频道类型
     * @return 是否需要下载语音消息
     */
	private static boolean needDownload(MsgItem msgItem, String table, int type) {
		// Non-voice messages and messages without a media URL are never downloaded. Otherwise a
		// download is needed when there is no local path, the file is gone, or its MD5 no longer
		// matches mediaMd5.
		if (msgItem == null || !msgItem.isVoiceMessage() || TextUtils.isEmpty(msgItem.mediaUrl)) return false;
		if (TextUtils.isEmpty(msgItem.localFilePath)) {
			return true;
		} else {
			File file = new File(msgItem.localFilePath);
			if (!file.exists()) {
				return true;
			} else {
				return !FileMD5.checkMD5(msgItem.mediaMd5, file);
			}
		}
	}

    /**
     * 下载声音消息成功 持久化到数据库中
     * @param msgItem 消息体
     * @param fileName 声音文件路径
     * @param table 频道ID
     * @param type 频道类型
     */
	private static void onDownloadVoiceSuccess(MsgItem msgItem,String fileName, String table,int type){
		try {
			SDKLog.e(TAG, "onDownloadVoiceSuccess filePath:"+fileName);
			ChatChannel channel = ChannelManager.getInstance().getChannel(type,table);
			// The path is set in memory before the channel is used. If the channel is null, the
			// update throws and is logged, and the message keeps the new path without it being
			// stored.
			msgItem.localFilePath = fileName;
			DBManager.getInstance().updateMessage(msgItem, channel.getChatTable());
		} catch (Exception e) {
			SDKLog.e(TAG, "onDownloadVoiceSuccess err:", e);
		}
	}
}
