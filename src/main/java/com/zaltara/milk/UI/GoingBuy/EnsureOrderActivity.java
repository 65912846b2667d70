/*
 * Shows an order confirmation form. initView binds the layout's editable rows, key-value rows,
 * detail-address field, picture and two labels to fields, and registers a click on txt_goingbuy.
 * onViewClick handles only the gender pair. The data, request and UI-update hooks have empty
 * bodies, so the form shows only what the layout and later user input put into it.
 */
package com.zaltara.milk.UI.GoingBuy;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.frame.view.KVTxtEditValueView;
import com.hy.frame.view.KeyValueView;
import com.hy.frame.view.NavView;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;

/**
 * 说明：确定订单
 */

public class EnsureOrderActivity extends BaseActivity{

    /**
     * Editable rows are fetched with getView rather than getViewAndClick, so none of them gets a
     * click binding here.
     */
    private KVTxtEditValueView kv_name; //专递人姓名
    private KVTxtEditValueView kv_age; //年龄
    private KVTxtEditValueView kv_tel; //手机号
    private KVTxtEditValueView kv_xiaoqu;//小区
    private KVTxtEditValueView kv_menpai;//门牌
    private KVTxtEditValueView kv_remark;//备注
    /**
     * The two gender options are kept mutually exclusive by onViewClick, not by any grouping in
     * this class.
     */
    private NavView nav_man; //男
    private NavView nav_woman;//女
    /**
     * The rows from here down to kv_totalprice are fetched with getViewAndClick in initView, but
     * onViewClick has no case for any of them.
     */
    private KeyValueView kv_addr; //选择小区
    private KeyValueView kv_worker; //员工邮件
    private KeyValueView kv_renyuanshuxing; //人员属性
    private KeyValueView kv_kehuresource; //客户资源
    private KeyValueView kv_usualdrink; //常饮
    private KeyValueView kv_usualdrinkrule; //常饮规格
    private KeyValueView kv_peisongdate;//配送期数
    private KeyValueView kv_wuziselect;//选择物资
    private KeyValueView kv_qisongtime;//起送时间
    private KeyValueView kv_datenum; //配送天数
    private KeyValueView kv_price;//单价
    private KeyValueView kv_wuziselect1; //选择物资
    private KeyValueView kv_peisongtime1;  //每次配送瓶数
    private KeyValueView kv_youhui1; //一次性赠送优惠券
    private KeyValueView kv_totalprice;//配送总额
    /**
     * kv_total is the only KeyValueView fetched with plain getView.
     */
    private KeyValueView kv_total; //应付金额
    private EditText edit_addrdetail; //选择详细地址
    private ImageView img_pic;  //头像
    private TextView txt_name; //名字
    private TextView txt_time; //时间







    @Override
    public int initLayoutId() {
        return R.layout.act_ensureorder;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_ensureorder,0);
        kv_name =getView(R.id.kv_name);
        kv_age =getView(R.id.kv_age);
        kv_tel =getView(R.id.kv_tel);
        kv_xiaoqu =getView(R.id.kv_xiaoqu);
        kv_menpai =getView(R.id.kv_menpai);
        kv_remark =getView(R.id.kv_remark);
        nav_man =getViewAndClick(R.id.nav_man);
        nav_woman =getViewAndClick(R.id.nav_woman);
        kv_addr =getViewAndClick(R.id.kv_addr);
        kv_worker =getViewAndClick(R.id.kv_worker);
        kv_renyuanshuxing =getViewAndClick(R.id.kv_renyuanshuxing);
        kv_kehuresource =getViewAndClick(R.id.kv_kehuresource);
        kv_usualdrink =getViewAndClick(R.id.kv_usualdrink);
        kv_usualdrinkrule =getViewAndClick(R.id.kv_usualdrinkrule);
        kv_peisongdate =getViewAndClick(R.id.kv_peisongdate);
        kv_wuziselect =getViewAndClick(R.id.kv_wuziselect);
        kv_qisongtime =getViewAndClick(R.id.kv_qisongtime);
        kv_datenum =getViewAndClick(R.id.kv_datenum);
        kv_price =getViewAndClick(R.id.kv_price);
        kv_wuziselect1 =getViewAndClick(R.id.kv_wuziselect1);
        kv_peisongtime1 =getViewAndClick(R.id.kv_peisongtime1);
        kv_youhui1 =getViewAndClick(R.id.kv_youhui1);
        kv_totalprice =getViewAndClick(R.id.kv_totalprice);
        kv_total =getView(R.id.kv_total);
        edit_addrdetail =getView(R.id.edit_addrdetail);
        img_pic =getView(R.id.img_pic);
        txt_name =getView(R.id.txt_name);
        txt_time =getView(R.id.txt_time);
        // txt_goingbuy gets a click registration by id only, and no field holds the view.
        setOnClickListener(R.id.txt_goingbuy);
    }


    @Override
    public void initData()
    {

    }

    @Override
    public void requestData()
    {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View view) {
        // Each branch sets both options, so exactly one stays checked whichever was on before. Ids
        // with no case fall through with no effect.
        switch(view.getId())
        {
            case R.id.nav_man:
                nav_man.setChecked(true);
                nav_woman.setChecked(false);
                break;
            case R.id.nav_woman:
                nav_man.setChecked(false);
                nav_woman.setChecked(true);
                break;
        }
    }

}
