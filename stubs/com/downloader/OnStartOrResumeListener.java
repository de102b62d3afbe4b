/*
 * Replacement for PRDownloader (not served): a small downloader that really fetches the URL into
 * dirPath/fileName (through a temporary file, renamed when complete) on a background thread, and
 * reports to its listeners on the main thread.
 */
package com.downloader;

public interface OnStartOrResumeListener {

    void onStartOrResume();
}
