package com.nortetro.swipetask;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortetro.swipetask.utility.BaseActivity;
import com.nortetro.swipetask.utility.Logger;

/**
 * Shows the document whose URL comes in the pdf_file_url extra inside a WebView, with a progress
 * dialog until the page finishes.
 */
public class PDFViewActivity extends BaseActivity {

    private WebView webview;
    private String strURL = "";
    public static String TAG_URL = "pdf_file_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        actionBar();

        // The screen must be started with extras; a missing bundle makes getExtras() return null
        // and the call throws.
        strURL = getIntent().getExtras().getString(TAG_URL);
        Logger.e("@@@@@ DOC :" + strURL);

        showProgressDialog();

        webview = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        /* an Alert Dialog for custom senarios */
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        /* Before the document is loaded, we set the webview to android.webkit.WebViewClient */
        webview.setWebViewClient(new WebViewClient() {

            /* when document is loaded, the progress dialog is dismissed */
            public void onPageFinished(WebView view, final String url) {
                // onPageFinished can fire once per loaded page, including redirects, so the
                // dismiss has to work even when no dialog is showing.
                dismissProgressDialogOnUIThread();
            }

            /* when some error occurs, for example, we have no internet connection,
                the Alert Dialog pops up with a message and an OK button
             */

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // The same dialog instance is reused, so repeated errors update and re-show one
                // dialog rather than stacking new ones.
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                alertDialog.show();
            }

            // Links load inside this WebView rather than opening an outside browser.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return true;
            }
        });

        // the webview load the document by the url from internet
        webview.loadUrl(strURL);
    }
}
