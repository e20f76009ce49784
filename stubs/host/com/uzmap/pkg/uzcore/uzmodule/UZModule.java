// Stand-in for the hybrid-app engine's module base class, which no registry serves: only the
// members that the module calls, with the host's part done plainly.
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;

public abstract class UZModule {

    protected final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
    }

    /** Turns a widget:// url into a file:// url of the app's web files, in its assets. */
    public String makeRealPath(String url) {
        return url.replaceFirst("^widget://", "file:///android_asset/widget/");
    }

    /** Starts the activity from the page's activity; the host hands its result to onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        ((Activity) mWebView.getContext()).startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Called by the host when it closes the module. */
    protected void onClean() {
    }
}
