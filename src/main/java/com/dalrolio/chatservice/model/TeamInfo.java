package com.dalrolio.chatservice.model;

/** The player's world-championship team, as the game tells it. */
public class TeamInfo {
    public String teamId = "";
    public boolean teamMode;

    public boolean isTeamMode() {
        return teamMode;
    }
}
