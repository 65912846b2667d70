/*
 * Extends the framework base fragment with shared app behaviour. It adds a lazily created app
 * MyHttpClient that reports back to this fragment, error handling that shows the message and logs
 * out on session errors, back-arrow headers, and a login check based on a stored token.
 * onStartData, getTitle and onRequestSuccess do nothing here and are left for subclasses to
 * override.
 */
package com.zaltara.milk.Common;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.MyShare;
import com.hy.frame.util.MyToast;
import com.hy.http.IMyHttpListener;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.Pwd.LoginActivity;
import com.zaltara.milk.Util.ComUtil;

public abstract class BaseFragment extends com.hy.frame.common.BaseFragment implements IMyHttpListener {

    @Override
    protected com.hy.http.MyHttpClient getClient() {
        // Creates the client once, on first use, with this fragment as listener; later calls
        // return that same client.
        if (super.getClient() == null) {
            setClient(new MyHttpClient(context, this));
        }
        return super.getClient();
    }


    public void onStartData() {

    }

    public int getTitle() {
        return 0;
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {

    }

    @Override
    public void onRequestError(ResultInfo result) {
        // Assumes the error message is non-null, because isSessionError calls equals on it.
        MyToast.show(context, result.getMsg());

        // Session-related errors force a logout and return to the login screen
        if (ComUtil.isSessionError(result.getMsg())) {
            ComUtil.loginOut(getApp());
            startAct(LoginActivity.class);
        }
    }

    /**
     * 初始化Header
     */
    protected void initHeaderBack(@StringRes int stringId, @DrawableRes int rightId) {
        // Always sets the left icon to the back arrow, so callers supply only the right icon and
        // the title.
        setHeaderLeft(R.mipmap.app_ico_back);
        setHeaderRight(rightId);
        setTitle(stringId);
    }
    /**
     * 初始化Header
     */
    protected void initHeaderBackTxt(@StringRes int stringId, @StringRes int rightTxtId) {
        setHeaderLeft(R.mipmap.app_ico_back);
        setHeaderRightTxt(rightTxtId);
        setTitle(stringId);
    }

    /**
     * 判断用户是否未登录
     */
    public boolean isNoLogin() {
        return !isLogin();
    }

    /**
     * 判断用户是否已登录
     */
    public boolean isLogin() {
        // Only a null USER_TOKEN counts as not logged in; an empty string still counts as logged
        // in.
        String token = new MyShare(context).getString("USER_TOKEN");
        if (token != null)
            return true;
        return false;
    }

}
