/*
 * Holds one chat message's channel, post value, text and a MessageExtra, and turns the text into a
 * Spannable. parse fills every field from a JSON string and copies the post value into the extra.
 * getMessage then lets the extra append its spans over the raw content.
 */
package com.dalrolio.chatservice.chatui.message;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;

import org.json.JSONObject;

public class CommonMessage{

    private static final String TAG = "CommonMessage";

    /**
     * Channel type codes compared against channelType.
     */
    public static final int TYPE_COUNTRY = 0;
    public static final int TYPE_ALLIANCE = 1;
    public static final int TYPE_USER = 2;
    public static final int TYPE_GROUP = 3;

    public static final int TYPE_ALL = 100;


    protected int channelType;
    protected String channelId;
    protected int post;
    protected MessageExtra extra;
    protected String content;

    public int getChannelType() {
        return channelType;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getPost(){
        return post;
    }

    public String getContent(){
        return content;
    }

    public MessageExtra getExtra(){
        return extra;
    }

    public void setChannelType(int type){
        channelType = type;
    }

    public void setChannelId(String id){
        channelId = id;
    }

    public void setPost(int post){
        this.post = post;
    }

    public void setContent(String content){
        this.content = content;
    }

    public void setExtra(MessageExtra extra){
        this.extra = extra;
    }

    /**
     * Empty content gives an empty span; otherwise the extra, when present, adds its spans on top
     * of a builder holding the raw content.
     */
    public Spannable getMessage(){
        if(TextUtils.isEmpty(content)){
            return new SpannableString("");
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        if(extra != null){
            extra.appendSpan(content,false,builder);
        }
        return builder;
    }


    public static CommonMessage parse(String json){
        try{
            if(TextUtils.isEmpty(json)){
                throw new IllegalArgumentException("Json is null!");
            }
            CommonMessage message = new CommonMessage();
            JSONObject object = new JSONObject(json);
            // channelType and post fall back to -1 when the key is absent, which keeps them apart
            // from the real type 0.
            message.channelType = object.optInt("channelType",-1);
            message.channelId = object.optString("channelId");
            message.content = object.optString("content");
            message.post = object.optInt("post",-1);
            message.extra = MessageExtra.parse(object.optJSONObject("extra"));
            // The post value is copied into the extra; an exception anywhere in parsing is logged
            // and the method returns null.
            message.extra.mPost = message.post;
            return message;
        }catch (Exception e){
            SDKLog.e(TAG,"parse common message err:",e);
        }
        return null;
    }
}
