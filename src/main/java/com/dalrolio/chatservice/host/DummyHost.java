package com.dalrolio.chatservice.host;

/** The host chat runs in without the game (as when opened on its own): it can hold one action to run on resume. */
public class DummyHost {
    public Runnable actionAfterResume;
}
