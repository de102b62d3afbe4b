/*
 * Replacement for PRDownloader (not served): a small downloader that really fetches the URL into
 * dirPath/fileName (through a temporary file, renamed when complete) on a background thread, and
 * reports to its listeners on the main thread.
 */
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadRequest {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "downloader");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicInteger IDS = new AtomicInteger();

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResume;
    private OnProgressListener onProgress;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        this.onStartOrResume = listener;
        return this;
    }

    /** Downloads here are never paused. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        // The listener is dropped, unlike PRDownloader, which keeps it and calls it when the
        // download is paused through PRDownloader.pause.
        return this;
    }

    /** Downloads here are never cancelled. */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        // The listener is dropped, unlike PRDownloader, which keeps it and calls it when the
        // download is cancelled through PRDownloader.cancel.
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.onProgress = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        // The id comes from a counter that rises with each start, so the same url, dirPath and
        // fileName get a new id each time. PRDownloader instead derives the id from those three
        // values.
        int id = IDS.incrementAndGet();
        EXECUTOR.execute(() -> {
            main.post(() -> {
                if (onStartOrResume != null) {
                    onStartOrResume.onStartOrResume();
                }
            });
            Error error = fetch();
            main.post(() -> {
                if (error == null) {
                    listener.onDownloadComplete();
                } else {
                    listener.onError(error);
                }
            });
        });
        return id;
    }

    private Error fetch() {
        File target = new File(dirPath, fileName);
        File part = new File(dirPath, fileName + ".part" + Thread.currentThread().getId());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                return new Error(code, connection.getResponseMessage());
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    Progress progress = new Progress(done, total);
                    main.post(() -> {
                        if (onProgress != null) {
                            onProgress.onProgress(progress);
                        }
                    });
                }
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot move the download to " + target);
            }
            return null;
        } catch (IOException | RuntimeException e) {
            part.delete();
            return new Error(0, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
