/*
 * Sign-in screen that checks phone and password and posts them to LOGIN along with the JPush
 * registration ID. On success it stores the returned user, registers that ID as a push alias, and
 * then either returns to the caller or opens MainActivity. The C_FLAG extra chooses the behaviour:
 * "buy" makes login and registration end with RESULT_OK back to the launcher, and "setting" turns
 * the back key into a press-twice-to-exit gesture. Alias registration runs through mHandlers and
 * mAliasCallback, which re-post the request after a delay on codes 6002 and 6012.
 */
package com.zaltara.milk.UI.Pwd;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyLog;
import com.hy.frame.util.MyToast;
import com.hy.frame.util.PermissionUtils;
import com.hy.frame.view.KVTxtEditValueView;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Bean.UserBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.MainActivity;
import com.zaltara.milk.Util.ComUtil;

import java.util.Set;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    private KVTxtEditValueView kv_tel, kv_pwd;
    /**
     * Empty by default, so the equals checks below never see null. It is replaced only when the
     * launch bundle carries a non-null C_FLAG.
     */
    private String flag = "";
    private UserBean bean;
    private static final int MSG_SET_ALIAS = 1001;
    private String TAG = "TAG";
    /**
     * True during the 2-second window after the first back press in "setting" mode. mHandler
     * clears it when the delayed message arrives.
     */
    private boolean isExit;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    /**
     * JPush registration ID, read in initView. It is sent as appkey with the login and later used
     * as the push alias.
     */
    private String alisaid;

    @Override
    public int initLayoutId() {
        return R.layout.act_login;
    }


    @Override
    public void initView() {
        setTitle(getString(R.string.tab_login));
        if (getBundle() != null) {
            if (getBundle().getString("C_FLAG") != null) {
                flag = getBundle().getString("C_FLAG");
            }
        }
        //注册点击事件
        setOnClickListener(R.id.btn_login);
        setOnClickListener(R.id.txt_forgetpwd);
        setOnClickListener(R.id.btn_register);
        kv_tel = getView(R.id.kv_tel);
        kv_pwd = getView(R.id.kv_pwd);
        kv_tel.getEditValue().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        kv_tel.getEditValue().setInputType(InputType.TYPE_CLASS_NUMBER);//设置输入类型
        kv_pwd.getEditValue().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        kv_pwd.getEditValue().setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        alisaid = JPushInterface.getRegistrationID(this);
        MyLog.e(alisaid);
    }

    @Override
    public void initData() {
        initPermission();
        // The permission request is issued first. A user that ComUtil reports as logged in is then
        // sent straight to MainActivity.
        if (ComUtil.isLogin(context)) {
            startAct(MainActivity.class);
        }
    }

    @Override
    public void requestData() {
        String tel = kv_tel.getEditValue().getText().toString();
        if (HyUtil.isEmpty(tel)) {
            MyToast.show(context, getString(R.string.phone_hint));
            return;
        }
        if (!HyUtil.isPhone(tel)) {
            MyToast.show(context, getString(R.string.phone_format_hint));
            return;
        }
        String pwd = kv_pwd.getEditValue().getText().toString();
        // Only length is checked, 6 to 16 inclusive, so an empty password fails as length 0.
        if (pwd.length() < 6 || pwd.length() > 16) {
            MyToast.show(context, R.string.t_6to16);
            return;
        }
        //处理请求
        getClient().setShowDialog(true);
        AjaxParams params = new AjaxParams();
        params.put("tel", tel);
        params.put("password", pwd);
        params.put("appkey", alisaid);
        getClient().setShowDialog(true);
        getClient().post(R.string.LOGIN, params, UserBean.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        if (result.getRequestCode() == R.string.LOGIN) {
            // A null body is ignored without a message: no user is stored and the screen stays
            // open.
            if (result.getObj() != null) {
                // The alias request is queued on mHandlers before the user is stored, so it is
                // handled on a later loop turn, after this method returns.
                AlisaRequest();
                bean = (UserBean) result.getObj();
                ComUtil.login(getApp(), bean);
                // The outcome of save() is only logged, and login proceeds either way.
                if (bean.save()) {
                    MyLog.e("存储成功");
                }else{
                    MyLog.e("存储失败");
                }
                // A "buy" caller gets RESULT_OK and this screen closes. Any other flag opens
                // MainActivity.
                if (flag.equals("buy")) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    startAct(MainActivity.class);
                }
            }
        }
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login://登录
                requestData();
                break;
            case R.id.txt_forgetpwd://忘记密码
                // Forgot-password opens ChangePwdActivity, the SMS-code-then-reset flow, not
                // ForgetPwdActivity.
                startAct(ChangePwdActivity.class);
                break;
            case R.id.btn_register://注册
                Bundle bundle = new Bundle();
                // The flag travels in the bundle. RegisterActivity finishes with RESULT_OK after a
                // successful signup, and onActivityResult receives that under 999.
                bundle.putString("C_FLAG", flag);
                startActForResult(RegisterActivity.class, bundle, 999);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 999:
                if (resultCode == RESULT_OK) {
                    //退出当前界面
                    if (flag.equals("buy")) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In "setting" mode the first press shows a toast and sets isExit. A second press within
        // 2000 ms goes to the home screen and calls getApp().exit(). Any other flag simply
        // finishes.
        if (flag.equals("setting")) {
            if (!isExit) {
                isExit = true;
                MyToast.show(context, "再按一次退出程序");
                mHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                getApp().exit();
            }
        } else {
            finish();
        }
    }

    private void initPermission() {
        //动态申请权限
        PermissionUtils.requestPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils is given request code 1, the same code that initPermission uses.
        PermissionUtils.onRequestPermissionsResult(this, 1, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void AlisaRequest() {
        // obtainMessage stores alisaid as msg.obj, which the handler casts back to String for
        // setAliasAndTags.
        mHandlers.sendMessage(mHandlers.obtainMessage(MSG_SET_ALIAS, alisaid));
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            MyLog.e("alisa=" + alias);
            String logs;
            switch (code) {
                case 0:
                    logs = "code=" + code + ",alisa设置成功";
                    break;
                case 6002:
                    logs = "code=6002,alisa设置超时";
                    // On a timeout the same alias is re-posted after 30 000 ms (1000 * 30).
                    mHandlers.sendMessageDelayed(mHandlers.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 30);
                    break;
                case 6012:
                    // If push has been stopped, it is resumed before the alias is retried after 6
                    // 000 ms.
                    if (JPushInterface.isPushStopped(context)){
                        JPushInterface.resumePush(context);
                    }
                    logs="code=6012,alisa已经stop";
                    mHandlers.sendMessageDelayed(mHandlers.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 6);
                    break;
                default:
                    logs = "code=" + code;
            }

            MyLog.e(TAG, logs);

        }

    };

    /**
     * Every MSG_SET_ALIAS message, whether from AlisaRequest or from a retry, resumes push if it
     * is stopped and then sets the alias with no tags. Results arrive in mAliasCallback.
     */
    private final Handler mHandlers = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // 调用 JPush 接口来设置别名。
                    if (JPushInterface.isPushStopped(context)){
                        JPushInterface.resumePush(context);
                    }
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj,
                            null,
                            mAliasCallback);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };


}
