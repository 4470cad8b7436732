package com.rendavan.medicine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each job of WebviewActivity, started from the launch intent as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    private static final String HOME = "https://www.drugs.com/drug_information.html";

    private Activity activity;
    private WebView webView;

    private void launch() throws Exception {
        activity = LaunchApp.launch().visible().get();
        webView = (WebView) activity.findViewById(R.id.webview);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchLoadsTheDrugSiteAndShowsTheWebView() throws Exception {
        launch();
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
