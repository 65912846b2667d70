/*
 * A form for one delivery address. When an AddressBean arrives in C_FLAG, updateUI copies its
 * fields into the form and the save carries its address_id; otherwise the form starts empty. The
 * area field is filled from the AddressUtils picker and the default switch toggles on tap. The
 * commit button runs requestData, which checks every field in order and posts SAVEADDRESS. Any
 * success toasts, sets RESULT_OK and finishes, which AddressActivity uses to reload its list.
 */
package com.zaltara.milk.UI.Addr;

import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.KVTxtEditValueView;
import com.hy.frame.view.KeyValueView;
import com.hy.frame.view.NavView;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Bean.AddressBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.AddressUtils.AddressUtils;
import com.zaltara.milk.Util.ComUtil;

/**
 * 新增/编辑收货地址. Opened with an AddressBean in C_FLAG it edits that address, else adds one;
 * closes with RESULT_OK once saved.
 */
public class EditAddressActivity extends BaseActivity {

    private KVTxtEditValueView kv_name, kv_tel, kv_xiaoqu, kv_menpai;
    private KeyValueView kv_addr;
    private EditText edit_addrdetail;
    private NavView nav_default;
    private AddressUtils utils;
    /**
     * Null in add mode. It decides the header title, whether updateUI fills anything and whether
     * address_id is sent.
     */
    private AddressBean bean;

    @Override
    public int initLayoutId() {
        return R.layout.act_editaddress;
    }

    @Override
    public void initView() {
        if (getBundle() != null) {
            bean = getBundle().getParcelable("C_FLAG");
        }
        initHeaderBack(bean == null ? R.string.tab_addaddress : R.string.tab_editaddress, 0);
        // City and district columns are both on, so the picker text always has all three levels.
        utils = new AddressUtils(context, true, true);
        kv_name = getView(R.id.kv_name);
        kv_tel = getView(R.id.kv_tel);
        // Limits the phone field to 11 characters typed from a number keypad. requestData still
        // checks the format with HyUtil.isPhone.
        kv_tel.getEditValue().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        kv_tel.getEditValue().setInputType(InputType.TYPE_CLASS_NUMBER);
        // getViewAndClick routes taps on the area field and the default switch to onViewClick.
        kv_addr = getViewAndClick(R.id.kv_addr);
        edit_addrdetail = getView(R.id.edit_addrdetail);
        kv_xiaoqu = getView(R.id.kv_xiaoqu);
        kv_menpai = getView(R.id.kv_menpai);
        nav_default = getViewAndClick(R.id.nav_default);
        setOnClickListener(R.id.btn_commit);
    }

    @Override
    public void initData() {
        // In add mode updateUI returns at once, leaving the form empty.
        updateUI();
    }

    @Override
    public void requestData() {
        // The checks run top to bottom and stop at the first failure with its own toast. Only one
        // message shows per tap, and nothing is sent until all six fields pass.
        String consignee = kv_name.getEditValue().getText().toString();
        if (HyUtil.isEmpty(consignee)) {
            MyToast.show(context, "请输入收货人姓名");
            return;
        }
        String tel = kv_tel.getEditValue().getText().toString();
        if (!HyUtil.isPhone(tel)) {
            MyToast.show(context, "请输入正确的手机号");
            return;
        }
        String addr = kv_addr.getTxtValue().getText().toString();
        if (HyUtil.isEmpty(addr)) {
            MyToast.show(context, "请选择所在地区");
            return;
        }
        String addrdetail = edit_addrdetail.getText().toString();
        if (HyUtil.isEmpty(addrdetail)) {
            MyToast.show(context, "请填写详细地址");
            return;
        }
        String xiaoqu = kv_xiaoqu.getEditValue().getText().toString();
        if (HyUtil.isEmpty(xiaoqu)) {
            MyToast.show(context, "请填写所在小区");
            return;
        }
        String menpai = kv_menpai.getEditValue().getText().toString();
        if (HyUtil.isEmpty(menpai)) {
            MyToast.show(context, "请填写门牌号");
            return;
        }
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        // Without an address_id the server adds a new address.
        if (bean != null) {
            params.put("address_id", bean.getAddress_id());
        }
        params.put("consignee", consignee);
        params.put("tel", tel);
        // address holds the picker text, address_name the free detail, area the 小区 and number the
        // 门牌. updateUI reads the same bean fields back into the same views, so these pairs must
        // stay matched.
        params.put("address", addr);
        params.put("address_name", addrdetail);
        params.put("area", xiaoqu);
        params.put("number", menpai);
        // The key is spelled like AddressBean.getIs_defualt, whose value updateUI compares to "1".
        params.put("is_defualt", nav_default.isChecked() ? "1" : "0");
        getClient().setShowDialog(true);
        getClient().post(R.string.SAVEADDRESS, params, String.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        // Only SAVEADDRESS is posted from this screen, so any success is taken as saved.
        super.onRequestSuccess(result);
        MyToast.show(context, "保存成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void updateUI() {
        if (bean == null) {
            return;
        }
        kv_name.getEditValue().setText(bean.getConsignee());
        kv_tel.getEditValue().setText(bean.getTel());
        kv_addr.getTxtValue().setText(bean.getAddress());
        edit_addrdetail.setText(bean.getAddress_name());
        kv_xiaoqu.getEditValue().setText(bean.getArea());
        kv_menpai.getEditValue().setText(bean.getNumber());
        // Any value other than "1", including null, leaves the switch off.
        nav_default.setChecked("1".equals(bean.getIs_defualt()));
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.kv_addr:
                // The listener is set again on every tap. Province "广东省", city "广州市" and area
                // "天河区" show as "广东省广州市天河区".
                utils.setListener(new AddressUtils.GetCityListener() {
                    @Override
                    public void getAddress(String province, @Nullable String city, @Nullable String area) {
                        kv_addr.getTxtValue().setText(province + city + area);
                    }
                });
                utils.showpvOptions();
                break;
            case R.id.nav_default:
                nav_default.toggle();
                break;
            case R.id.btn_commit:
                requestData();
                break;
        }
    }
}
