// Stand-in for the NoHttp library's file part of a multipart form: written for this app's calls; not the library's code.
package com.yolanda.nohttp;

import java.io.File;

public class FileBinary {

    private final File file;

    public FileBinary(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
