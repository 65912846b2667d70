/*
 * Shows the user's profile tab: avatar, name, rank, two balances and an invite code, plus
 * navigation to the order, address, setting, wallet and other screens. initData binds the views,
 * draws any UserBean cached in the LitePal database, then posts DETAIL. A successful reply updates
 * the login state, the cached rows and the views. Pull-to-refresh, a RESULT_OK under request code
 * 999, and showing the tab again while the moneychange flag is set all reload through requestData.
 */
package com.zaltara.milk.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyShare;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Bean.UserBean;
import com.zaltara.milk.Common.BaseFragment;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.Addr.AddressActivity;
import com.zaltara.milk.UI.DaiMakeOrder.DaiMakeorderActivity;
import com.zaltara.milk.UI.Mine.MyBagActivity;
import com.zaltara.milk.UI.Mine.MyJiangliActivity;
import com.zaltara.milk.UI.Mine.SaveActivity;
import com.zaltara.milk.UI.Money.RechargeActivity;
import com.zaltara.milk.UI.Order.MyOrderActivity;
import com.zaltara.milk.UI.Setting.ChangeDataActivity;
import com.zaltara.milk.UI.Setting.SettingActivity;
import com.zaltara.milk.UI.Setting.UserdataActivity;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.Util.UserChangeUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.litepal.crud.DataSupport;

public class MineFragment extends BaseFragment implements OnRefreshListener {
    private SmartRefreshLayout refreshlayout;
    /**
     * Latest profile, from the database cache or the DETAIL reply. updateUI and several click
     * handlers read it directly.
     */
    private UserBean bean;

    private ImageView img_head;
    private TextView txt_name, txt_level, txt_jianglimoney, txt_mybagmoney, txt_tuijian;
    /**
     * Read from MyShare in initData and again each time the tab becomes visible.
     */
    private boolean moneychange;
    @Override
    public int initLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView() {
        hideHeader();
    }

    @Override
    public void initData() {
        refreshlayout = getView(R.id.refresh);
        // Only pull-down refresh is used; loading more is turned off.
        refreshlayout.setEnableLoadmore(false);
        refreshlayout.setOnRefreshListener(this);

        setOnClickListener(R.id.nav_order);//订单管理
        setOnClickListener(R.id.nav_makeorder);//待订单管理
        setOnClickListener(R.id.nav_luziliao);//路子资料
        setOnClickListener(R.id.nav_selfgood);//自营商品
        setOnClickListener(R.id.nav_addrmana);//收货地址管理
        setOnClickListener(R.id.nav_setting);//系统设置

        setOnClickListener(R.id.lly_myjiangli);//我的奖励金
        setOnClickListener(R.id.lly_mybag);//我的路子钱包
        setOnClickListener(R.id.lly_recharge);//充值

        img_head = getViewAndClick(R.id.img_head);
        txt_level = getView(R.id.txt_level);
        txt_name = getView(R.id.txt_name);
        txt_jianglimoney = getView(R.id.txt_jianglimoney);//我的奖励金额度
        txt_mybagmoney = getView(R.id.txt_mybagmoney);
        txt_tuijian = getView(R.id.txt_tuijian);

        setOnClickListener(R.id.nav_save);//我的收藏

        // Drawing the cached profile before the request lets the screen show values before the
        // DETAIL reply arrives.
        if (DataSupport.findFirst(UserBean.class) != null) {
            bean = DataSupport.findFirst(UserBean.class);
            updateUI();
        }

        requestData();

        moneychange = new MyShare(context).getBoolean("moneychange");
    }

    @Override
    public void requestData() {
        // Sends only the user token to DETAIL, without a progress dialog. The reply is parsed as
        // UserBean.
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        getClient().setShowDialog(false);
        getClient().post(R.string.DETAIL, params, UserBean.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        // The refresh spinner is stopped before any other handling, so it ends on every successful
        // reply, whatever its request code.
        refreshlayout.finishRefresh();
        super.onRequestSuccess(result);
        switch (result.getRequestCode()) {
            case R.string.DETAIL:
                if (result.getObj() != null) {
                    bean = (UserBean) result.getObj();
                    // The new profile replaces the app's login state. It also overwrites every
                    // stored UserBean row, using the field mapping from UserChangeUtil, before the
                    // views are redrawn.
                    ComUtil.login(getApp(), bean);

                    //更新数据库中的用户资料
                    DataSupport.updateAll(UserBean.class, UserChangeUtil.ChangeData(bean));
                    updateUI();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
        // Errors also end the refresh, so the header does not stay in its loading state.
        refreshlayout.finishRefresh();
    }

    @Override
    public void updateUI() {
        // Each text falls back to -- when its field is empty. The invite code is inserted into its
        // label through String.format.
        ComUtil.displayImage(getContext(), img_head, bean.getHead());
        txt_name.setText(HyUtil.isNoEmpty(bean.getUser_name()) ? bean.getUser_name() : "--");
        txt_level.setText(HyUtil.isNoEmpty(bean.getRank_name()) ? bean.getRank_name() : "--");
        txt_jianglimoney.setText(HyUtil.isNoEmpty(bean.getMoney()) ? bean.getMoney() : "--");
        txt_mybagmoney.setText(HyUtil.isNoEmpty(bean.getUser_money()) ? bean.getUser_money() : "--");
        txt_tuijian.setText(String.format("邀请码:%1$s", HyUtil.isNoEmpty(bean.getCode()) ? bean.getCode() : "--"));

    }

    @Override
    public void onViewClick(View v) {
        // A single bundle serves every branch. Screens opened with request code 999 trigger a
        // profile reload when they return RESULT_OK.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.nav_order://订单管理
                startAct(MyOrderActivity.class);
                break;
            case R.id.nav_makeorder://待下单
                startActForResult(DaiMakeorderActivity.class,null,999);
                break;
            case R.id.nav_luziliao://路子资料
                startAct(ChangeDataActivity.class);
                break;
            case R.id.nav_selfgood://自营商品
                ComUtil.WeihuDilog(context);
                break;
            case R.id.nav_addrmana://收货地址管理
                startAct(AddressActivity.class);
                break;
            case R.id.nav_setting://系统设置
                startAct(SettingActivity.class);
                break;
            case R.id.img_head:
                startActForResult(UserdataActivity.class,bundle,999);
                break;
            case R.id.lly_myjiangli:
                // The reward screen opens only when both count and money are present. The wallet
                // and recharge screens receive user_money without such a check.
                if (bean.getCount() != null && bean.getMoney() != null) {
                    bundle.putString("C_FLAG", bean.getCount());
                    bundle.putString("C_FLAG2", bean.getMoney());
                    startActForResult(MyJiangliActivity.class, bundle, 999);
                }
                break;
            case R.id.lly_mybag:
                bundle.putString("C_FLAG", bean.getUser_money());
                startActForResult(MyBagActivity.class, bundle, 999);
                break;
            case R.id.lly_recharge:
                bundle.putString("C_FLAG", bean.getUser_money());
                startActForResult(RechargeActivity.class,bundle,999);
                break;
            case R.id.nav_save:
                startAct(SaveActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 999 is handled, and only with RESULT_OK; all other results are
        // ignored.
        switch (requestCode){
            case 999:
                if(resultCode == Activity.RESULT_OK){
                    requestData();
                }
                break;
            default:break;
        }
    }

    @Override
    public void sendMsg(int flag, Object obj) {
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        requestData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab becomes visible again, the profile is reloaded only if the stored
        // moneychange flag is set.
        if(!hidden){
            moneychange = new MyShare(context).getBoolean("moneychange");
            if(moneychange){
                requestData();
            }
        }
    }
}
