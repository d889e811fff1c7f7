package com.dalrolio.chatservice.view.emoj;

import com.dalrolio.chatservice.model.ConfigManager;

/** A subscribed emoji: its group and name, and its big picture on the CDN. */
public class EmojIcon {
    private final String groupId;
    private final String name;

    public EmojIcon(String groupId, String name) {
        this.groupId = groupId;
        this.name = name;
    }

    public String getBigIcon() {
        return ConfigManager.getCDNUrl("emoj/" + groupId + "/" + name + "_big.png");
    }
}
