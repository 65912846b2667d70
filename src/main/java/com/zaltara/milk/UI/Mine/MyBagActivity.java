/*
 * Shows the wallet balance passed in under the "C_FLAG" bundle key and sends taps to recharge, to
 * recharge history, or back out. The balance is read once in initView with no network request, so
 * initData, requestData and updateUI stay empty. Recharge is started for a result with request
 * code 999. When it reports RESULT_OK, this screen passes RESULT_OK up to its caller and closes.
 */
package com.zaltara.milk.UI.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.frame.util.HyUtil;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.Money.RechangeDetailActivity;
import com.zaltara.milk.UI.Money.RechargeActivity;

/**
 * 我的钱包
 */
public class MyBagActivity extends BaseActivity {
    private TextView txt_money;
    /**
     * Defaults to "0" so both the label and the recharge screen get a value when the caller passes
     * no balance.
     */
    private String money="0";
    private LinearLayout lly_back;
    private TextView txt_rechargedetail;
    private FrameLayout frame;
    private TextView txt_num;

    @Override
    public int initLayoutId() {
        return R.layout.act_mybag;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.bag_moneybag, 0);
        if(getBundle()!=null && getBundle().getString("C_FLAG")!=null)
            money=getBundle().getString("C_FLAG");
        setOnClickListener(R.id.btn_rechanrge);
        txt_money= getView(R.id.txt_money);
        txt_rechargedetail= getViewAndClick(R.id.txt_rechargedetail);
        setOnClickListener(R.id.txt_money);
        txt_num= getView(R.id.txt_num);
        setOnClickListener(R.id.frame);
        setOnClickListener(R.id.lly_back);
        // Also covers an empty string under "C_FLAG", which the null check above lets through.
        txt_money.setText(HyUtil.isNoEmpty(money)?money:"0");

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
    public void onViewClick(View view) {
        Bundle bundle=new Bundle();
        switch (view.getId()){
            case R.id.btn_rechanrge:
                // Forwards the current balance so the recharge screen can show it.
                bundle.putString("C_FLAG", money);
                startActForResult(RechargeActivity.class, bundle, 999);
                break;
            case R.id.lly_back:
               finish();
                break;
            case R.id.txt_rechargedetail:
                startAct(RechangeDetailActivity.class);
            break;
            // Tapping the balance text closes the screen, the same as the back area.
            case R.id.txt_money:
                finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful recharge (code 999) is passed up; a cancelled one leaves this screen
        // open.
        if(requestCode==999 && resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
