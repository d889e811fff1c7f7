/*
 * Holds the string keys of the game's boolean switches and, in GAME_DEFAULT, the value each key
 * takes before any switch map has been saved on the device.
 */
package org.cocos2dx.ext;

import java.util.HashMap;

public class GameSwitchConstants {

    public static final String ADJUST_SWITCH = "bi_adjust_open";
    public static final String ADJUST_SWITCH_ENABLE_THIRD_PARTY_SHARING = "bi_adjust_enable_third_party_sharing";
    public static final String CATAPPULT_PAYMENT_FIX = "catappult_payment_fix";
    public static final String SOBOT_ENABLE = "use_zhichi_help";     // 是否启用智齿

    // 用于判断本地默认值的map
    static final HashMap<String, Boolean> GAME_DEFAULT = new HashMap<String, Boolean>();
    static {
        // Only the adjust switch starts off; the other three keys start on.
        GAME_DEFAULT.put(ADJUST_SWITCH, false);
        GAME_DEFAULT.put(ADJUST_SWITCH_ENABLE_THIRD_PARTY_SHARING, true);
        GAME_DEFAULT.put(CATAPPULT_PAYMENT_FIX, true);
        GAME_DEFAULT.put(SOBOT_ENABLE, true);               // 初始智齿默认启用
    }


}
