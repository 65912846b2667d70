/*
 * Form screen for entering a customer record: name, age, phone, location fields, several selection
 * rows and an address detail box. initView binds every view. The header's right text opens
 * HasLuruDataActivity. onViewClick handles only the two gender toggles, keeping exactly one
 * checked and the man flag in step. Clicks on the other registered rows leave the switch without
 * effect, and nothing is sent or returned.
 */
package com.zaltara.milk.UI.Mine;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.hy.frame.view.KVTxtEditValueView;
import com.hy.frame.view.KeyValueView;
import com.hy.frame.view.NavView;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;

/**
 * 录入界面
 */

public class LuruDataActivity extends BaseActivity {
    private KVTxtEditValueView kv_name,kv_age,kv_tel,kv_xiaoqu,kv_menpaihao;
    private KeyValueView kv_addr,kv_worker,kv_kehuresource,kv_usualdrink,kv_usualdrinkrule,
                        kv_peisongdate,kv_wuziselect;
    private NavView nav_man,nav_woman;
    /**
     * True for the male toggle, false for the female one; it starts true without changing either
     * NavView.
     */
    private boolean  man = true;
    private EditText edit_addrdetail;
    @Override
    public int initLayoutId() {
        return  R.layout.act_lurudata;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.tab_luru,R.string.tab_haslurudata);
        kv_name = getView(R.id.kv_name);
        kv_age = getView(R.id.kv_age);
        // Numeric input type, so the age field opens a number keyboard.
        kv_age.getEditValue().setInputType(InputType.TYPE_CLASS_NUMBER);//数字
        kv_tel = getView(R.id.kv_tel);
        // getViewAndClick also registers the view with onViewClick; views bound with getView only
        // hold text.
        nav_man = getViewAndClick(R.id.nav_man);
        nav_woman = getViewAndClick(R.id.nav_woman);
        kv_addr = getViewAndClick(R.id.kv_addr);
        kv_xiaoqu = getViewAndClick(R.id.kv_xiaoqu);
        kv_menpaihao = getView(R.id.kv_menpai);
        kv_worker = getViewAndClick(R.id.kv_worker);
        kv_kehuresource = getViewAndClick(R.id.kv_kehuresource);
        kv_usualdrink = getViewAndClick(R.id.kv_usualdrink);
        kv_usualdrinkrule = getViewAndClick(R.id.kv_usualdrinkrule);
        kv_peisongdate = getViewAndClick(R.id.kv_peisongdate);
        kv_wuziselect = getViewAndClick(R.id.kv_wuziselect);
        edit_addrdetail = getView(R.id.edit_addrdetail);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        startAct(HasLuruDataActivity.class);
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
        int id = v.getId();
        switch (id)
        {
            case R.id.nav_man://点击男
                // Both toggles are set on each tap, so tapping the one already checked leaves the
                // state unchanged.
                nav_man.setChecked(true);
                nav_woman.setChecked(false);
                man = true;
                break;
            case R.id.nav_woman://点击女
                nav_man.setChecked(false);
                nav_woman.setChecked(true);
                man = false;
                break;
        }

    }
}
