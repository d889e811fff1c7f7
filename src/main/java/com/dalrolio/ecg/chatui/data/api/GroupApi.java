/*
 * Declares the data contract for groups. It offers Single-based queries for the group list or for
 * one group by channel id and conversation type, and void commands to create, rename, add or kick
 * members, and quit. Its subject carries maps of strings.
 */
package com.dalrolio.ecg.chatui.data.api;

import com.dalrolio.ecg.chatui.data.model.IGroup;
import com.dalrolio.ecg.chatui.data.model.IGroupList;
import io.reactivex.Single;
import io.reactivex.subjects.Subject;
import java.util.List;
import java.util.Map;

/** Groups: queries, create, rename, members and quit, and a subject that tells of changes. */
public interface GroupApi extends BaseApi {
    Subject<Map<String, String>> getGroupSubject();
    Single<IGroupList> querySingleGroupList();
    Single<IGroup> querySingleGroup(String chatChannelId, int conversationType);
    void createGroup(List<String> memberUserIdList, int groupType);
    void renameGroup(String groupId, String groupNewName);
    void addMembers(String groupId, List<String> memberUserIdList);
    void kickMembers(String groupId, List<String> memberUserIdList);
    void quitGroup(String groupId);
}
