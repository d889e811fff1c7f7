/*
 * Stand-in for the cocos2d-x engine's host activity. The real one shows the game's GL surface;
 * this one shows a dark view that lists the calls the engine stand-in received, and runs GL-thread
 * work on the engine stand-in's GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    private TextView surface;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        surface = new TextView(this);
        surface.setBackgroundColor(Color.rgb(16, 24, 40));
        surface.setTextColor(Color.rgb(230, 230, 200));
        surface.setPadding(24, 24, 24, 24);
        setContentView(surface);
        Cocos2dxEngine.setListener(() -> runOnUiThread(this::showCalls));
        showCalls();
    }

    private void showCalls() {
        StringBuilder text = new StringBuilder("Game engine stand-in\n\n");
        List<String> calls = Cocos2dxEngine.calls();
        for (String call : calls.subList(Math.max(0, calls.size() - 30), calls.size())) {
            text.append(call).append('\n');
        }
        surface.setText(text);
    }

    public void runOnGLThread(final Runnable runnable) {
        Cocos2dxEngine.runOnGLThread(runnable);
    }
}
