/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: one chunk of a file
 * as a multipart part. The chunk at chunkIndex starts at chunkIndex * CHUNK_SIZE and is chunkSize
 * bytes long.
 */
package com.naver.glink.android.sdk.api.request;

import com.navercorp.volleyextensions.volleyer.http.ContentType;
import com.navercorp.volleyextensions.volleyer.multipart.AbstractPart;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class BytePart extends AbstractPart {
    private final File file;
    private final int chunkIndex;
    private final int chunkSize;

    public BytePart(String name, ContentType contentType, File file, int chunkIndex, int chunkSize) {
        super(name, contentType);
        this.file = file;
        this.chunkIndex = chunkIndex;
        this.chunkSize = chunkSize;
    }

    @Override
    protected String getFilename() {
        return file.getName();
    }

    @Override
    protected void writeContent(OutputStream out) throws IOException {
        byte[] chunk = new byte[chunkSize];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek((long) chunkIndex * VideoUploadRequests.CHUNK_SIZE);
            in.readFully(chunk);
        }
        out.write(chunk);
    }
}
