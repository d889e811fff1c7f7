/*
 * Sends a voice clip through the chat file manager to the local chat server and brings it back
 * down by message, as another player would. The game supplies the upload signature, and the clip's
 * MD5 goes up with it. On download the MD5 is checked: matching bytes come back intact, and an MD5
 * that is not the file's makes the download report an error.
 */
package com.dalrolio.chatservice.chatui.voice;

import static com.dalrolio.chatservice.ChatTestSupport.initSwitch;
import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.startGame;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.chatui.file.FileMD5;
import com.dalrolio.chatservice.chatui.mamager.ChatFileManager;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.model.MsgItem;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

/** A voice clip goes up to the chat server and comes back down to another player, MD5-checked. */
@RunWith(RobolectricTestRunner.class)
public class VoiceDownloadTest {
    @Test
    public void voiceIsUploadedThenDownloadedWithItsMd5() throws Exception {
        ChatServer server = startGame();
        initSwitch();
        waitFor("the chat login", () -> received(server, "\"cmd\":\"login\""));
        // The game answers the signature request with "signed", and the server is expected to
        // receive it as s=signed.
        Cocos2dxEngine.answer("getAudioUploadParamMd5", "signed");
        // Robolectric's disk has no free space unless told; the download reserves the file's length first.
        ShadowStatFs.registerStats(UIManager.getContext().getCacheDir(), 100, 100, 100);
        // The clip is written at the manager's own voice output path, and that directory also gets
        // free space registered.
        File clip = new File(ChatFileManager.getVoiceOutPath(UIManager.getContext()));
        org.robolectric.shadows.ShadowStatFs.registerStats(clip.getParentFile(), 1000, 1000, 1000);
        byte[] audio = {0x21, (byte) 0xff, 0x10, 0x00, 0x42, (byte) 0xf1};
        Files.write(clip.toPath(), audio);
        String md5 = FileMD5.calculateMD5(clip);
        String[] uploaded = new String[2];
        // The extra JSON is handed back unchanged on success. The error callback also writes slot
        // 1, so the wait ends on either outcome and the equality check tells them apart.
        ChatFileManager.getInstance().uploadVoice(clip.getPath(), md5, "{\"duration\":3}", new ChatFileManager.FileUploadListener() {
            @Override
            public void onUploadComplete(String url, String extra) {
                uploaded[0] = url;
                uploaded[1] = extra;
            }

            @Override
            public void onUploadError(String error, String extra) {
                uploaded[1] = "error " + error;
            }
        });
        waitFor("the upload", () -> uploaded[1] != null);
        assertEquals("{\"duration\":3}", uploaded[1]);
        assertTrue(received(server, "s=signed"));

        MsgItem item = new MsgItem();
        item.post = MsgItem.POST_VOICE;
        item.mediaUrl = uploaded[0];
        item.mediaMd5 = md5;
        // Downloads by message and fills localFilePath when done. The file there must hold exactly
        // the uploaded bytes.
        VoiceDownload.downloadVoiceAsyn(item, "a7", 1);
        waitFor("the download", () -> !item.localFilePath.isEmpty());
        assertArrayEquals(audio, Files.readAllBytes(new File(item.localFilePath).toPath()));

        MsgItem wrong = new MsgItem();
        wrong.post = MsgItem.POST_VOICE;
        wrong.mediaUrl = uploaded[0];
        wrong.mediaMd5 = "00000000000000000000000000000000";
        String[] error = new String[1];
        // An MD5 that is not the file's makes downloadVoice report an error. The assertion right
        // after the call expects that report before downloadVoice returns.
        ChatFileManager.getInstance().downloadVoice(wrong.mediaUrl, wrong.mediaMd5, "x", new ChatFileManager.FileDownloadListener() {
            @Override
            public void onDownloadComplete(String path, String extra) {
                error[0] = "complete";
            }

            @Override
            public void onDownloadError(String message, String extra) {
                error[0] = message;
            }
        });
        assertEquals("Md5 not same", error[0]);
    }
}
