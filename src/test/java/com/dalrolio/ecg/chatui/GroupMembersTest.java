/*
 * Checks group creation and membership changes against a chat server started with
 * "cs_custom_room_socket". The first test goes through the UI. The add button opens the member
 * picker, the one offered player is checked, and the picker's result is replayed into the main
 * activity by hand through its shadow. The server must then receive a group-create frame naming
 * both members. The second test works through GroupManager and IGroupView directly, adding and
 * kicking members. It reads the counts back with group() and members(), which query the stored
 * group list synchronously with blockingGet.
 */
package com.dalrolio.ecg.chatui;

import static com.dalrolio.chatservice.ChatTestSupport.received;
import static com.dalrolio.chatservice.ChatTestSupport.waitFor;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.next;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.open;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.png;
import static com.dalrolio.ecg.chatui.ChatUITestSupport.startChat;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolio.chatserver.ChatServer;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.ecg.chatui.activity.ChatMainActivity;
import com.dalrolio.ecg.chatui.activity.FriedChoiceActivity;
import com.dalrolio.ecg.chatui.activity.GroupMemberActivity;
import com.dalrolio.ecg.chatui.lib.R;
import com.dalrolio.ecg.chatui.manager.GroupManager;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class GroupMembersTest {
    @Test
    public void theMemberPickerCreatesAGroupOfTheChosenPlayers() throws Exception {
        ChatServer server = startChat("cs_custom_room_socket");
        OtherPlayer brenna = new OtherPlayer(server);
        // Speaking in the alliance room is this player's only action before the picker opens, and
        // the picker is then expected to list exactly this one name.
        brenna.sayInAlliance("For the alliance");
        ChatMainActivity main = open(0, ChatMainActivity.class);
        main.findViewById(R.id.ecg_chatui_actionbar_add).performClick();
        // The request is peeked while main still holds it, because receiveResult below needs the
        // intent that started the picker.
        ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
        FriedChoiceActivity picker = next(FriedChoiceActivity.class);
        ListView list = picker.findViewById(R.id.ecg_chatui_friend_list);
        waitFor("Brenna to choose", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Brenna", list.getAdapter().getItem(0));
        list.setItemChecked(0, true);
        png(picker.getWindow().getDecorView(), "friend_choice");
        picker.findViewById(R.id.ecg_chatui_actionbar_detail).performClick();

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result to main as if the platform had delivered it. The awaited
        // members string "2002,1001" lists the chosen player followed by the local user.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        waitFor("the group created", () -> received(server, "room.group.create") && received(server, "\"members\":\"2002,1001\""));
        brenna.closeBlocking();
    }

    @Test
    public void membersAreAddedAndKickedThroughTheChatServer() throws Exception {
        ChatServer server = startChat("cs_custom_room_socket");
        GroupManager.getInstance().createGroup(Collections.singletonList("2002"), GroupManager.CREATE_SCENES_FROM_MAIN);
        waitFor("the group created", () -> group() != null);
        // The id is kept so that members() can tell this group from any other; it starts with
        // "group_", which is what group() requires.
        String id = group().getGroup().getGroupId();

        group().addMembers(Arrays.asList("3003", "3004"));
        // The local user 1001 and the invited 2002, plus the two added uids, give 1 + 1 + 2 = 4.
        waitFor("added", () -> received(server, "room.group.invite") && members(id) == 4);
        // A group chat is conversation type 4.
        GroupMemberActivity.showActivity(ChatServiceController.hostActivity, id, 4);
        GroupMemberActivity grid = next(GroupMemberActivity.class);
        RecyclerView members = grid.findViewById(R.id.ecg_chatui_group_members_list);
        waitFor("the grid", () -> members.getAdapter().getItemCount() == 4);
        png(grid.getWindow().getDecorView(), "group_members");

        group().kickMembers(Collections.singletonList("3003"));
        // Kicking one of the four leaves 3. Each poll reads the count from a fresh query.
        waitFor("kicked", () -> received(server, "room.group.kick") && members(id) == 3);
    }

    /**
     * Returns the first stored group whose id starts with "group_", or null. Null ids are skipped,
     * so startsWith is never called on null. Each call runs a new blocking query, so it sees the
     * latest stored state.
     */
    private static IGroupView group() {
        return GroupManager.getInstance().querySingleGroupList().blockingGet().getGroupList().stream()
                .filter(g -> g.getGroup().getGroupId() != null && g.getGroup().getGroupId().startsWith("group_"))
                .findFirst().orElse(null);
    }

    private static int members(String id) {
        IGroupView group = group();
        // Any mismatch yields 0 rather than an exception: no group yet, a different group first in
        // the list, or members not loaded. This keeps waitFor polling until the expected count
        // appears.
        return group == null || !id.equals(group.getGroup().getGroupId()) || group.getMembers() == null ? 0 : group.getMembers().size();
    }
}
