/*
 * Covers voice messages with the two audio flags passed to startChat. The first test records by
 * sending touch events to the hold-to-talk view. It presses once without permission to trigger the
 * request, and then again with permission. It writes fixed bytes into the recorder's file, holds
 * past two seconds and releases. It then checks the sent frame and the upload, waits for the
 * echoed voice and the received voice to download, and plays the received one. The second test
 * releases at once and expects a tip, with nothing uploaded or sent. press, row and localPath are
 * the shared helpers for touches and for finding rows by view type.
 */
package com.dalrolio.ecg.chatui;

import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.open;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.png;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.startChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.chatui.mamager.ChatFileManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.adapter.ChatAdapter;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.MessageItem;
import com.dalrolio.ecg.chatui.voice.VoicePlayer;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class VoiceMessageTest {
    private static final byte[] AUDIO = {(byte) 0xff, (byte) 0xf1, 0x50, (byte) 0x80, 0x02, 0x1f, (byte) 0xfc, 0x21};

    @Test
    public void aRecordedVoiceIsSentAndAReceivedOneIsDownloadedAndPlayed() throws Exception {
        ChatServer server = startChat("ecg_support_audio_message", "ecg_support_audio_message_country");
        Cocos2dxEngine.answer("getAudioUploadParamMd5", "signed");
        // Only the probe's directory is used. The file itself is deleted, so the one file counted
        // after recording starts is the new recording.
        File probe = new File(ChatFileManager.getVoiceOutPath(RuntimeEnvironment.getApplication()));
        File voiceDir = probe.getParentFile();
        probe.delete();
        // Robolectric's disk has no free space unless told; the download reserves the file's length first.
        ShadowStatFs.registerStats(voiceDir.getParentFile(), 1000, 1000, 1000);
        // Stats are registered for the voice directory as well as its parent, so a free-space
        // query on either one finds room.
        ShadowStatFs.registerStats(voiceDir, 1000, 1000, 1000);
        OtherPlayer brenna = new OtherPlayer(server);
        ChatMainActivity main = open(0, ChatMainActivity.class);

        main.findViewById(R.id.ecg_chatui_input_voice_button).performClick();
        View record = main.findViewById(R.id.ecg_chatui_input_voice);
        press(record, MotionEvent.ACTION_DOWN);
        // The first press comes without permission, so it only requests RECORD_AUDIO; the release
        // ends that attempt before the permissions are granted.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
        press(record, MotionEvent.ACTION_UP);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        press(record, MotionEvent.ACTION_DOWN);
        // The microphone: the platform's recorder writes nothing, so the test speaks into its file.
        File[] clips = voiceDir.listFiles();
        // Exactly one file in the directory identifies which file the recorder opened, and so
        // which file to fill.
        assertEquals(1, clips.length);
        Files.write(clips[0].toPath(), AUDIO);
        png(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "chat_voice_record");
        // Both the real clock and the looper's clock advance by 2100 ms. Whichever one the
        // recorder measures, the length is just over two seconds, and mediaDuration is asserted as
        // 2 below.
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        press(record, MotionEvent.ACTION_UP);

        waitFor("the voice sent", () -> received(server, "\"post\":15"));
        JSONObject sent = null;
        // server.received is iterated while holding its own lock. The loop keeps the last matching
        // frame, so a later matching frame would replace an earlier one.
        synchronized (server.received) {
            for (String frame : server.received) {
                if (frame.contains("\"post\":15")) {
                    sent = new JSONObject(frame).getJSONObject("params");
                }
            }
        }
        JSONObject extra = sent.getJSONObject("extra");
        assertEquals("country_12", sent.getString("roomId"));
        assertEquals(2, extra.getInt("mediaDuration"));
        assertTrue(received(server, "POST /assets/upload"));

        RecyclerView list = main.findViewById(R.id.ecg_chatui_chat_list);
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        // The server's echo of the sent voice is downloaded as well; Brenna's, the same file, comes after it.
        waitFor("the echo's download", () -> localPath(adapter, MessageItem.VOICE_SEND_TYPE).endsWith(extra.optString("mediaMd5") + ".aac"));
        // Reusing the sent extra makes the received voice point at the same uploaded file and md5
        // as the echo.
        brenna.say("voice", MsgItem.POST_VOICE, extra);
        waitFor("the received voice", () -> row(adapter, MessageItem.VOICE_RECEIVE_TYPE) >= 0);
        list.scrollToPosition(row(adapter, MessageItem.VOICE_RECEIVE_TYPE));
        // Bound, the row downloads its voice; the list shows the message again with its file. Each bind
        // before that starts a download of the same file, so the file may be rewritten for a while.
        waitFor("the download", () -> {
            try {
                return Arrays.equals(AUDIO, Files.readAllBytes(new File(localPath(adapter, MessageItem.VOICE_RECEIVE_TYPE)).toPath()));
            } catch (IOException e) {
                return false;
            }
        });
        int row = row(adapter, MessageItem.VOICE_RECEIVE_TYPE);
        IMessage voice = ((MessageItem) adapter.getItem(row)).getMessage();

        // Robolectric's MediaPlayer needs media info registered for this exact data source, here a
        // 2000 ms clip at the row's local file; without it the shadow player treats the source as
        // unknown.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.fromFile(new File(voice.getLocalPath()))),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ecg_chatui_chat_message_content_container).performClick();
        assertTrue(VoicePlayer.getInstance().isPlaying(voice));
        png(main.getWindow().getDecorView(), "chat_voice");
        // Stopping here leaves the VoicePlayer singleton idle for later tests in the same JVM.
        VoicePlayer.getInstance().stopVoice();
        brenna.closeBlocking();
    }

    @Test
    public void aPressOfASecondOrLessIsRefusedAndNothingIsSent() throws Exception {
        ChatServer server = startChat("ecg_support_audio_message", "ecg_support_audio_message_country");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatMainActivity main = open(0, ChatMainActivity.class);
        main.findViewById(R.id.ecg_chatui_input_voice_button).performClick();
        View record = main.findViewById(R.id.ecg_chatui_input_voice);
        press(record, MotionEvent.ACTION_DOWN);
        // Releasing right after the press gives a recording of almost no length, which is the case
        // the tip below is checked for.
        press(record, MotionEvent.ACTION_UP);

        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.voice_popup_window_tip);
        assertEquals("670602", tip.getText().toString());
        // A short real sleep followed by a looper idle gives any delayed upload or send the chance
        // to run before the test asserts that none happened.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(received(server, "POST /assets/upload"));
        assertFalse(received(server, "\"post\":15"));
    }

    /**
     * Builds a touch at (5, 5) with the current uptime as both down time and event time, and
     * dispatches it. It then drains the main looper, so the work the touch posts has run before
     * the caller goes on.
     */
    private static void press(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The local file of the last row of a type, or "". */
    private static String localPath(ChatAdapter adapter, int type) {
        // Both a missing row and an unset path give "", so an unset path makes the download
        // check's file read fail and count as not done yet.
        int row = row(adapter, type);
        String path = row < 0 ? null : ((MessageItem) adapter.getItem(row)).getMessage().getLocalPath();
        return path == null ? "" : path;
    }

    /**
     * Returns the last position whose view type matches, or -1. For types [A, V, B, V] and V it
     * gives 3, so the newest message of a type wins over older ones.
     */
    private static int row(ChatAdapter adapter, int type) {
        int row = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == type) {
                row = i;
            }
        }
        return row;
    }
}
