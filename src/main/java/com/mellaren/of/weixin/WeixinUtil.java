/*
 * Sends content to WeChat as text, an image or a web page link. When WeChatShare.isEnable() is
 * true, both public send methods hand the work to ShareManager's WeChatShare. Otherwise they build
 * the WeChat message themselves on the UI thread, first checking that the WeChat app is installed;
 * if it is not, they show a localized dialog and report 3 to FBUtil.nativeFbDialogResult. Every
 * self-built message goes through sendReq, which picks the chat or timeline scene and records it
 * in WEIXIN_TYPE so that onShareResult can report the outcome with that type through JNI.
 */
package com.mellaren.of.weixin;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.mellaren.of.share.ShareContent;
import com.mellaren.of.share.ShareManager;
import com.mellaren.of.share.WeChatShare;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.image.AsyncImageLoader;
import com.dalrolio.chatservice.image.ImageLoaderListener;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalvaria.cok.StorageAdapter;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import net.londatiga.android.R;

import org.dalvaria.IF.IF;
import org.dalvaria.stac.empire.sns.FBUtil;

public class WeixinUtil {

	/**
	 * Written by each sendReq and read by onShareResult, so a result is reported with the type of
	 * the most recent request; it starts as the chat type.
	 */
	public static int WEIXIN_TYPE = IF.TYPE_WEIXIN;

	private static final String tag = "weixin";

	public static void sendMessageToWeixin(final String message,
			final String iconURL, final int type) {

		if(WeChatShare.isEnable()) {
			ShareManager.getWeChatShare().sendMessage(null, iconURL, message, type);
		} else {
			// Only the self-built path rejects a null icon; the delegated call above receives it
			// as is.
			if (iconURL == null) {
				return;
			}
			Log.d(tag, "sendMessageToWeixin message" + message + "iconURL"
					+ iconURL);

			IF.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(!ShareManager.getWeChatShare().getApi().isWXAppInstalled()) {
						new AlertDialog.Builder(IF.getContext())
								.setMessage(
										LanguageManager
												.getLangByKey("132221"))
								.show();
						FBUtil.nativeFbDialogResult(3);
						return;
					}

					// An empty icon string sends a text message instead of an image.
					if (iconURL.length() > 0) {
						String tempPath = StorageAdapter
								.getExternalStorageDirectory().getAbsolutePath();
						int index1 = iconURL.lastIndexOf("/");
						int index2 = iconURL.indexOf(".png");
						// Names without ".png" after the last slash are logged up to the end
						if (index2 < index1 + 1) {
							index2 = iconURL.length();
						}
						// For "/sdcard/a/pic.png" the last slash is at 9 and ".png" at 13, giving
						// "pic"; tempName is used only in the log line.
						String tempName = iconURL.substring(index1 + 1, index2);
						Log.d(tag, "weixin tempName=" + tempName);
						// Any URL containing "http" anywhere is downloaded into a bitmap off the UI thread.
						// Everything else is treated as a local file and loaded into a bitmap.
						if (iconURL.indexOf("http") != -1) {
							// Opening the URL blocks on the network, so the download runs on its
							// own thread and only the send returns to the UI thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										InputStream in = new URL(iconURL).openStream();
										final Bitmap bitmap;
										try {
											// decodeStream returns null for data it cannot decode,
											// which the check below turns into a logged no-op; the
											// stream is closed either way.
											bitmap = BitmapFactory.decodeStream(in);
										} finally {
											in.close();
										}
										if (bitmap == null) {
											Log.d(tag, "weixin Bitmap null");
											return;
										}
										IF.getInstance().runOnUiThread(new Runnable() {
											@Override
											public void run() {
												WXImageObject imageObj = new WXImageObject(bitmap);
												WXMediaMessage msg = new WXMediaMessage();
												msg.mediaObject = imageObj;
												WeixinUtil.sendReq(msg, type);
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();

						} else {
							// A missing local file shows a toast and stops without reporting any
							// result to FBUtil.
							if (!new File(iconURL).exists()) {
								Toast.makeText(IF.getInstance(),
										"File not exist", Toast.LENGTH_LONG)
										.show();
								return;
							}
							Log.d(tag,
									"sendMessageToWeixin loadBitmapFromStore  iconURL"
											+ iconURL);
							// The loader delivers the bitmap through the listener; a null bitmap
							// is only logged.
							AsyncImageLoader.getInstance().loadBitmapFromStore(
									iconURL, new ImageLoaderListener() {

										@Override
										public void onImageLoaded(
												Bitmap addIconBitmap) {
											if (addIconBitmap != null) {

												WXImageObject imageObj = new WXImageObject(
														addIconBitmap);
												WXMediaMessage msg = new WXMediaMessage();
												msg.mediaObject = imageObj;
												msg.description = message;
												WeixinUtil.sendReq(msg, type);
												Log.d(tag, "weixin message="
														+ message + " icon= "
														+ iconURL);
											} else {
												Log.d(tag, "weixin Bitmap null");
											}
										}
									});
						}

					} else {
						WXTextObject textObj = new WXTextObject();
						textObj.text = message;
						WXMediaMessage msg = new WXMediaMessage();
						msg.mediaObject = textObj;
						msg.description = message;
						WeixinUtil.sendReq(msg, type);
					}
				}
			});
		}

	}

