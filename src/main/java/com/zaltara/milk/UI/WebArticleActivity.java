/*
 * Shows one article in a WebView. The title from C_FLAG_TITLE becomes both the header title and
 * the title query of the ARTICLE page on API_HOST.
 */
package com.zaltara.milk.UI;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;

/**
 * The article titled by C_FLAG_TITLE, as the server's article page.
 */
public class WebArticleActivity extends BaseActivity {

    private String title = "";

    @Override
    public int initLayoutId() {
        return R.layout.act_webarticle;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_article, 0);
        // Without a title the default header stays and the page is asked for with an empty title=
        // value.
        if (getBundle() != null && getBundle().getString("C_FLAG_TITLE") != null) {
            title = getBundle().getString("C_FLAG_TITLE");
            setTitle(title);
        }
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
        WebView web = getView(R.id.web);
        web.setWebViewClient(new WebViewClient());
        // Uri.encode escapes the title so spaces, Chinese characters or & cannot break the query.
        // For example, "a b" becomes "a%20b".
        web.loadUrl(getString(R.string.API_HOST) + getString(R.string.ARTICLE) + "?title=" + Uri.encode(title));
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }
}
