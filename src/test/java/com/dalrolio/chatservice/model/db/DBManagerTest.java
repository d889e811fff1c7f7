/*
 * Tests DBManager's trimming of stored chat. store fills a channel table with numbered messages,
 * deleteOldChatData trims the tables, and getMsgsByTime reads back what is left, oldest first.
 */
package com.dalrolio.chatservice.model.db;

import static org.junit.Assert.assertEquals;

import com.dalrolio.chatservice.model.MsgItem;
import com.mellaren.of.kings.COK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    /**
     * Writes count messages whose text is "channelID-i", with createTime 1000+i and sequenceId i.
     * For example, i=4 in table "12" gives "12-4". This lets the test check which rows survive.
     */
    private static void store(ChatTable table, int count) {
        for (int i = 1; i <= count; i++) {
            MsgItem item = new MsgItem();
            item.uid = "1001";
            item.msg = table.channelID + "-" + i;
            item.createTime = 1000 + i;
            item.sequenceId = i;
            DBManager.getInstance().updateMessage(item, table);
        }
    }

    @Test
    public void oldChatDataIsTrimmedOnlyInChannelsOverTheTrigger() {
        Robolectric.buildActivity(COK.class).setup();
        ChatTable busy = new ChatTable(0, "12");
        ChatTable quiet = new ChatTable(2, "2002");
        store(busy, 5);
        store(quiet, 3);

        // Trigger 3 and keep 2: the busy table holds 5 rows, which is over 3, so only its newest 2
        // ("12-4", "12-5") remain. The quiet table holds 3 rows, which is not over 3, so it keeps
        // all of them.
        DBManager.getInstance().deleteOldChatData(3, 2);

        List<MsgItem> left = DBManager.getInstance().getMsgsByTime(busy, Integer.MAX_VALUE, 10);
        assertEquals(2, left.size());
        assertEquals("12-4", left.get(0).msg);
        assertEquals("12-5", left.get(1).msg);
        assertEquals(3, DBManager.getInstance().getMsgsByTime(quiet, Integer.MAX_VALUE, 10).size());

        // With both values 0, nothing more is removed; the busy table still holds its 2 rows.
        DBManager.getInstance().deleteOldChatData(0, 0);
        assertEquals(2, DBManager.getInstance().getMsgsByTime(busy, Integer.MAX_VALUE, 10).size());
    }
}
