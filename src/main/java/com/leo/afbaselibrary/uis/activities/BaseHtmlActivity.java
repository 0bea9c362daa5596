package com.leo.afbaselibrary.uis.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.leo.afbaselibrary.R;

/**
 * Shows the page of the "url" extra in the WebView R.id.base_web_view. Links go through
 * getOnLoadUrl() first; while title is empty the header shows the page's own title.
 */
public abstract class BaseHtmlActivity extends BaseHeaderActivity {

    protected String title;
    private WebView webView;

    protected abstract OnLoadUrl getOnLoadUrl();

    @Override
    public int getContentViewId() {
        return R.layout.base_html;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.base_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        final OnLoadUrl onLoadUrl = getOnLoadUrl();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true: the subclass handled the link; false: the WebView loads it.
                return onLoadUrl != null && onLoadUrl.onLoadUrl(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title) && tvTitle != null) {
                    tvTitle.setText(pageTitle);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public interface OnLoadUrl {
        /** Returns true when the url was handled and must not be loaded. */
        boolean onLoadUrl(String url);
    }
}
