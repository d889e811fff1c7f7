package com.dalrolio.timeline.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalrolio.timeline.model.User;

public class CommonUtils {
    /**
     * The user's avatar, relative to the avatar folder of the image store: uid and picture
     * version, as the background's name is made ("u1_3.jpg").
     */
    public static String getHeadPic(User user) {
        return user.getUid() + "_" + user.getHeadPicVer() + ".jpg";
    }

    public static void showSoftInput(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
