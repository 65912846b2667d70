/*
 * Binds a header titled order_peisongdata and four views from act_check_peisong: a key-value row,
 * an image and two text views. The data, UI-update and click callbacks are all empty, so the bound
 * views keep whatever the layout gives them and nothing in this class writes to them.
 */
package com.zaltara.milk.UI.Order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.frame.view.KeyValueView;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;

/**
 * 查看配送信息
 */
public class CheckPeisongActivity extends BaseActivity {
    private KeyValueView kv_peisongnum;
    private ImageView img_pic;
    private TextView txt_name, txt_tel;

    @Override
    public int initLayoutId() {
        return R.layout.act_check_peisong;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.order_peisongdata, 0);
        kv_peisongnum = getView(R.id.kv_peisongnum);
        img_pic = getView(R.id.img_pic);
        txt_name = getView(R.id.txt_name);
        txt_tel = getView(R.id.txt_tel);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View v) {

    }
}
