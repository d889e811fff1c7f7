/*
 * Stand-in for volley-extensions' volleyer (multipart parts for Volley), not served by Maven
 * Central: a part's content type.
 */
package com.navercorp.volleyextensions.volleyer.http;

public class ContentType {
    private final String value;

    private ContentType(String value) {
        this.value = value;
    }

    public static ContentType createContentType(String value) {
        return new ContentType(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
