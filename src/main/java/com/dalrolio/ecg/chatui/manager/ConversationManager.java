/*
 * Singleton facade over ConversationApi. Each public method first ensures an API through checkApi,
 * then forwards the call. Queries map the API's data models into view models with the item
 * classes' wrap functions. The API is normally set by ChatManager.init or recoverApi; if it is
 * still null, it is fetched from ChatManager's registry, and a missing one throws.
 */
package com.dalrolio.ecg.chatui.manager;

import com.dalrolio.chatservice.model.PresetStatement;
import com.dalrolio.ecg.chatui.data.api.ConversationApi;
import com.dalrolio.ecg.chatui.data.model.IConversation;
import com.dalrolio.ecg.chatui.data.model.IConversationList;
import com.dalrolio.ecg.chatui.viewmodel.IConversationListView;
import com.dalrolio.ecg.chatui.viewmodel.IConversationView;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.BaseConversationItem;
import com.dalrolio.ecg.chatui.viewmodel.impl.conversation.ConversationListItem;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.subjects.Subject;

import java.util.List;

public class ConversationManager {
    /**
     * Set by ChatManager through setApi and replaced when ChatManager.recoverApi rebuilds the
     * conversation API.
     */
    private ConversationApi mApi;

    private ConversationManager() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance, and class initialisation
     * makes that thread-safe.
     */
    public static ConversationManager getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        public static final ConversationManager instance = new ConversationManager();
    }

    public void setApi(ConversationApi api) {
        this.mApi = api;
    }

    public Subject getChatSubject() {
        checkApi();
        return mApi.getChatSubject();
    }

    public Subject getScrollSubject() {
        checkApi();
        return mApi.getScrollSubject();
    }

    public void enterConversation(final String conversationId, final int conversationType) {
        checkApi();
        mApi.enterConversation(conversationId, conversationType);
    }

    public boolean hasBattleConversation() {
        checkApi();
        return mApi.hasBattleConversation();
    }

    public boolean hasWorldChpTeamConversation() {
        checkApi();
        return mApi.hasWorldChpTeamConversation();
    }

    public boolean hasAllianceConversation() {
        checkApi();
        return mApi.hasAllianceConversation();
    }

    /**
     * The conversion runs inside map, on whatever thread the API's Single emits, once for each
     * subscription.
     */
    public Single<IConversationListView> querySingleConversationList() {
        checkApi();
        return mApi.querySingleConversationList()
                .map(new Function<IConversationList, IConversationListView>() {
                    @Override
                    public IConversationListView apply(final IConversationList iConversationList) throws Exception {
                        return ConversationListItem.wrap(iConversationList);
                    }
                });
    }

    /**
     * The block, mod and custom lists differ from the plain list only in their source query and
     * wrap variant.
     */
    public Single<IConversationListView> querySingleBlockConversationList() {
        checkApi();
        return mApi.querySingleBlockConversationList()
                .map(new Function<IConversationList, IConversationListView>() {
                    @Override
                    public IConversationListView apply(final IConversationList iConversationList) throws Exception {
                        return ConversationListItem.wrapBlock(iConversationList);
                    }
                });
    }

    public Single<IConversationListView> querySingleModConversationList() {
        checkApi();
        return mApi.querySingleModConversationList()
                .map(new Function<IConversationList, IConversationListView>() {
                    @Override
                    public IConversationListView apply(final IConversationList iConversationList) throws Exception {
                        return ConversationListItem.wrapMod(iConversationList);
                    }
                });
    }

    public Single<IConversationListView> querySingleCustomConversationList() {
        checkApi();
        return mApi.querySingleCustomConversationList()
                .map(new Function<IConversationList, IConversationListView>() {
                    @Override
                    public IConversationListView apply(final IConversationList iConversationList) throws Exception {
                        return ConversationListItem.wrapCustom(iConversationList);
                    }
                });
    }

    public Single<IConversationView> querySingleConversation(final String conversationId, final int conversationType) {
        checkApi();
        return mApi.querySingleConversation(conversationId, conversationType)
                .map(new Function<IConversation, IConversationView>() {
                    @Override
                    public IConversationView apply(final IConversation iConversation) throws Exception {
                        return BaseConversationItem.wrap(iConversation);
                    }
                });
    }

    /**
     * Returns the API's Boolean as is, with no view-model wrapping.
     */
    public Single<Boolean> querySingleMoreMessage(final String conversationId, final int conversationType) {
        checkApi();
        return mApi.querySingleMoreMessage(conversationId, conversationType);
    }

    public Single<List<PresetStatement>> queryPresetStatementList() {
        checkApi();
        return mApi.queryPresetStatementList();
    }

    /**
     * The registry is consulted only while mApi is null. A null or absent registry entry throws
     * IllegalArgumentException "Api not init" before any forwarding call.
     */
    private void checkApi() {
        if (mApi == null) {
            mApi = (ConversationApi) ChatManager.getApi("ConversationApi");
            if (mApi == null) {
                throw new IllegalArgumentException("Api not init");
            }
        }
    }

    public void sendMessage() {

    }
}
