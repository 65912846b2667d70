/*
 * Runs checkout for the goods in the order preview: it loads the preview through ORDERINDEX and
 * shows the goods list, the total and the default consignee. The user then picks a delivery slot,
 * an optional material and an address, and confirms through PayDialog. That choice sets the shared
 * payment code, and ORDERDONE creates the order and stores paybean. From there the branch follows
 * payment: balance password then BALANCEDONE, Alipay through PAYORDERINFO, WeChat on a background
 * thread with its result coming back by broadcast, or no online payment at all. Every outcome
 * opens MyOrderActivity with request 999, and a 99 reply from it finishes this screen with 99.
 */
package com.zaltara.milk.UI.Good;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.KVTxtEditValueView;
import com.hy.frame.view.KeyValueView;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.Order.OrderdetailGoodAdapter;
import com.zaltara.milk.Bean.Order.OrderBean;
import com.zaltara.milk.Bean.Order.Order_Goodlist_items;
import com.zaltara.milk.Bean.Order.Order_payBean;
import com.zaltara.milk.Bean.Order.Order_wuzi;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.Dialog.PayDialog;
import com.zaltara.milk.Dialog.WuziDialog;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.Addr.AddressActivity;
import com.zaltara.milk.UI.Order.MyOrderActivity;
import com.zaltara.milk.Util.Alipay;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.Util.PayUtils;
import com.zaltara.milk.View.PwdUtil.InputPwdView;
import com.zaltara.milk.View.PwdUtil.MyInputPwdUtil;
import com.zaltara.milk.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单提交页面
 */
public class PayGooddetailActivity extends BaseActivity {


    private TextView txt_addr;
    private KeyValueView kv_peisongtime, kv_wuziselect, kv_petelandnodata, kv_datenum, kv_youhui, kv_totalprice;
    private KVTxtEditValueView kv_remark;
    private TextView txt_left, txt_right;
    private PayDialog dialog;
    private TextView txt_ordernum;
    private ListView my_list;
    private MyInputPwdUtil myInputPwdUtil;
    private LinearLayout lly_area;

    private OrderBean orderBean;
    private List<Order_Goodlist_items> datas = new ArrayList<>();
    private OrderdetailGoodAdapter adapter;
    /**
     * Read from C_FLAG; it picks flow_type "5" when true and "0" otherwise, in both the preview
     * request and the order request, so the two always agree.
     */
    private boolean isbaoyue;
    /**
     * Optional C_FLAG2 value, sent as "day" with the order only when it is non-empty.
     */
    private String time;
    private List<Order_wuzi> wuzidatas = new ArrayList<>();
    /**
     * Delivery slot labels; the chosen index goes to dayposition and is sent as best_time plus
     * one, so 全天 at index 2 is sent as 3.
     */
    private List<String> daydatas = new ArrayList<String>();
    private int dayposition = 0;
    /**
     * Set by PayRequst before ORDERDONE is posted and read again when ORDERDONE and PAYORDERINFO
     * return, so it must not change while a payment is in flight.
     */
    String payment = "";
    /**
     * True once ORDERDONE has returned, because an order now exists; back press then opens the
     * order list as failed instead of just closing.
     */
    private boolean done = false;

    private int position1 = 0;
    //收货地址id
    private String address_id = "";
    /**
     * Null until a material is picked, then "0" for no material or the chosen item's id; it is
     * sent as "mid" only when non-empty.
     */
    private String wuzi_id;
    private Order_payBean paybean;


