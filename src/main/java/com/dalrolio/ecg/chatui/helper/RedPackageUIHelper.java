/*
 * Builds the parts of a red-package chat bubble: a numeric state, the title text, the bubble
 * background, the text colour, the icon and a status tip. The state is worked out first from the
 * MsgItem inside the message item. Callers then pass that int to the background, colour, icon and
 * tip lookups. For background, colour and icon, state 1 picks one set of resources and every other
 * value picks the alternate set. Icons are found by a name built from the message's mediaMd5,
 * searched first in the app's resources and then in the active skin's, with a default drawable as
 * the fallback. Switches from SwitchManager can short-circuit the state, tip and icon lookups.
 */
package com.dalrolio.ecg.chatui.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.view.dialog.DialogHelper;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.language.LanguageManager;
import com.dalrolio.ecg.chatui.skin.R;
import com.dalrolio.ecg.chatui.viewmodel.impl.message.RedPackageMessageItem;

import skin.support.content.res.SkinCompatResources;

/**
 * 红包消息UI显示帮助类
 */

public class RedPackageUIHelper {

    /**
     * 红包icon
     */
    private static final String RED_PACKAGE_ICON = "ecgnc_icon_chat_red_envelope_%s";

    /**
     * 已点击icon
     */
    private static final String RED_PACKAGE_CLICK_ICON = "ecgnc_icon_chat_red_envelope_%s_clicked";

    private static final String TAG = "RedPackageUIHelper";

    /**
     * 获取红包状态
     */
    public static int getRedPackageState(RedPackageMessageItem model) {
        // When this switch is disabled, the state is forced to 1 without reading the message, so
        // every later lookup takes the state-1 resources.
        if(SwitchManager.isDisable("ecg_opt_red_envelope_status")) {
            return 1;
        }
        if(model != null && model.getMessage() != null) {
            IMessage message = model.getMessage();
            Object data = message.getMessage();
            // Only a MsgItem payload carries a state; a null item, a null message or any other
            // payload type falls through to 3.
            if(data instanceof MsgItem) {
                return getRedPackageState((MsgItem)data);
            }
        }

        return 3;
    }

    /**
     * 获取红包状态
     */
    public static int getRedPackageState(MsgItem msg) {
        // With this switch on, the MsgItem first updates its own finished state, so the returned
        // messageState can differ from the value stored before the call; msg must be non-null.
        if(SwitchManager.isEnable("unread_red_envelope")) {
            msg.handleRedPackageFinishState();
        }
        return msg.messageState;
    }

    /**
     * 设置 title
     */
    public static Spannable getTitle(Context context, TextView tv, RedPackageMessageItem model) {
        if(model != null && model.getMessage() != null) {
            IMessage message = model.getMessage();
            Object data = message.getMessage();
            if(data instanceof MsgItem) {
                MsgItem msg = (MsgItem) data;
                // mediaUrl is used as a language key here. A non-empty result is shown unless it
                // is empty or equal to the translation of the "default" key; in that case the code
                // falls through to the message text.
                String title = msg.mediaUrl;
                if(!TextUtils.isEmpty(title)) {
                    // 国际化
                    title = LanguageManager.getLangKey(msg.mediaUrl);
                    String defalt = LanguageManager.getLangKey("default");
                    if(!TextUtils.isEmpty(title) && !title.equals(defalt)) {
                        return new SpannableString(title);
                    }
                }
                // A null, empty or whitespace-only msg gives the default title; otherwise
                // TextMessageHelper formats the message text for the given TextView.
                if(TextUtils.isEmpty(msg.msg) || TextUtils.isEmpty(msg.msg.trim())) {
                    return new SpannableString(getDefaultTitle());
                }
                return TextMessageHelper.getText(context, tv, model.getMessage());
            } else {
                return new SpannableString(getDefaultTitle());
            }
        }

        return new SpannableString(getDefaultTitle());
    }

    private static String getDefaultTitle() {
        return LanguageManager.getLangKey("104973",LanguageManager.getLangKey("104983"));
    }

    /**
     * 获取背景资源 id
     */
    public static int getBackgroundResId(boolean isRightMsg, int redPackageState) {
        // State 1 selects the plain left or right bubble; every other state, including 0 and 3,
        // selects the matching _expire drawable.
        if(redPackageState == 1) {
            return isRightMsg ? R.drawable.ecgnc_background_chat_bubble_red_package_right :
                    R.drawable.ecgnc_background_chat_bubble_red_package_left;
        } else {
            return isRightMsg ? R.drawable.ecgnc_background_chat_bubble_red_package_right_expire :
                    R.drawable.ecgnc_background_chat_bubble_red_package_left_expire;
        }
    }

