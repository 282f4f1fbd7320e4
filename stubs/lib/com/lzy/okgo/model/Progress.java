// Stand-in for OkGo 3's Progress (not served by any registry here): only the fields this app reads.
package com.lzy.okgo.model;

public class Progress {

    /** Bytes written so far. */
    public long currentSize;
    /** Content length, -1 when the server does not say. */
    public long totalSize;
    /** Absolute path of the file being written (as in OkGo 3). */
    public String filePath;
    public String fileName;
}