    @Override
    public int initLayoutId() {
        return R.layout.act_ordergooddetail;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_orderdetail, 0);
        // Without extras there is no flow type to work from, so the screen closes before any view
        // setup or receiver registration.
        if (getBundle() == null) {
            finish();
            return;
        }
        isbaoyue = getBundle().getBoolean("C_FLAG");
        if (null != getBundle().getString("C_FLAG2")) {
            time = getBundle().getString("C_FLAG2");
        }
        txt_addr = getView(R.id.txt_addr);
        kv_wuziselect = getViewAndClick(R.id.kv_wuziselect);
        kv_petelandnodata = getViewAndClick(R.id.kv_petelandnodata);
        kv_datenum = getView(R.id.kv_datenum);
        kv_youhui = getViewAndClick(R.id.kv_youhui);
        kv_totalprice = getView(R.id.kv_totalprice);
        kv_remark = getView(R.id.kv_remark);
        kv_peisongtime = getViewAndClick(R.id.kv_peisongtime);
        txt_left = getViewAndClick(R.id.txt_left);
        txt_right = getViewAndClick(R.id.txt_right);
        dialog = new PayDialog(context);
        txt_ordernum = getView(R.id.txt_ordernum);
        my_list = getView(R.id.my_list);
        myInputPwdUtil = new MyInputPwdUtil(this);
        lly_area = getViewAndClick(R.id.lly_area);
        // Registered here and unregistered in onDestroy; the early finish above skips this, which
        // is why that unregister is wrapped in a try.
        registerPayReceiver();
    }

    @Override
    public void initData() {
        daydatas.add("上午");
        daydatas.add("下午");
        daydatas.add("全天");
        // The preview request runs only after the slot labels exist, so slot picking never sees an
        // empty list.
        requestData();

    }

    @Override
    public void requestData() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("flow_type", isbaoyue ? "5" : "0");
        getClient().setShowDialog(false);
        getClient().post(R.string.ORDERINDEX, params, OrderBean.class);
    }

    /**
     * 服务器返回的数据(只针对成功和对象)
     *
     * @param result
     */
    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        switch (result.getRequestCode()) {
            case R.string.BALANCEDONE:
                MyToast.show(context, "订单支付成功");
                Bundle bundle1 = new Bundle();
                bundle1.putString("C_FLAG", "baoyue");
                bundle1.putString("C_FLAG2", "success");
                startActForResult(MyOrderActivity.class, bundle1, 999);
                break;
            case R.string.ORDERINDEX:
                // The goods list is replaced only when the response has both a good list and
                // items, but updateUI still runs for any non-null preview.
                if (null != result.getObj()) {
                    orderBean = (OrderBean) result.getObj();
                    if (null != orderBean.getGood_list() && null != orderBean.getGood_list().getItems()) {
                        datas = orderBean.getGood_list().getItems();
                        updateList();
                    }
                    updateUI();
                }
                break;
            case R.string.ORDERDONE:
                // Set before the null check, so any successful ORDERDONE response counts as an
                // order created, even without a body.
                done = true;
                if (null != result.getObj()) {
                    paybean = (Order_payBean) result.getObj();
                    // Payment "3" asks for a password and pays through CashierRequest; "5" skips
                    // online payment; "1" and "4" start the two online flows.
                    if (payment.equals("3")) {
                        myInputPwdUtil.getMyInputDialogBuilder().setAnimStyle(R.style.dialog_anim);
                        myInputPwdUtil.setListener(new InputPwdView.InputPwdListener() {
                            @Override
                            public void hide() {
                                myInputPwdUtil.hide();
                                Bundle bundle = new Bundle();
                                bundle.putString("C_FLAG2", "failed");
                                bundle.putString("C_FLAG", "baoyue");
                                startActForResult(MyOrderActivity.class, bundle, 999);
                            }

                            @Override
                            public void forgetPwd() {
                            }

                            @Override
                            public void finishPwd(String pwd) {
                                myInputPwdUtil.hide();
                                // The pad is hidden before the request so it cannot be submitted
                                // twice; the BALANCEDONE result or error decides where the user
                                // lands.
                                CashierRequest(pwd);
                            }
                        });
                        myInputPwdUtil.show();
                    } else if (payment.equals("5")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("C_FLAG2", "success");
                        bundle.putString("C_FLAG", "baoyuexianxia");
                        startActForResult(MyOrderActivity.class, bundle, 999);
                    } else if (payment.equals("1")) {
                        aliPay();
                    } else if (payment.equals("4")) {
                        WxpayRequest();
                    }
                }
                break;
            case R.string.PAYORDERINFO:
                // The string is used only when the current payment is "1", so a reply that comes
                // after the user switched payment methods is ignored.
                if (null != result.getObj() && payment.equals("1")) {
                    String payinfo = (String) result.getObj();
                    Alipay.Builder builder = new Alipay.Builder(this);
                    builder.setStr(payinfo);
                    builder.setPayCallBackListener(new Alipay.Builder.PayCallBackListener() {
                        @Override
                        public void onPayCallBack(int resultStatus, String memo, String msg) {
                            // Only status 9000 leads to the success path; any other status stores
                            // memo and posts 1. The result goes through the Handler, which was
                            // created with the activity on the main thread, so navigation runs
                            // there.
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
            case R.string.USERMATERIAL:
                if (null != result.getObj()) {
                    wuzidatas = (List<Order_wuzi>) result.getObj();
                    showDialog();
                }
                break;
        }
    }

    private String results;
    /**
     * Handles Alipay results: 0 opens the order list as success, and anything else shows a failure
     * toast and opens it as failed, both with request 999.
     */
    Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("C_FLAG", "baoyue");
                bundle.putString("C_FLAG2", "success");
                startActForResult(MyOrderActivity.class, bundle, 999);
            } else {
                MyToast.show(context, "支付失败");
                Bundle bundle = new Bundle();
                bundle.putString("C_FLAG", "baoyue");
                bundle.putString("C_FLAG2", "failed");
                startActForResult(MyOrderActivity.class, bundle, 999);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // After an order exists, leaving goes to the order list as failed so the unpaid order
        // stays reachable; before that the screen just closes.
        if (done) {
            Bundle bundle = new Bundle();
            bundle.putString("C_FLAG2", "failed");
            bundle.putString("C_FLAG", "baoyue");
            startActForResult(MyOrderActivity.class, bundle, 999);
        } else {
            finish();
        }
    }

    /**
     * Relies on paybean from ORDERDONE; it is only reached from the password pad that the
     * ORDERDONE branch sets up.
     */
    private void CashierRequest(String pwd) {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_id", paybean.getOrder_id());
        params.put("payword", pwd);
        getClient().setShowDialog(false);
        getClient().post(R.string.BALANCEDONE, params, String.class);
    }

    /**
     * Puts "不选物资" at index 0, so dialog positions are one ahead of wuzidatas: position 2 maps to
     * wuzidatas.get(1), and position 0 sets wuzi_id to "0".
     */
    private void showDialog() {
        List<String> strdatas = new ArrayList<>();
        strdatas.add("不选物资");
        for (Order_wuzi wuzi : wuzidatas
                ) {
            strdatas.add(wuzi.getName());
        }
        WuziDialog dialog = new WuziDialog(context);
        dialog.setDatas(strdatas);
        dialog.setListener(new WuziDialog.EnsureListener() {
            @Override
            public void Ensure(int position) {
                if (position != 0) {
                    wuzi_id = wuzidatas.get(position - 1).getId();
                } else {
                    wuzi_id = "0";
                }
                kv_wuziselect.getTxtValue().setText(strdatas.get(position));
            }
        });
        dialog.show();
    }


    /**
     * The adapter is created once and later refreshed with the new list, so the ListView keeps the
     * same adapter.
     */
    private void updateList() {
        if (null == adapter) {
            adapter = new OrderdetailGoodAdapter(context, datas);
            my_list.setAdapter(adapter);
        } else {
            adapter.refresh(datas);
        }
    }

    /**
     * 服务返回errorCode或取失败
     *
     * @param error
     */
    @Override
    public void onRequestError(ResultInfo error) {
        super.onRequestError(error);
        // Only a failed balance payment is routed here, to the order list as failed; other errors
        // are left to the base class.
        if (error.getRequestCode() == R.string.BALANCEDONE) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("C_FLAG2", "failed");
            bundle1.putString("C_FLAG", "baoyue");
            startActForResult(MyOrderActivity.class, bundle1, 999);
        }
    }

    /**
     * 更新视图
     */
    @Override
    public void updateUI() {
        // Falls back to "￥0.00元" when the formatted goods price is empty.
        kv_totalprice.getTxtValue().setText(HyUtil.isNoEmpty(orderBean.getTotal().getGoods_price_formated()) ? orderBean.getTotal().getGoods_price_formated() : "￥0.00元");
        if (orderBean.getConsignee_default() != null) {
            // Fields are joined as address, address name, area, number, with an empty string for
            // each empty field.
            txt_addr.setText(String.format("收货地址:%1$s %2$s %3$s %4$s",
                    HyUtil.isNoEmpty(orderBean.getConsignee_default().getAddress()) ? orderBean.getConsignee_default().getAddress() : "",
                    HyUtil.isNoEmpty(orderBean.getConsignee_default().getAddress_name()) ? orderBean.getConsignee_default().getAddress_name() : "",
                    HyUtil.isNoEmpty(orderBean.getConsignee_default().getArea()) ? orderBean.getConsignee_default().getArea() : "",
                    HyUtil.isNoEmpty(orderBean.getConsignee_default().getNumber()) ? orderBean.getConsignee_default().getNumber() : ""
            ));
            kv_petelandnodata.getTxtValue().setText(String.format("%1$s", HyUtil.isNoEmpty(orderBean.getConsignee_default().getTel()) ? orderBean.getConsignee_default().getTel() : ""));
            kv_petelandnodata.getTxtKey().setText(String.format("收货人:%1$s", HyUtil.isNoEmpty(orderBean.getConsignee_default().getConsignee()) ? orderBean.getConsignee_default().getConsignee() : ""));
        } else {
            // With no default consignee, the address line is hidden and the row prompts the user
            // to add one; picking an address later makes the line visible again.
            txt_addr.setVisibility(View.GONE);
            kv_petelandnodata.getTxtKey().setText("添加收货地址");
            kv_petelandnodata.getTxtValue().setText("");
        }

    }

    /**
     * 控件点击逻辑
     *
     * @param v
     */
    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.kv_peisongtime:
                TimeDialogSelect();
                break;
            case R.id.kv_youhui:
                MyToast.show(context, "暂时没有优惠券哦~~");
                break;
            case R.id.kv_petelandnodata:
            // The consignee row and the area block both open AddressActivity with 997, and its
            // reply is handled in onActivityResult.
            case R.id.lly_area:
                Bundle bundle = new Bundle();
                bundle.putString("C_FLAG", "good");
                startActForResult(AddressActivity.class, bundle, 997);
                break;
            case R.id.kv_wuziselect:
                getWuzi();
                break;

            case R.id.txt_right:
                // The order is blocked until the delivery-time row shows text, which
                // TimeDialogSelect sets.
                String day = kv_peisongtime.getTxtValue().getText().toString();
                if (HyUtil.isEmpty(day)) {
                    MyToast.show(context, "请选择配送时间");
                    return;
                }
                // PayDialog is built once in initView, and its listener is set again on each tap
                // before showing.
                dialog.setListener(new PayDialog.EnsureListener() {
                    @Override
                    public void ensure(int type) {
                        PayRequst(type);
                    }
                });
                dialog.show();
                break;
        }

    }

    /**
     * Maps the dialog position to a payment code: 0 to "3", 1 to "4", 2 to "1", 3 to "5". Any
     * other position leaves payment at its previous value, which starts as "".
     */
    private void PayRequst(int postion) {
        String remark = kv_remark.getEditValue().getText().toString();
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        // 支付方式选项对应的payment编号
        if (postion == 0) {
            payment = "3";
        } else if (postion == 1) {
            payment = "4";
        } else if (postion == 2) {
            payment = "1";
        } else if (postion == 3) {
            payment = "5";
        }
        params.put("payment", payment);
        params.put("shipping", "14");
        params.put("flow_type", isbaoyue ? "5" : "0");
        // dayposition is zero-based, so the value sent is one to three.
        params.put("best_time", dayposition + 1);
        params.put("desc", remark);
        if (address_id != null) {
            params.put("address_id", address_id);
        }
        if (HyUtil.isNoEmpty(wuzi_id)) {
            params.put("mid", wuzi_id);
        }
        if (HyUtil.isNoEmpty(time)) {
            params.put("day", time);
        }
        getClient().setShowDialog(true);
        getClient().post(R.string.ORDERDONE, params, Order_payBean.class);
    }

    /**
     * Reuses WuziDialog as a plain list picker for the three slot labels.
     */
    private void TimeDialogSelect() {
        WuziDialog dialog = new WuziDialog(context);
        dialog.setDatas(daydatas);
        dialog.setListener(new WuziDialog.EnsureListener() {
            @Override
            public void Ensure(int position) {
                dayposition = position;
                kv_peisongtime.getTxtValue().setText(daydatas.get(position));
            }
        });
        dialog.show();
    }

    private void getWuzi() {
        getClient().setShowDialog(true);
        // Sent with no params; the USERMATERIAL reply fills wuzidatas and opens the material
        // picker.
        getClient().get(R.string.USERMATERIAL, null, Order_wuzi.class, true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 99 result from the order list is passed up and closes this screen too.
        if (requestCode == 999 && resultCode == 99) {
            setResult(99);
            finish();
        }
        // Assumes data is non-null on RESULT_OK. C_FLAG3 is the address text, C_FLAG2 the phone
        // and C_FLAG the consignee name, each shown as "--" when empty.
        if (requestCode == 997 && resultCode == RESULT_OK) {
            txt_addr.setVisibility(View.VISIBLE);
            txt_addr.setText(HyUtil.isNoEmpty(data.getStringExtra("C_FLAG3")) ? data.getStringExtra("C_FLAG3") : "--");
            kv_petelandnodata.getTxtValue().setText(HyUtil.isNoEmpty(data.getStringExtra("C_FLAG2")) ? data.getStringExtra("C_FLAG2") : "--");
            kv_petelandnodata.getTxtKey().setText(String.format("收货人:%1$s", HyUtil.isNoEmpty(data.getStringExtra("C_FLAG")) ? data.getStringExtra("C_FLAG") : "--"));
            address_id = data.getStringExtra("id");
        }
    }

    /**
     * 支付宝支付
     */

    private void aliPay() {
        // Requests the pay string for the order in paybean; the PAYORDERINFO branch passes it to
        // Alipay.Builder.
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_id", paybean.getOrder_id());
        params.put("type", payment);
        getClient().setShowDialog(true);
        getClient().post(R.string.PAYORDERINFO, params, String.class);
    }

    /**
     * Reads order_sn, wxprice and the notify URL from paybean, so it must only run after ORDERDONE
     * has set it.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            PayUtils.getWXHttp(getApplicationContext(), paybean.getOrder_sn(), paybean.getWxprice() + "",
                    paybean.getWx_notify_url(), "支付");

        }
    };


    private void WxpayRequest() {
        // A new thread is started on each call, so the PayUtils work does not run on the main
        // thread.
        new Thread(networkTask).start();
    }


    private void registerPayReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WXPayEntryActivity.ACTION_PUSH_PAY_SUCCESS);
        // The WeChat pay result comes back as this broadcast, not as an activity result.
        intentFilter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
        registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An empty C_FLAG is ignored; a non-empty one is shown as a toast, and only the exact
            // text "支付成功" is treated as success.
            if (action.equals(WXPayEntryActivity.ACTION_PUSH_PAY_SUCCESS)) {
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
     * Same routing as handlers but with no failure toast, because the receiver has already shown
     * the message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("C_FLAG", "baoyue");
                bundle.putString("C_FLAG2", "success");
                startActForResult(MyOrderActivity.class, bundle, 999);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("C_FLAG", "baoyue");
                bundle.putString("C_FLAG2", "failed");
                startActForResult(MyOrderActivity.class, bundle, 999);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering fails when initView finished early and never registered the receiver, so
        // that exception is swallowed.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }
}
