/*
 * Holds the chat module's client configuration and builds it from a JSON object with the static
 * parse method. parse fills a fresh instance section by section inside a single try block, so the
 * first malformed or missing required value stops parsing and returns the instance with whatever
 * was set so far plus field defaults. Most getters return plain fields, but the per-channel
 * lookups read string-keyed maps filled from JSON object keys. The battle tip getters read the
 * static messageShowObj that parse stores, which is shared by every instance. copy transfers
 * settings between instances by reference.
 */
package com.dalrolio.chatservice.config;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.gswitch.SwitchManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSetting {

    private static final String TAG = "ChatSetting";
    /**
     * Starts empty rather than null, so callers that iterate it before any parse see no types
     * instead of failing.
     */
    private int[] countryNormalMessageTypes = new int[]{};
    private int[] countrySystemMessageTypes = new int[]{};
    /**
     * Default of 100 stays in place when parse never reaches a messageShow section.
     */
    private int countrySystemMessageCount = 100;
    private int[] allianceNormalMessageTypes = new int[]{};
    private int[] allianceSystemMessageTypes = new int[]{};
    private int allianceSystemMessageCount = 100;
    private int[] singleNormalMessageTypes = new int[]{};
    private int[] groupNormalMessageTypes = new int[]{};
    private int[] knightTeamMessageTypes = new int[]{};
    /**
     * Defaults of 10 and 60 match the fallbacks parse passes to optInt for audioMessage, so a
     * missing key and a missing section give the same values.
     */
    private int voiceCountDown = 10;
    private int voiceMaxDuration = 60;
    private int countryTabTip;
    private int allianceTabTip;
    private int countrySystemTip;
    private int allianceSystemTip;
    private int saCampTip;
    private int sectForceTip;
    private int strangerMessageBoxTip;
    private int modMessageTip;
    private int normalGroupChatTip;
    private int singleChatTip;
    private int[] translateMessageTypes = new int[]{};
    private int[] launchGroupChannelTypes = new int[]{};
    /**
     * Default of 5 matches the optInt fallback parse uses for click_message_wait_game_callback.
     */
    private int messageWaitGameTime = 5;
    /**
     * Keyed by the decimal string of a channel type, for example "3", because the keys come
     * straight from JSON object names; getNormalMessageTypesByChannelType converts its int
     * argument with String.valueOf to match.
     */
    private Map<String, int[]> normalMessageTypesMap = new HashMap<>();
    private Map<String, int[]> systemMessageTypesMap = new HashMap<>();
    /**
     * Maps a channel-type string to an int flag read by getEnableSendAudio, which answers 0 for
     * any channel not present.
     */
    private Map<String, Integer> enableSendAudioMap = new HashMap<>();
    /**
     * parse only ever stores the value 1 here, one entry per channel listed in show_knight_icon,
     * so presence of a key is what distinguishes channels.
     */
    private Map<String, Integer> knightIconShowMap = new HashMap<>();
    private int[] banAuthority = new int[]{};
    /**
     * Both delete counts stay 0 unless a deleteOldChatData section is parsed; parse also falls
     * back to 0 for either missing key.
     */
    private int deleteOldChatDataTriggerCount = 0;
    private int deleteOldChatDataKeepCount = 0;
    private String topNoticeDialog = "";
    private String topNoticeFaq = "";
    /**
     * Becomes true only after parse has read both dialog and faq from a topNotice section, so a
     * section missing either string leaves it false.
     */
    private boolean topNoticeSwitch = false;
    private int battleChatTip;
    private int battleCampChatTip;

    /**
     * Static, so it is shared by all instances and replaced on every parse that sees a messageShow
     * section; the battle tip getters read whichever object was stored last, not one tied to the
     * instance they are called on.
     */
    static JSONObject messageShowObj;

    /**
     * Assigns every field by reference, so the arrays and maps end up shared between both
     * instances and a later put on one map is visible through the other. The static messageShowObj
     * is untouched, and the two battle tip fields are not transferred.
     */
    public void copy(ChatSetting chatSetting) {
        this.countryNormalMessageTypes = chatSetting.countryNormalMessageTypes;
        this.countrySystemMessageTypes = chatSetting.countrySystemMessageTypes;
        this.countrySystemMessageCount = chatSetting.countrySystemMessageCount;
        this.allianceNormalMessageTypes = chatSetting.allianceNormalMessageTypes;
        this.allianceSystemMessageTypes = chatSetting.allianceSystemMessageTypes;
        this.allianceSystemMessageCount = chatSetting.allianceSystemMessageCount;
        this.singleNormalMessageTypes = chatSetting.singleNormalMessageTypes;
        this.groupNormalMessageTypes = chatSetting.groupNormalMessageTypes;
        this.knightTeamMessageTypes = chatSetting.knightTeamMessageTypes;
        this.voiceCountDown = chatSetting.voiceCountDown;
        this.voiceMaxDuration = chatSetting.voiceMaxDuration;
        this.countryTabTip = chatSetting.countryTabTip;
        this.allianceTabTip = chatSetting.allianceTabTip;
        this.countrySystemTip = chatSetting.countrySystemTip;
        this.allianceSystemTip = chatSetting.allianceSystemTip;
        this.saCampTip = chatSetting.saCampTip;
        this.sectForceTip = chatSetting.sectForceTip;
        this.strangerMessageBoxTip = chatSetting.strangerMessageBoxTip;
        this.modMessageTip = chatSetting.modMessageTip;
        this.normalGroupChatTip = chatSetting.normalGroupChatTip;
        this.singleChatTip = chatSetting.singleChatTip;
        this.translateMessageTypes = chatSetting.translateMessageTypes;
        this.launchGroupChannelTypes = chatSetting.launchGroupChannelTypes;
        this.messageWaitGameTime = chatSetting.messageWaitGameTime;
        this.normalMessageTypesMap = chatSetting.normalMessageTypesMap;
        this.systemMessageTypesMap = chatSetting.systemMessageTypesMap;
        this.enableSendAudioMap = chatSetting.enableSendAudioMap;
        this.knightIconShowMap = chatSetting.knightIconShowMap;
        this.banAuthority = chatSetting.banAuthority;
        this.deleteOldChatDataTriggerCount = chatSetting.deleteOldChatDataTriggerCount;
        this.deleteOldChatDataKeepCount = chatSetting.deleteOldChatDataKeepCount;
        this.topNoticeDialog = chatSetting.topNoticeDialog;
        this.topNoticeFaq = chatSetting.topNoticeFaq;
        this.topNoticeSwitch = chatSetting.topNoticeSwitch;
    }

    public int getCountrySystemMessageCount() {
        return countrySystemMessageCount;
    }

    public void setCountrySystemMessageCount(int countrySystemMessageCount) {
        this.countrySystemMessageCount = countrySystemMessageCount;
    }

    public int[] getCountryNormalMessageTypes() {
        return countryNormalMessageTypes;
    }

    public void setCountryNormalMessageTypes(int[] countryNormalMessageTypes) {
        this.countryNormalMessageTypes = countryNormalMessageTypes;
    }

    /**
     * With the ecg_chat_new_base_config switch off, the channel is ignored and the country normal
     * types are returned for every channel. With it on, the map is looked up by the decimal
     * string, so channel 3 reads key "3" and an unlisted channel yields null rather than an empty
     * array.
     */
    public int[] getNormalMessageTypesByChannelType(int channelType) {
        if (!SwitchManager.isEnable("ecg_chat_new_base_config"))
            return getCountryNormalMessageTypes();
        return normalMessageTypesMap.get(String.valueOf(channelType));
    }

    /**
     * Replaces any earlier array for the same key; the key must be the plain decimal form the
     * getter builds, as "02" would never be found for channel 2.
     */
    public void setNormalMessageTypesByChannelType(String channelType, int[] types) {
        normalMessageTypesMap.put(channelType, types);
    }

    public int[] getCountrySystemMessageTypes() {
        return countrySystemMessageTypes;
    }

    public void setCountrySystemMessageTypes(int[] countrySystemMessageTypes) {
        this.countrySystemMessageTypes = countrySystemMessageTypes;
    }

    /**
     * Unlike the normal-types lookup this one has no switch and no fallback, so a channel absent
     * from systemMessageTypes returns null.
     */
    public int[] getSystemMessageTypesByChannelType(int channelType) {
        return systemMessageTypesMap.get(String.valueOf(channelType));
    }

    public void setSystemMessageTypesByChannelType(String channelType, int[] types) {
        systemMessageTypesMap.put(channelType, types);
    }

    public int getCountryTabTip() {
        return countryTabTip;
    }

    public void setCountryTabTip(int countryTabTip) {
        this.countryTabTip = countryTabTip;
    }

    public int getAllianceSystemMessageCount() {
        return allianceSystemMessageCount;
    }

    public void setAllianceSystemMessageCount(int allianceSystemMessageCount) {
        this.allianceSystemMessageCount = allianceSystemMessageCount;
    }

    public int[] getAllianceNormalMessageTypes() {
        return allianceNormalMessageTypes;
    }

    public void setAllianceNormalMessageTypes(int[] allianceNormalMessageTypes) {
        this.allianceNormalMessageTypes = allianceNormalMessageTypes;
    }

    public int[] getAllianceSystemMessageTypes() {
        return allianceSystemMessageTypes;
    }

    public void setAllianceSystemMessageTypes(int[] allianceSystemMessageTypes) {
        this.allianceSystemMessageTypes = allianceSystemMessageTypes;
    }

    public int getAllianceTabTip() {
        return allianceTabTip;
    }

    public void setAllianceTabTip(int allianceTabTip) {
        this.allianceTabTip = allianceTabTip;
    }

    public int[] getSingleNormalMessageTypes() {
        return singleNormalMessageTypes;
    }

    public void setSingleNormalMessageTypes(int[] singleNormalMessageTypes) {
        this.singleNormalMessageTypes = singleNormalMessageTypes;
    }

    public int[] getGroupNormalMessageTypes() {
        return groupNormalMessageTypes;
    }

    public void setGroupNormalMessageTypes(int[] groupNormalMessageTypes) {
        this.groupNormalMessageTypes = groupNormalMessageTypes;
    }

    public int getVoiceCountDown() {
        return voiceCountDown;
    }

    public void setVoiceCountDown(int voiceCountDown) {
        this.voiceCountDown = voiceCountDown;
    }

    public int getVoiceMaxDuration() {
        return voiceMaxDuration;
    }

    public void setVoiceMaxDuration(int voiceMaxDuration) {
        this.voiceMaxDuration = voiceMaxDuration;
    }

    public int getCountrySystemTip() {
        return countrySystemTip;
    }

    public void setCountrySystemTip(int countrySystemTip) {
        this.countrySystemTip = countrySystemTip;
    }

    public int getAllianceSystemTip() {
        return allianceSystemTip;
    }

    public void setAllianceSystemTip(int allianceSystemTip) {
        this.allianceSystemTip = allianceSystemTip;
    }

    public int getSaCampTip() {
        return saCampTip;
    }

    public void setSaCampTip(int saCampTip) {
        this.saCampTip = saCampTip;
    }

    public int getSectForceTip() {
        return sectForceTip;
    }

    /**
     * Looks up a tip flag from the stored messageShow JSON under a key built from the battle type;
     * battleType 7 reads "battle_tab_tip_7". Returns 0 for -1, when no messageShow has been parsed
     * yet, when the key is absent, or when its value cannot be read as an int.
     */
    public int getBattleChatTipByBattleType(int battleType) {
        if (battleType == -1) {
            return 0;
        }
        String key = String.format("battle_tab_tip_%s", battleType);
        // has is checked first so an absent key returns 0 without throwing; the catch still covers
        // a present but non-numeric value.
        if (messageShowObj != null && messageShowObj.has(key)) {
            try {
                return messageShowObj.getInt(key);
            } catch (JSONException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Same lookup as the battle tab tip but with the camp prefix, so battleType 7 reads
     * "camp_tab_tip_7"; -1, a missing object or key, and a non-int value all give 0.
     */
    public int getBattleCampChatTipByBattleType(int battleType) {
        if (battleType == -1) {
            return 0;
        }
        String key = String.format("camp_tab_tip_%s", battleType);
        if (messageShowObj != null && messageShowObj.has(key)) {
            try {
                return messageShowObj.getInt(key);
            } catch (JSONException e) {
                return 0;
            }
        }
        return 0;
    }

    public void setSectForceTip(int sectForceTip) {
        this.sectForceTip = sectForceTip;
    }

    public int getStrangerMessageBoxTip() {
        return strangerMessageBoxTip;
    }

    public void setStrangerMessageBoxTip(int strangerMessageBoxTip) {
        this.strangerMessageBoxTip = strangerMessageBoxTip;
    }

    public int getModMessageTip() {
        return modMessageTip;
    }

    public void setModMessageTip(int modMessageTip) {
        this.modMessageTip = modMessageTip;
    }

    public int getNormalGroupChatTip() {
        return normalGroupChatTip;
    }

    public void setNormalGroupChatTip(int normalGroupChatTip) {
        this.normalGroupChatTip = normalGroupChatTip;
    }

    public int getSingleChatTip() {
        return singleChatTip;
    }

    public void setSingleChatTip(int singleChatTip) {
        this.singleChatTip = singleChatTip;
    }

    public int[] getTranslateMessageTypes() {
        return translateMessageTypes;
    }

    public void setTranslateMessageTypes(int[] translateMessageTypes) {
        this.translateMessageTypes = translateMessageTypes;
    }

    public int[] getLaunchGroupChannelTypes() {
        return launchGroupChannelTypes;
    }

    public void setLaunchGroupChannelTypes(int[] launchGroupChannelTypes) {
        this.launchGroupChannelTypes = launchGroupChannelTypes;
    }

    public int getMessageWaitGameTime() {
        return messageWaitGameTime;
    }

    public void setMessageWaitGameTime(int messageWaitGameTime) {
        this.messageWaitGameTime = messageWaitGameTime;
    }

    public int[] getKnightTeamMessageTypes() {
        return knightTeamMessageTypes;
    }

    public void setKnightTeamMessageTypes(int[] knightTeamMessageTypes) {
        this.knightTeamMessageTypes = knightTeamMessageTypes;
    }

    /**
     * containsKey guards the unboxing, so a channel that was never set gives 0 instead of a null
     * Integer.
     */
    public int getEnableSendAudio(String channelType) {
        return enableSendAudioMap.containsKey(channelType) ? enableSendAudioMap.get(channelType) : 0;
    }

    public void setEnableSendAudio(String channelType, Integer enableSendAudio) {
        enableSendAudioMap.put(channelType, enableSendAudio);
    }

    /**
     * Returns 1 for a channel listed in show_knight_icon and 0 for every other channel, since
     * parse only stores 1.
     */
    public int getKnightShowIconMap(String channelType) {
        return knightIconShowMap.containsKey(channelType) ? knightIconShowMap.get(channelType) : 0;
    }

    public void setKnightIconShowMap(String chatChannelType, Integer show) {
        knightIconShowMap.put(chatChannelType, show);
    }

    public int getDeleteOldChatDataTriggerCount() {
        return deleteOldChatDataTriggerCount;
    }

    public void setDeleteOldChatDataTeleteOldChatDataTriggerCount(int deleteOldChatDataTriggerCount) {
        this.deleteOldChatDataTriggerCount = deleteOldChatDataTriggerCount;
    }

    public int getDeleteOldChatDataKeepCount() {
        return deleteOldChatDataKeepCount;
    }

    public void setDeleteOldChatDataKeepCount(int deleteOldChatDataKeepCount) {
        this.deleteOldChatDataKeepCount = deleteOldChatDataKeepCount;
    }

    public int[] getBanAuthority() {
        return banAuthority;
    }

    public void setBanAuthority(int[] banAuthority) {
        this.banAuthority = banAuthority;
    }

    public String getTopNoticeDialog() {
        return topNoticeDialog;
    }

    public void setTopNoticeDialog(String topNoticeDialog) {
        this.topNoticeDialog = topNoticeDialog;
    }

    public String getTopNoticeFaq() {
        return topNoticeFaq;
    }

    public void setTopNoticeFaq(String topNoticeFaq) {
        this.topNoticeFaq = topNoticeFaq;
    }

    public boolean isTopNoticeOpen() {
        return topNoticeSwitch;
    }

    public void setTopNoticeSwitch(boolean topNoticeSwitch) {
        this.topNoticeSwitch = topNoticeSwitch;
    }

    /**
     * Always returns a non-null instance: any exception, including a null argument failing at the
     * first has call, is logged and the partly filled result is returned. Sections are read in a
     * fixed order, so an error in an early section leaves every later section at its defaults.
     */
    public static ChatSetting parse(JSONObject jsonObj) {
        ChatSetting result = new ChatSetting();
        try {
            if (jsonObj.has("messageShow")) {
                JSONObject messageShow = jsonObj.getJSONObject("messageShow");
                // Stored before any value is read from the section, so the battle tip getters see
                // the new object even if a read below throws and aborts the parse.
                messageShowObj = messageShow;
                // getInt throws when the key is missing or not numeric, so both counts are
                // required; without them the whole rest of parse is skipped.
                result.setAllianceSystemMessageCount(messageShow.getInt("allianceSystemMessageCount"));
                result.setCountrySystemMessageCount(messageShow.getInt("countrySystemMessageCount"));
                // org.json's getJSONArray throws for a missing key or a non-array value rather
                // than returning null, so each of these type arrays is effectively required once
                // messageShow is present, and the first one absent ends the parse.
                JSONArray countryNormalArr = messageShow.getJSONArray("countryNormalMessageTypes");
                if (countryNormalArr != null) {
                    // Each element goes through getInt, so a non-numeric entry such as "a" throws
                    // and stops the parse; an empty JSON array yields a zero-length int array.
                    int[] countryNormalMessage = new int[countryNormalArr.length()];
                    for (int i = 0; i < countryNormalArr.length(); i++) {
                        countryNormalMessage[i] = countryNormalArr.getInt(i);
                    }
                    result.setCountryNormalMessageTypes(countryNormalMessage);
                }
                JSONArray countrySystemArr = messageShow.getJSONArray("countrySystemMessageTypes");
                if (countrySystemArr != null) {
                    int[] countrySystemMessage = new int[countrySystemArr.length()];
                    for (int i = 0; i < countrySystemArr.length(); i++) {
                        countrySystemMessage[i] = countrySystemArr.getInt(i);
                    }
                    result.setCountrySystemMessageTypes(countrySystemMessage);
                }
                // The tip flags are optional: each is set only when its key exists, otherwise the
                // field keeps its default of 0.
                if (messageShow.has("country_tab_tip")) {
                    result.setCountryTabTip(messageShow.getInt("country_tab_tip"));
                }
                if (messageShow.has("country_system_tip")) {
                    result.setCountrySystemTip(messageShow.getInt("country_system_tip"));
                }
                JSONArray allianceNormalArr = messageShow.getJSONArray("allianceNormalMessageTypes");
                if (allianceNormalArr != null) {
                    int[] allianceNormalMessage = new int[allianceNormalArr.length()];
                    for (int i = 0; i < allianceNormalArr.length(); i++) {
                        allianceNormalMessage[i] = allianceNormalArr.getInt(i);
                    }
                    result.setAllianceNormalMessageTypes(allianceNormalMessage);
                }
                JSONArray allianceSystemArr = messageShow.getJSONArray("allianceSystemMessageTypes");
                if (allianceSystemArr != null) {
                    int[] allianceSystemMessage = new int[allianceSystemArr.length()];
                    for (int i = 0; i < allianceSystemArr.length(); i++) {
                        allianceSystemMessage[i] = allianceSystemArr.getInt(i);
                    }
                    result.setAllianceSystemMessageTypes(allianceSystemMessage);
                }
                if (messageShow.has("alliance_tab_tip")) {
                    result.setAllianceTabTip(messageShow.getInt("alliance_tab_tip"));
                }
                if (messageShow.has("alliance_system_tip")) {
                    result.setAllianceSystemTip(messageShow.getInt("alliance_system_tip"));
                }
                // camp_tab_tip fills the single saCampTip field, while the battle camp getter
                // builds keys with a numeric suffix such as "camp_tab_tip_7", so the two do not
                // collide.
                if (messageShow.has("camp_tab_tip")) {
                    result.setSaCampTip(messageShow.getInt("camp_tab_tip"));
                }
                if (messageShow.has("force_tab_tip")) {
                    result.setSectForceTip(messageShow.getInt("force_tab_tip"));
                }
                JSONArray singleNormalArr = messageShow.getJSONArray("singleNormalMessageTypes");
                if (singleNormalArr != null) {
                    int[] singleNormalMessage = new int[singleNormalArr.length()];
                    for (int i = 0; i < singleNormalArr.length(); i++) {
                        singleNormalMessage[i] = singleNormalArr.getInt(i);
                    }
                    result.setSingleNormalMessageTypes(singleNormalMessage);
                }
                if (messageShow.has("single_chat_tip")) {
                    result.setSingleChatTip(messageShow.getInt("single_chat_tip"));
                }
                if (messageShow.has("mod_new_message_tip")) {
                    result.setModMessageTip(messageShow.getInt("mod_new_message_tip"));
                }
                if (messageShow.has("stranger_message_box_tip")) {
                    result.setStrangerMessageBoxTip(messageShow.getInt("stranger_message_box_tip"));
                }
                JSONArray groupNormalArr = messageShow.getJSONArray("groupNormalMessageTypes");
                if (groupNormalArr != null) {
                    int[] groupNormalMessage = new int[groupNormalArr.length()];
                    for (int i = 0; i < groupNormalArr.length(); i++) {
                        groupNormalMessage[i] = groupNormalArr.getInt(i);
                    }
                    result.setGroupNormalMessageTypes(groupNormalMessage);
                }
                if (messageShow.has("normal_group_chat_tip")) {
                    result.setNormalGroupChatTip(messageShow.getInt("normal_group_chat_tip"));
                }
                // The translate type list is read from the key show_translate_button_post_arry as
                // written; it is required in the same way as the other messageShow arrays.
                JSONArray translateMessageArr = messageShow.getJSONArray("show_translate_button_post_arry");
                if (translateMessageArr != null) {
                    int[] translateMessage = new int[translateMessageArr.length()];
                    for (int i = 0; i < translateMessageArr.length(); i++) {
                        translateMessage[i] = translateMessageArr.getInt(i);
                    }
                    result.setTranslateMessageTypes(translateMessage);
                }
                if (messageShow.has("click_message_wait_game_callback")) {
                    // The has check plus optInt means a present but non-numeric value falls back
                    // to 5 instead of aborting the parse.
                    result.setMessageWaitGameTime(messageShow.optInt("click_message_wait_game_callback", 5));
                }
                // Last required array in messageShow; when it is missing, none of the later
                // top-level sections are parsed.
                JSONArray kingdomTeamArr = messageShow.getJSONArray("knightTeamMessageTypes");
                if (kingdomTeamArr != null) {
                    int[] knightTeamMessage = new int[kingdomTeamArr.length()];
                    for (int i = 0; i < kingdomTeamArr.length(); i++) {
                        knightTeamMessage[i] = kingdomTeamArr.getInt(i);
                    }
                    result.setKnightTeamMessageTypes(knightTeamMessage);
                }
            }
            if (jsonObj.has("audioMessage")) {
                JSONObject audioMessage = jsonObj.getJSONObject("audioMessage");
                // optInt lets either key be missing or non-numeric without failing, falling back
                // to 10 and 60 respectively.
                result.setVoiceCountDown(audioMessage.optInt("countdownSeconds", 10));
                result.setVoiceMaxDuration(audioMessage.optInt("maxSeconds", 60));
            }
            if (jsonObj.has("launch_group_chat")) {
                JSONObject launchGroupChat = jsonObj.getJSONObject("launch_group_chat");
                if (launchGroupChat.has("channelTypeArray")) {
                    // optJSONArray returns null for a non-array value, so a malformed
                    // channelTypeArray is skipped and the default empty array stays in place.
                    JSONArray launchGroupChannelTypes = launchGroupChat.optJSONArray("channelTypeArray");
                    if (launchGroupChannelTypes != null) {
                        int[] launchGroupChannel = new int[launchGroupChannelTypes.length()];
                        for (int i = 0; i < launchGroupChannelTypes.length(); i++) {
                            launchGroupChannel[i] = launchGroupChannelTypes.getInt(i);
                        }
                        result.setLaunchGroupChannelTypes(launchGroupChannel);
                    }
                }
            }
            if (jsonObj.has("normalMessageTypes")) {
                JSONObject normalMessageTypes = jsonObj.getJSONObject("normalMessageTypes");
                // Each key of the object becomes a map key as-is and its value must be an array; a
                // non-array value makes the cast throw a ClassCastException, which the catch below
                // also handles. For {"3":[1,2]} the map gets "3" mapped to [1, 2].
                Iterator iterator = normalMessageTypes.keys();
                while (iterator.hasNext()) {
                    String jsonType = String.valueOf(iterator.next());
                    JSONArray jsonArray = (JSONArray) normalMessageTypes.get(jsonType);
                    int[] array = new int[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        array[i] = jsonArray.getInt(i);
                    }
                    result.setNormalMessageTypesByChannelType(jsonType, array);
                }
            }
            if (jsonObj.has("systemMessageTypes")) {
                // Reads the systemMessageTypes section despite the local name, filling the
                // system-types map with the same key-to-int-array conversion as above.
                JSONObject normalMessageTypes = jsonObj.getJSONObject("systemMessageTypes");
                Iterator iterator = normalMessageTypes.keys();
                while (iterator.hasNext()) {
                    String jsonType = String.valueOf(iterator.next());
                    JSONArray jsonArray = (JSONArray) normalMessageTypes.get(jsonType);
                    int[] array = new int[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        array[i] = jsonArray.getInt(i);
                    }
                    result.setSystemMessageTypesByChannelType(jsonType, array);
                }
            }
            if (jsonObj.has("enableSendAudio")) {
                JSONObject enableSendAudio = jsonObj.getJSONObject("enableSendAudio");
                Iterator iterator = enableSendAudio.keys();
                while (iterator.hasNext()) {
                    String key = String.valueOf(iterator.next());
                    // getInt requires each value to be numeric; a non-numeric flag throws and ends
                    // parsing of this and the remaining sections.
                    result.setEnableSendAudio(key, enableSendAudio.getInt(key));
                }
            }
            if (jsonObj.has("show_knight_icon")) {
                JSONObject knightIconShow = jsonObj.getJSONObject("show_knight_icon");
                if (knightIconShow.has("channel_type_array")) {
                    // optJSONArray returns null for a non-array value, in which case no channel
                    // gets the icon flag.
                    JSONArray knightIconShowArr = knightIconShow.optJSONArray("channel_type_array");
                    if (knightIconShowArr != null) {
                        int[] jsonArray = new int[knightIconShowArr.length()];
                        for (int i = 0; i < knightIconShowArr.length(); i++) {
                            jsonArray[i] = knightIconShowArr.optInt(i, -1);
                            // Marks each listed channel with 1; optInt turns an element that
                            // cannot be read as an int into -1, so such an element registers key
                            // "-1". For [2, 5] the map gets "2" and "5".
                            result.setKnightIconShowMap(Integer.toString(knightIconShowArr.optInt(i, -1)), 1);
                        }
                    }
                }
            }
            if (jsonObj.has("banAuthority")) {
                JSONObject banAuthority = jsonObj.getJSONObject("banAuthority");
                if (banAuthority.has("gmTypes")) {
                    // Only reached when gmTypes exists, but getJSONArray still throws if it is not
                    // an array, leaving banAuthority at its empty default.
                    JSONArray gmTypesArr = banAuthority.getJSONArray("gmTypes");
                    if (gmTypesArr != null) {
                        int[] gmTypes = new int[gmTypesArr.length()];
                        for (int i = 0; i < gmTypesArr.length(); i++) {
                            gmTypes[i] = gmTypesArr.getInt(i);
                        }
                        result.setBanAuthority(gmTypes);
                    }
                }
            }
            if (jsonObj.has("deleteOldChatData")) {
                JSONObject deleteOldChatData = jsonObj.getJSONObject("deleteOldChatData");
                // optInt with 0 means a missing key resets that count to 0 rather than aborting.
                int triggerCount = deleteOldChatData.optInt("triggerCount", 0);
                int keepCount = deleteOldChatData.optInt("keepCount", 0);
                result.setDeleteOldChatDataTeleteOldChatDataTriggerCount(triggerCount);
                result.setDeleteOldChatDataKeepCount(keepCount);
            }
            if (jsonObj.has("topNotice")) {
                JSONObject topNotice = jsonObj.getJSONObject("topNotice");
                // getString throws when either key is missing, which skips the three setters
                // below, so the switch turns on only when both strings were read.
                String dialog = topNotice.getString("dialog");
                String faq = topNotice.getString("faq");
                result.setTopNoticeSwitch(true);
                result.setTopNoticeDialog(dialog);
                result.setTopNoticeFaq(faq);
            }
        } catch (Exception e) {
            // Logs and swallows everything, so callers cannot tell a fully parsed result from one
            // that stopped early; only the log records the failure.
            SDKLog.e(TAG, "parse error", e);
        }
        return result;
    }
}
