/*
 * Shows the detail of one order, whose id arrives in the bundle under "C_FLAG", and lets the user
 * pay it from a balance with a password, by WeChat or by Alipay. requestData posts the detail
 * request, onRequestSuccess routes every server reply by its request code, and updateUI fills the
 * views and stores orderbean, which each payment request then reads. The pay button opens
 * PayDialog, whose choice sets type and sends one payment request. Balance and Alipay results
 * finish the page directly, while the WeChat result comes back as a broadcast that reaches the
 * handler and finishes the page with RESULT_OK.
 */
package com.zaltara.milk.UI.DaiMakeOrder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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

public class DaiMakeOrderListDetailActivity extends BaseActivity {

    /**
     * Whole detail reply; updateUI reads both its order_info and its ps part.
     */
    private MyOrderInfo bean;
    /**
     * Goods rows given to OrderGoodAdapter; starts empty and is replaced only when the reply
     * carries order_info.
     */
    private List<Myorder_good> datas = new ArrayList<>();
    private TextView txt_addr;
    private KeyValueView kv_wuziselect, kv_petelandnodata, kv_youhui, kv_totalprice, kv_remark, kv_peisongtime;
    private TextView txt_ordernum;
    private MyListview my_list;
    private TextView txt_pay;
    private PayDialog dialog;
    /**
     * The order_info part of the reply; stays null until updateUI runs with a non-null order_info.
     */
    MyorderResultBean orderbean;
    private String order_id;
    private KeyValueView kv_contact;
    private KeyValueView kv_tel;
    /**
     * Payment channel code chosen in the dialog; sent as the "type" parameter and read again when
     * the PAYORDERINFO reply arrives.
     */
    private String type;
    /**
     * WeChat prepay data from the PAYORDERINFOWX reply; read by networkTask on its own thread.
     */
    private RechargeBean rechargeBean;
    private MyInputPwdUtil myInputPwdUtil;
    private TextView txt_peisongyuantitile;

    @Override
    public int initLayoutId() {
        return R.layout.act_daimakeorderlistdetail;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_orderdetail, 0);
        // Without an order id the page closes at once and returns before any view lookup or
        // receiver registration.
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
        kv_contact =getView(R.id.kv_contact);
        kv_tel =getView(R.id.kv_tel);
        myInputPwdUtil = new MyInputPwdUtil(context);
        txt_peisongyuantitile = getView(R.id.txt_peisongyuantitile);

        registerPayReceiver();


    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
        // Sends the user token and order id; the reply comes back to onRequestSuccess under
        // O_DETAIL as a MyOrderInfo, with a loading dialog shown meanwhile.
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_id", order_id);
        getClient().setShowDialog(true);
        getClient().post(R.string.O_DETAIL, params, MyOrderInfo.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        Bundle bundle = new Bundle();
        super.onRequestSuccess(result);
        // Each request in this class posts with a string resource id, and that id comes back as
        // the request code.
        switch (result.getRequestCode()) {
            case R.string.O_DETAIL:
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

                    // type was set in the dialog listener before AlipayRequest, so "1" means the
                    // reply object is the Alipay order string that the SDK needs.
                    if (type.equals("1")) {
                        String payinfo = (String) result.getObj();
                        Alipay.Builder builder = new Alipay.Builder(DaiMakeOrderListDetailActivity.this);
                        builder.setStr(payinfo);
                        builder.setPayCallBackListener(new Alipay.Builder.PayCallBackListener() {
                            @Override
                            public void onPayCallBack(int resultStatus, String memo, String msg) {
                                // Alipay reports success as resultStatus 9000; any other status
                                // shows the msg text and leaves the page open for another
                                // attempt.
                                if (resultStatus == 9000) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    MyToast.show(context, msg);
                                }
                            }
                        });
                        builder.pay();

                    } else if (type.equals("4")) {

                    }
                }
                break;

            case R.string.PAYORDERINFOWX:
                // Stores the prepay data before starting the thread, because networkTask reads it
                // from the field.
                if (result.getObj() != null) {
                    rechargeBean = (RechargeBean) result.getObj();
                    WxpayRequest();
                }
                break;
            case R.string.BALANCEDONE:
                // The server accepted the password payment; RESULT_OK tells the calling screen the
                // order changed.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }


