/*
 * Builds its layout in code: a padded, centered title from the intent on top, and a web view below
 * that loads the intent's address with JavaScript on. Back steps through the web view's history
 * before leaving the activity. The web view is destroyed along with the activity. Subclasses can
 * rename the two extras by overriding titleKey and urlKey.
 */
package com.galmeto.meshow;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;

/**
 * An activity or notice page: a title over a web view.
 * Extras: "ActionWebview.title" and "ActionWebview.url".
 */
public class ActionWebview extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        // Converts 12 dp to pixels; on a screen of density 2.0 this is 12 * 2.0 = 24 px on each
        // side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        title.setText(getIntent().getStringExtra(titleKey()));
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new WebView(this);
        // A plain WebViewClient makes links load inside this web view instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Height 0 with weight 1 gives the web view all the height left below the title.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        String url = getIntent().getStringExtra(urlKey());
        if (url != null) {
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

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /** The intent extras that carry the title and the address. */
    protected String titleKey() {
        return "ActionWebview.title";
    }

    protected String urlKey() {
        return "ActionWebview.url";
    }
}
