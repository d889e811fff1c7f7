/*
 * Builds a screen in code: a top bar with a localized back button, and a frame below it that fills
 * the rest and holds one fragment. Subclasses choose the fragment through fragmentClass and
 * bundle. The bar's back button and the system back both end in exitActivity, which hands control
 * back to the game through ChatServiceController.
 */
package com.dalrolio.chatservice.view.actionbar;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.LanguageManager;

/**
 * A chat screen: a bar with a back button over one fragment. Subclasses set fragmentClass (and
 * bundle, its arguments) before onCreate.
 */
public class MyActionBarActivity extends Activity {
    protected Bundle bundle;
    protected Class<? extends Fragment> fragmentClass;
    protected FrameLayout fragmentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.rgb(60, 40, 24));
        Button back = new Button(this);
        back.setText(LanguageManager.getLangByKey("back"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonClick();
            }
        });
        bar.addView(back);
        fragmentLayout = new FrameLayout(this);
        // The frame needs this id so the fragment transaction can find its container.
        fragmentLayout.setId(R.id.fragment_content);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the frame take all the space the bar leaves.
        root.addView(fragmentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showBackground();
        ChatServiceController.setCurrentActivity(this);
        // After a restore the fragment manager brings back the old fragment, so adding another
        // here would stack two.
        if (savedInstanceState == null && fragmentClass != null) {
            try {
                Fragment fragment = fragmentClass.newInstance();
                fragment.setArguments(bundle);
                // commitNow attaches the fragment before onCreate returns.
                getFragmentManager().beginTransaction().add(R.id.fragment_content, fragment).commitNow();
            } catch (Exception e) {
                // A fragment class without a public no-argument constructor ends up here and stops
                // the activity from starting.
                throw new IllegalStateException("chat fragment " + fragmentClass, e);
            }
        }
    }

    /**
     * Hook for subclasses; empty here.
     */
    protected void showBackground() {
    }

    public void onBackButtonClick() {
        exitActivity();
    }

    protected void dispatchBackPressed() {
        exitActivity();
    }

    @Override
    public void onBackPressed() {
        dispatchBackPressed();
    }

    /** Back to the game. */
    public void exitActivity() {
        ChatServiceController.showGameActivity(this);
    }
}
