/*
 * Declares the data contract for conversations. Callers read conversations and conversation lists
 * as RxJava Singles, tell the layer when a conversation is entered or left, and listen on two
 * subjects for chat and scroll changes. As a BaseApi, it is started by init when the chat UI is
 * enabled.
 */
package com.dalrolio.ecg.chatui.data.api;

import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;
import io.reactivex.Single;
import io.reactivex.subjects.Subject;
import java.util.List;

/** Conversations: queries, entering and subjects that tell of changes. */
public interface ConversationApi extends BaseApi {
    Subject getChatSubject();
    Subject getScrollSubject();
    /**
     * A conversation is addressed by its channel id plus a type; the single-conversation and
     * more-message queries take the same pair.
     */
    void enterConversation(String channelId, int channelType);
    void exitConversation(String channelId, int channelType);
    boolean hasBattleConversation();
    boolean hasAllianceConversation();
    boolean hasWorldChpTeamConversation();
    Single<IConversationList> querySingleConversationList();
    Single<IConversationList> querySingleBlockConversationList();
    Single<IConversationList> querySingleModConversationList();
    Single<IConversationList> querySingleCustomConversationList();
    Single<IConversation> querySingleConversation(String channelId, int channelType);
    Single<Boolean> querySingleMoreMessage(String channelId, int channelType);
    Single<List<PresetStatement>> queryPresetStatementList();
}
