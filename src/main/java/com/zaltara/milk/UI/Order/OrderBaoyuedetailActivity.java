/*
 * Shows one order's details and lets the user pay it by account balance with a password, offline,
 * Alipay or WeChat Pay. The order id comes from the C_FLAG extra, and initData posts it with the
 * user token. The reply handler switches on the request's string id, stores the returned
 * MyOrderInfo and fills the views in updateUI. The pay button opens a PayDialog, and the chosen
 * position starts one of four requests, each built from orderbean, the order part of the last
 * loaded reply. Balance or offline success, an Alipay status of 9000, or a WeChat success
 * broadcast caught by the registered receiver each set RESULT_OK and finish the screen.
 */
package com.zaltara.milk.UI.Order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.KeyValueView;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.Order.OrderGoodAdapter;
import com.zaltara.milk.Bean.Order.MyOrder.MyOrderInfo;
import com.zaltara.milk.Bean.Order.MyOrder.MyorderResultBean;
import com.zaltara.milk.Bean.Order.MyOrder.Myorder_good;
import com.zaltara.milk.Bean.Order.OrderPeisongBean;
import com.zaltara.milk.Bean.RechargeBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.Common.MyApplication;
import com.zaltara.milk.Dialog.PayDialog;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.Alipay;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.View.MyListview;
import com.zaltara.milk.View.PwdUtil.InputPwdView;
import com.zaltara.milk.View.PwdUtil.MyInputPwdUtil;
import com.zaltara.milk.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class OrderBaoyuedetailActivity extends BaseActivity {
    private KeyValueView kv_petelandnodata, kv_peisongtime, kv_wuziselect, kv_youhui, kv_totalprice, kv_remark, kv_contact, kv_tel;
    private TextView txt_addr, txt_ordernum, txt_pay, txt_peisongyuantitile;
    private MyListview my_list;
    /**
     * Read from the C_FLAG extra in initView and sent as order_id when the details are loaded.
     */
    private String order_id;
    private MyOrderInfo bean;
    /**
     * Starts as an empty list and is replaced by the goods of the loaded order, so the adapter
     * gets an empty list when the reply has no order part.
     */
    private List<Myorder_good> datas = new ArrayList<>();
    /**
     * Assigned only in updateUI, and every pay request reads its order id from it.
     */
    MyorderResultBean orderbean;
    private PayDialog dialog;
    /**
     * Stays "" until a pay option is chosen, then holds "1" for Alipay or "4" for WeChat. It is
     * sent as the type parameter, and the PAYORDERINFO branch checks it.
     */
    private String type = "";
    private MyInputPwdUtil myInputPwdUtil;
    /**
     * Filled from the PAYORDERINFOWX reply and read by networkTask on its background thread.
     */
    private RechargeBean rechargeBean;

    @Override
    public int initLayoutId() {
        return R.layout.act_orderdetail;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_orderdetail, 0);
        // Without an order id nothing can be loaded, so the screen closes before any view is bound
        // or the receiver is registered.
        if (getBundle() == null || getBundle().getString("C_FLAG") == null) {
            finish();
            return;
        }
        order_id = getBundle().getString("C_FLAG");
        txt_addr = getView(R.id.txt_addr);
        kv_wuziselect = getView(R.id.kv_wuziselect);
        kv_petelandnodata = getView(R.id.kv_petelandnodata);
        kv_youhui = getView(R.id.kv_youhui);
        kv_totalprice = getView(R.id.kv_totalprice);
        kv_remark = getView(R.id.kv_remark);
        kv_peisongtime = getView(R.id.kv_peisongtime);
        txt_ordernum = getView(R.id.txt_ordernum);
        my_list = getView(R.id.my_list);
        txt_pay = getViewAndClick(R.id.txt_pay);
        dialog = new PayDialog(context);
        kv_contact = getView(R.id.kv_contact);
        kv_tel = getView(R.id.kv_tel);
        myInputPwdUtil = new MyInputPwdUtil(context);
        txt_peisongyuantitile = getView(R.id.txt_peisongyuantitile);
        // Lets WXPayEntryActivity's success broadcast reach this screen while it is open;
        // onDestroy removes it.
        registerPayReceiver();
    }

    @Override
    public void requestData() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_id", order_id);
        getClient().setShowDialog(true);
        getClient().post(R.string.ORDERDETAILS, params, MyOrderInfo.class);
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        // Each case matches the string id passed to getClient().post, so every reply type is
        // handled in its own branch.
        switch (result.getRequestCode()) {
            case R.string.ORDERDETAILS:
                if (result.getObj() != null) {
                    bean = (MyOrderInfo) result.getObj();
                    if (bean.getOrder_info() != null) {
                        // Only the goods list is taken here; the rest of the order part is read in
                        // updateUI from bean.
                        datas = bean.getOrder_info().get_goods();
                    }
                    updateUI();
                }
                break;
            case R.string.BALANCEDONE:
                MyToast.show(context, "付款成功，请在已付款界面查看!");
                setResult(RESULT_OK);
                finish();
                break;
            case R.string.LINEPAY:
                MyToast.show(context, "付款成功，请在线下包月界面查看!");
                setResult(RESULT_OK);
                finish();
                break;
            case R.string.PAYORDERINFO:
                // The payment string is used only when the last option chosen was Alipay, which
                // set type to "1".
                if (result.getObj() != null && type.equals("1")) {
                    String payinfo = (String) result.getObj();
                    Alipay.Builder builder = new Alipay.Builder(OrderBaoyuedetailActivity.this);
                    builder.setStr(payinfo);
                    //设置回调监听
                    builder.setPayCallBackListener(new Alipay.Builder.PayCallBackListener() {
                        @Override
                        public void onPayCallBack(int resultStatus, String memo, String msg) {
                            // Only 9000 is treated as success and closes the screen with
                            // RESULT_OK. Any other code just shows msg.
                            if (resultStatus == 9000) {
                                MyToast.show(context, "支付成功");
                                OrderBaoyuedetailActivity.this.setResult(RESULT_OK);
                                OrderBaoyuedetailActivity.this.finish();
                            } else {
                                MyToast.show(context, msg);
                            }
                        }
                    });
                    builder.pay();
                }
                break;
            case R.string.PAYORDERINFOWX:
                if (result.getObj() != null) {
                    // Saved first because networkTask reads the field rather than taking a
                    // parameter.
                    rechargeBean = (RechargeBean) result.getObj();
                    WxpayRequest();
                }
                break;
        }
    }

    /**
     * Pays from the account balance with the password typed into the pad; a successful reply lands
     * in the BALANCEDONE case.
     */
    private void CashierRequest(String pwd) {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_id", orderbean.getOrder_id());
        params.put("payword", pwd);
        // No progress dialog is shown for this request, unlike the other pay requests.
        getClient().setShowDialog(false);
        getClient().post(R.string.BALANCEDONE, params, String.class);
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
    }

    @Override
    public void updateUI() {
        if (bean.getOrder_info() != null) {
            orderbean = bean.getOrder_info();
            // The consignee goes in the key slot and the phone number in the value slot of the
            // same row.
            kv_petelandnodata.getTxtKey().setText(HyUtil.isNoEmpty(orderbean.getConsignee()) ? orderbean.getConsignee() : "--");
            kv_petelandnodata.getTxtValue().setText(HyUtil.isNoEmpty(orderbean.getTel()) ? orderbean.getTel() : "--");
            // Joins address, address name, area and number with single spaces, and any empty part
            // becomes "--". For example, address "A" with the other three empty gives "A -- --
            // --".
            txt_addr.setText(String.format("%1$s %2$s %3$s %4$s",
                    HyUtil.isNoEmpty(orderbean.getAddress()) ? orderbean.getAddress() : "--",
                    HyUtil.isNoEmpty(orderbean.getAddress_name()) ? orderbean.getAddress_name() : "--",
                    HyUtil.isNoEmpty(orderbean.getArea()) ? orderbean.getArea() : "--",
                    HyUtil.isNoEmpty(orderbean.getNumber()) ? orderbean.getNumber() : "--"));
            txt_ordernum.setText(String.format("订单号:%1$s", HyUtil.isNoEmpty(orderbean.getOrder_sn()) ? orderbean.getOrder_sn() : "--"));
            kv_totalprice.getTxtValue().setText(HyUtil.isNoEmpty(orderbean.getOrder_amount()) ? orderbean.getOrder_amount() : "--");
            // A best_time of "1" means morning delivery and "2" afternoon delivery. Any other
            // value, including an empty one, shows all-day delivery.
            if (orderbean.getBest_time().equals("1")) {
                kv_peisongtime.getTxtValue().setText("上午配送");
            } else if (orderbean.getBest_time().equals("2")) {
                kv_peisongtime.getTxtValue().setText("下午配送");
            } else {
                kv_peisongtime.getTxtValue().setText("全天配送");
            }
            // Only mid values "0" to "3" set this row; any other value leaves its text as it was.
            if (orderbean.getMid().equals("0")) {
                kv_wuziselect.getTxtValue().setText("没有物资");
            } else if (orderbean.getMid().equals("1")) {
                kv_wuziselect.getTxtValue().setText("箱子");
            } else if (orderbean.getMid().equals("2")) {
                kv_wuziselect.getTxtValue().setText("盒子");
            } else if (orderbean.getMid().equals("3")) {
                kv_wuziselect.getTxtValue().setText("奶箱");
            }
            kv_remark.getTxtValue().setText(HyUtil.isNoEmpty(orderbean.getDesc()) ? orderbean.getDesc() : "无");
            // Status "11" shows the pay button and "20" hides it. Any other status leaves the
            // visibility the layout or an earlier call gave it.
            if (orderbean.getOrder_status().equals("11")) {
                txt_pay.setVisibility(View.VISIBLE);
            } else if (orderbean.getOrder_status().equals("20")) {
                txt_pay.setVisibility(View.GONE);
            }
        }
        if (bean.getPs() != null) {
            OrderPeisongBean beans = bean.getPs();
            kv_contact.setVisibility(View.VISIBLE);
            kv_tel.setVisibility(View.VISIBLE);
            kv_contact.getTxtValue().setText(HyUtil.isNoEmpty(beans.getContact()) ? beans.getContact() : "--");
            kv_tel.getTxtValue().setText(HyUtil.isNoEmpty(beans.getTel()) ? beans.getTel() : "--");
            // With delivery data present, only the title colour changes, so the title keeps its
            // layout text.
            txt_peisongyuantitile.setTextColor(getResources().getColor(R.color.black));
        } else {
            kv_contact.setVisibility(View.GONE);
            kv_tel.setVisibility(View.GONE);
            // Without delivery data, the contact rows are hidden and the title itself carries the
            // notice in blue.
            txt_peisongyuantitile.setText("暂时没有配送员");
            txt_peisongyuantitile.setTextColor(getResources().getColor(R.color.blue));
        }
        // A new adapter is built on each call, over whatever datas holds at that moment.
        OrderGoodAdapter adapter = new OrderGoodAdapter(context, datas);
        my_list.setAdapter(adapter);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.lly_click:

                break;
            case R.id.txt_pay:
                // The pay requests need the loaded order.
                if (orderbean == null) {
                    break;
                }
                dialog.setDownlinevisi(true);
                dialog.setListener(new PayDialog.EnsureListener() {

                    @Override
                    public void ensure(int position) {
                        // Positions map as follows: 0 is balance with password, 1 is WeChat, 2 is
                        // Alipay and 3 is offline payment.
                        if (position == 0) {
                            myInputPwdUtil.getMyInputDialogBuilder().setAnimStyle(R.style.dialog_anim);
                            myInputPwdUtil.setListener(new InputPwdView.InputPwdListener() {

                                @Override
                                public void finishPwd(String password) {
                                    // The pad is closed before the request goes out with the
                                    // entered password.
                                    myInputPwdUtil.hide();
                                    CashierRequest(password);
                                }

                                @Override
                                public void hide() {
                                    // When the pad reports hide, it is closed and MyOrderActivity
                                    // opens with the "baoyue" and "failed" flags under request
                                    // code 999.
                                    myInputPwdUtil.hide();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("C_FLAG", "baoyue");
                                    bundle.putString("C_FLAG2", "failed");
                                    startActForResult(MyOrderActivity.class, bundle, 999);
                                }

                                @Override
                                public void forgetPwd() {

                                }
                            });
                            myInputPwdUtil.show();
                        } else if (position == 3) {
                            DownLinePay();
                        } else if (position == 2) {        //支付宝
                            type = "1";
                            AlipayRequest();
                        } else if (position == 1) {        //微信
                            type = "4";
                            Wxpay();
                        }
                    }
                });
                dialog.show();

                break;
        }
    }

    /**
     * Marks the order for offline payment; a successful reply lands in the LINEPAY case and closes
     * this screen.
     */
    private void DownLinePay() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_id", orderbean.getOrder_id());
        getClient().setShowDialog(true);
        getClient().post(R.string.LINEPAY, params, String.class);
    }

    /**
     * Asks the server for an Alipay payment string, sending type "1". The reply is handed to
     * Alipay.Builder in the PAYORDERINFO case.
     */
    private void AlipayRequest() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_id", orderbean.getOrder_id());
        params.put("type", type);
        getClient().setShowDialog(true);
        getClient().post(R.string.PAYORDERINFO, params, String.class);
    }

    /*
    微信
     */
    private void Wxpay() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_id", orderbean.getOrder_id());
        params.put("type", type);
        getClient().setShowDialog(true);
        getClient().post(R.string.PAYORDERINFOWX, params, RechargeBean.class);
    }

    /**
     * Copies the server's WeChat parameters into a PayReq one by one and hands it to the shared
     * wxApi. The result comes back later as a broadcast, not through this call.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            PayReq request = new PayReq();
            request.appId = rechargeBean.getAppid();
            request.partnerId = rechargeBean.getPartnerid();
            request.prepayId = rechargeBean.getPrepayid();
            request.packageValue = rechargeBean.getPackageX();
            request.nonceStr = rechargeBean.getNoncestr();
            // Appending "" turns the timestamp into the String that PayReq.timeStamp holds.
            request.timeStamp = rechargeBean.getTimestamp() + "";
            request.sign = rechargeBean.getSign();
            MyApplication.wxApi.sendReq(request);
        }
    };

    private void WxpayRequest() {
        // A new thread is started for each WeChat payment, so the request is sent off the main
        // thread.
        new Thread(networkTask).start();
    }

    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WXPayEntryActivity.ACTION_PUSH_PAY_SUCCESS);
        // Low priority only orders this receiver after higher-priority receivers of the same
        // broadcast.
        filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
        //注册广播
        registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WXPayEntryActivity.ACTION_PUSH_PAY_SUCCESS)) {
                String flag = intent.getStringExtra("C_FLAG");
                // Any non-empty flag is shown as a toast, whether the payment failed or succeeded.
                if (HyUtil.isNoEmpty(flag)) {
                    MyToast.show(context, flag);
                    // Only this exact success text closes the screen; any other message leaves it
                    // open so the user can retry.
                    if (flag.equals("支付成功")) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }
    };

    /**
     * Message 0 is the only message handled. It returns RESULT_OK to the caller and closes the
     * screen, as the other successful payments do.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered here; the catch covers the case where initView finished
        // early and never registered it, since unregisterReceiver throws for an unknown receiver.
        try {
            //注销广播
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
