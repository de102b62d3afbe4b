/*
 * Replacement for PRDownloader (not served): a small downloader that really fetches the URL into
 * dirPath/fileName (through a temporary file, renamed when complete) on a background thread, and
 * reports to its listeners on the main thread.
 */
package com.downloader;

public final class Error {

    private final int responseCode;
    private final String message;

    public Error(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    /** The HTTP status, or 0 when the connection itself failed. */
    public int getResponseCode() {
        return responseCode;
    }

    public String getServerErrorMessage() {
        return message;
    }
}
