/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the classes and members the app
 * calls, doing the plain thing. A load with a unit id answers loaded, on the main thread; an empty
 * unit id fails as an invalid request. show() reports shown, then the dismissal.
 */
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
