package com.dalrolio.ecg.chatui.data.api;

/** An API of the chat UI, started when the chat UI is enabled and stopped when it is disabled. */
public interface BaseApi {
    void init();

    void destroy();
}
