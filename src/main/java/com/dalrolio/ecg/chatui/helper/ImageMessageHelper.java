/*
 * Fills an ImageView with the picture for a chat emoji or sticker message and sizes it. Newer
 * emoji messages carry "id|text[|size]" in their text and load through ImageUtil; ids 100 and 101
 * use the big icon path from EmojSubscribeManager. Other messages are looked up as predefined
 * stickers in StickManager. Sizes start from 60 dp and are multiplied by ConfigManager.scaleRatio,
 * a screen-density factor and, for stickers, a per-sticker scale.
 */
package com.dalrolio.ecg.chatui.helper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrolio.chatservice.R;
import com.dalrolio.chatservice.model.ConfigManager;
import com.dalrolio.chatservice.model.EmojSubscribeManager;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.model.StickManager;
import com.dalrolio.chatservice.util.ImageUtil;
import com.dalrolio.chatservice.util.ScaleUtil;
import com.dalrolio.chatservice.view.emoj.EmojIcon;
import com.dalrolio.ecg.chatui.data.model.IMessage;
import com.dalrolio.ecg.chatui.manager.ChatManager;
import com.dalrolio.ecg.chatui.viewmodel.IMessageView;

import org.apache.commons.lang3.StringUtils;

public class ImageMessageHelper {

    public static void setImageMessage(ImageView imageView, IMessageView messageView) {
        if (imageView == null) {
            return;
        }

        // A null view returns with no change. A missing or non-MsgItem message clears the drawable
        // so the view keeps no earlier picture.
        if (messageView == null || !checkMessage(messageView.getMessage())) {
            imageView.setImageDrawable(null);
            return;
        }

        MsgItem item = messageView.getMessage().getMessage();
        if (item.isNewEmojMsg()) {
            // Example: if dip2px gives 180 px for 60 dp, scaleRatio is 1.0 and densityDpi is 480,
            // each side is 180 × 1.0 × 0.8 = 144 px, truncated by the int cast. The view's layout
            // params must be MarginLayoutParams, or the cast below throws.
            int width = (int) (ScaleUtil.dip2px(getContext(), 60) * ConfigManager.scaleRatio * getScreenCorrectionFactor());
            int height = (int) (ScaleUtil.dip2px(getContext(), 60) * ConfigManager.scaleRatio * getScreenCorrectionFactor());
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);

            String args[] = item.msg.split("\\|");
            // With fewer than two segments, or an empty id or text, the view is resized but its
            // drawable is left unchanged.
            if (args.length >= 2) {
                String emojId = args[0];
                String emojText = args[1];
                boolean isSmall = true;
                // The third segment is read only when there are exactly three. "0" selects the
                // large image and any other value keeps the small one. Example: "7|smile|0" gives
                // id 7, text smile and isSmall false.
                if (args.length == 3) {
                    if (args[2].equals("0")) {
                        isSmall = false;
                    } else if (args[2].equals("1")) {
                        isSmall = true;
                    }
                }
                //emotion
                if (StringUtils.isNotEmpty(emojId) && StringUtils.isNotEmpty(emojText)) {
                    // Ids 100 and 101 load from the big icon's path and ignore isSmall; other ids
                    // load by id and text, with 0 in the resource slot.
                    if (emojId.equals("100") || emojId.equals("101")) {
                        EmojIcon emojIcon = EmojSubscribeManager.getInstance().getEmojIcon(emojId, emojText);
                        String path = emojIcon.getBigIcon();
                        ImageUtil.setEmojImage(getContext(), path, emojId, emojText, imageView, false);
                    } else {
                        ImageUtil.setEmojImage(getContext(), 0, emojId, emojText, imageView, isSmall);
                    }

                }
            }
        } else {//yin emoj
            // Only a positive predefined scale resizes the view; with 0 or less, the existing
            // layout size stays. A scale of 1.5 on the 144 px base above gives 216 px.
            double predefinedScale = StickManager.getPredefinedEmojScale(item.msg);
            if (predefinedScale > 0) {
                int width = (int) (ScaleUtil.dip2px(getContext(), 60) * ConfigManager.scaleRatio * getScreenCorrectionFactor() * predefinedScale);
                int height = (int) (ScaleUtil.dip2px(getContext(), 60) * ConfigManager.scaleRatio * getScreenCorrectionFactor() * predefinedScale);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                imageView.setLayoutParams(layoutParams);
            }
            try {
                String resName = StickManager.getPredefinedEmoj(item.msg);
                if (StringUtils.isNotEmpty(resName)) {
                    imageView.setImageDrawable(ImageUtil.getDrawableByResName(getContext(), resName));
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        // Every path past the message check reaches this line, including paths where no image was
        // set.
        imageView.setTag(R.id.msg_tag, item);
    }

    private static double getScreenCorrectionFactor() {
        DisplayMetrics displayMetrics = ChatManager.getContext().getResources().getDisplayMetrics();
        // 320 × 1.5 is 480, so displays at 480 dpi or more are scaled by 0.8 and lower densities
        // keep 1.0.
        if (displayMetrics.densityDpi >= 320 * 1.5)
            return 0.8;
        else
            return 1.0;
    }

    private static Context getContext() {
        return ChatManager.getContext();
    }

    private static boolean checkMessage(IMessage message) {
        // instanceof is false for null, so only a non-null MsgItem payload passes.
        return message != null && message.getMessage() != null && message.getMessage() instanceof MsgItem;
    }
}
