/*
 * Adds nothing to BaseActivity, since both overrides only call super. The overridden onCreate is
 * the PersistableBundle variant, which Android calls only for activities set to persist across
 * reboots.
 */
package com.dalrolio.timeline.view;

import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.AttributeSet;
import android.view.View;

public class MyDynamicActivity extends BaseActivity {


    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
