/*
 * Takes one group through its whole life against the chat server. It is created through
 * GroupManager, found in GroupListActivity's adapter, and opened into a ChatActivity, where a
 * typed line must reach the other connected player. It is then renamed and quit through the
 * IGroupView, and each step is confirmed by a frame the server received. room() picks the group
 * out of the adapter by its "group_" id prefix, and it is called again on every poll so that it
 * reads the adapter's current data.
 */
package com.dalrolio.ecg.chatui;

import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.next;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.png;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.startChat;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.waitOutTheSendInterval;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.ecg.chatui.activity.ChatActivity;
import com.dalrolio.ecg.chatui.activity.GroupListActivity;
import com.dalrolio.ecg.chatui.adapter.GroupListAdapter;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.GroupManager;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class GroupsTest {
    @Test
    public void aGroupIsCreatedRenamedAndQuitThroughTheChatServer() throws Exception {
        ChatServer server = startChat("cs_custom_room_socket");
        OtherPlayer brenna = new OtherPlayer(server);
        // The server's log holding uid 2002 shows that the other player's login arrived before the
        // group that names this uid is requested.
        waitFor("Brenna online", () -> received(server, "\"uid\":\"2002\""));

        GroupManager.getInstance().createGroup(Collections.singletonList("2002"), GroupManager.CREATE_SCENES_FROM_MAIN);
        // Both halves are needed: the frame shows the request went out, and the stored list shows
        // a group with a server-given id was saved from the reply.
        waitFor("the group created", () -> received(server, "room.group.create") && GroupManager.getInstance().querySingleGroupList().blockingGet().getGroupList().stream()
                .anyMatch(g -> g.getGroup().getGroupId() != null && g.getGroup().getGroupId().startsWith("group_")));
        GroupListActivity.showActivity(ChatServiceController.hostActivity);
        GroupListActivity groups = next(GroupListActivity.class);
        RecyclerView list = groups.findViewById(R.id.ecg_chatui_new_friend_list);
        GroupListAdapter adapter = (GroupListAdapter) list.getAdapter();
        waitFor("the group listed", () -> room(adapter) != null);
        IGroupView group = room(adapter);
        png(groups.getWindow().getDecorView(), "group_list");
        // indexOf needs the very object returned by room(); a row of -1 would never get a view
        // holder, and the wait below could not succeed.
        int row = adapter.getData().indexOf(group);
        waitFor("its row", () -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        ChatActivity chat = next(ChatActivity.class);
        waitOutTheSendInterval();
        ((EditText) chat.findViewById(R.id.ecg_chatui_input_edit)).setText("Group plan: meet at the ford");
        chat.findViewById(R.id.ecg_chatui_input_message).performClick();
        waitFor("the line at Brenna", () -> brenna.hasHeard("Group plan: meet at the ford"));

        group.renameGroup("Mill");
        // The group is looked up again in the adapter rather than through the object held above,
        // so the check sees the list's refreshed data.
        waitFor("renamed", () -> received(server, "room.group.modifyName") && room(adapter) != null
                && "Mill".equals(room(adapter).getGroup().getName()));
        group.quiteGroup();
        waitFor("quit", () -> received(server, "room.group.quit"));
        brenna.closeBlocking();
    }

    /**
     * Scans in adapter order and returns the first match, or null. Null ids are skipped, so
     * startsWith is never called on null.
     */
    private static IGroupView room(GroupListAdapter adapter) {
        for (IGroupView group : adapter.getData()) {
            if (group.getGroup().getGroupId() != null && group.getGroup().getGroupId().startsWith("group_")) {
                return group;
            }
        }
        return null;
    }
}
