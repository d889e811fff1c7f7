/*
 * Implements all three TextWatcher callbacks as empty methods, so a subclass overrides only the
 * one it needs and the rest do nothing.
 */
package com.selvotix.sdk.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

/** A TextWatcher whose screens override only what they need. */
public class GameSdkTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
