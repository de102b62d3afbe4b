/*
 * Replacement for PRDownloader (not served): a small downloader that really fetches the URL into
 * dirPath/fileName (through a temporary file, renamed when complete) on a background thread, and
 * reports to its listeners on the main thread.
 */
package com.downloader.request;

public final class DownloadRequestBuilder {

    private final String url;
    private final String dirPath;
    private final String fileName;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
