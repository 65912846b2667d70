/*
 * Lets the user pick a recharge amount and pay it through Alipay or WeChat. A preset tile or the
 * free-entry field sets selectmoeny, and change() highlights the choice; the confirm button then
 * reads the amount and opens PaysDialog. Alipay fetches an order string and hands it to
 * Alipay.Builder, whose callback closes the screen on success. WeChat fetches a RechargeBean,
 * sends a PayReq from a worker thread, and learns the outcome from a broadcast receiver that posts
 * to handler. Both success paths open RechargeSuccessActivity, set RESULT_OK and finish.
 */
package com.zaltara.milk.UI.Money;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Bean.RechargeBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.Common.MyApplication;
import com.zaltara.milk.Dialog.PaysDialog;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.Alipay;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;

public class RechargeActivity extends BaseActivity {

    private TextView txt50, txt100, txt200, txt500, txt1000;
    private EditText editenter;
    private TextView recharge_txtMoney;
    private String money;
    /**
     * Chosen amount as text. It starts at "50" to match change(0) in initData. It is "" while the
     * free-entry field is active, which tells the confirm branch to read the field.
     */
    private String selectmoeny = "50";

    @Override
    public int initLayoutId() {

        return R.layout.act_recharge;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.recharge, 0);
        // finish() does not end this method, so the views and the receiver are still set up when
        // the flag is missing.
        if (null == getBundle() || getBundle().getString("C_FLAG") == null) {
            finish();
        }
        recharge_txtMoney = getView(R.id.recharge_txtMoney);
        // The C_FLAG text is shown in recharge_txtMoney, and an empty or absent value shows "0".
        money = null != getBundle() ? getBundle().getString("C_FLAG") : null;
        recharge_txtMoney.setText(HyUtil.isNoEmpty(money) ? money : "0");
        txt50 = getViewAndClick(R.id.recharge_txtMoneyFifty);
        txt100 = getViewAndClick(R.id.recharge_txtMoneyoneh);
        txt200 = getViewAndClick(R.id.recharge_txtMoneytwoh);
        txt500 = getViewAndClick(R.id.recharge_txtMoneyfiveh);
        txt1000 = getViewAndClick(R.id.recharge_txtMoneyonet);
        // The amount field is clickable too, so tapping it switches to free entry through
        // onViewClick.
        editenter = getViewAndClick(R.id.recharge_editMoneyenter);
        setOnClickListener(R.id.pay_way_btnConfirm);
        // Registered for the screen's lifetime and removed in onDestroy.
        registerPayReceiver();
    }

    @Override
    public void initData() {
        change(0);
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_txtMoneyFifty:
                change(0);
                selectmoeny = "50";
                break;
            case R.id.recharge_txtMoneyoneh:
                change(1);
                selectmoeny = "100";
                break;
            case R.id.recharge_txtMoneytwoh:
                change(2);
                selectmoeny = "200";
                break;
            case R.id.recharge_txtMoneyfiveh:
                change(3);
                selectmoeny = "500";
                break;
            case R.id.recharge_txtMoneyonet:
                change(4);
                selectmoeny = "1000";
                break;
            case R.id.recharge_editMoneyenter:
                change(5);
                selectmoeny = "";
                break;
            case R.id.pay_way_btnConfirm:
                // Free entry: the typed text becomes the amount, and an empty field shows a toast
                // without opening the dialog. The typed value then stays in selectmoeny, so a
                // second confirm reuses it without reading the field again.
                if (selectmoeny.equals("")) {
                    selectmoeny = editenter.getText().toString();
                    if (HyUtil.isEmpty(selectmoeny)) {
                        MyToast.show(context, "请输入或者选择金额");
                        return;
                    }
                }
                PaysDialog dialog = new PaysDialog(context, new PaysDialog.PayListener() {
                    @Override
                    public void alipay() {
                        aliPays();
                    }

                    @Override
                    public void wxpay() {
                        wxPay();
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * Requests WeChat order data with type 2. The reply is parsed into RechargeBean and handled in
     * the WXRECHARGE case.
     */
    private void wxPay() {
        AjaxParams params = new AjaxParams();
        params.put("price", selectmoeny);
        params.put("token", ComUtil.getUserToken(context));
        params.put("type", 2);
        getClient().setShowDialog(true);
        getClient().get(R.string.WXRECHARGE, params, RechargeBean.class);
    }

    /**
     * Requests an Alipay order with type 1. The reply is kept as a raw String for Alipay.Builder.
     */
    private void aliPays() {
        AjaxParams params = new AjaxParams();
        params.put("price", selectmoeny);
        params.put("token", ComUtil.getUserToken(context));
        params.put("type", 1);
        getClient().setShowDialog(true);
        getClient().get(R.string.ALIRECHARGE, params, String.class);
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);

    }

    /**
     * Filled by the WXRECHARGE reply before networkTask starts, and read by networkTask on the
     * worker thread.
     */
    private RechargeBean bean;

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        switch (result.getRequestCode()) {
            case R.string.ALIRECHARGE:
                if (null != result.getObj()) {
                    String data = (String) result.getObj();
                    Alipay.Builder builder = new Alipay.Builder(this);
                    builder.setStr(data);
                    builder.setPayCallBackListener(new Alipay.Builder.PayCallBackListener() {
                        @Override
                        public void onPayCallBack(int resultStatus, String memo, String msg) {
                            // Only status 9000 leads to the success page. Any other status leaves
                            // this screen open for another try.
                            if (resultStatus == 9000) {
                                startAct(RechargeSuccessActivity.class);
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                    builder.pay();
                }
                break;
            case R.string.WXRECHARGE:
                if (null != result.getObj()) {
                    bean = (RechargeBean) result.getObj();
                    // Thread.start makes the bean assignment above visible to networkTask when it
                    // runs.
                    new Thread(networkTask).start();
                }
                break;
        }
    }

    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            PayReq request = new PayReq();
            request.appId = bean.getAppid();
            request.partnerId = bean.getPartnerid();
            request.prepayId = bean.getPrepayid();
            request.packageValue = bean.getPackageX();
            request.nonceStr = bean.getNoncestr();
            // PayReq takes the timestamp as text, so the value is converted by string
            // concatenation.
            request.timeStamp = bean.getTimestamp() + "";
            request.sign = bean.getSign();
            MyApplication.wxApi.sendReq(request);//发起支付
        }
    };
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The C_FLAG text from the broadcast is always toasted. Only an exact match with the
            // success text sends message 0, so other outcomes keep the screen open.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered. The exception is swallowed
        // so teardown carries on.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WXPayEntryActivity.ACTION_PUSH_PAY_SUCCESS);
        filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);//设置拦截优先级-最低
        registerReceiver(receiver, filter);
    }

    /**
     * Message 0 is the WeChat success signal sent by the receiver. It opens the success page,
     * returns RESULT_OK to the caller and closes the screen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                startAct(RechargeSuccessActivity.class);
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    /**
     * Indexes 0 to 4 highlight the matching preset tile (50, 100, 200, 500, 1000), clear the field
     * and reset its hint; the cursor shows only for index 0. Index 5 unhighlights all tiles and
     * keeps the typed text with the cursor shown. Any other index changes nothing.
     */
    public void change(int position) {
        switch (position) {
            case 0:
                txt50.setBackgroundResource(R.mipmap.ico_recharge_y);
                txt100.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt200.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt500.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt1000.setBackgroundResource(R.mipmap.ico_recharge_n);
                editenter.setCursorVisible(true);
                editenter.setText("");
                editenter.setHint("输入金额");
                break;
            case 1:
                txt50.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt100.setBackgroundResource(R.mipmap.ico_recharge_y);
                txt200.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt500.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt1000.setBackgroundResource(R.mipmap.ico_recharge_n);
                editenter.setCursorVisible(false);
                editenter.setText("");
                editenter.setHint("输入金额");
                break;
            case 2:
                txt50.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt100.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt200.setBackgroundResource(R.mipmap.ico_recharge_y);
                txt500.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt1000.setBackgroundResource(R.mipmap.ico_recharge_n);
                editenter.setCursorVisible(false);
                editenter.setText("");
                editenter.setHint("输入金额");
                break;
            case 3:
                txt50.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt100.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt200.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt500.setBackgroundResource(R.mipmap.ico_recharge_y);
                txt1000.setBackgroundResource(R.mipmap.ico_recharge_n);
                editenter.setCursorVisible(false);
                editenter.setText("");
                editenter.setHint("输入金额");
                break;
            case 4:
                txt50.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt100.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt200.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt500.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt1000.setBackgroundResource(R.mipmap.ico_recharge_y);
                editenter.setCursorVisible(false);
                editenter.setText("");
                editenter.setHint("输入金额");
                break;
            case 5:
                txt50.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt100.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt200.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt500.setBackgroundResource(R.mipmap.ico_recharge_n);
                txt1000.setBackgroundResource(R.mipmap.ico_recharge_n);
                editenter.setCursorVisible(true);
                break;
        }
    }

}
