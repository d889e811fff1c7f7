/*
 * Splits a sticker text at its first '@' into the sticker name and a scale.
 */
package com.dalrolio.chatservice.model;

/** The game's predefined stickers: a sticker message's text names one, "stick_name" or "stick_name@scale". */
public class StickManager {
    public static double getPredefinedEmojScale(String text) {
        if (text == null) {
            return 0;
        }
        int at = text.indexOf('@');
        try {
            return at < 0 ? 1 : Double.parseDouble(text.substring(at + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getPredefinedEmoj(String text) {
        if (text == null) {
            return null;
        }
        int at = text.indexOf('@');
        return at < 0 ? text : text.substring(0, at);
    }
}
