/*
 * Holds a list of groups and a hasNewGroup flag as given; the one-argument constructor sets the
 * flag to false, and getGroupList returns the same list reference rather than a copy.
 */
package com.dalrolio.ecg.chatui.data.model.impl.group;

import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;

import java.util.List;

public class GroupList implements IGroupList {

    private List<IGroup> groups;

    private boolean hasNewGroup;

    public GroupList(List<IGroup> groups){
        this(groups,false);
    }

    public GroupList(List<IGroup> groups,boolean hasNewGroup){
        this.groups = groups;
        this.hasNewGroup = hasNewGroup;
    }

    @Override
    public boolean hasNewGroup() {
        return hasNewGroup;
    }

    @Override
    public List<IGroup> getGroupList() {
        return groups;
    }
}
