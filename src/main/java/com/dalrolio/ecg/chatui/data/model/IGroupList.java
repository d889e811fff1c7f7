package com.dalrolio.ecg.chatui.data.model;

import java.util.List;

/** A list of groups. */
public interface IGroupList {
    boolean hasNewGroup();
    List<IGroup> getGroupList();
}
