/*
 * Exercises VideoUploadRequests and VideoPlayLogRequests against the CafeServer, sending each
 * request through answer and reading what the server stored. An upload follows a fixed order.
 * getUploadKey returns the key that every later call carries, then the chunks are sent with their
 * indexes, and getUploadInfo reports how many arrived. checkCompleteUpload then takes the sent
 * indexes as a comma-separated list, and after that the video info and logo calls run.
 * server.uploads keyed by upload key holds the bytes the server put together, and server.playLogs
 * holds each play log body in the order it was sent.
 */
package com.naver.glink.android.sdk.api.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.naver.cafe.CafeServer;
import com.naver.glink.android.sdk.GlinkRun;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.configure.SdkBuildPhase;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoUploadRequestsTest extends GlinkRun {

    @Before
    public void openTheSdk() {
        GlinkSdk.open(activity);
    }

    private static File video(int size) throws Exception {
        // The fixed seed gives the same bytes on every run, so a failing comparison can be
        // reproduced.
        byte[] bytes = new byte[size];
        new Random(7).nextBytes(bytes);
        File file = File.createTempFile("clip", ".mp4");
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void aVideoGoesUpInChunksAndIsPutTogetherOnTheServer() throws Exception {
        // CHUNK_SIZE + 1000 bytes make exactly two chunks: chunk 0 with CHUNK_SIZE bytes and chunk
        // 1 with the remaining 1000.
        File file = video(VideoUploadRequests.CHUNK_SIZE + 1000);

        VideoUploadRequests.UploadKeyResponse key = answer(VideoUploadRequests.getUploadKey(file.length(), file.getName()));
        assertTrue(key.resultCode);
        assertTrue(answer(VideoUploadRequests.uploadMovieRequest(0, VideoUploadRequests.CHUNK_SIZE, key.key, file, 0)).resultCode);
        assertTrue(answer(VideoUploadRequests.uploadMovieRequest(1, 1000, key.key, file, 1)).resultCode);
        // The server counts both chunks as uploaded before completion is checked.
        assertEquals(2, answer(VideoUploadRequests.getUploadInfo(key, (int) file.length(), file.getName())).uploadedChunkNumber);
        assertTrue(answer(VideoUploadRequests.checkCompleteUpload(key.key, file.getName(), "0,1")).resultCode);
        assertFalse(answer(VideoUploadRequests.getUploadedVideoInfo(key.key, file.getName())).data.thumbnailList.isEmpty());
        VideoUploadRequests.VideoInfoResponse info = answer(VideoUploadRequests.sendLogoImage(key.key, file.getName(), "logo.png"));

        CafeServer.Upload upload = server.uploads.get(key.key);
        // The server's stored file must equal the local file byte for byte, which means both
        // chunks were joined in order.
        assertArrayEquals(Files.readAllBytes(file.toPath()), upload.file);
        assertEquals("logo.png", info.data.logoImage);
    }

    @Test
    public void aFileSentWholeOrWithAMissingChunkIsCheckedAgainstItsSize() throws Exception {
        File small = video(3000);
        VideoUploadRequests.UploadKeyResponse key = answer(VideoUploadRequests.getUploadKey(small.length(), small.getName()));
        // A 3000-byte file is sent in one request, and its completion lists only chunk "0".
        assertTrue(answer(VideoUploadRequests.uploadSingleMovieRequest(0, small.length(), key.key, small)).resultCode);
        assertTrue(answer(VideoUploadRequests.checkCompleteUpload(key.key, small.getName(), "0")).resultCode);

        File big = video(VideoUploadRequests.CHUNK_SIZE + 10);
        key = answer(VideoUploadRequests.getUploadKey(big.length(), big.getName()));
        // CHUNK_SIZE + 10 bytes need two chunks, but only chunk 0 is sent. Completion claiming
        // "0,1" is therefore refused because the stored bytes fall short of the file size.
        answer(VideoUploadRequests.uploadMovieRequest(0, VideoUploadRequests.CHUNK_SIZE, key.key, big, 0));
        assertFalse(answer(VideoUploadRequests.checkCompleteUpload(key.key, big.getName(), "0,1")).resultCode);
    }

    @Test
    public void aPlayLogCarriesTheVideoAndTheServiceOfTheBuildPhase() {
        answer(VideoPlayLogRequests.sendPlayLogRequest("video-v1"));
        // The first log is sent with the build phase left by setup. Switching to DEV changes the
        // "sid" the next log carries.
        GlinkSdk.getInstance().buildPhase = SdkBuildPhase.DEV;
        answer(VideoPlayLogRequests.sendPlayLogRequest("video-v2"));

        // Logs are stored in sending order, so index 0 is "video-v1" and index 1 is "video-v2".
        JsonObject real = JsonParser.parseString(server.playLogs.get(0)).getAsJsonObject();
        JsonObject dev = JsonParser.parseString(server.playLogs.get(1)).getAsJsonObject();
        assertEquals("video-v1", real.get("vid").getAsString());
        assertEquals("2027", real.get("sid").getAsString());
        assertEquals("22027", dev.get("sid").getAsString());
    }
}
