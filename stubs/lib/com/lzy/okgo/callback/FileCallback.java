// Stand-in for OkGo 3's FileCallback (not served by any registry here): writes the body to a file.
package com.lzy.okgo.callback;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    /** Writes to <external storage>/download/<last segment of the URL>. */
    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String dir = destFileDir;
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory() + File.separator + "download";
        }
        String name = destFileName;
        // The name comes only from the URL's last path segment, while OkGo 3 first looks for a
        // file name in the Content-Disposition header.
        if (name == null) {
            List<String> segments = response.request().url().pathSegments();
            name = segments.get(segments.size() - 1);
        }
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);

        final Progress progress = new Progress();
        progress.totalSize = response.body().contentLength();
        progress.filePath = file.getAbsolutePath();
        progress.fileName = name;

        Handler handler = new Handler(Looper.getMainLooper());
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long lastReport = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                progress.currentSize += len;
                long now = System.currentTimeMillis();
                if (now - lastReport >= 300) {
                    lastReport = now;
                    postProgress(handler, progress);
                }
            }
        } finally {
            out.close();
            in.close();
        }
        postProgress(handler, progress);
        return file;
    }

    private void postProgress(Handler handler, Progress progress) {
        final Progress copy = new Progress();
        copy.currentSize = progress.currentSize;
        copy.totalSize = progress.totalSize;
        copy.filePath = progress.filePath;
        copy.fileName = progress.fileName;
        handler.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(copy);
            }
        });
    }

    /** Called on the main thread while the file is written, and once when it is complete. */
    public void downloadProgress(Progress progress) {
    }
}
