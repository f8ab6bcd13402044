/*
 * Launches the app's entrance activity under Robolectric with native graphics and replays bridge
 * calls read from the file named by the "calls" system property, if one is given. It then writes a
 * PNG of the whole window to the path in "png", which defaults to window.png. After launch and
 * after each call, report prints the scripts BrowserShadow collected, then clears them, and prints
 * the URL of each web view, marking hidden ones. call splits each line into a method name and a
 * JSON argument array and invokes the matching method reflectively on the top page's JavaScript
 * interface.
 */
package com.uzmap.pkg;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import com.uzmap.pkg.uzcore.external.IdGenerator;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.lang.reflect.Method;

/**
 * The start command (see README): launches the app from its manifest, plays the page's side of
 * the bridge from a calls file and saves a PNG of the window. Run only on request, not as a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        EntranceActivity activity = BrowserShadow.launch();
        View root = activity.getWindow().getDecorView();
        // This first report shows the state right after startup, before any call runs.
        report(root);
        String calls = System.getProperty("calls");
        if (calls != null && calls.length() > 0) {
            BufferedReader in = new BufferedReader(new FileReader(calls));
            for (String line; (line = in.readLine()) != null;) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped.
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                System.out.println("call: " + line);
                // The bridge is looked up on whichever page is on top at this moment, so a line
                // that opens a window sends the following lines to the new page.
                System.out.println("returns: " + call(BrowserShadow.top(root), line));
                // Settling before the report makes the printed scripts and windows reflect this
                // call's effects.
                BrowserShadow.settle(root);
                report(root);
            }
            in.close();
        }
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a width or height
        // of zero.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        String png = System.getProperty("png", "window.png");
        FileOutputStream out = new FileOutputStream(png);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("png: " + png);
    }

    /** A line is a bridge method's name and a JSON array of its arguments: E ["api","openWin","{}"]. */
    private static Object call(WebView page, String line) throws Exception {
        // The name ends at the first space; a line with no space calls the method with no
        // arguments, parsed as "[]".
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        JSONArray args = new JSONArray(space < 0 ? "[]" : line.substring(space + 1));
        Object bridge = shadowOf(page).getJavascriptInterface(IdGenerator.getInterfaceName());
        // The first public method in getMethods order whose name and parameter count both match is
        // invoked.
        for (Method m : bridge.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(name) || types.length != args.length()) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Only int parameters take JSON integers; every other parameter gets the element's
                // string form, or null for JSON null. For example, the quoted "{}" element of
                // ["api","openWin","{}"] arrives as the text {}.
                values[i] = types[i] == int.class ? (Object) args.getInt(i)
                        : args.isNull(i) ? null : args.get(i).toString();
            }
            return m.invoke(bridge, values);
        }
        // Reached when no method matches both the name and the count, for example E with two
        // arguments.
        throw new IllegalArgumentException("no bridge method " + name + " with " + args.length() + " arguments");
    }

    private static void report(View root) {
        for (String script : BrowserShadow.scripts) {
            System.out.println("script: " + script);
        }
        // Clearing makes the next report show only the scripts run since this one.
        BrowserShadow.scripts.clear();
        for (WebView view : BrowserShadow.webViews(root, false)) {
            System.out.println("window: " + view.getUrl() + (view.isShown() ? "" : " (hidden)"));
        }
    }
}
