package com.lanvaria.bodycalculator870259.controller;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvaria.bodycalculator870259.R;

/**
 * Shows the "title" extra in the header and loads the "url" extra below it.
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.webheader)).setText(bundle.getString("title"));
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl(bundle.getString("url"));
    }
}
