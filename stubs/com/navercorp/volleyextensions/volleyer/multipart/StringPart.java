/*
 * Stand-in for volley-extensions' volleyer (multipart parts for Volley), not served by Maven
 * Central: a text field.
 */
package com.navercorp.volleyextensions.volleyer.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringPart extends AbstractPart {
    private final String value;

    public StringPart(String name, String value) {
        super(name, null);
        this.value = value;
    }

    @Override
    protected void writeContent(OutputStream out) throws IOException {
        out.write(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
    }
}
