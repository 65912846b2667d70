/*
 * Settings menu that opens the profile, login password, pay password, invitation code, feedback
 * and about screens, shows a customer service call dialog, and logs out. The invitation code row
 * is made visible only when the stored user pid is null or "0". The first UserBean in the local
 * LitePal store is kept so that logout can delete it after clearing the session and opening the
 * login screen.
 */
package com.zaltara.milk.UI.Setting;

import android.os.Bundle;
import android.view.View;

import com.hy.frame.view.NavView;
import com.zaltara.milk.Bean.UserBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.Dialog.KefuDialog;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.AboutusActivity;
import com.zaltara.milk.UI.Pwd.ChangePwdActivity;
import com.zaltara.milk.UI.Pwd.LoginActivity;
import com.zaltara.milk.UI.Pwd.ResetPayPwdActivity;
import com.zaltara.milk.UI.Pwd.YaoqingCodeActivity;
import com.zaltara.milk.Util.ComUtil;

import org.litepal.crud.DataSupport;

public class SettingActivity extends BaseActivity {
    private NavView nav_yaoqingcode;
    private UserBean bean;

    @Override
    public int initLayoutId() {
        return R.layout.act_setting;
    }

    @Override
    public void initView() {

        initHeaderBack(R.string.setting, 0);
        setOnClickListener(R.id.nav_changedata);
        setOnClickListener(R.id.nav_changeuserpwd);
        setOnClickListener(R.id.nav_feedback);
        setOnClickListener(R.id.nav_about);
        setOnClickListener(R.id.nav_tel);
        setOnClickListener(R.id.btn_loginout);
        setOnClickListener(R.id.nav_settingpaypwd);

        nav_yaoqingcode = getViewAndClick(R.id.nav_yaoqingcode);
        // Null and "0" both show the row; any other pid leaves the layout's own visibility in
        // place.
        if (ComUtil.getUserPid(context) == null
                || ComUtil.getUserPid(context).equals("0"))
            nav_yaoqingcode.setVisibility(View.VISIBLE);

        // Holds the first stored UserBean, or stays null when none is stored, leaving logout with
        // nothing to delete.
        if (DataSupport.findFirst(UserBean.class) != null) {
            bean = DataSupport.findFirst(UserBean.class);
        }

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
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.nav_about: // 关于我们
                startAct(AboutusActivity.class);
                break;
            case R.id.nav_settingpaypwd://支付密码
                startAct(ResetPayPwdActivity.class);
                break;
            case R.id.nav_yaoqingcode://邀请码
                startAct(YaoqingCodeActivity.class);
                break;
            case R.id.nav_changedata:// 修改用户资料
                startAct(ChangeDataActivity.class);
                break;
            case R.id.nav_changeuserpwd:// 修改登陆密码
                startAct(ChangePwdActivity.class);
                break;
            case R.id.nav_tel:// 客服电话
                final KefuDialog dialog = new KefuDialog(
                        context,
                        context.getResources()
                                .getString(R.string.kefu_tel));
                // The same number is shown in the dialog and dialled by Ensure.
                dialog.setTel("10000000000");
                dialog.setListener(new KefuDialog.ClickListener() {

                    @Override
                    public void Ensure() {
                        // Runs only when the dialog is confirmed.
                        ComUtil.IntentCall(context, "10000000000");
                    }
                });
                dialog.show();
                break;
            case R.id.nav_feedback://意见反馈
                startAct(FeedBackActivity.class);
                break;
            case R.id.btn_loginout: // 退出登录
                // The session is cleared before LoginActivity starts, and "setting" is passed to
                // it under C_FLAG.
                ComUtil.loginOut(getApp());
                bundle.putString("C_FLAG", "setting");
                startAct(LoginActivity.class, bundle);
                finish();
                // finish only schedules closing, so bean can still be deleted here.
                if (bean != null) bean.delete();
                break;
        }

    }

}
