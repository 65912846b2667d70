/*
 * Loads the signed-in user's profile into a mostly read-only screen and lets the user resubmit it.
 * On start it posts the user token as the DETAIL request, and the UserBean reply drives updateUI,
 * which fills every row and stores the sex, address id and bean that the commit and bank rows
 * later read. Commit gathers the nickname, sex, age, phone, stored address id and optional WeChat
 * and Alipay values, checks them and posts EDITINFOS. A successful edit, or leaving after an
 * UPHEAD success, ends the screen with RESULT_OK.
 */
package com.zaltara.milk.UI.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.KVTxtEditValueView;
import com.hy.frame.view.KeyValueView;
import com.hy.frame.view.NavView;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Bean.AddressBean;
import com.zaltara.milk.Bean.UserBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.Dialog.PictrueDialog;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.CameraUtil;
import com.zaltara.milk.Util.ComUtil;

public class UserdataActivity extends BaseActivity {
    private ImageView img_head;
    private PictrueDialog pictrueDlg;
    private CameraUtil camera;
    private KVTxtEditValueView kv_nickname,kv_age,kv_wx,kv_ali;
    private KeyValueView kv_tel,kv_addr,kv_worker,kv_kehuresource,kv_usualdrink,kv_peisongdate,
            kv_usualdrinkrule,kv_wuziselect,kv_bank,kv_bankname,kv_bankaddress,kv_banknum;
    private NavView nav_man,nav_woman;
    private TextView txt_address;
    private LinearLayout lly_bank;
    /**
     * Null until a DETAIL reply carries an object; updateUI and updateBank dereference it, so they
     * may run only after it is set.
     */
    private UserBean bean;
    private AddressBean beans;
    /**
     * headchange is raised only by an UPHEAD success and makes back and left actions report
     * RESULT_OK; man follows the sex buttons, but the request reads the buttons' checked state
     * instead.
     */
    private boolean headchange,man=true;
    /**
     * sex is sent as "0" for male and "1" for female; address_id stays null until a reply includes
     * an address, and commit refuses to send without it.
     */
    private String sex = "0",address_id;
    /**
     * Counts taps on the bank row; its parity decides whether the details are shown.
     */
    private int bankclick=0;
    @Override
    public int initLayoutId() {
        return R.layout.act_userdata;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_userdatas,0);
        img_head = getView(R.id.img_head);
        kv_nickname = getView(R.id.kv_nickname);
        // The nickname, age, WeChat and Alipay inputs are all disabled, so their text comes only
        // from the DETAIL reply.
        kv_nickname.getEditValue().setEnabled(false);
        kv_nickname.getEditValue().setClickable(false);
        nav_man = getViewAndClick(R.id.nav_man);
        nav_woman = getViewAndClick(R.id.nav_woman);
        kv_age = getView(R.id.kv_age);
        // Age input is capped at three characters and uses a numeric keyboard.
        InputFilter[] filters = { new InputFilter.LengthFilter(3) };
        kv_age.getEditValue().setFilters(filters);
        kv_age.getEditValue().setInputType(InputType.TYPE_CLASS_NUMBER);
        kv_age.getEditValue().setEnabled(false);
        kv_age.getEditValue().setClickable(false);
        kv_tel = getView(R.id.kv_tel);
        kv_addr = getView(R.id.kv_addr);
        // getViewAndClick routes taps to onViewClick, where among these rows only kv_bank has a
        // case.
        kv_worker = getViewAndClick(R.id.kv_worker);
        kv_kehuresource = getViewAndClick(R.id.kv_kehuresource);
        kv_usualdrink = getViewAndClick(R.id.kv_usualdrink);
        kv_peisongdate = getViewAndClick(R.id.kv_peisongdate);
        kv_usualdrinkrule = getViewAndClick(R.id.kv_usualdrinkrule);
        kv_wuziselect = getViewAndClick(R.id.kv_wuziselect);
        setOnClickListener(R.id.btn_commit);
        txt_address = getView(R.id.txt_address);
        kv_wx = getView(R.id.kv_wx);
        kv_ali = getView(R.id.kv_ali);
        kv_wx.getEditValue().setEnabled(false);
        kv_wx.getEditValue().setClickable(false);
        kv_ali.getEditValue().setEnabled(false);
        kv_ali.getEditValue().setClickable(false);
        kv_bank = getViewAndClick(R.id.kv_bank);
        kv_banknum = getViewAndClick(R.id.kv_banknum);
        kv_bankaddress = getViewAndClick(R.id.kv_bankaddress);
        kv_bankname = getViewAndClick(R.id.kv_bankname);
        lly_bank = getViewAndClick(R.id.lly_bank);
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
        // The request code R.string.DETAIL is how onRequestSuccess tells this reply apart;
        // UserBean.class makes the client parse the body into result.getObj().
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        getClient().setShowDialog(true);
        getClient().post(R.string.DETAIL, params, UserBean.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        switch (result.getRequestCode()){
            case R.string.DETAIL:
                // A reply without an object leaves bean and the screen unchanged.
                if(null != result.getObj()){
                    bean = (UserBean)result.getObj();
                    updateUI();
                }
                break;
            case R.string.EDITINFOS:
                // The caller gets RESULT_OK once the edit is saved.
                setResult(RESULT_OK);
                finish();
                break;
            // Only flags the head change so that leaving the screen reports RESULT_OK.
            case R.string.UPHEAD:
                headchange = true;
                break;
        }
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
    }

