/*
 * Checks LanguageManager text lookup: known keys give their table text, unknown keys come back
 * unchanged, a numbered key fills in an argument, and a language code gives its own-language name,
 * with null giving "".
 */
package com.dalrolio.chatservice.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LanguageManagerTest {
    @Test
    public void textsComeFromTheGamesTableAndMissingKeysFallBackToTheKey() {
        assertEquals("OK", LanguageManager.getLangByKey("confirm"));
        assertEquals("no_such_key", LanguageManager.getLangByKey("no_such_key"));
        assertEquals("Please wait 5 seconds before you send again.", LanguageManager.getLangByKey("360820", "5"));
        assertEquals("Deutsch", LanguageManager.getOriginalLangByKey("de"));
        assertEquals("", LanguageManager.getOriginalLangByKey(null));
    }
}
