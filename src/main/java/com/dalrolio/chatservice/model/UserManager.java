/*
 * Keeps every known player in one concurrent map keyed by uid. The current player is fetched from
 * the game through JNI on first use and parsed reflectively into a UserInfo; other players come in
 * through putUser and checkUser. The alliance and server lists filter that map against the current
 * player. Restrict lists, friends, the open mail and reported contents are separate state that
 * this class only stores.
 */
package com.dalrolio.chatservice.model;

import java.util.Set;
import java.util.List;
import java.util.HashMap;
import java.util.Collections;
import java.util.ArrayList;
import android.text.TextUtils;

import com.dalrolio.chatservice.controller.JniController;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The current player and the players met in chat. The current player comes from the game
 * (getCurrentUserInfo, a JSON object of UserInfo's fields); others from the messages received.
 */
public class UserManager {
    /**
     * Also holds the current player, added by setCurrentUser; putUser refuses that uid, so
     * received messages never replace it.
     */
    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private volatile UserInfo currentUser;

    private static class Instance {
        static final UserManager instance = new UserManager();
    }

    public static UserManager getInstance() {
        return Instance.instance;
    }

    public UserInfo getCurrentUser() {
        // When the JNI call returns null or parsing fails, currentUser stays null and the next
        // call asks the game again.
        if (currentUser == null) {
            Object json = JniController.getInstance().excuteJNIMethod("getCurrentUserInfo", new Object[0]);
            if (json != null) {
                setCurrentUser(parse(json.toString()));
            }
        }
        return currentUser;
    }

    public void setCurrentUser(UserInfo user) {
        currentUser = user;
        // A user with an empty uid still becomes current, but it is not indexed in the map.
        if (user != null && !TextUtils.isEmpty(user.uid)) {
            users.put(user.uid, user);
        }
    }

    public String getCurrentUserId() {
        UserInfo user = getCurrentUser();
        return user == null ? "" : user.uid;
    }

    public UserInfo getUser(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public void putUser(UserInfo user) {
        // An entry with the same uid is replaced whole. getCurrentUserId may itself trigger the
        // JNI fetch of the current player.
        if (user != null && !TextUtils.isEmpty(user.uid) && !user.uid.equals(getCurrentUserId())) {
            users.put(user.uid, user);
        }
    }

    /** The player's name, or the uid while the player is unknown. */
    public String getNameStr(String uid) {
        UserInfo user = getUser(uid);
        // An unknown uid "42", or a known one with an empty name, gives back "42".
        return user == null || TextUtils.isEmpty(user.userName) ? uid : user.userName;
    }

    /**
     * Keys absent from the JSON leave the field at its default. Malformed JSON, or any reflection
     * error, makes the whole parse return null, not a partial user.
     */
    static UserInfo parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            UserInfo user = new UserInfo();
            for (java.lang.reflect.Field field : UserInfo.class.getFields()) {
                if (!json.has(field.getName())) {
                    continue;
                }
                // optInt and optBoolean coerce numeric or boolean strings and give 0 or false when
                // coercion fails; optString turns numbers into text.
                if (field.getType() == int.class) {
                    field.setInt(user, json.optInt(field.getName()));
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(user, json.optBoolean(field.getName()));
                } else {
                    field.set(user, json.optString(field.getName()));
                }
            }
            return user;
        } catch (Exception e) {
            return null;
        }
    }

    /** The private chat being read: the other player and the mail it belongs to. */
    public static class MailInfo {
        public String opponentUid = "";
        public String opponentName = "";
        public String mailUid = "";
        public boolean isCurChannelFirstVisit;
    }

    private final MailInfo currentMail = new MailInfo();
    /**
     * getFriendMember hands out this map itself, so callers share and change the same instance.
     */
    private final HashMap<String, UserInfo> friends = new HashMap<>();
    private final Map<Integer, Set<String>> restrictUsers = new ConcurrentHashMap<>();
    private final List<String> reportedContents = new ArrayList<>();

    public MailInfo getCurrentMail() {
        return currentMail;
    }

    public HashMap<String, UserInfo> getFriendMember() {
        return friends;
    }

    /** Adds a player to a restrict list: 1 shielded, 2 banned. */
    public void addRestrictUser(String uid, int type) {
        Set<String> set = restrictUsers.get(type);
        if (set == null) {
            // A type's set is created on its first add, and each set is backed by a
            // ConcurrentHashMap.
            set = Collections.newSetFromMap(new ConcurrentHashMap<>());
            restrictUsers.put(type, set);
        }
        set.add(uid);
    }

    public void removeRestrictUser(String uid, int type) {
        Set<String> set = restrictUsers.get(type);
        if (set != null) {
            set.remove(uid);
        }
    }

    /** The shielded players. */
    public List<String> getBlockList() {
        Set<String> set = restrictUsers.get(1);
        // A copy is returned, so changing it leaves the restrict list alone; nothing shielded
        // gives an empty list.
        return set == null ? new ArrayList<>() : new ArrayList<>(set);
    }

    public void addReportContent(MsgItem item, int type) {
        // Entries are kept as "type:uid:msg" text, e.g. "1:42:hello".
        reportedContents.add(type + ":" + item.uid + ":" + item.msg);
    }

    /** The known players of the current alliance, the current player left out. */
    public List<UserInfo> getAllianceAtMemberList() {
        List<UserInfo> result = new ArrayList<>();
        UserInfo me = getCurrentUser();
        for (UserInfo user : users.values()) {
            // Without a current player, or when it has no alliance id, the result is empty.
            if (me != null && !TextUtils.isEmpty(me.allianceId) && me.allianceId.equals(user.allianceId) && !user.uid.equals(me.uid)) {
                result.add(user);
            }
        }
        return result;
    }

    /** The known players of the current server, the current player left out. */
    public List<UserInfo> getCurrentCountryLoadUser() {
        List<UserInfo> result = new ArrayList<>();
        UserInfo me = getCurrentUser();
        for (UserInfo user : users.values()) {
            // Without a current player the result is empty; players whose serverId was never set
            // compare as 0.
            if (me != null && me.serverId == user.serverId && !user.uid.equals(me.uid)) {
                result.add(user);
            }
        }
        return result;
    }

    public String createNameStr(List<String> uids) {
        List<String> names = new ArrayList<>();
        for (String uid : uids) {
            names.add(getNameStr(uid));
        }
        // Names keep the input order and unknown players show as their uid: ["1","2"] with only
        // "1" known as Kai gives "Kai,2".
        return TextUtils.join(",", names);
    }

    public String createUidStr(List<String> uids) {
        return TextUtils.join(",", uids);
    }

    /** Makes a player known by uid and name when not yet known. */
    public static void checkUser(String uid, String name, int lastUpdateTime) {
        // A known uid is left untouched even when the name differs; a null name is stored as empty
        // text.
        if (!TextUtils.isEmpty(uid) && getInstance().getUser(uid) == null) {
            UserInfo user = new UserInfo(uid);
            user.userName = name == null ? "" : name;
            getInstance().putUser(user);
        }
    }
}