    @Override
    public void updateUI() {
        ComUtil.displayImage(context,img_head,bean.getHead());
        if(HyUtil.isNoEmpty(bean.getUser_name())){
            kv_nickname.getEditValue().setText(bean.getUser_name());
        }else{
            kv_nickname.getEditValue().setHint("未设置");
        }
        if(HyUtil.isNoEmpty(bean.getAge())){
            kv_age.getEditValue().setText(bean.getAge());
        }else{
            kv_age.getEditValue().setHint("未设置");
        }
        sex = bean.getSex();
        // Sex "0" (or none) shows only the male option and hides the female one (and the reverse),
        // so only the loaded sex can be chosen.
        if(bean.getSex()==null||bean.getSex().equals("0")){
            nav_man.setChecked(true);
            nav_woman.setChecked(false);
            nav_woman.setVisibility(View.GONE);
        }else{
            nav_woman.setChecked(true);
            nav_man.setChecked(false);
            nav_man.setVisibility(View.GONE);
        }
        // A missing phone shows "--", which is non-empty, so commit's phone check then passes with
        // "--" as the value.
        kv_tel.getTxtValue().setText(HyUtil.isNoEmpty(bean.getTel())?bean.getTel():"--");
        kv_wx.getEditValue().setText(HyUtil.isNoEmpty(bean.getWeixin())?bean.getWeixin():"--");
        kv_ali.getEditValue().setText(HyUtil.isNoEmpty(bean.getAlipay())?bean.getAlipay():"--");
        if(null != bean.getAddress()){
            beans = bean.getAddress();
            // The four address parts are joined with no separator, each replaced by "--" when
            // empty; for example address "A", empty name, area "B" and number "7" give "A--B7".
            txt_address.setText(String.format("%1$s%2$s%3$s%4$s",HyUtil.isNoEmpty(beans.getAddress())?beans.getAddress():"--",
                    HyUtil.isNoEmpty(beans.getAddress_name()) ? beans.getAddress_name() : "--",
                    HyUtil.isNoEmpty(beans.getArea()) ? beans.getArea() : "--",
                    HyUtil.isNoEmpty(beans.getNumber()) ? beans.getNumber() : "--"));
            // address_id is assigned only here, so when the reply has no address it keeps its
            // earlier value, null on first load.
            address_id = beans.getAddress_id();
        }else{
            txt_address.setText("前往个人修改资料界面修改收获地址");
        }
        // These rows are display-only and fall back to the "not set" placeholder when the server
        // value is empty.
        kv_worker.getTxtValue().setText(HyUtil.isNoEmpty(bean.getProfession())?bean.getProfession():"未设置");
        kv_usualdrink.getTxtValue().setText(HyUtil.isNoEmpty(bean.getGoods_name())?bean.getGoods_name():"未设置");
        kv_usualdrinkrule.getTxtValue().setText(HyUtil.isNoEmpty(bean.getSpec_name())?bean.getSpec_name():"未设置");
        kv_peisongdate.getTxtValue().setText(HyUtil.isNoEmpty(bean.getBast_time())?bean.getBast_time():"未设置");
        kv_kehuresource.getTxtValue().setText(HyUtil.isNoEmpty(bean.getForm())?bean.getForm():"未设置");
        updateBank();
    }

