// Stand-in for NoHttp 1.0.x com.yolanda.nohttp.FileBinary: a file sent as one multipart part.
package com.yolanda.nohttp;

import java.io.File;

public class FileBinary {
    private final File file;
    private final String fileName;
    private final String mimeType;

    public FileBinary(File file, String fileName, String mimeType) {
        this.file = file;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }
}
