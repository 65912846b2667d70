/*
 * Sign-up screen. The user requests an SMS code for a phone number, then submits phone, SMS code,
 * nickname, password and an optional invitation code to REGISTER. onRequestSuccess tells the two
 * replies apart by request code. SENDMSG starts the 60-second countdown. REGISTER shows a toast,
 * sets RESULT_OK and finishes, and the launching LoginActivity receives that result under 999.
 */
package com.zaltara.milk.UI.Pwd;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.KVTxtEditValueView;
import com.hy.frame.view.TimerButton;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;

/**
 * 注册的界面
 */

public class RegisterActivity extends BaseActivity {
    private TimerButton timebtn;
    private KVTxtEditValueView kv_tel, kv_code, kv_nickname, kv_pwd, kv_yaoqingcode;

    @Override
    public int initLayoutId() {
        return R.layout.act_register;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_register, 0);
        kv_tel = getView(R.id.kv_tel);
        kv_code = getView(R.id.kv_code);
        kv_nickname = getView(R.id.kv_nickname);
        kv_pwd = getView(R.id.kv_pwd);
        kv_yaoqingcode = getView(R.id.kv_yaoqingcode);

        kv_tel.getEditValue().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        kv_tel.getEditValue().setInputType(InputType.TYPE_CLASS_NUMBER);//设置输入类型
        kv_code.getEditValue().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        kv_code.getEditValue().setInputType(InputType.TYPE_CLASS_NUMBER);//设置输入类型
        // setFilters replaces the whole filter array, so this later 6-character filter is the one
        // in effect for the code field.
        kv_code.getEditValue().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        kv_code.getEditValue().setInputType(InputType.TYPE_CLASS_NUMBER);//设置输入类型
        kv_pwd.getEditValue().setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        kv_pwd.getEditValue().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        timebtn = getViewAndClick(R.id.regist_btnGetCode);
        // The agreement link only shows a toast. Here btn_login submits the registration, not a
        // login.
        setOnClickListener(R.id.txt_xieyi);
        setOnClickListener(R.id.btn_login);
    }

    @Override
    public void initData() {

    }

    @Override
    public void requestData() {
        // Checks stop at the first failure, in this order: phone present, phone format, SMS code
        // present, nickname present, password length.
        String tel = kv_tel.getEditValue().getText().toString();
        if (HyUtil.isEmpty(tel)) {
            MyToast.show(context, getString(R.string.phone_hint));
            return;
        }
        if (!HyUtil.isPhone(tel)) {
            MyToast.show(context, getString(R.string.phone_format_hint));
            return;
        }
        String yanzhengma = kv_code.getEditValue().getText().toString();
        if (HyUtil.isEmpty(yanzhengma)) {
            MyToast.show(context, R.string.t_code);
            return;
        }
        // The invitation code is optional. It is read with no check and sent even when empty.
        String yaoqingcode = kv_yaoqingcode.getEditValue().getText().toString();
        String nickname = kv_nickname.getEditValue().getText().toString();
        if (HyUtil.isEmpty(nickname)) {
            MyToast.show(context, R.string.t_nickname);
            return;
        }
        String pwd = kv_pwd.getEditValue().getText().toString();
        // Bounds are inclusive, so 6 to 16 characters pass and an empty password fails as length
        // 0.
        if (pwd.length() < 6 || pwd.length() > 16) {
            MyToast.show(context, R.string.t_6to16);
            return;
        }
        //处理请求
        getClient().setShowDialog(true);
        AjaxParams params = new AjaxParams();
        params.put("tel", tel);
        params.put("password", pwd);
        params.put("nickname", nickname);
        // The key code carries the invitation code, while smscode carries the SMS verification
        // code.
        params.put("code", yaoqingcode);
        params.put("smscode", yanzhengma);
        getClient().post(R.string.REGISTER, params, String.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        switch (result.getRequestCode()) {
            case R.string.REGISTER://注册
                MyToast.show(context, "注册成功");
                // RESULT_OK is what the caller's onActivityResult checks for request code 999.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.string.SENDMSG:
                // Unlike on the password screens, the countdown starts only once the server has
                // accepted SENDMSG. A rejected phone therefore leaves the button usable.
                timebtn.start(60);
                break;
        }
    }


    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                requestData();
                break;
            case R.id.txt_xieyi://注册协议
                MyToast.show(context, "注册协议");
                break;
            case R.id.regist_btnGetCode:
                // No countdown starts here. It waits for the SENDMSG success in onRequestSuccess.
                requestCode();
                break;
        }
    }


    /**
     * 请求验证码
     */
    private void requestCode() {
        // Empty and badly formatted phones are stopped with a toast before anything is sent.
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

}
