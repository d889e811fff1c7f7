/*
 * Holds string keys that are passed to LanguageManager.getLangByKey to fetch localized display
 * text for the timeline screens; TimeUtil is one caller, using it for relative-time text. Each
 * value is an opaque key and is never shown itself. Changing a value changes which translation is
 * looked up, not the text in this code.
 */
package com.dalrolio.timeline.utils;

/**
 * Has only static constants and no state or methods, so the class is never instantiated to be
 * used.
 */
public class TimeLineLanguageKeys {

    public static final String KEYS_MYTIMELINE = "112111";

    public static final String KEYS_COMMENT = "105007";

    public static final String KEYS_PROFILE_EDIT = "112108";

    public static final String KEYS_PROFILE = "112147";

    public static final String KEYS_SEX_MALE = "112109";

    public static final String KEYS_SEX_FEMALE = "112110";

    public static final String KEYS_PUBLISH = "112143";

    public static final String KEYS_REPORT = "112145";

    public static final String KEYS_MYCOMMENT = "112112";

    public static final String KEYS_MYVISIT = "112113";

    public static final String KEYS_MYFOLLOW = "112114";

    public static final String KEYS_MYFANS = "112115";

    public static final String KEYS_REPLY = "150692";

    public static final String KEYS_USER = "138026";

    public static final String KEYS_COMMENT_REPLY = "160252";

    public static final String KEYS_RULE = "4100035";

    public static final String KEYS_COMMENT_EMPTY_TIPS = "112100";

    public static final String KEYS_PERMISSION_REQUEST = "112101";

    public static final String KEYS_PERMISSION_REJECT = "112102";

    public static final String KEYS_EMPTY_TIPS = "112103";

    public static final String KEYS_FOLLOW = "112104";

    public static final String KEYS_FOLLOWED = "112105";

    public static final String KEYS_FANS = "112106";

    public static final String KEYS_LIKE = "112107";

    public static final String KEYS_RULE_CHECK="154109";

    public static final String KEYS_TIMELINE_DETAIL = "112117";

    public static final String KEYS_REPLY_RECENT = "112118";

    public static final String KEYS_PERSON_LIKE = "112116";

    public static final String KEYS_COMMENT_NUM = "112119";

    public static final String KEYS_COMMENT_PRE = "112120";

    public static final String KEYS_COMMENT_LAST = "112121";

    public static final String KEYS_TOPIC_MAINPAGE = "112122";

    public static final String KEYS_TOPIC_HOTTEST = "112123";

    public static final String KEYS_TOPIC_LATEST = "112124";

    public static final String KEYS_AGE = "112125";

    public static final String KEYS_NATION = "112126";

    public static final String KEYS_SERVER = "112127";

    public static final String KEYS_EMOTION_STATE = "112128";

    public static final String KEYS_HOBBY = "112129";

    public static final String KEYS_HEADPHOTO = "112130";

    public static final String KEYS_BACKGROUND = "112131";

    public static final String KEYS_NICKNAME = "112132";

    public static final String KEYS_SEX = "112133";

    public static final String KEYS_SIGN_DEFAULT = "112156";

    public static final String KEYS_SIGN = "112134";

    /**
     * Has the same key value as KEYS_READ, so both constants always resolve to the same translated
     * text.
     */
    public static final String KEYS_READNUM = "112135";

    /**
     * getTimeFormatText returns this text alone when the time difference is one minute or less.
     * This includes times in the future.
     */
    public static final String KEYS_JUST = "112136";

    /**
     * getTimeFormatText appends this text right after a minute count, with no space in between, so
     * the translation must read correctly after a bare number such as "5".
     */
    public static final String KEYS_MIN_AGO = "112137";

    /**
     * Shares its value with KEYS_READNUM; editing either constant alone would make the two differ.
     */
    public static final String KEYS_READ = "112135";

    public static final String KEYS_TOPIC_TODAY = "112138";

    public static final String KEYS_TOPIC_YESTERDAY = "112139";

    public static final String KEYS_TOPIC_THEME = "112187";

    public static final String KEYS_TOPIC_HOT = "112173";

    public static final String KEYS_TOPIC_COPY = "112141";

    public static final String KEYS_TOPIC_PUBLISH = "112142";

    public static final String KEYS_CONFIRM = "101274";

    /**
     * Its value is seven digits, unlike most keys here; lookup treats every key as a plain string,
     * whatever its length.
     */
    public static final String KEYS_CANCEL = "9400633"; //取消

    public static final String KEYS_SAVE = "115035";

    public static final String KEYS_ACCOUNT = "105253";

    public static final String KEYS_PUBLIC_DEFAULT = "112144";

    public static final String KEYS_DELETE = "108523";

    public static final String KEYS_DELETE_TIMELINE = "154107";

    public static final String KEYS_BAN_ACCOUNT = "154108";

    public static final String KEYS_UPLOAD = "132143";

    public static final String KEYS_UPLOAD_TIPS = "112175";

    public static final String KEYS_HEAD_USED = "169852";

    public static final String KEYS_HEAD_USING = "9200258";

    public static final String KEYS_HEAD_BOX = "182071";

    public static final String KEYS_CHAT = "164322";

    public static final String KEYS_FAVO = "180210";

    public static final String KEYS_FAVOURITE = "112159";

    public static final String KEYS_CANCEL_FAVO = "180212";

    public static final String KEYS_FOLLOW_EACHOTHER = "112157";

    public static final String KEYS_CHAT_SINGLE = "112158";

    public static final String KEYS_CITY = "140353";

    public static final String KEYS_CAMERA_ERROR = "112164";

    public static final String KEYS_PHOTO_ORIGIN = "112161";

    public static final String KEYS_PHOTO_PICKTIPS = "112162";

    public static final String KEYS_RULE_TITLE = "112171";

    public static final String KEYS_RULE_CONFIRM = "112172";

    public static final String KEYS_UPLOAD_SUCCESS = "112174";
}
