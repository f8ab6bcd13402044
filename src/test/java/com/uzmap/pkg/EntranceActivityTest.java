package com.uzmap.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.uzmap.pkg.uzapp.UZApplication;
import com.uzmap.pkg.uzcore.external.IdGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
public class EntranceActivityTest {

    @Test
    public void showsTheConfigsStartPageWithTheBridge() throws Exception {
        EntranceActivity activity = BrowserShadow.launch();
        assertTrue(activity.getApplication() instanceof UZApplication);
        WebView page = BrowserShadow.top(activity.getWindow().getDecorView());
        assertEquals("file:///android_asset/widget/index.html", page.getUrl());
        assertNotNull(shadowOf(page).getJavascriptInterface(IdGenerator.getInterfaceName()));
    }
}
