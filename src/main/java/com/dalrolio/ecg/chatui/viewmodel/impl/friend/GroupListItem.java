/*
 * Adapts an IGroupList to IGroupListView. getGroupList wraps each group through BaseGroupItem.wrap
 * and passes a divider flag worked out from that group and the one after it. A null result from
 * wrap is skipped, so the returned list can be shorter than the source and its positions need not
 * match the source indexes.
 */
package com.dalrolio.ecg.chatui.viewmodel.impl.friend;

import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;
import com.dalrolio.ecg.chatui.viewmodel.IGroupListView;
import com.dalrolio.ecg.chatui.viewmodel.IGroupView;
import com.dalrolio.ecg.chatui.viewmodel.impl.group.BaseGroupItem;

import java.util.ArrayList;
import java.util.List;

public class GroupListItem implements IGroupListView {
    private IGroupList groupList;


    public GroupListItem(IGroupList groupList) {
        this.groupList = groupList;
    }

    @Override
    public boolean hasNewGroup() {
        // A missing list reports no new group.
        return groupList == null ? false : groupList.hasNewGroup();
    }

    @Override
    public List<IGroupView> getGroupList() {
        if (groupList.getGroupList() == null) {
            return new ArrayList<>();
        }
        int size = groupList.getGroupList().size();
        List<IGroupView> list = new ArrayList<>(size);
        IGroup group;
        IGroupView groupView;
        boolean dividerEnable;
        for (int i = 0; i < size; i++) {
            group = groupList.getGroupList().get(i);
            // One-step lookahead: the last index has no successor and passes null as the next
            // group.
            dividerEnable = isDividerEnable(group, i < size - 1 ? groupList.getGroupList().get(i + 1) : null);
            groupView = BaseGroupItem.wrap(group, dividerEnable);
            // Skipping nulls shifts later entries, so index i here need not equal the position in
            // the result list.
            if (groupView != null) {
                list.add(groupView);
            }
        }
        return list;
    }

    /**
     * True only for the last group in a run of divider-type groups. For types [1, 2, 0] the result
     * is false, true, false: index 0 is followed by type 2, which is still in the run, index 1
     * ends the run, and index 2 is outside it. A lone [2] gives true.
     */
    private boolean isDividerEnable(IGroup curGroup, IGroup nextGroup) {
        if (curGroup == null) {
            return false;
        }
        if (isDividerType(curGroup.getType())) {
            if (nextGroup == null) {
                return true;
            }
            if (!isDividerType(nextGroup.getType())) {
                return true;
            }
        }
        return false;
    }

    private boolean isDividerType(int type) {
        // Types 1 and 2 count as one run for divider purposes.
        return type == 2 || type == 1;
    }

    public static GroupListItem wrap(IGroupList groupList) {
        return new GroupListItem(groupList);
    }
}
