/*
 * Shows a server page in a WebView, with the stored token added to its URL and JavaScript, DOM
 * storage and cookies enabled. Links whose URL contains the app's package name are not loaded in
 * the view. They are opened as VIEW intents in a fresh, cleared task, and this screen finishes.
 * The two shouldOverrideUrlLoading overloads each act only on their own side of Lollipop, so a
 * link is never handled twice. Back goes through the page history first. With no history, it sends
 * the task to the background if this is the task's only activity, and otherwise finishes normally.
 * Each creation also bumps a stored counter that triggers a one-time rating dialog.
 */
package cas.capitan.slots;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cas.capitan.slots.dialogs.RateDialog;
import cas.capitan.slots.prefs.UserPrefs;

import java.util.List;

public class OnlineRatingActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Only the first entry of the list, the foreground task, is checked. Being the lone
            // activity there means a normal back would close the app, so the task is moved to the
            // background instead.
            final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(10);
            if (recentTasks.get(0).numActivities == 1 && recentTasks.get(0).topActivity.getClassName().equals(this.getClass().getName())) {
                moveTaskToBack(true);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        // The comparison is strictly greater, so third-party cookies are turned on only above
        // Lollipop.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (request.getUrl().toString().contains("cas.capitan.slots")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                        // Clearing the task plus finish() leaves the opened link as the only
                        // screen.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    if (url.contains("cas.capitan.slots")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                        return true;
                    }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://slots-server.example/fornext?token=" + UserPrefs.getInstance().getToken());

        // The rate dialog appears only when the stored count is exactly 2. The count rises on
        // every creation, so the dialog shows at most once.
        final int count = UserPrefs.getInstance().getCount();
        if (count == 2) {
            new RateDialog().show(getFragmentManager(), "rate");
        }
        UserPrefs.getInstance().setCount(count + 1);
    }

}
