/*
 * Confirms a cart order, lets the user choose how to pay and drives whichever payment flow
 * follows. initData posts ORDERINDEX to load the goods, the total and the default consignee. The
 * buy button opens PayDialog, whose choice is mapped to a payment code and posted as ORDERDONE.
 * The ORDERDONE reply then branches on that code to a balance password prompt (BALANCEDONE), an
 * Alipay order string (PAYORDERINFO) or WeChat prepay fields (PAYORDERINFOWX). Finished or failed
 * payments open MyOrderActivity with request code 999, and a result of 99 from it is passed back
 * up and closes this screen.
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
import android.widget.ListView;
import android.widget.TextView;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyShare;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.KVTxtEditValueView;
import com.hy.frame.view.KeyValueView;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.Order.OrderdetailGoodAdapter;
import com.zaltara.milk.Bean.Order.OrderBean;
import com.zaltara.milk.Bean.Order.Order_Goodlist_items;
import com.zaltara.milk.Bean.Order.Order_payBean;
import com.zaltara.milk.Bean.RechargeBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.Common.MyApplication;
import com.zaltara.milk.Dialog.PayDialog;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.Addr.AddressActivity;
import com.zaltara.milk.Util.Alipay;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.View.PwdUtil.InputPwdView;
import com.zaltara.milk.View.PwdUtil.MyInputPwdUtil;
import com.zaltara.milk.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 确定订单
 */
public class CartEnsureOrderActivity extends BaseActivity {

    /**
     * kv_petelandnodata shows the consignee name and phone; it is hidden when there is no default
     * consignee and shown again once an address is picked.
     */
    private KeyValueView kv_petelandnodata, kv_totalprice, kv_youhui;//地址,总金额,优惠券
    private TextView txt_addr;
    private ListView my_list;
    private KVTxtEditValueView kv_remark;
    private PayDialog dialog;
    private List<Order_Goodlist_items> datas = new ArrayList<>();
    private OrderdetailGoodAdapter adapter;
    /**
     * Payment code of the last pay request: "3" is balance, "4" WeChat, "1" Alipay and "5" the
     * fourth dialog choice. It is empty until the first choice.
     */
    String payment = "";
    /**
     * Stays empty until an address is picked on the 997 result; it is sent as address_id whenever
     * it is non-null.
     */
    private String address_id = "";
    /**
     * shopcarnum is the stored "addshopcars" count, read once in initView; index is the bundle's
     * "C_FLAG" int, or 0 without a bundle.
     */
    private int shopcarnum, index;
    private OrderBean orderBean;
    private MyInputPwdUtil myInputPwdUtil;
    /**
     * Reply of ORDERDONE; every payment request that follows needs its order id.
     */
    private Order_payBean paybean;
    private RechargeBean rechargeBean;
    private MyShare myShare;
    /**
     * Alipay memo kept for the failure toast in handlers.
     */
    private String results;

