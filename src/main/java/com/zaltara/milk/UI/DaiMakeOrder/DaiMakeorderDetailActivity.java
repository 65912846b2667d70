/*
 * Shows one order's details, loaded from the server by the order id passed in the launch bundle,
 * and lets the user pay for it from their balance, through WeChat or through Alipay. initView
 * checks the bundle, binds the views and registers the WeChat pay receiver. initData then calls
 * requestData, and the O_DETAIL response fills bean, datas and orderbean before updateUI renders
 * them. The pay button does nothing until orderbean is set. Each payment request comes back
 * through onRequestSuccess, keyed by request code, except WeChat success, which arrives as a
 * broadcast handled by receiver and handler. Every successful payment opens
 * DaiMakeorderListActivity with code 999 and closes this screen.
 */
package com.zaltara.milk.UI.DaiMakeOrder;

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

public class DaiMakeorderDetailActivity extends BaseActivity {


    private TextView txt_addr;
    private KeyValueView kv_wuziselect;
    private KeyValueView kv_petelandnodata;
    private KeyValueView kv_youhui;
    private KeyValueView kv_totalprice;
    private KeyValueView kv_remark;
    private KeyValueView kv_peisongtime;
    private TextView txt_ordernum;
    private MyListview my_list;
    private TextView txt_pay;
    /**
     * Order id taken from the C_FLAG extra and sent as order_id by the detail request.
     */
    private String order_id;
    /**
     * Goods of the loaded order. updateUI shows them through a new OrderGoodAdapter.
     */
    private List<Myorder_good> datas = new ArrayList<>();
    private MyOrderInfo bean;
    private PayDialog dialog;
    private KeyValueView kv_contact;
    private KeyValueView kv_tel;
    /**
     * Set only by updateUI once the detail has loaded, so it stays null before that. onViewClick
     * uses this to block payment, and every payment request reads the order id from it.
     */
    MyorderResultBean orderbean;
    private MyInputPwdUtil myInputPwdUtil;
    private RechargeBean rechargeBean;
    /**
     * Payment channel chosen in the pay dialog ("1" for Alipay, "4" for WeChat). It is set before
     * the request is posted because the PAYORDERINFO response branches on it.
     */
    private String type;
    private TextView txt_peisongyuantitile;
    private String token;

    @Override
    public int initLayoutId() {
        return R.layout.act_orderdetail;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_orderdetail, 0);
        // Both C_FLAG and C_FLAG2 must be present. Otherwise the screen closes and returns before
        // any view is bound or the receiver is registered.
        if (getBundle() == null || getBundle().getString("C_FLAG") == null || getBundle().getString("C_FLAG2") == null) {
            finish();
            return;
        }
        order_id = getBundle().getString("C_FLAG");
        token = getBundle().getString("C_FLAG2");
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
        // Registered here so a WeChat payment result broadcast reaches this screen while it is
        // alive. onDestroy unregisters it.
        registerPayReceiver();
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
        // Posts the user token and order id. The reply is parsed as MyOrderInfo and handled under
        // O_DETAIL in onRequestSuccess.
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_id", order_id);
        getClient().setShowDialog(true);
        getClient().post(R.string.O_DETAIL, params, MyOrderInfo.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        // Created before the switch so the anonymous Alipay callback can capture it, since it is
        // never reassigned.
        Bundle bundle = new Bundle();
        super.onRequestSuccess(result);
        switch (result.getRequestCode()) {
            // Any successful reply to the balance payment counts as paid. Failures go to
            // onRequestError instead.
            case R.string.BALANCEDONE:
                bundle.putString("C_FLAG", "baoyue");
                bundle.putString("C_FLAG2", "success");
                startActForResult(DaiMakeorderListActivity.class, bundle, 999);
                finish();
                break;
            case R.string.O_DETAIL:
                // The goods list is replaced only when order_info is present. updateUI still runs
                // either way, and then it shows whatever datas already held.
                if (result.getObj() != null) {
                    bean = (MyOrderInfo) result.getObj();
                    if (bean.getOrder_info() != null) {
                        datas = bean.getOrder_info().get_goods();
                    }
                    updateUI();
                }


                break;
            case R.string.PAYORDERINFO:
                if (result.getObj() != null) {

                    // The Alipay order string is handed to Alipay.Builder. The callback treats
                    // only resultStatus 9000 as success; any other status shows the returned
                    // message. WeChat payments never post PAYORDERINFO, because Wxpay uses
                    // PAYORDERINFOWX instead.
                    if (type.equals("1")) {//支付宝支付
                        String payinfo = (String) result.getObj();
                        Alipay.Builder builder = new Alipay.Builder(this);
                        builder.setStr(payinfo);
                        builder.setPayCallBackListener(new Alipay.Builder.PayCallBackListener() {
                            @Override
                            public void onPayCallBack(int resultStatus, String memo, String msg) {
                                if (resultStatus == 9000) {
                                    bundle.putString("C_FLAG", "baoyue");
                                    bundle.putString("C_FLAG2", "success");
                                    startActForResult(DaiMakeorderListActivity.class, bundle, 999);
                                    finish();
                                } else {
                                    MyToast.show(context, msg);
                                }
                            }
                        });
                        builder.pay();

                    } else if (type.equals("4")) {//微信支付


                    }
                }
                break;
            case R.string.PAYORDERINFOWX:
                if (result.getObj() != null) {
                    // Stored in the field before WxpayRequest starts its thread, because
                    // networkTask reads rechargeBean when it runs.
                    rechargeBean = (RechargeBean) result.getObj();
                    WxpayRequest();
                }
                break;


        }

    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
    }

