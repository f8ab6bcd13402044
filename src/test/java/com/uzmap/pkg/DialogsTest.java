/*
 * Robolectric tests for the alerts, confirms, prompts, pickers, toasts and progress indicators a
 * page asks for through the JS bridge, checking what is shown and the api.cb script sent back to
 * the page. call launches EntranceActivity on its first use in a test and keeps the decor view in
 * root, then invokes an api method on the top web view's bridge and returns ShadowDialog's latest
 * dialog. click presses a button or cancels, then returns the first script recorded. The toast
 * tests drive the main looper and frame drawing through BrowserShadow.settle, since the in-window
 * toast fades out by view animation.
 */
package com.uzmap.pkg;

import static com.uzmap.pkg.uzcore.TabFrameLayoutTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.external.IdGenerator;
import com.uzmap.pkg.uzcore.uzmodule.bridge.JsBridgeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the page's alert, confirm, prompt, pickers, toasts and progress. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
public class DialogsTest {

    /**
     * JUnit makes a new test instance for each test, so each test launches the activity once, on
     * its first call.
     */
    private View root;

    /** Calls api.method on the top page's bridge with callback id cbId and returns the dialog shown, if any. */
    private <T> T call(String method, int cbId, String arg) throws Exception {
        if (root == null) {
            root = BrowserShadow.launch().getWindow().getDecorView();
        }
        // Cleared before each call so that click sees only the callback belonging to this dialog.
        BrowserShadow.scripts.clear();
        ((JsBridgeModule) shadowOf(BrowserShadow.top(root)).getJavascriptInterface(IdGenerator.getInterfaceName()))
                .E("api", method, "{\"cbId\":" + cbId + ",\"arg\":" + arg + "}");
        // The bridge posts its work to the main looper; idling shows the dialog before the latest
        // one is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The unchecked cast takes whatever type the caller assigns; if this call showed no
        // dialog, an earlier one is returned.
        return (T) ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the dialog and returns the callback the page got, or null. */
    private static String click(AlertDialog d, int which) {
        // The AlertDialog button constants are negative, so 0 is free to mean "cancel the dialog".
        if (which == 0) {
            d.cancel();
        } else {
            d.getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return BrowserShadow.scripts.isEmpty() ? null : BrowserShadow.scripts.get(0);
    }

    @Test
    public void alertReportsItsButton() throws Exception {
        AlertDialog d = call("alert", 5, "{\"title\":\"T\",\"msg\":\"M\",\"buttons\":[\"Fine\"]}");
        assertEquals("M", shadowOf(d).getMessage());
        assertEquals("Fine", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Button indexes count from 1, so the only button, "Fine", reports 1.
        assertEquals("api.cb(5,{\"buttonIndex\":1},null,true);", click(d, AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void confirmAndPromptReportTheButtonsPositionAndText() throws Exception {
        // The positive button of a three-button confirm reports index 3.
        assertEquals("api.cb(7,{\"buttonIndex\":3},null,true);",
                click(call("confirm", 7, "{\"buttons\":[\"No\",\"Yes\",\"Later\"]}"), AlertDialog.BUTTON_POSITIVE));
        // Cancelling reports index 0, here with no buttons given at all.
        assertEquals("api.cb(8,{\"buttonIndex\":0},null,true);", click(call("confirm", 8, "{}"), 0));

        AlertDialog d = call("prompt", 9, "{\"text\":\"abc\",\"type\":\"password\"}");
        EditText input = (EditText) shadowOf(d).getView();
        assertEquals("abc", input.getText().toString());
        // "type":"password" gives a text input with the password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, input.getInputType());
        input.setText("typed");
        assertEquals("api.cb(9,{\"buttonIndex\":2,\"text\":\"typed\"},null,true);",
                click(d, AlertDialog.BUTTON_NEUTRAL));
        // Cancelling an empty prompt still reports the text, as an empty string.
        assertEquals("api.cb(10,{\"buttonIndex\":0,\"text\":\"\"},null,true);", click(call("prompt", 10, "{}"), 0));
    }

    @Test
    public void pickersReportTheChosenDateAndTime() throws Exception {
        DatePickerDialog date = call("openPicker", 11, "{\"type\":\"date\"}");
        // updateDate takes a zero-based month while the page gets a one-based one: month 0 is
        // reported as 1.
        date.updateDate(2020, 0, 31);
        assertTrue(click(date, AlertDialog.BUTTON_POSITIVE)
                .startsWith("api.cb(11,{\"year\":2020,\"month\":1,\"day\":31,"));
        TimePickerDialog time = call("openPicker", 12, "{\"type\":\"time\"}");
        time.updateTime(13, 45);
        assertTrue(click(time, AlertDialog.BUTTON_POSITIVE).endsWith("\"hour\":13,\"minute\":45},null,true);"));
        time = call("openPicker", 13, "{\"type\":\"time\"}");
        // The negative button sends no callback and still dismisses the picker.
        assertNull(click(time, AlertDialog.BUTTON_NEGATIVE));
        assertFalse(time.isShowing());
    }

    @Test
    public void toastsShowInTheWindowOrTheSystem() throws Exception {
        call("toast", 0, "{\"msg\":\"one\",\"duration\":500,\"location\":\"top\"}");
        call("toast", 0, "{\"msg\":\"two\",\"duration\":500}");
        // Only the second toast's text is found in the window, so the first is gone once the
        // second shows.
        assertEquals("two", find(root, TextView.class).getText().toString());
        // A second of frames outlasts the 500 ms toast and its fade.
        BrowserShadow.settle(root);
        assertNull(find(root, TextView.class));

        call("toast", 0, "{\"msg\":\"sys\",\"global\":true,\"duration\":3000}");
        assertEquals("sys", ShadowToast.getTextOfLatestToast());
        // A global 3000 ms toast becomes a system toast of LENGTH_LONG.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void aToastShownAgainWhileFadingOutStaysForItsTime() throws Exception {
        call("toast", 0, "{\"msg\":\"one\",\"duration\":500}");
        // 550 ms is past the first toast's 500 ms, so it is fading out when the second arrives.
        BrowserShadow.settle(root, 550);
        call("toast", 0, "{\"msg\":\"two\",\"duration\":1000}");
        // 500 ms into the second toast's 1000 ms it must still show, even though it took over a
        // fading toast.
        BrowserShadow.settle(root, 500);
        assertEquals("two", find(root, TextView.class).getText().toString());
        // Another 800 ms passes the 1000 ms and the fade that follows.
        BrowserShadow.settle(root, 800);
        assertNull(find(root, TextView.class));
    }

    @Test
    public void progressShowsADialogOrABar() throws Exception {
        ProgressDialog d = call("showProgress", 0, "{\"title\":\"Wait\",\"text\":\"loading\",\"modal\":false}");
        assertEquals("Wait", shadowOf(d).getTitle());
        assertEquals("loading", shadowOf(d).getMessage());
        // "modal":false yields a dialog the user can cancel.
        assertTrue(shadowOf(d).isCancelable());
        call("hideProgress", 0, "{}");
        assertFalse(d.isShowing());

        call("showProgress", 0, "{\"type\":\"page\",\"color\":\"#ff0000\",\"height\":5}");
        ProgressBar bar = find(root, ProgressBar.class);
        // The height is given in dip and converted with dipToPix.
        assertEquals(UZCoreUtil.dipToPix(5), bar.getLayoutParams().height);
        // "#ff0000" becomes the opaque red tint 0xffff0000.
        assertEquals(0xffff0000, bar.getIndeterminateTintList().getDefaultColor());
        call("hideProgress", 0, "{}");
        assertNull(find(root, ProgressBar.class));
    }
}
