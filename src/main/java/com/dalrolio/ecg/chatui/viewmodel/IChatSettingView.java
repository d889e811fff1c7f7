package com.dalrolio.ecg.chatui.viewmodel;

/** A setting of a conversation, shown in its settings list. */
public interface IChatSettingView {
}
