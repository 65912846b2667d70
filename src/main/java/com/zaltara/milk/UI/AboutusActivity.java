/*
 * Shows the about screen with a back header and the installed version name, which is read from the
 * package manager for this app's own package.
 */
package com.zaltara.milk.UI;

import android.view.View;
import android.widget.TextView;

import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;

/**
 * About the app: its name and version.
 */
public class AboutusActivity extends BaseActivity {

    @Override
    public int initLayoutId() {
        return R.layout.act_aboutus;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_aboutus, 0);
        TextView txt_version = getView(R.id.txt_version);
        // If the package info cannot be read, the version line is left empty instead of the screen
        // failing.
        try {
            txt_version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            txt_version.setText("");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {

    }
}
