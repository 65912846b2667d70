/*
 * Lets the user withdraw part of their balance to an Alipay or WeChat account. The balance text
 * arrives in the bundle under "C_FLAG", and the activity finishes at once without it. initData
 * then fetches the user's accounts with the DETAIL request, whose reply fills info and preselects
 * a pay type through initPay. Tapping the account row reopens the choice via updateUI. The commit
 * button checks the amount, the pay type and the password in that order before posting APPTIXIAN.
 * An APPTIXIAN reply returns RESULT_OK to the caller and closes the screen.
 */
package com.zaltara.milk.UI.Money;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Bean.UserBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.Dialog.SelectPayDialog;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.WebArticleActivity;
import com.zaltara.milk.Util.ComUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class WithDrawActivity extends BaseActivity {

    /**
     * textmonmey and txttotal both show the balance string exactly as received; bankcard and
     * bankaccount show the chosen method's label and account.
     */
    private TextView textmonmey, txttotal, bankcard, bankaccount;
    private EditText editmoney, edit_pwd;
    /**
     * money is the balance text from the bundle, possibly with a "￥" sign; paytype is "1" for
     * Alipay or "2" for WeChat, and stays null until an account is chosen, which blocks commit.
     */
    private String money, paytype;
    /**
     * Parsed withdrawal amount, set by the commit parse and read by finianceRequest.
     */
    private Double finiancemoney;
    /**
     * User profile from the DETAIL reply; it stays null until that reply arrives, which updateUI
     * checks.
     */
    private UserBean info;

    @Override
    public int initLayoutId() {
        return R.layout.act_withdraw;
    }

    @Override
    public void initView() {
        // Without a balance string there is nothing to show, so the screen closes before any view
        // lookups.
        if (getBundle() == null || getBundle().getString("C_FLAG") == null) {
            finish();
            return;

        } else {
            money = getBundle().getString("C_FLAG");
        }
        initHeaderBackTxt(R.string.finiance, R.string.finiancedetail);
        textmonmey = getView(R.id.txt_money);
        txttotal = getView(R.id.txttotal);
        textmonmey.setText(money);
        txttotal.setText(money);
        bankcard = getViewAndClick(R.id.bankcard);
        bankaccount = getView(R.id.bankaccount);
        editmoney = getView(R.id.edit_money);
        setOnClickListener(R.id.btn_finiance);
        setOnClickListener(R.id.btn_commit);
        edit_pwd = getView(R.id.edit_pwd);
        setOnClickListener(R.id.kv_rule);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        Bundle bundle = new Bundle();
        bundle.putString("C_FLAG", "withdraw");
        startAct(RechangeDetailActivity.class, bundle);
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
        AjaxParams param = new AjaxParams();
        param.put("token", ComUtil.getUserToken(context));
        getClient().setShowDialog(true);
        getClient().get(R.string.DETAIL, param, UserBean.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        switch (result.getRequestCode()) {
            case R.string.APPTIXIAN:
                // Any non-empty reply is parsed only to read "balance". A parse failure is logged,
                // and either way the caller gets RESULT_OK and the screen closes.
                if (result.getObj() != null && (!result.getObj().equals(""))) {
                    String reply = (String) result.getObj();
                    try {
                        JSONObject jsonObject = new JSONObject(reply);
                        if (jsonObject.getString("balance") != null) {
                            jsonObject.getString("balance");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                setResult(RESULT_OK);
                finish();
                break;
            case R.string.DETAIL:
                // The reply is cast to UserBean, the type requested in requestData; initPay then
                // preselects an account.
                info = (UserBean) result.getObj();
                initPay();
                break;
        }

    }

    /**
     * Alipay wins when both accounts are filled. With neither, the labels and paytype stay
     * unchanged, so commit asks the user to pick a method.
     */
    private void initPay() {
        if (HyUtil.isNoEmpty(info.getAlipay())) {
            bankcard.setText("支付宝");
            bankaccount.setText(info.getAlipay());
            paytype = "1";
        } else if (HyUtil.isNoEmpty(info.getWeixin())) {
            bankcard.setText("微信");
            bankaccount.setText(info.getWeixin());
            paytype = "2";
        }
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
    }

    @Override
    public void updateUI() {
        // Until the accounts have loaded (or when that request failed) there is nothing to pick.
        if (info == null) {
            return;
        }
        if (HyUtil.isEmpty(info.getAlipay()) && HyUtil.isEmpty(info.getWeixin())) {
            MyToast.show(context, "请至个人界面添加支付宝或者微信账号");
            return;
        } else {
            // The flags tell SelectPayDialog which of the two options to offer; click1 and click2
            // set the same label, account and paytype values as initPay.
            boolean alii = false;
            boolean weixin = false;
            if (HyUtil.isNoEmpty(info.getAlipay())) {
                alii = true;
            }
            if (HyUtil.isNoEmpty(info.getWeixin())) {
                weixin = true;
            }
            SelectPayDialog dialog = new SelectPayDialog(context, new SelectPayDialog.ClickitemListener() {
                @Override
                public void click1() {
                    bankcard.setText("支付宝");
                    bankaccount.setText(info.getAlipay());
                    paytype = "1";
                }

                @Override
                public void click2() {
                    bankcard.setText("微信");
                    bankaccount.setText(info.getWeixin());
                    paytype = "2";
                }
            }, alii, weixin);
            dialog.show();
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.kv_rule://规则
                Bundle bundle = new Bundle();
                bundle.putString("C_FLAG_TITLE", "提现规则");
                startAct(WebArticleActivity.class, bundle);
                break;

            case R.id.bankcard:
                updateUI();
                break;
            case R.id.btn_commit:
                // An empty field stops here; otherwise the text is cleaned and parsed into
                // finiancemoney.
                if (HyUtil.isEmpty(editmoney.getText().toString())) {
                    MyToast.show(context, "请输入提现金额");
                    return;
                } else {
                    String moneys;
                    // Commas are stripped before parsing, so "1,234.5" becomes 1234.5.
                    if (editmoney.getText().toString().contains(",")) {
                        moneys = editmoney.getText().toString().replace(",", "");
                    } else {
                        moneys = editmoney.getText().toString();
                    }
                    // An amount that is no number, such as a lone ".", is refused.
                    try {
                        finiancemoney = Double.valueOf(moneys);
                    } catch (NumberFormatException e) {
                        MyToast.show(context, "请输入正确的提现金额");
                        return;
                    }
                }
                // Amounts under 10 are refused; for example, 9.5 shows the toast and sends
                // nothing.
                if (finiancemoney < 10) {
                    MyToast.show(context, "提现金额必须大于10");
                    return;
                }

                // paytype is set only by initPay or the picker dialog, so a user with no selected
                // account cannot submit.
                if (HyUtil.isEmpty(paytype)) {
                    MyToast.show(context, "请选择提现方式");
                    return;
                }
                finianceRequest();
                break;
            case R.id.btn_finiance:
                // Fills the amount field with the whole balance. "￥50.00" is stored back into
                // money as "50.00", so later taps reuse the stripped text.
                if (HyUtil.isNoEmpty(money)) {
                    if (money.contains("￥")) {
                        money = money.replace("￥", "");
                    }
                }
                editmoney.setText(money);
                break;
            default:
                break;
        }
    }

    private void finianceRequest() {
        // The login password is checked last, so an empty password is reported only once the
        // amount and method have passed.
        String pwd = edit_pwd.getText().toString();
        if (HyUtil.isEmpty(pwd)) {
            MyToast.show(context, "请输入登录密码");
            return;
        } else {
            AjaxParams params = new AjaxParams();
            params.put("token", ComUtil.getUserToken(context));
            // The Double becomes text by concatenation, so 50 is sent as "50.0" and 1234.5 as
            // "1234.5".
            params.put("price", finiancemoney + "");
            params.put("type", paytype);
            params.put("password", pwd);
            getClient().setShowDialog(true);
            getClient().post(R.string.APPTIXIAN, params, String.class);
        }
    }
}
