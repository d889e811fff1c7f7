/* Stand-in for the Weibo SDK's MediaObject (com.sina.weibo.sdk.api): a shared item with a link. */
package com.sina.weibo.sdk.api;

public class MediaObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
}
