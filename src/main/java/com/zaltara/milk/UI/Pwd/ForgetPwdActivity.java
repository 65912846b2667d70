/*
 * Password recovery in a single screen. The user fetches an SMS code for a phone number, types the
 * code and a new password, and everything is posted to BACKPWD together with the stored user
 * token. Checks run in a fixed order: code present, password present, password length. The first
 * failure shows a toast and stops the request. Requesting the SMS code follows the same path as
 * the change-password screen: phone checks, then a SENDMSG post.
 */
package com.zaltara.milk.UI.Pwd;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.KVTxtEditValueView;
import com.hy.frame.view.TimerButton;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;

/**
 * 找回密码界面
 */
public class ForgetPwdActivity extends BaseActivity {
    private KVTxtEditValueView kv_tel, kv_enpwd, kv_code;
    private TimerButton timebtn;

    @Override
    public int initLayoutId() {
        return R.layout.act_forget_pwd;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_forgetpaypwd, 0);
        kv_tel = getView(R.id.kv_tel);
        kv_code = getView(R.id.kv_code);
        kv_enpwd = getView(R.id.kv_enpwd);
        // The new password field is capped at 16 characters, the same upper bound checked in
        // onViewClick. The numeric input type brings up a digit keyboard for it.
        kv_enpwd.getEditValue().setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        kv_enpwd.getEditValue().setInputType(InputType.TYPE_CLASS_NUMBER);//设置输入类型
        kv_tel.getEditValue().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        kv_tel.getEditValue().setInputType(InputType.TYPE_CLASS_NUMBER);//设置输入类型
        kv_code.getEditValue().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        kv_code.getEditValue().setInputType(InputType.TYPE_CLASS_NUMBER);//设置输入类型

        timebtn = getViewAndClick(R.id.regist_btnGetCode);
        setOnClickListener(R.id.btn_save);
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
        switch (v.getId()) {
            case R.id.btn_save:
                String yanzhengma = kv_code.getEditValue().getText().toString();
                // The phone is sent as typed. Unlike in requestCode, no emptiness or isPhone check
                // is applied before the BACKPWD post.
                String phone = kv_tel.getEditValue().getText().toString();
                if (HyUtil.isEmpty(yanzhengma)) {
                    MyToast.show(context, R.string.t_code);
                    return;
                }
                //验证新密码
                String ensurepwd = kv_enpwd.getEditValue().getText().toString();
                if (HyUtil.isEmpty(ensurepwd)) {
                    MyToast.show(context, "请输入修改的密码");
                    return;
                }
                // Length bounds are inclusive, so 6 and 16 pass while 5 fails. The 16-character
                // filter already keeps typed input from reaching 17.
                if (ensurepwd.length() < 6 || ensurepwd.length() > 16) {
                    MyToast.show(context, context.getResources().getString(R.string.t_6to16));
                    return;
                }
                AjaxParams params = new AjaxParams();
                // ComUtil.getUserToken supplies the token that is sent along with the new
                // password, the SMS code and the phone.
                params.put("token", ComUtil.getUserToken(context));
                params.put("password", ensurepwd);
                params.put("code", yanzhengma);
                params.put("tel", phone);
                getClient().setShowDialog(true);
                getClient().post(R.string.BACKPWD, params, String.class);
                break;
            case R.id.regist_btnGetCode:
                // As on the change-password screen, the 60-second countdown begins before the
                // phone is checked, so it runs even when requestCode rejects the number.
                timebtn.start(60);
                requestCode();
                break;
        }
    }

    /**
     * 请求验证码
     */
    private void requestCode() {
        // An empty phone is rejected first, then one failing HyUtil.isPhone, each with its own
        // toast. Only then is the SENDMSG request posted.
        String phone = kv_tel.getEditValue().getText().toString();
        if (HyUtil.isEmpty(phone)) {
            MyToast.show(context, R.string.phone_hint);
            return;
        }
        if (!HyUtil.isPhone(phone)) {
            MyToast.show(context, R.string.phone_format_hint);
            return;
        }
        getClient().setShowDialog(true);
        AjaxParams params = new AjaxParams();
        params.put("tel", phone);
        getClient().setShowDialog(true);
        getClient().post(R.string.SENDMSG, params, String.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 999:
                if (resultCode == RESULT_OK) {
                    //退出当前界面
                    finish();
                }
                break;
        }
    }
}
