/*
 * Shows the recharge-success page with a header whose right-hand text is R.string.finish, and it
 * loads no data and fills no values.
 */
package com.zaltara.milk.UI.Money;

import android.view.View;
import android.widget.TextView;

import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;

/**
 * 充值成功页面
 */
public class RechargeSuccessActivity extends BaseActivity {
    private TextView txt_payway, txt_money;

    @Override
    public int initLayoutId() {
        return R.layout.act_rechargesuccess;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.tab_rechargesuccess, R.string.finish);

        // Both labels are looked up but given no text here, so they show whatever the layout
        // defines.
        txt_payway = getView(R.id.txt_payway);
        txt_money = getView(R.id.txt_money);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();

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
