// Stand-in for the WebView's renderer under Robolectric, where a WebView loads no page and runs
// no script: a load tells the WebViewClient that it started and finished, and
// evaluateJavascript runs the script in Rhino with the page's JavaScript interfaces in scope.
// Registered for all runs in robolectric.properties.
package com.tgoodsoft.phc.stubs;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrapFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.LinkedHashMap;
import java.util.Map;

@Implements(WebView.class)
public class ScriptingWebViewShadow extends ShadowWebView {

    @RealObject private WebView webView;
    private final Map<String, Object> interfaces = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Scriptable page;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        page = null;
        main.post(() -> {
            WebViewClient client = getWebViewClient();
            if (client != null) {
                client.onPageStarted(webView, url, null);
                client.onPageFinished(webView, url);
            }
        });
    }

    @Implementation
    @Override
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        // Unlike a real WebView, which shows an added object to scripts only after the next load
        // and, from API 17, only its @JavascriptInterface methods, this adds it to the very next
        // script with all public members reachable.
        interfaces.put(name, object);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        String result;
        Context cx = Context.enter();
        try {
            cx.setInterpretedMode(true);
            WrapFactory wrapFactory = new WrapFactory();
            wrapFactory.setJavaPrimitiveWrap(false);
            cx.setWrapFactory(wrapFactory);
            if (page == null) {
                page = cx.initStandardObjects();
            }
            for (Map.Entry<String, Object> entry : interfaces.entrySet()) {
                ScriptableObject.putProperty(page, entry.getKey(), Context.javaToJS(entry.getValue(), page));
            }
            Object value = cx.evaluateString(page, script, "page", 1, null);
            Object json = NativeJSON.stringify(cx, page, value, null, null);
            // undefined, as a failed script, reaches the page's callback as null
            result = json instanceof Undefined ? "null" : json.toString();
        } catch (RhinoException e) {
            result = "null";
        } finally {
            Context.exit();
        }
        if (callback != null) {
            String reply = result;
            main.post(() -> callback.onReceiveValue(reply));
        }
    }
}
