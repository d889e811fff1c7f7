/*
 * Models one message for the UI over a backing object T: its type, content, sender and recipient,
 * state and error details, and media fields (duration, local path, URL, MD5). It also carries
 * click and expiry flags and translation checks.
 */
package com.dalrolio.ecg.chatui.data.model;



/** A message of a conversation, over the chat service's message T. */
public interface IMessage<T> {
    int getType();
    String getMessageId();
    T getMessage();
    String getContent();
    IFriend getSender();
    IRecipient getRecipient();
    IConversation getReceiver();
    int getState();
    boolean isReceive();
    String getNationalFlag();
    String getKnightIcon();
    long getTime();
    String getErrorCode();
    long getErrorTime();
    boolean isValid();
    void maskAsClick();
    boolean isExpire();
    int getDuration();
    String getLocalPath();
    String getUrl();
    String getMd5();
    boolean isUnhandled();
    boolean isClick();
    void prepare();
    boolean isEqualsMessage(IMessage message);
    boolean isTranslateEnable();
    boolean isAutoTranslateEnable();
    boolean hasTranslated();
}
