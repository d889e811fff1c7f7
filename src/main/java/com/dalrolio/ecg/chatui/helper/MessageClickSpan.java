/*
 * Clickable text span for a link inside a chat message, holding the link string and a post value
 * that decides how a tap is handled. onURLClick sends single-chat-common and gold-coin posts
 * straight to GameAction, posts of 25 and above to onCoordinateClick, which splits on "|", and the
 * rest to onOtherClick, which splits on ",". Both of those accept either a command word in the
 * first field or an x,y pair checked by isCoordinateValid. Exceptions from parsing are printed and
 * swallowed.
 */
package com.dalrolio.ecg.chatui.helper;

import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.model.MsgItem;
import com.dalrolio.chatservice.util.LogUtil;

import org.apache.commons.lang3.StringUtils;

public class MessageClickSpan extends ClickableSpan {

    private static final String TAG = "MessageClickSpan";
    private String mUrl;
    /**
     * Stays 0 when the span is built from a URL alone.
     */
    private int mPost=0;
    public MessageClickSpan(String url) {
        mUrl = url;
    }

    public MessageClickSpan(String url, int post){
        mUrl=url;
        mPost=post;
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick");
        onURLClick(view, mUrl, mPost);
    }

    private void onURLClick(View view,String url,int post) {
        try {
            // The two MsgItem post tests run before the numeric threshold, so a matching post
            // takes them even when it is 25 or more.
            if (MsgItem.isSingleChatCommon(post)) {
                GameAction.onSingleChatCommon(url, post);
            } else if (MsgItem.isGoldCoinFountain(post)) {
                GameAction.onGoldCoinFountain(url, post);
            } else if (post >= 25) {
                onCoordinateClick(view, url, post);
            } else {
                onOtherClick(view, url, post);
            }
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    private void onCoordinateClick(View view, String url, int post){
        // The bar is escaped because split takes a regex. Example: "showGameLink|abc" gives
        // ["showGameLink","abc"] and opens the popup with "abc"; "120|340" jumps to (120, 340).
        String[] consumeArgs = url.split("\\|");
        if(consumeArgs[0].equals("showGameLink")) {
            // A bare "showGameLink" opens the popup with empty arguments; more than two fields, or
            // an empty second field, does nothing.
            if(consumeArgs.length == 1) {
                GameAction.showGamePopupView(post, "");
            } else if(consumeArgs.length == 2 && StringUtils.isNotEmpty(consumeArgs[1])){
                GameAction.showGamePopupView(post, consumeArgs[1]);
            }
        } else if(isCoordinateValid(consumeArgs[0]) && isCoordinateValid(consumeArgs[1])) {
            GameAction.gotoCoordinate(consumeArgs[0], consumeArgs[1]);
        } else {
            Toast.makeText(view.getContext(), "coordinate (" + consumeArgs[0] + "," + consumeArgs[1] + ") is invalid!", Toast.LENGTH_LONG).show();
        }
    }

    private void onOtherClick(View view, String url, int post){
        // Example: "ShowEquip,42" shows "42" through GameAction and also through the host action
        // "showEquipment"; "300,500" jumps to those coordinates.
        String[] showEquipArgs = url.split(",");
        if(showEquipArgs[0].equals("ShowEquip")) {
            if(showEquipArgs.length == 2 && StringUtils.isNotEmpty(showEquipArgs[1])) {
                GameAction.showEquipment(showEquipArgs[1]);
                ChatServiceController.doHostAction("showEquipment", "", "", showEquipArgs[1], true);
            }
        } else if(isCoordinateValid(showEquipArgs[0]) && isCoordinateValid(showEquipArgs[1])) {
            GameAction.gotoCoordinate(showEquipArgs[0], showEquipArgs[1]);
        } else {
            Toast.makeText(view.getContext(), "coordinate (" + showEquipArgs[0] + "," + showEquipArgs[1] + ") is invalid!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Accepts integers from 0 to 1200 inclusive, so "1200" passes and "1201" or "-1" fails;
     * non-numeric text throws NumberFormatException, which onURLClick catches.
     */
    private boolean isCoordinateValid(String coordinate) {
        return Integer.parseInt(coordinate) >= 0 && Integer.parseInt(coordinate) <= 1200;
    }
}
