package com.rendavan.medicine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: does the launcher's part under Robolectric and prints the URL the WebView loads. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    /** Starts the package's MAIN/LAUNCHER activity as the launcher does: create, start, resume. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).create().start().resume();
    }

    @Test
    public void start() throws Exception {
        WebView webView = launch().get().findViewById(R.id.webview);
        System.out.println(shadowOf(webView).getLastLoadedUrl());
    }
}
