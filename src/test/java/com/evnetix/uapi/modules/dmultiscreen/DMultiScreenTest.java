/*
 * Runs DMultiScreen against a Robolectric activity with one added 640 by 360 dp display, calling
 * each jsmethod_ by reflection with a context that collects replies and then idling the main
 * looper. The tests cover listing displays, opening pages by display id, showing, hiding and
 * closing screens, running scripts in a page, the file helper only app pages get, the overlay
 * permission round trip, and cleanup when a display is removed or the module ends.
 */
package com.evnetix.uapi.modules.dmultiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DMultiScreenTest {

    private static final String NO_SCREEN = "{\"msg\":\"The screen page is null.\"}";
    private static final String OK = "{\"result\":\"ok\"}";

    private Activity activity;
    private DMultiScreen module;
    private int displayId;
    /**
     * Filled by every context's reply lambda, including one from an earlier call that answers
     * late, as requestPermission does through onActivityResult.
     */
    private final List<String> replies = new ArrayList<>();

    @Before
    public void setUp() {
        displayId = ShadowDisplayManager.addDisplay("w640dp-h360dp");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new DMultiScreen(new UZWebView(activity));
    }

    /** Calls jsmethod_name as the host does and gives the replies once the main looper is idle. */
    private List<String> call(String name, String params) throws Exception {
        replies.clear();
        UZModuleContext moduleContext = new UZModuleContext(new JSONObject(params),
                (ret, err) -> replies.add(err == null ? ret : "error " + err));
        DMultiScreen.class.getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module, moduleContext);
        shadowOf(Looper.getMainLooper()).idle();
        return new ArrayList<>(replies);
    }

    private String eval(String script) throws Exception {
        // Runs a script in the screen at id -1 and returns the reply's "result"; quote makes it a
        // JSON string, and no reply makes get(0) throw.
        return new JSONObject(call("invokeJs", "{\"id\": -1, \"eval\": " + JSONObject.quote(script) + "}").get(0)).getString("result");
    }

    @Test
    public void searchListGivesUsableDisplays() throws Exception {
        JSONArray displays = new JSONArray(call("searchList", "{}").get(0));
        // The default display and the added one, which comes second with its qualifier's size.
        assertEquals(2, displays.length());
        JSONObject second = displays.getJSONObject(1);
        assertEquals(displayId, second.getInt("id"));
        assertTrue(second.has("name"));
        assertEquals(640, second.getInt("width"));
        assertEquals(360, second.getInt("height"));
    }

    @Test
    public void openRepliesOnceLoadedAndShowsAnOpenScreenAgainAtOnce() throws Exception {
        UZModuleContext moduleContext = new UZModuleContext(new JSONObject("{\"id\": -1, \"url\": \"/pages/a.html\"}"),
                (ret, err) -> replies.add(err == null ? ret : "error " + err));
        module.jsmethod_open(moduleContext);
        // Before the looper runs there is no reply: open answers once the page has loaded.
        assertTrue(replies.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(OK), replies);
        Dialog screen = ShadowDialog.getLatestDialog();
        // Id -1 put the screen, a Presentation, on the added display.
        assertEquals(displayId, ((android.app.Presentation) screen).getDisplay().getDisplayId());
        assertTrue(screen.isShowing());

        assertEquals(List.of(OK), call("open", "{\"id\": " + displayId + ", \"url\": \"widget://b.html\"}"));
        assertEquals(List.of(OK), call("open", "{\"id\": 0, \"url\": \"dcache://pages/a.html\"}"));
        assertNotSame(screen, ShadowDialog.getLatestDialog());
    }

    @Test
    public void openRejectsEmptyUrlEscapingCachePathAndUnknownDisplay() throws Exception {
        // Each of these is an error reply: no url, a dcache path climbing out with .., the unknown
        // id 7, and a negative id other than -1.
        assertEquals(List.of("error {\"msg\":\"url is null.\"}"), call("open", "{}"));
        assertTrue(call("open", "{\"url\": \"dcache://../a.html\"}").get(0).startsWith("error"));
        assertTrue(call("open", "{\"id\": 7, \"url\": \"a.html\"}").get(0).startsWith("error"));
        assertTrue(call("open", "{\"id\": -3, \"url\": \"a.html\"}").get(0).startsWith("error"));
        assertEquals(List.of("error " + NO_SCREEN), call("show", "{\"id\": 0}"));
    }

    @Test
    public void showAndHideAnOpenScreen() throws Exception {
        assertEquals(List.of("error " + NO_SCREEN), call("hide", "{\"id\": -1}"));
        call("open", "{\"id\": -1, \"url\": \"a.html\"}");
        // hide and show toggle this decor view between GONE and VISIBLE.
        View page = ShadowDialog.getLatestDialog().getWindow().getDecorView();

        assertEquals(List.of(OK), call("hide", "{\"id\": -1}"));
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(List.of(OK), call("show", "{\"id\": -1}"));
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void closeDismissesAndTheNextOpenBuildsANewScreen() throws Exception {
        // close replies OK even with nothing open, unlike show and hide.
        assertEquals(List.of(OK), call("close", "{\"id\": -1}"));
        call("open", "{\"id\": -1, \"url\": \"a.html\"}");
        Dialog first = ShadowDialog.getLatestDialog();

        assertEquals(List.of(OK), call("close", "{\"id\": -1}"));
        assertFalse(first.isShowing());
        first.dismiss();
        // After close, invokeJs finds no screen, and the next open builds a new dialog.
        assertEquals(List.of("error " + NO_SCREEN), call("invokeJs", "{\"id\": -1, \"eval\": \"1\"}"));
        assertEquals(List.of(OK), call("open", "{\"id\": -1, \"url\": \"a.html\"}"));
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void invokeJsRepliesWithTheScriptsResult() throws Exception {
        call("open", "{\"id\": -1, \"url\": \"a.html\"}");
        assertEquals("ab", eval("'a' + 'b'"));
        // The WebView gives "null" for undefined, and the reply's result is "" for it.
        assertEquals("", eval("undefined"));
    }

    @Test
    public void appPagesAloneResolveFakepathNamesInsideTheCacheFolderOnly() throws Exception {
        call("open", "{\"id\": -1, \"url\": \"a.html\"}");
        // The backslashes are doubled for Java and again for the script's string, so the page
        // passes C:\fakepath\photo.png and gets photo.png inside the dCache folder.
        String path = eval("__d_multi_screen_pb_fs.getRealPath('C:\\\\fakepath\\\\photo.png')");
        assertTrue(path, path.endsWith("/dCache/photo.png"));
        // A name that climbs out with ../ resolves to "" instead of a path.
        assertEquals("", eval("__d_multi_screen_pb_fs.getRealPath('C:\\\\fakepath\\\\..\\/..\\/x')"));

        call("close", "{\"id\": -1}");
        call("open", "{\"id\": -1, \"url\": \"https://example.com/a.html\"}");
        // A page from an https url gets no __d_multi_screen_pb_fs object.
        assertEquals("false", eval("typeof __d_multi_screen_pb_fs == 'object'"));
    }

    @Test
    public void requestPermissionAsksForOverlaysAndAnswersWithTheResult() throws Exception {
        assertEquals(List.of(OK), call("requestPermission", "{}"));

        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // With the op errored and overlays refused, the module has to ask: no reply yet, and the
        // overlay settings screen is started for a result.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), activity.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        ShadowSettings.setCanDrawOverlays(false);
        assertTrue(call("requestPermission", "{}").isEmpty());
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());

        // The host hands the result back with the same request code; the context of the earlier
        // call then replies.
        module.onActivityResult(asked.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("error {\"msg\":\"Permission android.permission.SYSTEM_ALERT_WINDOW is denied.\"}"), replies);
        replies.clear();
        // Refused, the answer is the denied error; granted, a second result gives OK from that
        // same context.
        ShadowSettings.setCanDrawOverlays(true);
        module.onActivityResult(asked.requestCode, Activity.RESULT_OK, null);
        assertEquals(List.of(OK), replies);
    }

    @Test
    public void removedDisplayDropsItsScreenAndOnCleanDismissesAll() throws Exception {
        call("open", "{\"id\": " + displayId + ", \"url\": \"a.html\"}");
        ShadowDisplayManager.removeDisplay(displayId);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the display is removed and the looper idles, its screen is gone.
        assertEquals(List.of("error " + NO_SCREEN), call("show", "{\"id\": " + displayId + "}"));

        call("open", "{\"id\": 0, \"url\": \"a.html\"}");
        Dialog screen = ShadowDialog.getLatestDialog();
        // onClean dismisses the remaining screen once the looper runs and forgets it, so show
        // fails.
        module.onClean();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isShowing());
        assertEquals(List.of("error " + NO_SCREEN), call("show", "{\"id\": 0}"));
    }
}
