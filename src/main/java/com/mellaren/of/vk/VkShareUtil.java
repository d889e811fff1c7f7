/*
 * Shares a ShareContent to VK, logging in first when needed, and reports the outcome either to the
 * entry's listener or to native code over JNI. init starts the SDK and keeps a weak activity
 * reference. shareVK stores the pending entry in sCurrentShare, sets sFlag, then either shares at
 * once or starts VK login. The host activity must forward results to onActivityResult, whose login
 * callback resumes the pending share. Sharing runs on ShareManager.sExecutor. Result codes used
 * here are 1 for complete, 2 for failure and 3 for cancel.
 */
package com.mellaren.of.vk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellaren.of.share.ShareContent;
import com.mellaren.of.share.ShareManager;
import com.mellaren.of.vk.photo.VKImageParameters;
import com.mellaren.of.vk.photo.VKUploadImage;
import com.dalrolio.chatservice.controller.JniController;
import com.dalrolio.chatservice.controller.SwitchUtils;
import com.dalrolio.chatservice.util.LogUtil;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.cocos2dx.ext.Native;
import org.json.JSONException;
import org.json.JSONObject;

public class VkShareUtil {
	private static final String TAG="VkShareUtil";
	/**
	 * Weak so this static field does not keep the activity alive; every use checks get() for null
	 * first.
	 */
	private static WeakReference<Activity> sActivityWeak;
	private static ShareContent sCurrentShare;
	/**
	 * Marks a share waiting on login, so login results from other flows do not start a share;
	 * volatile because shareVKInner clears it on the executor thread.
	 */
	private static volatile boolean sFlag=false;
	public static void init(Activity context){
		LogUtil.printVariablesWithFuctionName(Log.DEBUG,TAG,"init");
		if(!checkSupport()){
			return;
		}
		try{
			// An expired token is only logged here; nothing re-authenticates.
			VK.addTokenExpiredHandler(()->{
				Log.d(TAG,"Vk Token is Expired,please relogin");
			});
			VK.initialize(context.getApplicationContext());
			// The reference is set only after initialize returns; if it throws, the exception is
			// swallowed and the reference is not updated.
			sActivityWeak = new WeakReference<>(context);

		}catch (Exception ex){
		} 
	}
	
	public static void destroy(){
		LogUtil.printVariablesWithFuctionName(Log.DEBUG,TAG,"destroy");
		sCurrentShare = null;
		if(sActivityWeak != null){
			sActivityWeak.clear();
		}
	}


	public static void shareVK(String title,String message,String image){
		// The first argument 5 is passed as is; the arguments go in title, image, message order.
		ShareContent params = new ShareContent(5,title,image,message);
		shareVK(params);
	}
	public static void shareVK(ShareContent entry) {
		// A null entry reaches onShareResult, which throws and logs internally, so no listener or
		// JNI call fires.
		if(null==entry || !checkSupport()){
			onShareResult(entry,2);
			return;
		}
				
		if(sActivityWeak == null || sActivityWeak.get() == null || sActivityWeak.get().isFinishing()){
			onShareResult(entry,2);
			return;
		}
		
		sCurrentShare = entry;
		sFlag = true;
		if(VK.isLoggedIn()){
			shareVK(sActivityWeak.get(),sCurrentShare);
		}else{
			// These are the scopes requested when no session exists; the share resumes from the
			// login callback in onActivityResult.
			VKScope[] scopes = new VKScope[]{VKScope.FRIENDS, VKScope.WALL, VKScope.PHOTOS, VKScope.MESSAGES, VKScope.DOCS};
			VK.login(sActivityWeak.get(), Arrays.asList(scopes));
		}
	}
	
