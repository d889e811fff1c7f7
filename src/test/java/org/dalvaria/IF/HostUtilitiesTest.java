/*
 * Checks host helpers that the engine and the chat module reach: notch height, an HTML dialog, and
 * static methods looked up by class and method name. callByName invokes static methods by
 * reflection, as a caller without compile-time links to these classes would, and findWebView
 * searches a dialog's view tree for its page. Engine calls and log output are read back from
 * Cocos2dxEngine and ShadowLog.
 */
package org.dalvaria.IF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.mellaren.of.kings.COK;

import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HostUtilitiesTest {
    private static Object callByName(String className, String method, Class<?>[] types, Object... args) throws Exception {
        // Passing null as the receiver works only for static methods; getMethod finds public
        // methods with exactly these parameter types.
        return Class.forName(className).getMethod(method, types).invoke(null, args);
    }

    @Test
    public void theEngineAsksForTheNotchAndOpensAPageInADialog() {
        Robolectric.buildActivity(COK.class).setup();
        // A default device reports no notch; once the manufacturer and its notch feature are set
        // below, the same call reports 80.
        assertEquals(0, IF.getNotchHeight());
        ShadowBuild.setManufacturer("OPPO");
        shadowOf(IF.getInstance().getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertEquals(80, IF.getNotchHeight());

        IF.showHtmlDialog("https://h5.game.example/notice.html");
        // The dialog is created on the main looper, so the looper is idled before looking for it.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = findWebView(dialog.getWindow().getDecorView());
        assertEquals("https://h5.game.example/notice.html", shadowOf(page).getLastLoadedUrl());
    }

    private static WebView findWebView(android.view.View view) {
        // Searches depth first and returns the first web view found, or null.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theHelpersTheChatFindsByNameAnswer() throws Exception {
        Robolectric.buildActivity(COK.class).setup();
        // Clears the start-up calls so the exact list below holds only the helpers' calls.
        Cocos2dxEngine.clear();
        HashMap<String, Object> params = new HashMap<>();
        params.put("room", "country_1");

        JSONObject device = new JSONObject((String) callByName("org.dalvaria.util.DeviceUtil", "getDeviceInfos", new Class[0]));
        Boolean network = (Boolean) callByName("org.dalvaria.IF.NetClientManager", "isNetWorkOK", new Class[0]);
        // The parameter map reaches the engine as JSON, as the first expected call shows.
        callByName("org.cocos2dx.ext.CppCallJava", "sendBiEvent", new Class[] {String.class, HashMap.class}, "chat_stuck", params);
        callByName("org.dalvaria.IF.crash.CrashReportManager", "buglyLog", new Class[] {int.class, String.class, String.class},
                Log.WARN, "chat", "socket closed");
        callByName("org.cocos2dx.lib.Cocos2dxHelper", "pauseBackgroundMusic", new Class[0]);

        assertEquals(android.os.Build.MODEL, device.getString("model"));
        assertTrue(network);
        // Device info, the network check and the log call add nothing to the engine; only the BI
        // event and the music pause are recorded, in that order.
        assertEquals(List.of("nativeSendBiEvent(chat_stuck, {\"room\":\"country_1\"})", "pauseBackgroundMusic()"),
                Cocos2dxEngine.calls());
        // The log entry goes out under the tag and at the level that were passed in.
        ShadowLog.LogItem last = ShadowLog.getLogsForTag("chat").get(0);
        assertEquals(Log.WARN, last.type);
        assertEquals("socket closed", last.msg);
    }
}
