package com.dalrolio.chatservice.controller;

/** Local feature flags set by the game. */
public class SwitchUtils {
    public static volatile boolean chatWhiteEnable;
    public static volatile boolean customWebsocketEnable;
    public static volatile boolean modDataToServiceEnable;
    public static volatile boolean vkShareDisEnable;
}
