/*
 * Checks how GameSwitchManager holds the game's feature switches: the values the engine sets at
 * run time, the listeners told of a change, and the copy kept in the game_switch_pref preferences.
 * The first test drives switches through setmGameSwitch in its map and string forms. The second
 * seeds the preferences as a previous run would and calls init to load them.
 */
package org.cocos2dx.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellaren.of.kings.COK;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameSwitchManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theEngineSetsTheSwitchesTheHostRestoredAndListenersHearOfIt() {
        // Building the game activity restores the switches the host holds at start-up, which the
        // two asserts below expect.
        Robolectric.buildActivity(COK.class).setup();
        assertTrue(GameSwitchManager.isEnable(GameSwitchConstants.SOBOT_ENABLE));
        assertFalse(GameSwitchManager.isEnable(GameSwitchConstants.ADJUST_SWITCH));
        int[] told = {0};
        GameSwitchManager.GameSwitchResultChangedListener listener = () -> told[0]++;
        GameSwitchManager.registerGameSwitchResultChangedListener(listener);
        HashMap<String, String> server = new HashMap<>();
        server.put(GameSwitchConstants.ADJUST_SWITCH, "TRUE");
        server.put(GameSwitchConstants.SOBOT_ENABLE, "1");

        // Three updates follow (a full map, an empty map and a string), yet the listener is
        // expected to hear of exactly one change.
        GameSwitchManager.setmGameSwitch(server);
        GameSwitchManager.setmGameSwitch(new HashMap<String, String>());
        GameSwitchManager.setmGameSwitch("bi_adjust_open=false");
        GameSwitchManager.unregisterGameSwitchResultChangedListener(listener);

        assertEquals(1, told[0]);
        // By the end, "TRUE" has left the adjust switch on, while the sobot switch reads off
        // despite the "1" it was given.
        assertTrue(GameSwitchManager.isEnable(GameSwitchConstants.ADJUST_SWITCH));
        assertFalse(GameSwitchManager.isEnable(GameSwitchConstants.SOBOT_ENABLE));
        assertFalse("absent from the server's map", GameSwitchManager.isEnable(GameSwitchConstants.CATAPPULT_PAYMENT_FIX));
        SharedPreferences prefs = app.getSharedPreferences("game_switch_pref", Context.MODE_PRIVATE);
        // The stored flags match the in-memory ones, so a relaunch would read the same values.
        assertTrue(prefs.getBoolean(GameSwitchConstants.ADJUST_SWITCH, false));
        assertFalse(prefs.getBoolean(GameSwitchConstants.SOBOT_ENABLE, true));
    }

    @Test
    public void aRelaunchReadsTheSavedKnownSwitchesAndDefaultsTheRest() {
        // The local-init marker tells init that saved values exist; only two switches are saved
        // here.
        app.getSharedPreferences("game_switch_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("__HAS_LOCAL_INIT__", true)
                .putBoolean(GameSwitchConstants.ADJUST_SWITCH, true)
                .putBoolean(GameSwitchConstants.CATAPPULT_PAYMENT_FIX, false).commit();

        GameSwitchManager.init(app);

        assertTrue(GameSwitchManager.isEnable(GameSwitchConstants.ADJUST_SWITCH));
        assertFalse(GameSwitchManager.isEnable(GameSwitchConstants.CATAPPULT_PAYMENT_FIX));
        // This switch was not saved, so its default, on, applies; an empty key is never enabled.
        assertTrue(GameSwitchManager.isEnable(GameSwitchConstants.ADJUST_SWITCH_ENABLE_THIRD_PARTY_SHARING));
        assertFalse(GameSwitchManager.isEnable(""));
    }
}
