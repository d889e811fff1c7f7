/*
 * Stand-in for volley-extensions' volleyer (multipart parts for Volley), not served by Maven
 * Central: one part of a multipart/form-data body.
 */
package com.navercorp.volleyextensions.volleyer.multipart;

import com.navercorp.volleyextensions.volleyer.http.ContentType;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public abstract class AbstractPart {
    private final String name;
    private final ContentType contentType;

    protected AbstractPart(String name, ContentType contentType) {
        this.name = name;
        this.contentType = contentType;
    }

    public String getName() {
        return name;
    }

    /** The file name sent in the part's header, or null for a plain field. */
    protected String getFilename() {
        return null;
    }

    protected abstract void writeContent(OutputStream out) throws IOException;

    public void write(OutputStream out, String boundary) throws IOException {
        StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (getFilename() != null) {
            head.append("; filename=\"").append(getFilename()).append('"');
        }
        head.append("\r\n");
        if (contentType != null) {
            head.append("Content-Type: ").append(contentType).append("\r\n");
        }
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        writeContent(out);
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }
}
