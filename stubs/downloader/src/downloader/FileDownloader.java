// Stand-in for the file downloader library's FileDownloader (package downloader, not served by the
// registry), written for this project from its callers: downloads a URL to a file on a worker
// thread and reports progress, success (url, file path) or failure through the given handler.
package downloader;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    private final Context context;
    private final Handler handler;
    private final DownloadListener listener;

    public FileDownloader(Context context, Handler handler, DownloadListener listener) {
        this.context = context;
        this.handler = handler;
        this.listener = listener;
    }

    public void download(final String url, final String filePath) {
        new Thread(() -> {
            File target = new File(filePath);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    int code = connection.getResponseCode();
                    if (code < 200 || code >= 300) {
                        throw new IOException("HTTP " + code + " for " + url);
                    }
                    long total = connection.getContentLengthLong();
                    long start = System.currentTimeMillis();
                    long done = 0;
                    int lastPercent = -1;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    long elapsed = System.currentTimeMillis() - start;
                                    int eta = (int) (elapsed * (total - done) / Math.max(done, 1) / 1000);
                                    handler.post(() -> listener.onProgressUpdate(percent, eta));
                                }
                            }
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                handler.post(() -> listener.onSuccess(url, target.getAbsolutePath()));
            } catch (Exception e) {
                target.delete();
                handler.post(() -> listener.onFailure(e));
            }
        }).start();
    }
}
