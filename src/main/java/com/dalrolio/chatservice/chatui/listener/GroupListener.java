/*
 * Callbacks for group-room creation, invitations, kicks, renaming and leaving.
 */
package com.dalrolio.chatservice.chatui.listener;

/** Told of group-room changes. */
public interface GroupListener {
    void onGroupCreate(String groupId, int channelType, String owner);

    /**
     * All the invited user ids arrive as one string.
     */
    void onGroupInvite(String groupId, String uids);

    void onGroupKick(String groupId, String uids);

    void onGroupRename(String groupId, String name);

    void onGroupQuit(String groupId);
}