	public static void shareHtmlWeiXin(final String title, final String message,
			final String html, final int type) {

		if(WeChatShare.isEnable()) {
			// Timeline-typed shares go to the WeChat moments target and every other type goes to
			// the chat target.
			ShareManager.getWeChatShare().share(new ShareContent(type == WeChatShare.TYPE_TIMELINE
					? ShareManager.SHARE_WECHAT_MOMEENT : ShareManager.SHARE_WECHAT, title, null, message, html));
		} else {
			Log.d(tag, "shareHtmlWeiXin message" + message + " html" + html);
			IF.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(!ShareManager.getWeChatShare().getApi().isWXAppInstalled()) {
						new AlertDialog.Builder(IF.getContext())
								.setMessage(LanguageManager.getLangByKey("132221"))
								.show();
						FBUtil.nativeFbDialogResult(3);
						return;
					}

					try {

						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = html;
						WXMediaMessage msg = new WXMediaMessage(webpage);

						// A null or empty title is replaced by a fixed default title.
						if (title != null && !title.equals("")) {
							msg.title = title;
						} else {
							msg.title = "Clash of Kings";
						}

						msg.description = message;
						// The app icon drawable serves as the link's thumbnail.
						Bitmap thumb = BitmapFactory.decodeResource(IF
								.getContext().getResources(), R.drawable.cok_icon);
						msg.setThumbImage(thumb);

						WeixinUtil.sendReq(msg, type);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private static void sendReq(WXMediaMessage msg, int type) {
		// With no API object nothing is sent, and IF.isSharing and WEIXIN_TYPE stay unchanged.
		if (ShareManager.getWeChatShare().getApi() != null) {
			IF.isSharing = true;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is "cok_" plus the current time in milliseconds, so requests made
			// in different milliseconds get different ids.
			req.transaction = "cok_" + String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// Type 0 selects the one-to-one chat scene; any other value selects the timeline.
			if (type == 0) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
				WEIXIN_TYPE = IF.TYPE_WEIXIN;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				WEIXIN_TYPE = IF.TYPE_WEIXIN_CIRCLE;
			}
			ShareManager.getWeChatShare().getApi().sendReq(req);
		}
	}

	public static void onShareResult(BaseResp resp) {
		// Every result code reaches FBUtil first; only success and user cancel are also sent to
		// JNI's notifyShareResult, and other codes stop there.
		FBUtil.nativeFbDialogResult(resp.errCode);
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				JniController.getInstance().excuteJNIVoidMethod("notifyShareResult", new Object[]{IF.REQUEST_SUCESS, WEIXIN_TYPE});
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				JniController.getInstance().excuteJNIVoidMethod("notifyShareResult", new Object[]{IF.REQUEST_CANCEL, WEIXIN_TYPE});
				break;
		}
	}
}
