/*
 * Each line becomes one call: the method name gets the jsmethod_ prefix and is found by
 * reflection, its context prints every reply tagged with that name, and the main looper is idled
 * afterwards so replies posted there print before the next line runs.
 */
package com.evnetix.uapi.modules.dmultiscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;

import java.nio.file.Files;
import java.nio.file.Paths;

// Example: does the host's part for DMultiScreen under Robolectric, with a second display. Runs
// the calls in the file -Dcalls, one a line as "method {json}", and prints each reply.
@RunWith(RobolectricTestRunner.class)
public class MultiScreenExample {

    @Test
    public void run() throws Exception {
        // Adds a 640 by 360 dp display next to the default one.
        ShadowDisplayManager.addDisplay("w640dp-h360dp");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DMultiScreen module = new DMultiScreen(new UZWebView(activity));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            // Splits only at the first whitespace run, so JSON containing spaces stays whole; a
            // blank line trims to "", which splits to [""] and is skipped below.
            String[] call = line.trim().split("\\s+", 2);
            if (call[0].isEmpty()) {
                continue;
            }
            // A name alone gets {} as parameters; a reply with err set prints as "error" and the
            // error text.
            UZModuleContext moduleContext = new UZModuleContext(new JSONObject(call.length > 1 ? call[1] : "{}"),
                    (ret, err) -> System.out.println(call[0] + ": " + (err == null ? ret : "error " + err)));
            // getMethod sees public methods only; an unknown name throws NoSuchMethodException and
            // ends the run.
            DMultiScreen.class.getMethod("jsmethod_" + call[0], UZModuleContext.class).invoke(module, moduleContext);
            shadowOf(Looper.getMainLooper()).idle();
        }
        module.onClean();
    }
}
