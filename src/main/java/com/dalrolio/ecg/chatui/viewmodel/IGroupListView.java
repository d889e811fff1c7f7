package com.dalrolio.ecg.chatui.viewmodel;

import java.util.List;

/** A group list as its screen shows it. */
public interface IGroupListView {
    boolean hasNewGroup();
    List<IGroupView> getGroupList();
}
