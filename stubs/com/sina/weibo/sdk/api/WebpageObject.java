/* Stand-in for the Weibo SDK's WebpageObject (com.sina.weibo.sdk.api): a web page in a post. */
package com.sina.weibo.sdk.api;

public class WebpageObject extends MediaObject {
}
