/*
 * Lets page JavaScript send a string back into a ResultCallback through onExec.
 */
package com.evnetix.uapi.modules.dmultiscreen.common.interfaces;

import android.webkit.JavascriptInterface;

import com.evnetix.uapi.common.dmultiscreen.ResultCallback;

public final class ScreenValueCallbackJsInterface {
    private final ResultCallback callback;

    public ScreenValueCallbackJsInterface(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Forwards a value from the page to the callback.
     */
    @JavascriptInterface
    public void onExec(String value) {
        // With a null callback, calls from the page do nothing.
        if (callback != null){
            callback.onReceiveValue(value);
        }
    }
}
