/*
 * Collects three bank-card values and hands them back to the calling screen as an activity result.
 * initView prefills the fields from the launching bundle and then calls updateUI, which writes
 * each value into its field or shows a hint when it is empty. Tapping btn_add reads the fields at
 * that moment and checks them in order: number, address, name. It stops with a toast at the first
 * empty one. Otherwise it returns all three under C_FLAG, C_FLAG2 and C_FLAG3 with RESULT_OK and
 * finishes.
 */
package com.zaltara.milk.UI.Mine;

import android.content.Intent;
import android.view.View;

import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.KVTxtEditValueView;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;

/**
 * 添加银行卡
 */

public class BankCardActivity extends BaseActivity {
    private KVTxtEditValueView kv_banknum,kv_bankaddress,kv_bankname;
    private String banknum,bankaddress,bankname;

    @Override
    public int initLayoutId() {
        return R.layout.act_bankcard;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_addbank,0);
        // Prefill is all or nothing: if any one of the three keys is missing, none of the values
        // is loaded and every field starts with its hint.
        if (getBundle() != null && getBundle().getString("C_FLAG") != null && getBundle().getString("C_FLAG2") != null
                && getBundle().getString("C_FLAG3") != null)
        {
            // The key mapping is C_FLAG to card number, C_FLAG2 to holder name and C_FLAG3 to bank
            // address, the same mapping onViewClick uses when it returns the result.
            banknum = getBundle().getString("C_FLAG");
            bankname = getBundle().getString("C_FLAG2");
            bankaddress = getBundle().getString("C_FLAG3");
        }
        kv_banknum = getView(R.id.kv_banknum);
        kv_bankaddress = getView(R.id.kv_bankaddress);
        kv_bankname = getView(R.id.kv_bankname);
        // This must come after the three getView calls, because updateUI writes into those views.
        updateUI();
        setOnClickListener(R.id.btn_add);
    }

    @Override
    public void initData() {

    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {
        // A null or empty value gets a hint rather than text, so the field stays empty for
        // validation in onViewClick.
        if (HyUtil.isNoEmpty(banknum))
        {
            kv_banknum.getEditValue().setText(banknum);
        }
        else
        {
            kv_banknum.getEditValue().setHint("请填写银行卡号");
        }
        if (HyUtil.isNoEmpty(bankaddress))
        {
            kv_bankaddress.getEditValue().setText(bankaddress);
        }
        else
        {
            kv_bankaddress.getEditValue().setHint("请填写开户银行");
        }
        if (HyUtil.isNoEmpty(bankname))
        {
            kv_bankname.getEditValue().setText(bankname);
        }
        else
        {
            kv_bankname.getEditValue().setHint("请填写开户人");
        }
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.btn_add)
        {
            // Values are read from the views, not the prefilled fields, so edits the user made
            // replace the values passed in.
            String bank_num = kv_banknum.getEditValue().getText().toString();
           if (HyUtil.isEmpty(bank_num))
           {
               MyToast.show(context, "请填写银行卡号");
               return;
           }

            String bank_address = kv_bankaddress.getEditValue().getText().toString();
            if (HyUtil.isEmpty(bank_address))
            {
                MyToast.show(context, "请填写开户行地址");
                return;
            }
            String bank_name = kv_bankname.getEditValue().getText().toString();
            if (HyUtil.isEmpty(bank_name))
            {
                MyToast.show(context, "请填写开户人姓名");
                return;
            }
            //添加
            Intent intent = new Intent();
            intent.putExtra("C_FLAG",bank_num);
            intent.putExtra("C_FLAG2",bank_name);
            intent.putExtra("C_FLAG3",bank_address);
            // The result is set before finish so the caller receives these extras with RESULT_OK;
            // a back press returns without them.
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
