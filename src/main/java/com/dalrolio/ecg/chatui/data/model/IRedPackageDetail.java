package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

/** The detail of a red package: its sender, receivers and counts. */
public interface IRedPackageDetail {
    String getId();
    int getStatus();
    boolean hasReceive();
    String getItemId();
    int getItemMaxCount();
    int getItemReceivedCount();
    int getReceiveMaxCount();
    int getReceivedCount();
    int getReceiveCount();
    int getType();
    boolean isValid();
    IRedPackageFriend getSender();
    List<IRedPackageFriend> getReceiverList();

    /** The sender or a receiver of a red package. */
    interface IRedPackageFriend {
        IFriend getFriend();
        IRedPackageDetail getRedPackage();
        long getTime();
        int getReceiverCount();
        boolean isSender();
    }
}