    /**
     * Sends the password typed in the input dialog together with the order id. No progress dialog
     * is shown, and the reply is handled as BALANCEDONE.
     */
    private void CashierRequest(String pwd) {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_id", orderbean.getOrder_id());
        params.put("payword", pwd);
        getClient().setShowDialog(false);
        getClient().post(R.string.BALANCEDONE, params, String.class);
    }

    @Override
    public void updateUI() {
        // Every text field falls back to "--" when empty. For example, the address line joins
        // address, address_name, area and number with spaces, so an empty area gives "A B -- 3".
        if (bean.getOrder_info() != null) {
            orderbean = bean.getOrder_info();
            kv_petelandnodata.getTxtKey().setText(HyUtil.isNoEmpty(orderbean.getConsignee()) ? orderbean.getConsignee() : "--");
            kv_petelandnodata.getTxtValue().setText(HyUtil.isNoEmpty(orderbean.getTel()) ? orderbean.getTel() : "--");
            txt_addr.setText(String.format("%1$s %2$s %3$s %4$s", HyUtil.isNoEmpty(orderbean.getAddress()) ? orderbean.getAddress() : "--", HyUtil.isNoEmpty(orderbean.getAddress_name()) ? orderbean.getAddress_name() : "--", HyUtil.isNoEmpty(orderbean.getArea()) ? orderbean.getArea() : "--", HyUtil.isNoEmpty(orderbean.getNumber()) ? orderbean.getNumber() : "--"));
            txt_ordernum.setText(String.format("订单号:%1$s", HyUtil.isNoEmpty(orderbean.getOrder_sn()) ? orderbean.getOrder_sn() : "--"));
            kv_totalprice.getTxtValue().setText(HyUtil.isNoEmpty(orderbean.getOrder_amount()) ? orderbean.getOrder_amount() : "--");
            // Only "1" and "2" have their own labels. Every other best_time value shows the
            // all-day label.
            if (orderbean.getBest_time().equals("1")) {
                kv_peisongtime.getTxtValue().setText("上午配送");
            } else if (orderbean.getBest_time().equals("2")) {
                kv_peisongtime.getTxtValue().setText("下午配送");
            } else {
                kv_peisongtime.getTxtValue().setText("全天配送");
            }
            // Only mid values 0 to 3 have labels. Any other value leaves the view's previous text
            // unchanged.
            if (orderbean.getMid().equals("0")) {
                kv_wuziselect.getTxtValue().setText("没有物资");
            } else if (orderbean.getMid().equals("1")) {
                kv_wuziselect.getTxtValue().setText("箱子");
            } else if (orderbean.getMid().equals("2")) {
                kv_wuziselect.getTxtValue().setText("盒子");
            } else if (orderbean.getMid().equals("3")) {
                kv_wuziselect.getTxtValue().setText("奶箱");
            }

            // An empty description shows "无" instead of the "--" used elsewhere.
            kv_remark.getTxtValue().setText(HyUtil.isNoEmpty(orderbean.getDesc()) ? orderbean.getDesc() : "无");

        }
        // When delivery staff data is present, the contact and phone rows are shown. Otherwise
        // they are hidden and the title is replaced by a no-courier message in blue.
        if (bean.getPs() != null) {
            OrderPeisongBean beans = bean.getPs();
            kv_contact.setVisibility(View.VISIBLE);
            kv_tel.setVisibility(View.VISIBLE);
            kv_contact.getTxtValue().setText(HyUtil.isNoEmpty(beans.getContact())?beans.getContact():"--");
            kv_tel.getTxtValue().setText(HyUtil.isNoEmpty(beans.getTel())?beans.getTel():"--");
            txt_peisongyuantitile.setTextColor(getResources().getColor(R.color.black));
        } else {
            kv_contact.setVisibility(View.GONE);
            kv_tel.setVisibility(View.GONE);
            txt_peisongyuantitile.setText("暂时没有配送员");
            txt_peisongyuantitile.setTextColor(getResources().getColor(R.color.blue));

        }
        // A fresh adapter is attached on every call, so the list always reflects the current
        // datas.
        OrderGoodAdapter adapter = new OrderGoodAdapter(context, datas);
        my_list.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports RESULT_OK to whichever screen started this one.
        setResult(RESULT_OK);
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.lly_click) {

        } else if (id == R.id.txt_pay && orderbean != null) {//订单加载后才能支付
            dialog.setDownlinevisi(false);
            dialog.setListener(new PayDialog.EnsureListener() {
                @Override
                public void ensure(int position) {
                    if (position == 0) {//余额支付
                        myInputPwdUtil.getMyInputDialogBuilder().setAnimStyle(R.style.dialog_anim);//设置动画
                        myInputPwdUtil.setListener(new InputPwdView.InputPwdListener() {
                            @Override
                            public void hide() {
                                myInputPwdUtil.hide();
                            }

                            @Override
                            public void forgetPwd() {

                            }

                            @Override
                            public void finishPwd(String pwd) {
                                // The password dialog closes before the request is sent. Nothing
                                // else is checked here, so the server decides whether the password
                                // is right.
                                myInputPwdUtil.hide();
                                CashierRequest(pwd);

                            }
                        });
                        myInputPwdUtil.show();


                    } else if (position == 1){//微信支付
                        // type must be set before the request because the response handling reads
                        // it.
                        type = "4";
                        Wxpay();
                    } else if (position == 2) {//支付宝支付
                        type = "1";
                        AlipayRequest();
                    }
                }
            });
            dialog.show();

        }
    }

    /**
     * Asks the server for an Alipay order string. The reply is parsed as a String and handled
     * under PAYORDERINFO.
     */
    private void AlipayRequest() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_id", orderbean.getOrder_id());
        params.put("type", type);
        getClient().setShowDialog(true);
        getClient().post(R.string.PAYORDERINFO, params, String.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is the code used whenever the list screen is opened after a payment. If that screen
        // returns RESULT_OK, the result is passed on and this screen closes.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Asks the server for WeChat prepay parameters. The reply is parsed as RechargeBean and
     * handled under PAYORDERINFOWX.
     */
    private void Wxpay() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_id", orderbean.getOrder_id());
        params.put("type", type);
        getClient().setShowDialog(true);
        getClient().post(R.string.PAYORDERINFOWX, params, RechargeBean.class);
    }

    private void WxpayRequest() {
        new Thread(networkTask).start();
    }

    /**
     * Copies the server-signed prepay fields into a PayReq unchanged, except timeStamp, which is
     * turned into a string, and sends it through MyApplication.wxApi. The outcome comes back only
     * through the WXPayEntryActivity broadcast.
     */
    Runnable networkTask = new Runnable() {

        @Override
        public void run() {
            //微信支付
            PayReq request = new PayReq();
            request.appId = rechargeBean.getAppid();
            request.partnerId = rechargeBean.getPartnerid(); //商家ID
            request.prepayId = rechargeBean.getPrepayid();
            request.packageValue = rechargeBean.getPackageX();
            request.nonceStr = rechargeBean.getNoncestr(); //随机串
            request.timeStamp = rechargeBean.getTimestamp() + ""; //时间戳
            request.sign = rechargeBean.getSign(); //签名
            MyApplication.wxApi.sendReq(request);


        }
    };

    private void registerPayReceiver() {

        IntentFilter filter = new IntentFilter();

        filter.addAction(WXPayEntryActivity.ACTION_PUSH_PAY_SUCCESS);
        // Registered at the lowest system priority, so other receivers of this broadcast are
        // served first.
        filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);

        registerReceiver(receiver, filter);
    }


    /**
     * Any non-empty C_FLAG extra is shown as a toast. Only the exact text "支付成功" is treated as
     * success and posts message 0.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(WXPayEntryActivity.ACTION_PUSH_PAY_SUCCESS)) {

                String flag = intent.getStringExtra("C_FLAG");
                if (HyUtil.isNoEmpty(flag)) {
                    MyToast.show(context, flag);
                    if (flag.equals("支付成功")) {
                        handler.sendEmptyMessage(0);
                    }
                }


            }
        }
    };
    /**
     * Created while the activity is constructed, so it runs on the main thread. That makes it safe
     * to start activities and finish from here. The receiver only ever sends what 0; any other
     * value shows a failure toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("C_FLAG", "baoyue");
                bundle.putString("C_FLAG2", "success");
                startActForResult(DaiMakeorderListActivity.class, bundle, 999);
                finish();
            } else {
                MyToast.show(context, "支付失败");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Wrapped in try because unregisterReceiver throws if the receiver was never registered,
        // which happens when initView returned early over missing extras.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

}
