/*
 * Stand-in for volley-extensions' volleyer (multipart parts for Volley), not served by Maven
 * Central: a whole file.
 */
package com.navercorp.volleyextensions.volleyer.multipart;

import com.navercorp.volleyextensions.volleyer.http.ContentType;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class FilePart extends AbstractPart {
    private final File file;

    public FilePart(String name, File file, ContentType contentType) {
        super(name, contentType);
        this.file = file;
    }

    @Override
    protected String getFilename() {
        return file.getName();
    }

    @Override
    protected void writeContent(OutputStream out) throws IOException {
        Files.copy(file.toPath(), out);
    }
}
