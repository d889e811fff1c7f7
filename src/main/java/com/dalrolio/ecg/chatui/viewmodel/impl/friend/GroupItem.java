package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.viewmodel.impl.group.BaseGroupItem;

/** A group as a row of the group list. */
public class GroupItem extends BaseGroupItem {
    public GroupItem(IGroup group, boolean dividerEnable) {
        super(group, dividerEnable);
    }
}
