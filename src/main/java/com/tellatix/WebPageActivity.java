package com.tellatix;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the HTML text passed in the "data" extra: the about-us or the terms and conditions page.
 */
public class WebPageActivity extends BaseActivity {

    private static final String TAG = WebPageActivity.class.getSimpleName();
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        findComponent();
    }

    private void findComponent() {
        initToolBar(getString(R.string.app_name));
        showBannerAds();
        showCustomAds("about_us");

        webView = (WebView) findViewById(R.id.webView);
        // The text is loaded as given, with no base URL, so it needs nothing from the network.
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("data"), "text/html", "UTF-8", null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
