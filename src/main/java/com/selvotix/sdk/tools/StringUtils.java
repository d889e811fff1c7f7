/*
 * Precompiled patterns that each checker matches against the whole text; every checker gives false
 * for null instead of throwing.
 */
package com.selvotix.sdk.tools;

import java.util.regex.Pattern;

/** The account form's rules. */
public final class StringUtils {

    private static final Pattern LETTER_OR_NUMBER = Pattern.compile("[A-Za-z0-9]+");
    private static final Pattern ACCOUNT = Pattern.compile("[A-Za-z0-9]{6,20}");
    /**
     * \x21 to \x7E is printable ASCII without the space, so "abc 123" fails while "abc!23" passes.
     */
    private static final Pattern PASSWORD = Pattern.compile("[\\x21-\\x7E]{6,20}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        // A text of spaces is not empty here.
        return text == null || text.length() == 0;
    }

    /** Letters and digits only, at least one. */
    public static boolean isLetterOrNumber(String text) {
        return text != null && LETTER_OR_NUMBER.matcher(text).matches();
    }

    /** 6 to 20 letters and digits. */
    public static boolean checkAccount(String text) {
        return text != null && ACCOUNT.matcher(text).matches();
    }

    /** 6 to 20 printable characters, no spaces. */
    public static boolean checkPassword(String text) {
        return text != null && PASSWORD.matcher(text).matches();
    }

    public static boolean checkEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
