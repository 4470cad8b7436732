/*
 * Drives WebviewActivity under Robolectric by starting it from the package's launch intent. The
 * tests then fire the WebView client's callbacks, toolbar menu items, back presses and dialog
 * buttons by hand, and check the intents, dialogs and visibility that follow. The launch helper
 * sets the shared activity and webView fields, so every other helper needs it called first. The
 * network tests set connectivity before launching because they expect the network check to happen
 * at startup.
 */
package com.rendavan.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Each job of WebviewActivity, started from the launch intent as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    /**
     * HOME is the URL the launch is expected to load. PAGE is a second URL used to tell pages
     * apart in loops and in history.
     */
    private static final String HOME = "https://www.drugs.com/drug_information.html";
    private static final String PAGE = "https://www.drugs.com/aspirin.html";

    private Activity activity;
    private WebView webView;

    /**
     * Making the activity visible attaches its views and toolbar. Idling the main looper runs work
     * posted during startup before a test checks dialogs or visibility.
     */
    private void launch() throws Exception {
        activity = LaunchApp.launch().visible().get();
        webView = activity.findViewById(R.id.webview);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The client is read from the shadow on each call, so it is always the client the activity set
     * last.
     */
    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    /**
     * Fires start then finish, in the order a WebView would, with no real network load, so the
     * activity sees a completed page.
     */
    private void loadPage(String url) {
        client().onPageStarted(webView, url, null);
        client().onPageFinished(webView, url);
    }

    /**
     * Finds the support toolbar by the appcompat action_bar id. The assertion fails if no item
     * with that id handles the action.
     */
    private void chooseMenuItem(int id) {
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertTrue(bar.getMenu().performIdentifierAction(id, 0));
    }

    /** The text of the ACTION_SEND text/plain intent in the chooser started last, with that title. */
    private String sharedText(String title) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real send intent in EXTRA_INTENT, so the text is read from that
        // inner intent. getNextStartedActivity consumes what it returns, so each call checks the
        // next start.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void clickOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the click's listener work, such as dismissing or finishing, complete before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchLoadsTheDrugSiteAndShowsTheWebView() throws Exception {
        launch();
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void progressDialogShowsWhileEachPageLoads() throws Exception {
        launch();
        // Running both URLs checks that the dialog appears again for a second page, not only for
        // the first. The latest dialog is fetched after onPageStarted, so it is the one that start
        // showed.
        for (String url : new String[] {HOME, PAGE}) {
            client().onPageStarted(webView, url, null);
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            assertEquals("Please wait", shadowOf(progress).getTitle());
            client().onPageFinished(webView, url);
            assertFalse(progress.isShowing());
        }
    }

    @Test
    public void shareIconSendsTheLastFinishedPage() throws Exception {
        launch();
        // Loading PAGE after HOME checks that the shared text follows the latest finished page
        // rather than the first.
        for (String url : new String[] {HOME, PAGE}) {
            loadPage(url);
            activity.findViewById(R.id.actionBarHome).performClick();
            assertEquals(url, sharedText("Share the article"));
        }
    }

    @Test
    public void backStepsTheWebViewBackOnceThenLeaves() throws Exception {
        launch();
        // History holds HOME then PAGE, so the first back press steps to HOME. The second press
        // has nothing left to go back to and must finish the activity.
        shadowOf(webView).pushEntryToHistory(HOME);
        shadowOf(webView).pushEntryToHistory(PAGE);
        loadPage(PAGE);
        activity.onBackPressed();
        assertEquals(HOME, webView.getUrl());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Sets mobile, Wi-Fi and WiMAX in that order; null is no network of that type. */
    private static void setNetworks(NetworkInfo.State... states) {
        // The states array needs at least three entries, or indexing fails. A null entry sets no
        // network info for that type.
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        int[] types = {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIMAX};
        for (int i = 0; i < types.length; i++) {
            shadowOf(manager).setNetworkInfo(types[i], states[i] == null ? null
                    : ShadowNetworkInfo.newInstance(null, types[i], 0, true, states[i]));
        }
    }

    @Test
    public void offlineHidesThePageAndOkFinishes() throws Exception {
        // Mobile and WiMAX are disconnected and there is no Wi-Fi, so nothing is online. The page
        // stays invisible and the alert shows.
        setNetworks(NetworkInfo.State.DISCONNECTED, null, NetworkInfo.State.DISCONNECTED);
        launch();
        assertEquals(View.INVISIBLE, webView.getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not Connected", shadowOf(dialog).getTitle());

        clickOk(dialog);
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneNetworkStillConnectingCountsAsOnline() throws Exception {
        // Only WiMAX is connecting, and the test expects that single connecting network to count
        // as online.
        setNetworks(null, NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTING);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void rateAppOpensTheStoreOrElseItsWebPage() throws Exception {
        launch();
        chooseMenuItem(R.id.rateApp);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Before checkActivities is set, an unresolved start is still recorded, so the market URI
        // is seen directly.
        assertEquals(Uri.parse("market://details?id=com.rendavan.medicine"), rate.getData());

        // Only the web page has a handler now, so the catch opens it.
        Uri page = Uri.parse("http://play.google.com/store/apps/details?id=com.rendavan.medicine");
        // With checking on, starting an intent that nothing resolves throws. The market URI has no
        // handler, so the activity falls into its catch and opens the web page, which gets a
        // ResolveInfo here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        chooseMenuItem(R.id.rateApp);
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void shareAppSendsTheStoreLink() throws Exception {
        launch();
        chooseMenuItem(R.id.shareApp);
        // Only the ending is checked, so any text may come before the store link.
        assertTrue(sharedText("Share This App").endsWith(
                "https://play.google.com/store/apps/details?id=com.rendavan.medicine"));
    }

    @Test
    public void policyShowsUntilOk() throws Exception {
        launch();
        chooseMenuItem(R.id.policy);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Policy", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("does not collect or share your personal data"));

        clickOk(dialog);
        assertFalse(dialog.isShowing());
        // Unlike the offline alert, OK here only dismisses the dialog and leaves the activity
        // running.
        assertFalse(activity.isFinishing());
    }
}
