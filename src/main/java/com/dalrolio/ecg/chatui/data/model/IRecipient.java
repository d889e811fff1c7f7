package com.dalrolio.ecg.chatui.data.model;

/** Who a message or conversation is addressed to. */
public interface IRecipient {
}