	/**
	 * Must be called from the host activity's onActivityResult. Returns whether the VK SDK
	 * consumed the result, and false when VK is unsupported or the SDK throws.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data){
		LogUtil.printVariablesWithFuctionName(Log.DEBUG,TAG,"onActivityResult");
		if(!checkSupport()){
			return false;
		}

		VKAuthCallback callback = new VKAuthCallback() {
			@Override
			public void onLogin(VKAccessToken token) {
				LogUtil.printVariablesWithFuctionName(Log.DEBUG,TAG,"onResult:"+sFlag);
				notifyVKResult(token);
				// The login notification is posted even when no share is pending; the share
				// resumes only while sFlag is set.
				if(sFlag && sActivityWeak!=null && sActivityWeak.get()!=null){
					shareVK(sActivityWeak.get(),sCurrentShare);
				}
			}
			@Override
			public void onLoginFailed(VKAuthException error) {
				LogUtil.printVariablesWithFuctionName(Log.DEBUG,TAG,"onActivityResult onError",error.getMessage());
				// Failures are reported only for a pending share: a cancelled login gives 3, any
				// other error gives 2.
				if(sFlag){
					sFlag = false;
					if(error.isCanceled()){
						onShareResult(sCurrentShare,3);
					}else{
						onShareResult(sCurrentShare,2);
					}
				}
			}
		};


		try {
			return VK.onActivityResult(requestCode, resultCode, data, callback);
		}catch (Exception ex){
			Log.e(TAG,"Vk onActivityResult Exception:"+ex.getMessage());
		}
		return  false;
	}
	
	private static void notifyVKResult(VKAccessToken token){
		LogUtil.printVariablesWithFuctionName(Log.DEBUG,TAG,"notifyVKResult");
		try {
			JSONObject userInfo = new JSONObject();
			userInfo.put("msgId", "login_sucess_other");
			// userName and userId both carry the numeric VK user id as a string.
			userInfo.put("userName", String.valueOf(token.getUserId()));
			userInfo.put("platform", "vk");
			userInfo.put("userId", String.valueOf(token.getUserId()));
			userInfo.put("accessToken", token.getAccessToken());
			Native.postNotification("onResponsed3rdPlatform",userInfo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
			
	private static void shareVK(final Activity context,final ShareContent entry){
			// Runs off the caller's thread because shareVKInner blocks while Glide loads the
			// image.
			ShareManager.sExecutor.execute(()->{
			shareVKInner(context,entry);
		});
	}

	private static void shareVKInner(final Activity context, final ShareContent params) {
		try {
			// Cleared first so a later unrelated login cannot repeat this share.
			sFlag = false;
			if(null == params || params.isEmpty()){
				LogUtil.printVariablesWithFuctionName(Log.DEBUG,TAG,"Share Entry is null!");
				onShareResult(params,2);
				return;
			}
			if(context==null || context.isFinishing()){
				onShareResult(params,2);
				return;
			}
			LogUtil.printVariablesWithFuctionName(Log.DEBUG,TAG,params.toString());
			VKShareDialog dialog = new VKShareDialog();
			// The title takes precedence; content is used as text only when there is no title.
			if (params.hasTitle()) {
                dialog.setText(params.getTitle());
			} else if (params.hasContent()) {
                dialog.setText(params.getContent());
			}
			
			if(params.hasImage()){
				// Here the suffix only decides whether an image is attached; the upload always
				// uses pngImage parameters.
				VKImageParameters vkImage = getImageParameters(params.getImage());
				if(vkImage!=null){
					// get() blocks until the bitmap is fitted within 1000x1000; a load failure
					// throws and ends up reported as 2 below.
					Bitmap bitmap = Glide.with(context.getApplicationContext()).asBitmap()
						.apply(new RequestOptions().fitCenter())
						.load(params.getImage())
						.submit(1000, 1000)
						.get();

					dialog.setAttachmentImages(new VKUploadImage[]{new VKUploadImage(bitmap , VKImageParameters.pngImage())});
				}else{
					LogUtil.printVariablesWithFuctionName(Log.DEBUG,TAG,"VKShare not support imageUrl:" + params.getImage());
				}
			}
			if (params.hasUrl()) {
				if (params.hasTitle()) {
                    dialog.setAttachmentLink(params.getTitle(), params.getUrl());
				} else {
					// A link without a title gets an empty link title.
					dialog.setAttachmentLink("", params.getUrl());
				}
			}

			dialog.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
				@Override
				public void onVkShareComplete(int i) {
					LogUtil.printVariablesWithFuctionName(Log.DEBUG,TAG,"onVkShareComplete postId:"+i);
					onShareResult(params,1);
				}
				@Override
				public void onVkShareCancel() {
					LogUtil.printVariablesWithFuctionName(Log.DEBUG,TAG,"onVkShareCancel");
					onShareResult(params,3);
				}
			}).show(context.getFragmentManager(), "VK_SHARE_DIALOG");

		} catch (Exception e) {
			onShareResult(params,2);
			LogUtil.printException(e);
		}
	}
	
	/**
	 * With a listener, it receives (type, result); otherwise native notifyShareResult receives the
	 * arguments in the reverse order, [result, type]. A null entry throws into the catch and is
	 * only logged.
	 */
	private static void onShareResult(ShareContent entry,int result){
		try{
			if(entry == null){
				throw new IllegalArgumentException("Share params is null!!!");
			}
			if(!entry.hasListener()){
				int type = entry.getType();
				JniController.getInstance().excuteJNIVoidMethod("notifyShareResult", new Object[]{result,type});
			}else{
				entry.getListener().onShareResult(entry.getType(),result);
			}
		}catch(Exception ex){
			Log.e(TAG, "onShareResult",ex);
		}
	}
	
	/**
	 * Takes the text after the last dot. For example, "pic.JPG" gives jpg at 0.75 quality,
	 * "pic.png?x=1" gives the suffix "png?x=1" and null, and a trailing dot gives null.
	 */
	private static VKImageParameters getImageParameters(String url){
		if(StringUtils.isNotEmpty(url) && url.length() > 0){
			int pos = url.lastIndexOf(".");
			if(pos >=0 && pos < url.length()-1){
				String suffix = url.substring(pos+1);
				if("jpg".equalsIgnoreCase(suffix)){
					return VKImageParameters.jpgImage(0.75f);
				}else if("png".equalsIgnoreCase(suffix)){
					return VKImageParameters.pngImage();
				}
			}
		}
		return null;
	}
	private static boolean checkSupport(){
		// The switch is checked before the SDK class lookup.
		if(SwitchUtils.vkShareDisEnable){
			LogUtil.printVariablesWithFuctionName(Log.DEBUG,TAG,"VK Share disable.");
			return false;
		}
		if(isSupport()){
			return true;
		}else{
			LogUtil.printVariablesWithFuctionName(Log.DEBUG,TAG,"VK SDK not support.");
			return false;
		}
	}
	private static boolean isSupport(){
		try{
			// Treats VK as supported only when the SDK class can be loaded.
			Class.forName("com.vk.api.sdk.VK");
			return true;
		}catch(Exception ex){
			LogUtil.printException(ex);
		}
		return false;
	}
}
