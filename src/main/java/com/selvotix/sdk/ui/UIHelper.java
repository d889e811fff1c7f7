/*
 * Static helpers that start the SDK's own activities, or a web page, from a given context.
 */
package com.selvotix.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selvotix.sdk.mvp.model.AccountApi;
import com.selvotix.sdk.mvp.model.MemberInfo;

/** Opens the account SDK's screens. */
public final class UIHelper {

    private UIHelper() {
    }

    public static void startMemberReg(Context context) {
        // No new-task flag is added, so the context has to be an activity.
        context.startActivity(new Intent(context, MemberRegActivity.class));
    }

    /** The account site's page where a forgotten password is reset. */
    public static void startFindPassword(Context context) {
        // The page is the account server's base URL plus the find-password path, opened by
        // whichever app handles ACTION_VIEW for it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AccountApi.baseUrl() + "/member/findPassword")));
    }

    public static void startRegInfo(Activity activity, String code, MemberInfo info) {
        Intent intent = new Intent(activity, MemberInfoActivity.class);
        // MemberInfo is Serializable, so the whole object travels in the intent; the receiving
        // screen must read these same two keys.
        intent.putExtra("register_result_state_code", code);
        intent.putExtra("register_result_member_info", info);
        activity.startActivity(intent);
    }
}
