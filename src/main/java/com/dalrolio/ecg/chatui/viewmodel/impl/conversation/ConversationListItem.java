/*
 * Holds a list of conversations and turns it into conversation views on demand. wrap, wrapBlock
 * and wrapMod all build the same plain list, while wrapCustom builds a CustomListItem that puts
 * fixed rows first.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.conversation;

import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;

import java.util.ArrayList;
import java.util.List;

/** A list of conversations as a screen shows it. */
public class ConversationListItem implements IConversationListView {
    private final List<IConversation> conversations;

    ConversationListItem(List<IConversation> conversations) {
        // A null list becomes an empty one, so getConversions needs no null check. A non-null list
        // is kept as it is, not copied, so later changes to it show in the next getConversions.
        this.conversations = conversations == null ? new ArrayList<>() : conversations;
    }

    public static IConversationListView wrap(IConversationList list) {
        return new ConversationListItem(list.getConversationList());
    }

    public static IConversationListView wrapBlock(IConversationList list) {
        return new ConversationListItem(list.getConversationList());
    }

    public static IConversationListView wrapMod(IConversationList list) {
        return new ConversationListItem(list.getConversationList());
    }

    /** The custom tab's list, with its fixed rows first. */
    public static IConversationListView wrapCustom(IConversationList list) {
        return new CustomListItem(list.getConversationList());
    }

    @Override
    public List<IConversationView> getConversions() {
        List<IConversationView> list = new ArrayList<>();
        for (IConversation conversation : conversations) {
            // Null entries are skipped, so the view list can be shorter than the source list and
            // positions need not match.
            if (conversation != null) {
                list.add(BaseConversationItem.wrap(conversation));
            }
        }
        return list;
    }
}
