/*
 * Displays a ticket notice as a web page whose URL and title arrive as the intent extras "url" and
 * "title", with a progress bar shown while the first page loads.
 */
package cn.solriren.wicket.carticket;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.android_mobile.toolkit.Lg;
import cn.solriren.wicket.NActivity;
import cn.solriren.wicket.R;

/**
 * 车票的通知
 */
public class TicketNewsActivity extends NActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_news);
        setTitle(getIntent().getStringExtra("title"));
        // Limits the title to one line of at most 8 ems, with an ellipsis at the end, so long
        // notice titles are cut off.
        navigationBar.titleText.setEllipsize(TextUtils.TruncateAt.END);
        navigationBar.titleText.setLines(1);
        navigationBar.titleText.setMaxEms(8);

    }

    @Override
    protected void initComp() {
        webView = (WebView) findViewById(R.id.news_webview);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        Lg.print("print_url",url);
        webView.loadUrl(url);
        // The progress bar is shown once here, and the client below hides it when the page
        // finishes loading or fails.
        displayProgressBar();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links load inside this WebView; returning true keeps them out of an
                // external browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hiddenProgressBar();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hiddenProgressBar();
            }
        });

    }
}