    /**
     * 获取字体颜色
     */
    public static int getColorResId(int redPackageState) {
        if(redPackageState == 1) {
            return R.color.ecg_chatui_chat_message_red_package_title_text_color;
        } else {
            return R.color.ecg_chatui_chat_message_red_package_title_expire_text_color;
        }
    }

    /**
     * 获取icon  id
     */
    public static Drawable getIcon(RedPackageMessageItem model, int redPackageState) {
        // Each early return below (switch disabled, no item or message, non-MsgItem payload, empty
        // mediaMd5, no named drawable found) falls back to the drawable chosen by
        // getDefaultIconResId for the same state.
        boolean isDisableRedPackageProps = SwitchManager.isDisable("red_envelope_display_props_icon");
        if(isDisableRedPackageProps) {
            return SkinCompatResources.getDrawable(UIManager.getContext(), getDefaultIconResId(redPackageState));
        }
        if(model == null || model.getMessage() == null) {
            return SkinCompatResources.getDrawable(UIManager.getContext(), getDefaultIconResId(redPackageState));
        }

        IMessage iMessage = model.getMessage();

        Object data = iMessage.getMessage();

        if(!(data instanceof MsgItem)) {
            return SkinCompatResources.getDrawable(UIManager.getContext(), getDefaultIconResId(redPackageState));
        }

        MsgItem itemMsg = (MsgItem) data;

        String md5 = itemMsg.mediaMd5;
        if(TextUtils.isEmpty(md5)) {
            return SkinCompatResources.getDrawable(UIManager.getContext(), getDefaultIconResId(redPackageState));
        }
        Drawable redDrawable = getIconResId(md5, redPackageState);
        if(redDrawable == null) {
            redDrawable = SkinCompatResources.getDrawable(UIManager.getContext(), getDefaultIconResId(redPackageState));
        }
        return redDrawable;
    }

    /**
     * For example, mediaMd5 "abc" with state 1 looks up the drawable named
     * ecgnc_icon_chat_red_envelope_abc, and any other state looks up
     * ecgnc_icon_chat_red_envelope_abc_clicked.
     */
    private static Drawable getIconResId(String mediaMd5, int redPackageState) {
        if(redPackageState == 1) {
            return getDrawable(UIManager.getContext(),
                    String.format(RED_PACKAGE_ICON, mediaMd5));
        } else {
            return getDrawable(UIManager.getContext(),
                    String.format(RED_PACKAGE_CLICK_ICON, mediaMd5));
        }
    }

    private static int getDefaultIconResId(int redPackageState) {

        if(redPackageState == 1) {
            return R.drawable.ecgnc_background_chat_bubble_red_package_icon;
        } else {
            return R.drawable.ecgnc_background_chat_bubble_red_package_expire_icon;
        }
    }

    /**
     * 获取红包状态描述文案
     */
    public static String getRedPackageTip(int redPackageState) {
        // With the status switch disabled, the tip is always key 101135, whatever state is passed
        // in.
        if(SwitchManager.isDisable("ecg_opt_red_envelope_status")) {
            return LanguageManager.getLangKey("101135");
        }
        String text;

        // Each state maps to a language key: 0, 1 and 2 each have their own key, 4 through 8 share
        // key 180013, and 3 or any other value falls to key 650484.
        switch (redPackageState) {
            case 0:
                text = LanguageManager.getLangKey("650485");
                break;
            case 1:
                text = LanguageManager.getLangKey("104974");
                break;
            case 2:
                text = LanguageManager.getLangKey("650486");
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                text = LanguageManager.getLangKey("180013");
                break;
            default:
                text = LanguageManager.getLangKey("650484");
                break;

        }
        return text;
    }

    /**
     * Resolves a drawable by name in two steps and returns null when neither package has it or a
     * lookup throws; the exception is only logged.
     */
    private static Drawable getDrawable(Context context, String resName) {
        if(TextUtils.isEmpty(resName)) {
            return null;
        }
        try {
            int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
            if(resId != 0) {
                return SkinCompatResources.getDrawable(context, resId);
            } else {
                // An id of 0 means the name is absent from the app package, so the same name is
                // tried in the active skin package.
                Resources r = SkinCompatResources.getInstance().getSkinResources();
                String pkgName = SkinCompatResources.getInstance().getSkinPkgName();

                resId = r.getIdentifier(resName, "drawable", pkgName);
                if(resId != 0) {
                    return SkinCompatResources.getInstance().getSkinResources().getDrawable(resId);
                }
            }
        } catch (Exception e) {
            Log.e("SkinCompatResources", "getDrawable-e:" + e.getMessage());
        }
        return null;
    }

    /**
     * 显示红包状态提示
     */
    public static void showStatusTipDialog(Context context) {
        // Always shows the tip for state 3 for 2000 ms, whatever the message's actual state.
        DialogHelper.showTipDialog(context, getRedPackageTip(3), 2000L);
    }
}
