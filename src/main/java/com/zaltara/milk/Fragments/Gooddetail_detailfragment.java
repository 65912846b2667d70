/*
 * Shows a web page inside the fragment with the header hidden. initView prepares the WebView, and
 * initData loads the URL given as the C_FLAG argument.
 */
package com.zaltara.milk.Fragments;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltara.milk.Common.BaseFragment;
import com.zaltara.milk.R;

/**
 * Shows the goods page whose address comes in C_FLAG.
 */
public class Gooddetail_detailfragment extends BaseFragment {

    private WebView web;

    @Override
    public int initLayoutId() {
        return R.layout.fragment_gooddetail_detail;
    }

    @Override
    public void initView() {
        hideHeader();
        web = getView(R.id.web);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        web.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
        // Without arguments or a C_FLAG string the WebView stays blank. Calling requestData again
        // reloads the same address.
        if (getArguments() != null && getArguments().getString("C_FLAG") != null) {
            web.loadUrl(getArguments().getString("C_FLAG"));
        }
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }
}
