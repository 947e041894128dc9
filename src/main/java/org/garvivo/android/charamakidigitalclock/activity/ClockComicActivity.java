/*
 * Shows a remote comic page in a WebView with JavaScript and file access turned off, and loads a
 * banner ad beside it. The user agent gets the package name appended before the page loads. One
 * second after creation a "please wait" toast is shown. onDestroy stops and destroys the WebView
 * to release its resources.
 */
package org.garvivo.android.charamakidigitalclock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import org.garvivo.android.charamakidigitalclock.R;
import org.garvivo.android.charamakidigitalclock.ad.BannerAdLoader;

public class ClockComicActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic);

        new BannerAdLoader(this).loadDefaultBanner();

        WebView wv = findViewById(R.id.WebComic);
        WebSettings ws = wv.getSettings();
        ws.setJavaScriptEnabled(false);
        ws.setAllowFileAccess(false);
        // User-Agentにパッケージ名を付加
        String userAgent = ws.getUserAgentString();
        // Appends the package name in brackets, e.g. "... Mobile Safari/537.36
        // [org.garvivo.android.charamakidigitalclock]", so the server can tell requests come
        // from this app.
        userAgent += " [" + getPackageName() + "]";
        ws.setUserAgentString(userAgent);
        // The load starts only after the user agent is changed, so even the first request carries
        // the tagged string.
        wv.loadUrl("https://studio.example/lite/comic/comic.php");

        // A Handler created on the main thread posts to the main looper. The toast shows once
        // after 1000 ms, whether or not the page has finished loading.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "しばらくお待ちください", Toast.LENGTH_LONG).show();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The view is looked up again because no field keeps it. The null check covers a layout
        // without that id. After destroy() the WebView must not be touched again.
        WebView wv = findViewById(R.id.WebComic);
        if(wv != null) {
            wv.stopLoading();
            wv.clearCache(true);
            wv.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