    private void updateBank(){
        // When any of the three bank values is empty, the details stay hidden and the row shows a
        // prompt; otherwise the row starts collapsed and the detail labels are filled.
        if(HyUtil.isEmpty(bean.getBank_num())||HyUtil.isEmpty(bean.getBank_address())||HyUtil.isEmpty(bean.getBank_name())){
            lly_bank.setVisibility(View.GONE);
            kv_bank.getTxtValue().setText("前往个人中心添加银行卡");
        }else{
            lly_bank.setVisibility(View.GONE);
            kv_bank.getTxtValue().setText("点击展开");
            if(HyUtil.isNoEmpty(bean.getBank_num())){
                kv_banknum.getTxtValue().setText(bean.getBank_num());
            }else{
                kv_banknum.getTxtValue().setHint("未设置");
            }
            if(HyUtil.isNoEmpty(bean.getBank_address())){
                kv_bankaddress.getTxtValue().setText(bean.getBank_address());
            }else{
                kv_bankaddress.getTxtValue().setHint("未设置");
            }
            if(HyUtil.isNoEmpty(bean.getBank_name())){
                kv_bankname.getTxtValue().setText(bean.getBank_name());
            }else{
                kv_bankname.getTxtValue().setHint("未设置");
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()){
            case R.id.btn_commit:
                // All validation and sending happen in EditUserRequest; nothing is posted from
                // here directly.
                EditUserRequest();
                break;
            case R.id.kv_bank:
                // odd clicks expand the bank details, even clicks collapse them
                bankclick++;
                // Example: first tap makes bankclick 1 and shows the details, second tap makes it
                // 2 and hides them again.
                if(bankclick%2 == 1){
                    lly_bank.setVisibility(View.VISIBLE);
                    kv_bank.getTxtValue().setText("点击收起");
                }else{
                    lly_bank.setVisibility(View.GONE);
                    kv_bank.getTxtValue().setText("点击展开");
                }
                break;
            case R.id.nav_man:
                nav_man.setChecked(true);
                nav_woman.setChecked(false);
                man = true;
                break;
            case R.id.nav_woman:
                nav_man.setChecked(false);
                nav_woman.setChecked(true);
                man = false;
                break;
        }
    }

    /**
     * 编辑用户资料
     */
    private void EditUserRequest(){
        String nickname = kv_nickname.getEditValue().getText().toString();
        if(HyUtil.isEmpty(nickname)){
            MyToast.show(context,"请输入您的昵称");
            return;
        }
        // If neither button is checked, sex keeps the value loaded from the bean.
        if(nav_man.isChecked()){
            sex = "0";
        }else if(nav_woman.isChecked()){
            sex = "1";
        }
        String age = kv_age.getEditValue().getText().toString();
        if(HyUtil.isEmpty(age)){
            MyToast.show(context,"请输入您的年龄");
            return;
        }
        // The phone is read from the displayed text, so the "--" placeholder counts as a value.
        String tel = kv_tel.getTxtValue().getText().toString();
        if(HyUtil.isEmpty(tel)){
            MyToast.show(context,"请输入您的电话号码");
            return;
        }
        // Validation stops at the first failure with a toast and sends nothing.
        if(HyUtil.isEmpty(address_id)){
            MyToast.show(context,"请选择您的地址");
            return;
        }
        String weixin = kv_wx.getEditValue().getText().toString();
        String ali = kv_ali.getEditValue().getText().toString();
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("user_name",nickname);
        params.put("sex",sex);
        params.put("age",age);
        params.put("aid",address_id);
        // WeChat and Alipay are sent only when non-empty; a "--" placeholder from updateUI is
        // non-empty and is therefore sent as is.
        if(HyUtil.isNoEmpty(weixin)){
            params.put("weixin",weixin);
        }
        if(HyUtil.isNoEmpty(ali)){
            params.put("alipay",ali);
        }
        getClient().setShowDialog(true);
        // String.class means the reply is not parsed into a bean; the EDITINFOS case in
        // onRequestSuccess then finishes the screen.
        getClient().post(R.string.EDITINFOS,params,String.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded only when a CameraUtil exists; otherwise they are
        // ignored.
        if(camera != null){
            camera.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onLeftClick() {
        // The base left-button handling runs first; RESULT_OK is then set only when headchange is
        // true.
        super.onLeftClick();
        if(headchange){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK must be set before finishing so the caller receives it; the base back handling
        // still runs afterwards.
        if(headchange){
            setResult(RESULT_OK);
            finish();
        }
        super.onBackPressed();
    }
}