    @Override
    public int initLayoutId() {
        return R.layout.act_cartensureorder;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_ensureorder, 0);
        if (getBundle() != null) {
            index = getBundle().getInt("C_FLAG");
        }
        kv_petelandnodata = getView(R.id.kv_petelandnodata);
        kv_youhui = getViewAndClick(R.id.kv_youhui);
        kv_totalprice = getView(R.id.kv_totalprice);
        txt_addr = getView(R.id.txt_addr);
        my_list = getView(R.id.my_list);
        kv_remark = getView(R.id.kv_remark);
        dialog = new PayDialog(context);
        setOnClickListener(R.id.btn_buy);
        myInputPwdUtil = new MyInputPwdUtil(CartEnsureOrderActivity.this);
        setOnClickListener(R.id.lly_area);
        myShare = MyShare.get(context);
        shopcarnum = myShare.getInt("addshopcars");
        // Registered here and unregistered in onDestroy; the receiver reacts only to the WeChat
        // pay action.
        registerPayReceiver();

    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
        AjaxParams param = new AjaxParams();
        param.put("token", ComUtil.getUserToken(context));
        // flow_type "0" is the same value PayRequst sends with ORDERDONE.
        param.put("flow_type", "0");
        getClient().setShowDialog(true);
        getClient().post(R.string.ORDERINDEX, param, OrderBean.class);
    }

    // 支付宝的回调
    Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what of 0 means success; any other value toasts the stored memo first. Both paths
            // open the order list with request code 999, and a result of 99 from it closes this
            // screen.
            if (msg.what == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("C_FLAG", "lingshou");
                bundle.putString("C_FLAG2", "success");
                startActForResult(MyOrderActivity.class, bundle, 999);
            } else {
                MyToast.show(context, results);
                Bundle bundle = new Bundle();
                bundle.putString("C_FLAG", "lingshou");
                bundle.putString("C_FLAG2", "failed");
                startActForResult(MyOrderActivity.class, bundle, 999);
            }
        }
    };

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        switch (result.getRequestCode()) {
            // The balance payment was accepted after the password; a failure of this request is
            // routed in onRequestError instead.
            case R.string.BALANCEDONE:
                MyToast.show(context, "付款成功");
                Bundle bundle = new Bundle();
                bundle.putString("C_FLAG", "lingshou");
                bundle.putString("C_FLAG2", "success");
                startActForResult(MyOrderActivity.class, bundle, 999);
                break;
            case R.string.ORDERINDEX:    //首次加载
                if (result.getObj() != null) {
                    orderBean = (OrderBean) result.getObj();
                    // Each level is null-checked. When the goods list is missing, the old list
                    // stays and only the header fields refresh.
                    if (orderBean != null && orderBean.getGood_list() != null && orderBean.getGood_list().getItems() != null) {
                        datas = orderBean.getGood_list().getItems();
                        updateList();
                    }
                }
                // Runs even when the reply is empty, so the total falls back to "￥0.00元" and the
                // address prompt appears.
                updateUI();
                break;
            case R.string.ORDERDONE:  // 点击支付
                // The count of the rows left in the cart is stored and "updateshopcar" broadcast
                // before the reply body is checked, so they happen even when no pay bean came back.
                myShare.putInt("addshopcars", shopcarnum - index);
                // With shopcarnum 5 and index 2, "addshopcars" becomes 3 just before listeners are
                // told.
                sendBroadcast();
                if (result.getObj() != null) {
                    paybean = (Order_payBean) result.getObj();
                    // The code chosen in PayRequst picks the follow-up: "3" asks for the pay
                    // password, "1" and "4" fetch gateway data, and "5" or any other code does
                    // nothing more.
                    if (payment.equals("3")) {
                        //余额支付
                        myInputPwdUtil.getMyInputDialogBuilder().setAnimStyle(R.style.dialog_anim);
                        myInputPwdUtil.setListener(new InputPwdView.InputPwdListener() {
                            @Override
                            public void hide() {
                                // Closing the password pad without finishing counts as a failed
                                // payment and opens the order list.
                                myInputPwdUtil.hide();
                                Bundle bundle = new Bundle();
                                bundle.putString("C_FLAG", "lingshou");
                                bundle.putString("C_FLAG2", "failed");
                                startActForResult(MyOrderActivity.class, bundle, 999);
                            }

                            @Override
                            public void forgetPwd() {

                            }

                            @Override
                            public void finishPwd(String psw) {
                                // A complete password hides the pad and pays the order from the
                                // balance.
                                myInputPwdUtil.hide();
                                CashierRequest(psw);
                            }
                        });
                        myInputPwdUtil.show();
                    } else if (payment.equals("1")) {
                        aliPay();
                    } else if (payment.equals("4")) {
                        wxPay();
                    }
                }
                break;
            case R.string.PAYORDERINFOWX://微信支付信息
                // The prepay fields are handed to a background thread in WxpayRequest.
                // rechargeBean is assigned before that thread starts; a reply without them starts
                // nothing, like the Alipay reply below.
                if (result.getObj() != null) {
                    rechargeBean = (RechargeBean) result.getObj();
                    WxpayRequest();
                }
                break;
            case R.string.PAYORDERINFO://支付宝支付信息
                // The reply is acted on only while Alipay is still the chosen method; it is the
                // order string handed to the Alipay builder.
                if (result.getObj() != null && payment.equals("1")) {
                    String payinfo = (String) result.getObj();
                    Alipay.Builder builder = new Alipay.Builder(this);
                    builder.setStr(payinfo);
                    builder.setPayCallBackListener(new Alipay.Builder.PayCallBackListener() {
                        @Override
                        public void onPayCallBack(int resultStatus, String memo, String msg) {
                            // Status 9000 is treated as success; any other status keeps the memo
                            // for the toast. Both outcomes go through handlers, so the order list
                            // is opened from its handleMessage.
                            if (resultStatus == 9000) {
                                handlers.sendEmptyMessage(0);
                            } else {
                                results = memo;
                                handlers.sendEmptyMessage(1);
                            }
                        }
                    });
                    builder.pay();
                }
                break;
        }
    }

    /**
     * Announces "updateshopcar" to listeners, which read the stored cart count.
     */
    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction("updateshopcar");
        sendBroadcast(intent);
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
        // Only a failed balance payment opens the order list as failed; other request errors get
        // just the base handling.
        if (result.getRequestCode() == R.string.BALANCEDONE) {
            Bundle bundle = new Bundle();
            bundle.putString("C_FLAG", "lingshou");
            bundle.putString("C_FLAG2", "failed");
            startActForResult(MyOrderActivity.class, bundle, 999);
        }
    }


    private void CashierRequest(String psw) {
        AjaxParams param = new AjaxParams();
        param.put("token", ComUtil.getUserToken(context));
        // Needs paybean from ORDERDONE; sends its order id with the entered pay password.
        param.put("order_id", paybean.getOrder_id());
        param.put("payword", psw);
        getClient().setShowDialog(true);
        getClient().post(R.string.BALANCEDONE, param, String.class);
    }

    private void updateList() {
        // The adapter is created on the first load and refreshed with the new list afterwards.
        if (adapter == null) {
            adapter = new OrderdetailGoodAdapter(context, datas);
            my_list.setAdapter(adapter);
        } else {
            adapter.refresh(datas);
        }
    }

    @Override
    public void updateUI() {

        // Shows the server's formatted goods price, or "￥0.00元" when any part of the path is
        // missing or empty.
        kv_totalprice.getTxtValue().setText(orderBean != null && orderBean.getTotal() != null && HyUtil.isNoEmpty(orderBean.getTotal().getGoods_price_formated()) ? orderBean.getTotal().getGoods_price_formated() : "￥0.00元");
        if (orderBean != null && orderBean.getConsignee_default() != null) {
            // Address, address name, area and number are joined with spaces, and each empty field
            // becomes "".
            txt_addr.setText(String.format("收货地址:%1$s %2$s %3$s %4$s",
                    HyUtil.isNoEmpty(orderBean.getConsignee_default().getAddress()) ? orderBean.getConsignee_default().getAddress() : "",
                    HyUtil.isNoEmpty(orderBean.getConsignee_default().getAddress_name()) ? orderBean.getConsignee_default().getAddress_name() : "",
                    HyUtil.isNoEmpty(orderBean.getConsignee_default().getArea()) ? orderBean.getConsignee_default().getArea() : "",
                    HyUtil.isNoEmpty(orderBean.getConsignee_default().getNumber()) ? orderBean.getConsignee_default().getNumber() : ""));
            kv_petelandnodata.getTxtValue().setText(String.format("%1$s", HyUtil.isNoEmpty(orderBean.getConsignee_default().getTel()) ? orderBean.getConsignee_default().getTel() : ""));
            kv_petelandnodata.getTxtKey().setText(String.format("收货人:%1$s", HyUtil.isNoEmpty(orderBean.getConsignee_default().getConsignee()) ? orderBean.getConsignee_default().getConsignee() : ""));
        } else {
            // Without a default consignee, the name and phone row is hidden and the address line
            // becomes a prompt.
            kv_petelandnodata.setVisibility(View.GONE);
            txt_addr.setText("添加收货地址");
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                dialog.setDownlinevisi(false);
                dialog.setListener(new PayDialog.EnsureListener() {
                    @Override
                    public void ensure(int flag) {
                        // The dialog returns an index, which PayRequst turns into a payment code
                        // before posting ORDERDONE.
                        PayRequst(flag);
                    }
                });
                dialog.show();
                break;
            case R.id.kv_youhui:
                MyToast.show(context, "暂时没有优惠券");
                break;
            case R.id.lly_area://编辑收货地址
                Bundle bundle = new Bundle();
                bundle.putString("C_FLAG", "good");
                // Request code 997 is handled in onActivityResult, which fills the address texts
                // and address_id.
                startActForResult(AddressActivity.class, bundle, 997);

                break;
            default:
                break;
        }
    }

    private void PayRequst(int i) {
        String remark = kv_remark.getEditValue().getText().toString();
        AjaxParams param = new AjaxParams();
        param.put("token", ComUtil.getUserToken(context));
        // Maps the index to a code: 0 to "3", 1 to "4", 2 to "1", 3 to "5". Any other index keeps
        // the previous code, which is "" on the first call.
        if (i == 0) {
            payment = "3";
        } else if (i == 1) {
            payment = "4";


        } else if (i == 2) {
            payment = "1";
        } else if (i == 3) {
            payment = "5";
        }
        param.put("payment", payment);
        param.put("shipping", "14");
        param.put("flow_type", "0");
        param.put("desc", remark);
        if (address_id != null) {
            param.put("address_id", address_id);
        }
        // No progress dialog is shown here, unlike the follow-up payment requests.
        getClient().setShowDialog(false);
        getClient().post(R.string.ORDERDONE, param, Order_payBean.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 99 from the order list is passed on to this screen's caller and closes it; the switch
        // below still runs, but it has no 999 case.
        if (requestCode == 999 && resultCode == 99) {
            setResult(99);
            finish();
        }
        switch (requestCode) {

            case 997://地址
                if (resultCode == RESULT_OK) {
                    kv_petelandnodata.setVisibility(View.VISIBLE);
                    // The picked address, phone and consignee from "C_FLAG3", "C_FLAG2" and
                    // "C_FLAG" go into the same slots updateUI fills; missing texts show "--".
                    txt_addr.setText(HyUtil.isNoEmpty(data.getStringExtra("C_FLAG3")) ? data.getStringExtra("C_FLAG3") : "--");
                    kv_petelandnodata.getTxtValue().setText(HyUtil.isNoEmpty(data.getStringExtra("C_FLAG2")) ? data.getStringExtra("C_FLAG2") : "--");
                    kv_petelandnodata.getTxtKey().setText(String.format("收货人:%1$s", HyUtil.isNoEmpty(data.getStringExtra("C_FLAG")) ? data.getStringExtra("C_FLAG") : "--"));
                    // A null id means address_id is left out of the next ORDERDONE request.
                    address_id = data.getStringExtra("id");
                }
                break;
        }
    }


    private void aliPay() {
        // Both gateway requests send the order id from ORDERDONE and the current payment code as
        // type.
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_id", paybean.getOrder_id());
        params.put("type", payment);
        getClient().setShowDialog(true);
        getClient().post(R.string.PAYORDERINFO, params, String.class);
    }

    private void wxPay() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_id", paybean.getOrder_id());
        params.put("type", payment);
        getClient().setShowDialog(true);
        getClient().post(R.string.PAYORDERINFOWX, params, RechargeBean.class);
    }

    /**
     * Runs on the background thread started by WxpayRequest. It reads rechargeBean, which is set
     * just before the thread starts, and hands the filled PayReq to the app-wide wxApi. The
     * outcome comes back later through the receiver below.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {

            // 用于微信支付的参数实体
            PayReq req = new PayReq();
            req.appId = rechargeBean.getAppid();
            req.partnerId = rechargeBean.getPartnerid(); // 商户号
            req.prepayId = rechargeBean.getPrepayid(); // 预支付交易会话ID
            req.packageValue = rechargeBean.getPackageX(); // 扩展字段
            req.nonceStr = rechargeBean.getNoncestr(); // 随机字符串
            // The numeric timestamp becomes text by concatenation.
            req.timeStamp = "" + rechargeBean.getTimestamp(); // 时间戳
            req.sign = rechargeBean.getSign(); // 签名
            MyApplication.wxApi.sendReq(req); // 微信支付
        }
    };

    private void WxpayRequest() {
        new Thread(networkTask).start();
    }

    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WXPayEntryActivity.ACTION_PUSH_PAY_SUCCESS);
        filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);// 设置优先级,最低
        registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WXPayEntryActivity.ACTION_PUSH_PAY_SUCCESS)) {
                // The "C_FLAG" text is shown as a toast, and only the exact text "支付成功" counts as
                // success; an empty flag is ignored.
                String flag = intent.getStringExtra("C_FLAG");
                if (HyUtil.isNoEmpty(flag)) {
                    MyToast.show(context, flag);
                    if (flag.equals("支付成功")) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }

        }
    };

    /**
     * Handles WeChat results; unlike handlers, it shows no toast of its own, because the receiver
     * has already shown the flag text.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("C_FLAG", "lingshou");
                bundle.putString("C_FLAG2", "success");
                startActForResult(MyOrderActivity.class, bundle, 999);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("C_FLAG", "lingshou");
                bundle.putString("C_FLAG2", "failed");
                startActForResult(MyOrderActivity.class, bundle, 999);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions are swallowed, so a receiver that is no longer registered, which makes
        // unregisterReceiver throw IllegalArgumentException, cannot break onDestroy.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