    private void CashierRequest(String pwd) {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        // orderbean is set only by updateUI; the pay button does nothing until the order detail
        // has loaded.
        params.put("order_id", orderbean.getOrder_id());
        params.put("payword", pwd);
        // No loading dialog is shown for the balance payment request.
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
            // The key side of this row shows the consignee and the value side shows the phone,
            // each "--" when empty.
            kv_petelandnodata.getTxtKey().setText(HyUtil.isNoEmpty(orderbean.getConsignee()) ? orderbean.getConsignee() : "--");
            kv_petelandnodata.getTxtValue().setText(HyUtil.isNoEmpty(orderbean.getTel())?orderbean.getTel():"--");
            // Joins address, address name, area and number with single spaces, each "--" when
            // empty; for example "A", "", "B", "3" gives "A -- B 3".
            txt_addr.setText(String.format("%1$s %2$s %3$s %4$s", HyUtil.isNoEmpty(orderbean.getAddress())?orderbean.getAddress():"--",
                    HyUtil.isNoEmpty(orderbean.getAddress_name())?orderbean.getAddress_name():"--"
                            , HyUtil.isNoEmpty(orderbean.getArea())?orderbean.getArea():"--", HyUtil.isNoEmpty(orderbean.getNumber())?orderbean.getNumber():"--"));
            txt_ordernum.setText(String.format("订单号:%1$s", HyUtil.isNoEmpty(orderbean.getOrder_sn()) ? orderbean.getOrder_sn() : "--"));
            kv_totalprice.getTxtValue().setText(HyUtil.isNoEmpty(orderbean.getOrder_amount())?orderbean.getOrder_amount():"--");
            // Best time "1" shows the morning label, "2" the afternoon label, and any other value
            // the all-day label.
            if (orderbean.getBest_time().equals("1")) {
                kv_peisongtime.getTxtValue().setText("上午配送");
            } else if (orderbean.getBest_time().equals("2")) {
                kv_peisongtime.getTxtValue().setText("下午配送");
            } else {
                kv_peisongtime.getTxtValue().setText("全天配送");
            }
            // Mid values "0" to "3" map to the four supply labels; any other value leaves the
            // row's existing text.
            if (orderbean.getMid().equals("0")) {
                kv_wuziselect.getTxtValue().setText("没有物资");
            } else if (orderbean.getMid().equals("1")) {
                kv_wuziselect.getTxtValue().setText("箱子");
            } else if (orderbean.getMid().equals("2")) {
                kv_wuziselect.getTxtValue().setText("盒子");
            } else if (orderbean.getMid().equals("3")) {
                kv_wuziselect.getTxtValue().setText("奶箱");
            }


            kv_remark.getTxtValue().setText(HyUtil.isNoEmpty(orderbean.getDesc())?orderbean.getDesc():"无");

            // Status "11" shows the pay button and "20" hides it; other statuses keep whatever
            // visibility the layout set.
            if (orderbean.getOrder_status().equals("11")) {
                txt_pay.setVisibility(View.VISIBLE);
            } else if (orderbean.getOrder_status().equals("20")) {
                txt_pay.setVisibility(View.GONE);
            }

        }

        // With a delivery person the contact and phone rows appear and the title turns black;
        // without one they are hidden and the title shows a blue "no delivery person yet" text.
        if (bean.getPs()!= null){
            OrderPeisongBean beans= bean.getPs();
            kv_contact.setVisibility(View.VISIBLE);
            kv_tel.setVisibility(View.VISIBLE);


            kv_contact.getTxtValue().setText(HyUtil.isNoEmpty(beans.getContact())?beans.getContact():"--");
            kv_tel.getTxtValue().setText(HyUtil.isNoEmpty(beans.getTel())?beans.getTel():"--");
            txt_peisongyuantitile.setTextColor(getResources().getColor(R.color.black));

        }else {
            kv_contact.setVisibility(View.GONE);
            kv_tel.setVisibility(View.GONE);


            txt_peisongyuantitile.setText("暂时没有配送员");
            txt_peisongyuantitile.setTextColor(getResources().getColor(R.color.blue));
        }


