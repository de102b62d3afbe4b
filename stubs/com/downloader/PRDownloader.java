/*
 * Replacement for PRDownloader (not served): a small downloader that really fetches the URL into
 * dirPath/fileName (through a temporary file, renamed when complete) on a background thread, and
 * reports to its listeners on the main thread.
 */
package com.downloader;

import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {

    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
