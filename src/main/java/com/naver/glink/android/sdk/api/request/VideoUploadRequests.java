/*
 * Builds the HTTP requests for a chunked video upload service: get an upload key, ask how many
 * chunks the server already holds, send chunks as multipart POSTs, confirm completion, fetch
 * thumbnails and attach a logo image. Each public factory fills a parameter map or a multipart
 * part list and hands it to a private helper. The helper pairs Builders.videoUploadBuilder with a
 * timeout that depends on the kind of call. The host is static state shared by every request and
 * must be set through setHost before any factory is called, because each builder reads it when the
 * request is created. The nested Response subclasses describe what each call returns.
 */
package com.naver.glink.android.sdk.api.request;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.util.MimeTypes;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.configure.SdkBuildPhase;
import com.navercorp.volleyextensions.volleyer.http.ContentType;
import com.navercorp.volleyextensions.volleyer.multipart.AbstractPart;
import com.navercorp.volleyextensions.volleyer.multipart.FilePart;
import com.navercorp.volleyextensions.volleyer.multipart.StringPart;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoUploadRequests {

  /**
   * The service id sent as "sid" on every request; getServiceId picks SERVICE_ID_DEV in the DEV
   * build phase and this value otherwise.
   */
  static final int SERVICE_ID = 2027;
  static final int SERVICE_ID_DEV = 22027;
  private static final String ENCODE_TYPE = "normal";
  private static final String PREFIX_USER_ID = "plug";
  public static final int SECONDS = 1000;
  public static final int MINUTES = SECONDS * 60;
  public static final int DEFAULT_ATTACHMENT_TIMEOUT_MS = MINUTES;

  /**
   * 1024 * 1024 * 5 = 5,242,880 bytes, sent as "cs" so the server and client agree on chunk
   * boundaries.
   */
  public static final int CHUNK_SIZE = 1024 * 1024 * 5;

  /**
   * 5 * 60,000 = 300,000 ms, used only by sendLogoImage; uploads get MINUTES (60,000 ms) and plain
   * requests get 10,000 ms.
   */
  public static final int DEFAULT_SEND_LOGO_TIMEOUT_MS = 5 * MINUTES;

  private static String host;

  /**
   * First call of an upload: the server gets chunk size, file size and name, and returns the key
   * in UploadKeyResponse.key that the later calls pass as "key".
   */
  public static Request<UploadKeyResponse> getUploadKey(long fileSize, String filename) {
    Map<String, String> params = defaultParameters();
    params.put("cs", String.valueOf(CHUNK_SIZE));
    params.put("fs", String.valueOf(fileSize));
    params.put("fn", filename);
    params.put("userId", PREFIX_USER_ID);

    return get("getUploadKey.nhn", params, UploadKeyResponse.class);
  }

  /**
   * Reports the key, size and name again; UploadInfoResponse.uploadedChunkNumber tells the caller
   * which chunk the server last recorded.
   */
  public static Request<UploadInfoResponse> getUploadInfo(UploadKeyResponse uploadKeyResponse, int fileSize,
      String fileName) {
    Map<String, String> params = defaultParameters();
    params.put("key", uploadKeyResponse.key);
    params.put("fs", String.valueOf(fileSize));
    params.put("fn", fileName);
    params.put("userId", PREFIX_USER_ID);

    return get("getUploadInfo.nhn", params, UploadInfoResponse.class);
  }

  /**
   * Sends one chunk; "fs" is the whole file length, "cs" the fixed CHUNK_SIZE and "ccs" this
   * chunk's own length. For example, the last chunk of a 12,000,000-byte file has ccs 12,000,000 -
   * 2 * 5,242,880 = 1,515,240.
   */
  public static Request<VideoChunkUploadResponse> uploadMovieRequest(int chunkNumber, long chunkSize, String videoKey,
      File attachedFile, int totalCountOfChunks) {
    List<AbstractPart> parts = new ArrayList<>();

    parts.add(new StringPart("key", videoKey));
    parts.add(new StringPart("sid", String.valueOf(getServiceId())));
    parts.add(new StringPart("fs", String.valueOf(attachedFile.length())));
    parts.add(new StringPart("fn", attachedFile.getName()));
    parts.add(new StringPart("cn", String.valueOf(chunkNumber)));
    parts.add(new StringPart("cs", String.valueOf(CHUNK_SIZE)));
    parts.add(new StringPart("ccs", String.valueOf(chunkSize)));
    parts.add(new StringPart("userId", PREFIX_USER_ID));
    // The part gets the file, the chunk number and the chunk length narrowed to int, which is
    // enough because a chunk never exceeds CHUNK_SIZE.
    BytePart attachmentPart = new BytePart(
        "file",
        ContentType.createContentType(MimeTypes.getMimeType(attachedFile)),
        attachedFile,
        chunkNumber,
        (int) chunkSize
    );
    parts.add(attachmentPart);
    return attachRequest("multipartChunk.nhn", null, parts, VideoChunkUploadResponse.class);
  }

  /**
   * Same form fields as uploadMovieRequest, but the whole file is attached through FilePart
   * instead of one slice.
   */
  public static Request<VideoChunkUploadResponse> uploadSingleMovieRequest(
      int chunkNumber, long chunkSize, String videoKey, File attachedFile) {
    List<AbstractPart> parts = new ArrayList<>();

    parts.add(new StringPart("key", videoKey));
    parts.add(new StringPart("sid", String.valueOf(getServiceId())));
    parts.add(new StringPart("fs", String.valueOf(attachedFile.length())));
    parts.add(new StringPart("fn", attachedFile.getName()));
    parts.add(new StringPart("cn", String.valueOf(chunkNumber)));
    parts.add(new StringPart("cs", String.valueOf(CHUNK_SIZE)));
    parts.add(new StringPart("ccs", String.valueOf(chunkSize)));
    parts.add(new StringPart("userId", PREFIX_USER_ID));

    FilePart attachmentPart = new FilePart("file", attachedFile, ContentType.createContentType(MimeTypes.getMimeType(attachedFile)));
    parts.add(attachmentPart);

    return attachRequest("multipartChunk.nhn", null, parts, VideoChunkUploadResponse.class);
  }

  /**
   * chunkList is passed through unchanged as one query value; its format is up to the caller.
   */
  public static Request<CheckCompleteUploadResponse> checkCompleteUpload(String videoKey, String fileName,
      String chunkList) {
    Map<String, String> params = defaultParameters();
    params.put("key", videoKey);
    params.put("fn", fileName);
    params.put("userId", PREFIX_USER_ID);
    params.put("chunkList", chunkList);
    return get("completeUploadFile.nhn", params, CheckCompleteUploadResponse.class);
  }

  public static Request<VideoThumInfoResponse> getUploadedVideoInfo(String videoKey, String fileName) {
    Map<String, String> params = defaultParameters();
    params.put("key", videoKey);
    params.put("fn", fileName);
    params.put("encodeType", ENCODE_TYPE);
    params.put("userId", PREFIX_USER_ID);
    return get("getVideoInfo.nhn", params, VideoThumInfoResponse.class);
  }

  /**
   * Passes 1 (POST) to the helper and gets the longest timeout of the class.
   */
  public static Request<VideoInfoResponse> sendLogoImage(String videoKey, String fileName, String logoImage) {
    Map<String, String> params = defaultParameters();
    params.put("key", videoKey);
    params.put("fn", fileName);
    params.put("logoImage", logoImage);
    params.put("userId", PREFIX_USER_ID);
    // method 1: POST
    return sendLogoGetRequest(1, "sendLogoImage.nhn", params, VideoInfoResponse.class);
  }

  private static <T extends Response> Request<T> get(String path,
      Map<String, String> parameters, Class<T> clazz) {
    // method 0: GET
    return request(0, path, parameters, clazz);
  }

  private static <T extends Response> Request<T> post(String path,
      Map<String, String> parameters, Class<T> clazz) {
    // method 1: POST
    return request(1, path, parameters, clazz);
  }

  /**
   * Multipart uploads are always sent with method 1 (POST) and the 60,000 ms attachment timeout.
   */
  private static <T extends Response> Request<T> attachRequest(String path,
      Map<String, String> parameters, List<AbstractPart> parts, Class<T> clazz) {
    Builders.Builder builder = Builders.videoUploadBuilder(1, host, path, parameters, parts, clazz);
    return new Request<>(builder, DEFAULT_ATTACHMENT_TIMEOUT_MS);
  }

  private static <T extends Response> Request<T> request(int method, String path,
      Map<String, String> parameters, Class<T> clazz) {
    Builders.Builder builder = Builders.videoUploadBuilder(method, host, path, parameters, null, clazz);
    return new Request<>(builder, 10 * SECONDS);
  }

  private static <T extends Response> Request<T> sendLogoGetRequest(int method, String path,
      Map<String, String> parameters, Class<T> clazz) {
    Builders.Builder builder = Builders.videoUploadBuilder(method, host, path, parameters, null, clazz);
    return new Request<>(builder, DEFAULT_SEND_LOGO_TIMEOUT_MS);
  }

  /**
   * Returns a new mutable map on each call, so callers can add their own keys without affecting
   * other requests.
   */
  static Map<String, String> defaultParameters() {
    Map<String, String> params = new HashMap<>();
    params.put("sid", String.valueOf(getServiceId()));
    return params;
  }

  private static int getServiceId() {
    if (GlinkSdk.getConfiguration().buildPhase == SdkBuildPhase.DEV) {
      return SERVICE_ID_DEV;
    } else {
      return SERVICE_ID;
    }
  }

  /**
   * Shared by all later requests; a request already built keeps the host it was given.
   */
  public static void setHost(String host) {
    VideoUploadRequests.host = host;
  }

  public static boolean isNullHost() {
    return host == null;
  }

  public static class VideoInfoResponse extends Response {
    public boolean resultCode;
    public Data data;
    public static class Data{
      public String inKey;
      public String sourceWidth;
      public String sourceHeight;
      public String fps;
      public String playTime;
      public String videoBitrate;
      public String audioBitrate;
      public String videoId;
      public String fileSize;
      public String logoImage;
    }
  }
  public static class VideoThumInfoResponse extends Response {
    public boolean resultCode;
    public Data data;
    public static class Data{
      public List<String> thumbnailList;
    }
  }

  public static class CheckCompleteUploadResponse extends Response {
    public boolean resultCode;
  }

  public static class VideoChunkUploadResponse extends Response {
    public boolean resultCode;
    public String key;
    public Data data;

    /**
     * chunkNum and chunkSize arrive as strings, not numbers.
     */
    public class Data {
      public String chunkNum;
      public String chunkSize;
    }
  }

  public static class UploadInfoResponse extends Response {
    public boolean resultCode;
    public int uploadedChunkNumber;
  }

  public static class UploadKeyResponse extends Response {
    public boolean resultCode;
    public String key;
  }
}
