/*
 * Shows the page at Constant.STORE in a WebView, with JavaScript and the app cache enabled, plus a
 * banner ad.
 */
package br.com.ixveto.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.ixveto.R;
import br.com.ixveto.utils.Constant;
import br.com.ixveto.utils.Utils;

import com.google.android.gms.ads.MobileAds;

public class StoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        WebView wvStore = (WebView) findViewById(R.id.wvStore);
        // Setting a plain WebViewClient makes links load inside this WebView instead of being
        // handed to a browser app.
        wvStore.setWebViewClient(new WebViewClient());
        wvStore.loadUrl(Constant.STORE);

        WebSettings webSettings = wvStore.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, getString(R.string.ad_app_id));

        Utils.showAds(this, R.id.ad_view);
    }
}
