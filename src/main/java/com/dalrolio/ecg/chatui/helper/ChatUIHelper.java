/*
 * Helpers for the chat input. One tests whether a recipient id refers to the current user through
 * FriendManager. The others convert mention data between the input widget's Entry list and the
 * service's InputAtContent list.
 */
package com.dalrolio.ecg.chatui.helper;

import android.text.TextUtils;

import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.model.InputAtContent;
import com.dalrolio.chatservice.util.RoomUtils;
import com.dalrolio.ecg.chatui.data.model.IFriend;
import com.dalrolio.ecg.chatui.manager.FriendManager;
import com.dalrolio.ecg.chatui.widget.InputAtTextView.Entry;
import com.dalrolio.ecg.chatui.widget.InputAtTextView.EntryList;

import java.util.ArrayList;
import java.util.List;

public class ChatUIHelper {
    /**
     * The id may hold several uids as split by RoomUtils.getUidArr. The result is true if any
     * non-empty uid matches; null, empty or unsplittable ids give false.
     */
    public static boolean isCurrentUser(String toId) {
        if (TextUtils.isEmpty(toId)) {
            return false;
        }
        List<String> uids = RoomUtils.getUidArr(toId);
        if(uids != null && !uids.isEmpty()) {
            for (String uid : uids) {
                if(!TextUtils.isEmpty(uid) && FriendManager.getInstance().isCurrentFriend(uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null entries, and entries without a friend, are skipped. NPC friends also carry the game
     * language. An empty or null input yields an empty list.
     */
    public static List<InputAtContent> getAtList(EntryList entryList) {
        if (entryList != null && !entryList.isEmpty()) {
            List<Entry> entries = entryList.getEntries();
            List<InputAtContent> list = new ArrayList<>();
            for (Entry entry: entries) {
                if (entry == null || entry.getFriend() == null) {
                    continue;
                }
                IFriend friend = entry.getFriend();
                InputAtContent inputAtContent = new InputAtContent();
                inputAtContent.setUid(friend.getFriendId());
                inputAtContent.setAtNameText(entry.getName());
                if (friend.isNpc()) {
                    inputAtContent.setLang(ConfigManager.getInstance().gameLang);
                }
                // Start positions shift by one between the two forms; an entry starting at 4
                // becomes startPos 5, and getAtList(List) subtracts it back.
                inputAtContent.setStartPos(entry.getStart() + 1);
                list.add(inputAtContent);
            }

            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Unlike the other direction, empty or null input returns null rather than an empty list.
     */
    public static List<Entry> getAtList(List<InputAtContent> atList) {
        if (atList != null && !atList.isEmpty()) {
            List<Entry> entryList = new ArrayList<>(atList.size());
            for (InputAtContent at: atList) {
                IFriend friend = FriendManager.getInstance().getFriend(at.getUid());
                Entry entry = new Entry(friend, at.getAtNameText(), at.getStartPos() - 1);
                entryList.add(entry);
            }
            return entryList;
        }

        return null;
    }
}
