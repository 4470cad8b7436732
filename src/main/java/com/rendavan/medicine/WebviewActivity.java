/*
 * Shows a drug information web page in a WebView, inside an activity with a custom action bar and
 * an options menu. onCreate first checks connectivity: when offline it hides the WebView and shows
 * a dialog that closes the activity. It then installs WebClientClass and loads the page.
 * WebClientClass shows a progress dialog while a page loads, and on finish records the URL in
 * currentURL and sets isSomethingLoaded. The action bar image reads currentURL and onBackPressed
 * reads and clears the flag. The menu opens the store listing, shares a store link to the app, or
 * shows a policy dialog.
 */
package com.rendavan.medicine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class WebviewActivity extends AppCompatActivity {

    WebView mWebView;
    /**
     * Created once in onCreate and reused for every page load: shown in onPageStarted and
     * dismissed in onPageFinished.
     */
    ProgressDialog pd;
    /**
     * URL of the last page that finished loading; it stays null until the first onPageFinished,
     * and it is what the action bar image shares.
     */
    String currentURL;
    /**
     * Set true when a page finishes loading and cleared by onBackPressed, so it marks whether a
     * load has completed since the last back press.
     */
    boolean isSomethingLoaded=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.webview);
        mWebView = findViewById(R.id.webview);
        pd=new ProgressDialog(this);
        pd.setTitle("Please wait");
        pd.setMessage("Loading the page. ");



        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.action_bar_custom_main);
        actionBar.setDisplayShowCustomEnabled(true);
        // The image with id actionBarHome in the custom action bar view sends currentURL as plain
        // text through a chooser.
        ImageView imageViewShare=actionBar.getCustomView().findViewById(R.id.actionBarHome);

        imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, currentURL);
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, "Share the article"));
            }
        });


        // Runs before the clients are set and the URL is loaded. It does not stop onCreate, so
        // when offline the load still starts in the hidden WebView until dismissing the dialog
        // finishes the activity.
        checkInternetConnectionAndShowDialog();

        // With WebClientClass set, link navigation stays inside this WebView and drives the
        // progress dialog and the fields that back and share read.
        mWebView.setWebViewClient(new WebClientClass());
        mWebView.setWebChromeClient(new WebChromeClient());

        // The load sits inside this lookup of the app's own package info, so if the lookup throws,
        // the page is not loaded and only a log line is written.
        try {
            getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            mWebView.loadUrl("https://www.drugs.com/drug_information.html");
            Log.i("MEDAPP", "App  Installed");
        } catch (Exception e) { Log.i("MEDAPP", "App not Installed"); }

    }
    @Override
    public void onBackPressed() {
        // A back press falls to the default behaviour when no page has finished loading since the
        // last press, or when the WebView has no earlier entry. Otherwise the flag is cleared and
        // the WebView steps back one entry, so onPageFinished must set it again before the next
        // press navigates instead.
        if(!isSomethingLoaded || !mWebView.canGoBack())
        {
            super.onBackPressed();
        }
        isSomethingLoaded=false;
        mWebView.goBack();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handled items break out to return true; any other id goes to the superclass.
        switch (item.getItemId()) {
            case R.id.rateApp:
                String packageName = getPackageName();
                try {

                    // Opens the store app's page for this package. If no activity can handle
                    // this intent, the catch opens the Play Store web page for the same package id.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + packageName)));
                }
                break;

            case R.id.shareApp:
                Intent shareIntent = new Intent();

                shareIntent.setAction(Intent.ACTION_SEND);
                // The shared text links to this app's store listing, built from its package name.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi, try this fantastic app  https://play.google.com/store/apps/details?id="
                        + getPackageName());
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "Share This App"));
                break;

            case R.id.policy:
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Policy");
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setMessage("1: This app need certain permissions like Internet, Phone State etc.\n2: This app does not contain any virus script that can harm your device. The app is completely safe to use.\n3: The app does not collect or share your personal data.\n4: The app does not interfare with basic functionality of your phone.\n5:The app is for daily use only, there is no intention to harm anyone physically or mentally.\n");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                alertDialog.show();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * Treats the device as online if mobile, Wi-Fi or WiMAX reports connected or connecting, and a
     * null NetworkInfo for a type counts as not connected. For example, with Wi-Fi connecting and
     * no mobile info, isConnected is true and nothing is shown.
     */
    public void checkInternetConnectionAndShowDialog() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo activeNetInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetInfoWimax = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
        boolean isConnectedMobileData = activeNetInfoMobile != null && activeNetInfoMobile.isConnectedOrConnecting();
        boolean isConnectedWiFi = activeNetInfoWifi != null && activeNetInfoWifi.isConnectedOrConnecting();
        boolean isConnectedWiMax = activeNetInfoWimax != null && activeNetInfoWimax.isConnectedOrConnecting();
        boolean isConnected = isConnectedMobileData || isConnectedWiFi || isConnectedWiMax;
        if (!isConnected) {
            // Hides the WebView so no page content shows behind the dialog.
            mWebView.setVisibility(View.INVISIBLE);
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Not Connected");
            alertDialog.setIcon(android.R.drawable.ic_dialog_info);
            alertDialog.setMessage("Internet not Available. Please connect to Internet and try again.\n\n");
            // The OK listener does nothing itself; pressing the button dismisses the dialog, which
            // fires the dismiss listener set below.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            alertDialog.show();

            // Closing the dialog in any way closes the activity.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
        }
    }

    /**
     * Each page load toggles pd, showing it at start and dismissing it at finish. The finish
     * callback also records the URL and the loaded flag that the share image and onBackPressed
     * use.
     */
    public class WebClientClass extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i("MEDAPP","Page Started : "+ url);

            pd.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i("MEDAPP","Page Loaded : "+ url);
            currentURL=url;
            isSomethingLoaded=true;
            // The isShowing check skips dismiss when the dialog is already gone.
            if (pd.isShowing()){
                pd.dismiss();
            }

        }
    }




    /**
     * Declares no overrides, so it behaves the same as WebChromeClient.
     */
    public class WebChromeClass extends WebChromeClient {
    }
}