        // A new adapter is built on every update, so the list always shows the current datas.
        OrderGoodAdapter adapter = new OrderGoodAdapter(context, datas);
        my_list.setAdapter(adapter);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            // This id is handled but triggers no action.
            case R.id.lly_click:
                break;

            case R.id.txt_pay:
                if (orderbean == null) {
                    break;
                }
                // A new listener is set on each click and replaces the one from any earlier click.
                dialog.setDownlinevisi(false);
                dialog.setListener(new PayDialog.EnsureListener() {
                    @Override
                    public void ensure(int position) {
                        // Position 0 pays from the balance after a password, 1 uses WeChat with
                        // type "4", and 2 uses Alipay with type "1".
                        if (position == 0) {
                            myInputPwdUtil.getMyInputDialogBuilder().setAnimStyle(R.style.dialog_anim);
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
                                    // The password dialog is hidden before the balance request is
                                    // posted with the entered password.
                                    myInputPwdUtil.hide();
                                    CashierRequest(pwd);
                                }

                            });
                            myInputPwdUtil.show();

                        } else if (position == 1) {
                            type = "4";
                            Wxpay();
                        } else if (position == 2) {
                            type = "1";
                            AlipayRequest();
                        }
                    }
                });
                dialog.show();
                break;
        }
    }


    /**
     * Asks the server for an Alipay order string for this order; the reply comes back under
     * PAYORDERINFO as a String.
     */
    private void AlipayRequest() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_id", orderbean.getOrder_id());
        params.put("type", type);
        getClient().setShowDialog(true);
        getClient().post(R.string.PAYORDERINFO, params, String.class);
    }

    /**
     * Asks the server for WeChat prepay data; the reply comes back under PAYORDERINFOWX as a
     * RechargeBean.
     */
    private void Wxpay() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_id", orderbean.getOrder_id());
        params.put("type", type);
        getClient().setShowDialog(true);
        getClient().post(R.string.PAYORDERINFOWX, params, RechargeBean.class);
    }

    // Builds the WeChat pay request from the server's prepay data and hands it to the WeChat API
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            PayReq payReq = new PayReq();
            payReq.appId = rechargeBean.getAppid();
            payReq.partnerId = rechargeBean.getPartnerid();
            payReq.prepayId = rechargeBean.getPrepayid();
            payReq.packageValue = rechargeBean.getPackageX();
            payReq.nonceStr = rechargeBean.getNoncestr();
            // The timestamp is turned into a string because PayReq takes it as text.
            payReq.timeStamp = rechargeBean.getTimestamp() + "";
            payReq.sign = rechargeBean.getSign();
            MyApplication.wxApi.sendReq(payReq);
        }
    };

    private void WxpayRequest() {
        // A new thread is started for each request, so every WeChat pay attempt runs networkTask
        // once on its own.
        new Thread(networkTask).start();
    }


    private void registerPayReceiver() {

        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(WXPayEntryActivity.ACTION_PUSH_PAY_SUCCESS);
        // Low priority on the filter for the pay-success action, which is the only action this
        // receiver acts on.
        intentfilter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
        // From Android 13 the export flag can be passed, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentfilter);
        }

    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any non-empty flag is shown as a toast, but only the exact success text closes the
            // page.
            if (action.equals(WXPayEntryActivity.ACTION_PUSH_PAY_SUCCESS)) {
                String flag = intent.getStringExtra("C_FLAG");
                if (HyUtil.isNoEmpty(flag)) {
                    MyToast.show(context, flag);
                    if (flag.equals("支付成功")) {
                        // Closing goes through the handler as message 0 rather than calling finish
                        // here.
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }
    };
    /**
     * Created with the activity, so it handles messages on the thread that built the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 is handled; it returns RESULT_OK and closes the page, as the other
            // successful payment paths do.
            if (msg.what == 0) {
                setResult(RESULT_OK);
                finish();
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // initView can finish before registerPayReceiver runs when the order id is missing, so the
        // receiver may never have been registered; unregistering it then throws, which this catch
        // absorbs.
        try {
            unregisterReceiver(receiver);

        } catch (Exception e) {
        }

    }
}
