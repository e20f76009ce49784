/*
 * Exposes JavaScript-callable methods that open a web page on a secondary display and then show,
 * hide, close or run script in it. Each jsmethod_ first checks the OS version, then resolves the
 * requested display id through resolveDisplayId. It then looks up or creates a WebPresentation in
 * the screens map, which is keyed by display id and holds one page per display. Entries leave the
 * map when the page is dismissed, when the display is removed, or on close. Results go back
 * through the module context, either as a success object or as an error object with a msg field.
 */
package com.evnetix.uapi.modules.dmultiscreen;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evnetix.uapi.common.dmultiscreen.CachePaths;
import com.evnetix.uapi.common.dmultiscreen.EmptyStreamHandlerFactory;
import com.evnetix.uapi.common.dmultiscreen.OverlayPermission;
import com.evnetix.uapi.common.dmultiscreen.ResultCallback;
import com.evnetix.uapi.common.dmultiscreen.ScreenException;
import com.evnetix.uapi.common.dmultiscreen.StringUtils;
import com.evnetix.uapi.common.dmultiscreen.WebPresentation;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UnknownFormatConversionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMultiScreen extends UZModule {

    private final Context context;
    private DisplayManager.DisplayListener displayListener;
    /**
     * Holds one presentation per resolved display id; the dismiss listener, the display listener,
     * close and onClean all write to it.
     */
    private final ConcurrentMap<Integer, WebPresentation> screens = new ConcurrentHashMap<>();
    /**
     * Request code that onActivityResult matches to recognise the return from the overlay settings
     * screen.
     */
    private static final int REQUEST_OVERLAY_PERMISSION = 0xf0f;

    public DMultiScreen(UZWebView webView) {
        super(webView);
        context = webView.getContext();
        // Registered at construction so that removed displays drop their map entries; onClean
        // unregisters it.
        registerListener(context);
        // The stream handler factory can be set only once per JVM, and a second call throws an
        // Error; that Error is caught and printed so a later module instance still constructs.
        try {
            URL.setURLStreamHandlerFactory(new EmptyStreamHandlerFactory());
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the optional id parameter, which defaults to 0, and maps negative values to a real
     * display id through resolveDisplayId.
     */
    private int resolveScreenId(Context context, UZModuleContext moduleContext) {
        return resolveDisplayId(context, moduleContext.optInt("id", 0));
    }

    private Display getDisplay(Context context, int screenId) {
        // Below API 17 there is no DisplayManager, so null is returned and passed on to
        // WebPresentation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            if (displayManager != null) {
                return displayManager.getDisplay(screenId);
            }
        }
        return null;
    }

    private WebPresentation getScreen(UZModuleContext moduleContext) {
        int screenId = resolveScreenId(context, moduleContext);
        return screens.get(screenId);
    }


    /**
     * Returns the existing presentation for the resolved display id. When none exists it builds
     * one only if create is true; otherwise it throws, so the calling jsmethod_ reports "The
     * screen page is null." as its error msg.
     */
    private WebPresentation getOrCreateScreen(final UZModuleContext moduleContext, final Context context, boolean create) throws Exception {
        final int screenId = resolveScreenId(context, moduleContext);
        WebPresentation webPresentation = getScreen(moduleContext);
        if (webPresentation == null) {
            if (create) {
                Display display = getDisplay(context, screenId);
                String userAgent = "";
                // The user agent is read by reflection only when the module's web view is an
                // android WebView; if that read fails, the empty string is kept.
                if (WebView.class.isAssignableFrom(mWebView.getClass())) {
                    try {
                        WebSettings settings = ((WebSettings) mWebView.getClass().getMethod("getSettings").invoke(mWebView));
                        if (settings != null) {
                            userAgent = settings.getUserAgentString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                webPresentation = new WebPresentation(context, display, userAgent);
                Window window = webPresentation.getWindow();
                if (window != null) {
                    // An overlay window type lets the page show outside the activity. API 26 and
                    // later need TYPE_APPLICATION_OVERLAY in place of TYPE_SYSTEM_ALERT, and both
                    // types depend on the overlay permission that jsmethod_requestPermission asks
                    // for.
                    window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                screens.put(screenId, webPresentation);
                // Removing the entry on dismiss lets the next open on this display create a fresh
                // presentation.
                webPresentation.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        screens.remove(screenId);
                    }
                });
            } else {
                throw new NullPointerException("The screen page is null.");
            }
        }
        return webPresentation;
    }

    /**
     * Keeps only displays whose width and height are both positive; negative ids count back
     * through this list in this order.
     */
    private List<Display> getDisplays(Context context) {
        ArrayList<Display> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = displayManager.getDisplays();
            if (displays != null) {
                Point point = new Point();
                for (Display display : displays) {
                    // One Point is reused for every display, because getSize overwrites both of
                    // its fields.
                    display.getSize(point);
                    if (point.x > 0 && point.y > 0) {
                        list.add(display);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Every jsmethod_ calls this first, so below API 19 the exception message reaches the caller
     * as an error.
     */
    private void checkSdkVersion() throws NoSuchMethodException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            throw new NoSuchMethodException("OS version is too low,has not this method.");
        }
    }

    /**
     * @param value a non-negative value is used as the display id itself; a negative value
     *              counts back from the end of the list of usable displays (-1 is the last one).
     *              Returns -1 if a negative value reaches past the start of the list.
     */
    private int resolveDisplayId(Context context, int value) {
        if (value >= 0) {
            return value;
        }
        // Example: usable displays with ids 0, 2 and 5 give value -1 an index of 2 and so id 5,
        // while value -4 gives index -1 and returns -1.
        List<Display> displays = getDisplays(context);
        int index = displays.size() + value;
        return index >= 0 ? displays.get(index).getDisplayId() : -1;
    }

    private WebPresentation removeScreen(UZModuleContext moduleContext) {
        return screens.remove(resolveScreenId(context, moduleContext));
    }

    private void registerListener(Context context) {
        try {
            checkSdkVersion();
            displayListener = new DisplayManager.DisplayListener() {
                @Override
                public void onDisplayAdded(int displayId) {
                }

                @Override
                public void onDisplayRemoved(int displayId) {
                    // Only drops the map entry; the presentation is not dismissed here.
                    screens.remove(displayId);
                }

                @Override
                public void onDisplayChanged(int displayId) {

                }
            };
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);

            // Display callbacks are delivered on the main looper's thread.
            displayManager.registerDisplayListener(displayListener, new Handler(context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                }
            });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private boolean checkOverlayPermission(Context context) {
        // Only on API 23 and later is the user sent to the settings screen; a false result means
        // the reply comes later from onActivityResult.
        if (OverlayPermission.canDrawOverlays(context)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // The package: data URI opens the settings page for this app rather than the
                // general list.
                startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
                return false;
            }
        }
        return true;
    }

    private void unregisterListener(Context context) {
        try {
            checkSdkVersion();
            if (displayListener != null) {
                DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                displayManager.unregisterDisplayListener(displayListener);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public void jsmethod_close(UZModuleContext moduleContext) {
        try {
            checkSdkVersion();
            // The page is removed from the map before dismiss, so the dismiss listener's own
            // remove finds nothing; ok is reported even when no page was open for this id.
            WebPresentation webPresentation = removeScreen(moduleContext);
            if (webPresentation != null) {
                webPresentation.dismiss();
            }
            JSONObject json = new JSONObject();
            try {
                json.put("result", "ok");

            } catch (JSONException e) {
                e.printStackTrace();

            }
            moduleContext.success(json, true);
        } catch (Exception e) {
            JSONObject json = new JSONObject();
            try {
                json.put("msg", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            moduleContext.error(null, json, true);
        }
    }

    public void jsmethod_hide(UZModuleContext moduleContext) {
        try {
            checkSdkVersion();
            // With create false a missing page throws, so hide and show never open a new page.
            WebPresentation webPresentation = getOrCreateScreen(moduleContext, context, false);
            webPresentation.hide();
            JSONObject json = new JSONObject();
            try {
                json.put("result", "ok");

            } catch (JSONException e) {
                e.printStackTrace();

            }
            moduleContext.success(json, true);
        } catch (Exception e) {
            JSONObject json = new JSONObject();
            try {
                json.put("msg", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            moduleContext.error(null, json, true);
        }
    }

    public void jsmethod_invokeJs(UZModuleContext moduleContext) {
        try {
            checkSdkVersion();
            WebPresentation webPresentation = getOrCreateScreen(moduleContext, context, false);
            String js = moduleContext.optString("eval");
            // No success is sent here; the reply goes through the ResultCallback built around this
            // module context.
            webPresentation.evaluateScript(js, new ResultCallback(moduleContext));
        } catch (Exception e) {
            JSONObject json = new JSONObject();
            try {
                json.put("msg", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            moduleContext.error(null, json, true);
        }
    }

    public void jsmethod_open(UZModuleContext moduleContext) {

        try {
            checkSdkVersion();
            String url = moduleContext.optString("url");
            if (StringUtils.isEmpty(url)) {
                throw new NullPointerException("url is null.");
            }
            StringBuilder realUrl = new StringBuilder(url);
            if (realUrl.indexOf("/") == 0) {
                realUrl.delete(0, 1);
            }
            String newUrl = realUrl.toString().toLowerCase();
            if (!newUrl.contains("://")) {
                realUrl.insert(0, "widget://");
                newUrl = realUrl.toString();
            }
            // A url that cannot be parsed throws here and is reported through the catch block
            // below.
            URL parsedUrl = new URL(newUrl);
            String protocol = parsedUrl.getProtocol();
            if ("widget".equalsIgnoreCase(protocol)) {
                newUrl = makeRealPath(realUrl.toString());
            } else if ("dcache".equalsIgnoreCase(protocol)) {
                newUrl = CachePaths.resolvePath(context, realUrl.toString());
            } else if (protocol.startsWith("http")) {
                newUrl = realUrl.toString();
            } else {
                newUrl = realUrl.insert(0, "widget://").toString();
            }

            // Guards against the path helpers returning an empty string or a value without a
            // scheme.
            if (!StringUtils.isEmpty(newUrl) && newUrl.contains("://")) {
                WebPresentation screen = getScreen(moduleContext);
                // Only a newly created page loads the url and keeps this module context; for an
                // existing page the url is ignored and ok is sent at once.
                if (screen == null) {
                    screen = getOrCreateScreen(moduleContext, context, true);
                    screen.setModuleContext(moduleContext);
                    screen.loadUrl(newUrl, parsedUrl);
                } else {

                    JSONObject json = new JSONObject();
                    try {
                        json.put("result", "ok");

                    } catch (JSONException e) {
                    }
                    moduleContext.success(json, true);
                }
                // Both branches end with the page shown.
                screen.show();

            } else {
                throw new UnknownFormatConversionException("url is invalid.");
            }


        } catch (Exception e) {
            JSONObject json = new JSONObject();
            try {
                json.put("msg", e.getMessage());
            } catch (JSONException e1) {
            }
            moduleContext.error(null, json, true);
        }


    }


    /**
     * Context of the latest requestPermission call, which onActivityResult answers when the
     * settings screen returns.
     */
    private UZModuleContext permissionContext;

    public void jsmethod_requestPermission(UZModuleContext moduleContext) {
        try {
            checkSdkVersion();
            // Stored before the check so that onActivityResult can answer it after the settings
            // screen closes.
            this.permissionContext=moduleContext;
            boolean result = checkOverlayPermission(context);
            // When the result is false nothing is sent now, and the reply waits for
            // onActivityResult.
            if (result) {
                JSONObject json = new JSONObject();
                try {
                    json.put("result", "ok");

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                moduleContext.success(json, true);
            }
        } catch (Exception e) {
            JSONObject json = new JSONObject();
            try {
                json.put("msg", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            moduleContext.error(null, json, true);
        }
    }

    public void jsmethod_searchList(UZModuleContext moduleContext) {
        try {
            checkSdkVersion();
            List<Display> displays = getDisplays(context);
            JSONArray jsonArray = new JSONArray();
            Point point = new Point();
            // Each entry carries the id that open, show and the other calls accept, so passing it
            // back addresses the same display.
            for (int i = 0; i < displays.size(); i++) {
                Display d = displays.get(i);
                d.getSize(point);
                JSONObject json = new JSONObject();
                json.put("id", d.getDisplayId());
                json.put("name", d.getName());
                json.put("width", point.x);
                json.put("height", point.y);
                jsonArray.put(json);

            }
            moduleContext.success(jsonArray.toString(), true, true);
        } catch (Exception e) {
            JSONObject json = new JSONObject();
            try {
                json.put("msg", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            moduleContext.error(null, json, true);
        }
    }

    public void jsmethod_show(UZModuleContext moduleContext) {
        try {
            checkSdkVersion();
            WebPresentation webPresentation = getOrCreateScreen(moduleContext, context, false);
            webPresentation.show();
            JSONObject json = new JSONObject();
            try {
                json.put("result", "ok");

            } catch (JSONException e) {

            }
            moduleContext.success(json, true);
        } catch (Exception e) {
            JSONObject json = new JSONObject();
            try {
                json.put("msg", e.getMessage());
            } catch (JSONException e1) {
            }
            moduleContext.error(null, json, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and results that arrive with no pending permission call, are
        // ignored.
        if (REQUEST_OVERLAY_PERMISSION == requestCode && permissionContext != null) {
            JSONObject json = new JSONObject();
            // The grant is read from Settings.canDrawOverlays, not from resultCode; below API 23
            // this branch always reports denied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)) {

                try {
                    json.put("result", "ok");

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                permissionContext.success(json, true);
            } else {
                try {
                    json.put("msg", new ScreenException("Permission " + Manifest.permission.SYSTEM_ALERT_WINDOW + " is denied.").getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                permissionContext.error(null, json, true);
            }
        }
    }

    @Override
    protected void onClean() {
        super.onClean();
        unregisterListener(context);
        // ConcurrentHashMap iteration is weakly consistent, so dismiss listeners removing entries
        // while this loop runs do not make it throw.
        for (Map.Entry<Integer, WebPresentation> entry : screens.entrySet()) {
            WebPresentation value = entry.getValue();
            if (value != null) {
                value.dismiss();
            }
        }
    }
}
