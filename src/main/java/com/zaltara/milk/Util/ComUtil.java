/*
 * Keeps the login session in MyShare under three keys, opening a new MyShare on every call, so
 * this class holds no state of its own. isLogin and the getters read back what login wrote and
 * loginOut cleared. Both image methods go through one Picasso helper and differ only in
 * placeholder colour. IntentCall and WeihuDilog open the dialer or a one-button dialog from the
 * given context.
 */
package com.zaltara.milk.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyShare;
import com.squareup.picasso.Picasso;
import com.zaltara.milk.Bean.UserBean;
import com.zaltara.milk.R;

/**
 * 公共工具: login state, image display and dialling.
 */
public class ComUtil {

    /**
     * MyShare keys of the login state. BaseFragment reads USER_TOKEN directly.
     */
    public static final String USER_TOKEN = "USER_TOKEN";
    public static final String USER_ID = "USER_ID";
    public static final String USER_PID = "USER_PID";

    /**
     * Stores the session of the logged-in user: token, user id and inviter id.
     */
    public static void login(Context app, UserBean bean) {
        // bean must be non-null, since its getters are called without a check.
        MyShare share = new MyShare(app);
        share.putString(USER_TOKEN, bean.getToken());
        share.putString(USER_ID, bean.getUser_id());
        share.putString(USER_PID, bean.getPid());
    }

    /**
     * Clears the session; the token becomes null, so isLogin answers false.
     */
    public static void loginOut(Context app) {
        MyShare share = new MyShare(app);
        share.putString(USER_TOKEN, null);
        share.putString(USER_ID, null);
        share.putString(USER_PID, null);
    }

    /**
     * The server's answers that mean the stored session is no longer valid.
     */
    public static boolean isSessionError(String msg) {
        // Matching is exact against the server's message text, so any other wording counts as an
        // ordinary error. msg must be non-null because equals is called on it.
        return msg.equals("用户信息异常") || msg.equals("登录信息异常") || msg.equals("帐号不存在") || msg.equals("令牌错误") || msg.equals("令牌为空");
    }

    public static boolean isLogin(Context context) {
        // Only the token decides: a stored user id without a token still reads as logged out.
        return getUserToken(context) != null;
    }

    public static String getUserToken(Context context) {
        return new MyShare(context).getString(USER_TOKEN);
    }

    public static String getUserId(Context context) {
        return new MyShare(context).getString(USER_ID);
    }

    /**
     * 邀请人id, null or "0" when the user has none.
     */
    public static String getUserPid(Context context) {
        return new MyShare(context).getString(USER_PID);
    }

    /**
     * 显示网络图片; an empty url shows the grey placeholder.
     */
    public static void displayImage(Context context, ImageView img, String url) {
        display(context, img, url, new ColorDrawable(0xFFEEEEEE));
    }

    /**
     * 显示头像
     */
    public static void displayHead(Context context, ImageView img, String url) {
        display(context, img, url, new ColorDrawable(0xFFDDDDDD));
    }

    private static void display(Context context, ImageView img, String url, Drawable holder) {
        // A null ImageView is ignored rather than reported.
        if (img == null)
            return;
        if (HyUtil.isEmpty(url)) {
            // Cancelling first stops an earlier Picasso load on a reused ImageView from finishing
            // later and covering the placeholder.
            Picasso.with(context).cancelRequest(img);
            img.setImageDrawable(holder);
            return;
        }
        // The holder doubles as the error image, so a failed download leaves the same grey as an
        // empty url.
        Picasso.with(context).load(url).placeholder(holder).error(holder).into(img);
    }

    /**
     * 拨打电话: opens the dialer with the number filled in.
     */
    public static void IntentCall(Context context, String tel) {
        // ACTION_DIAL only fills in the number and the user still has to press call, so no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 功能维护中的提示
     */
    public static void WeihuDilog(Context context) {
        // A new dialog is built on every call. It needs an Activity context so that it has a
        // window to attach to.
        final Dialog dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView, or the call throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.util_dlg_weihu);
        dialog.findViewById(R.id.util_weihu_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
