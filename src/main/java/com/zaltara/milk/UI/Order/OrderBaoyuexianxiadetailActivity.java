/*
 * Shows the details of one order whose id comes from the launching bundle under "C_FLAG". It posts
 * that id and the user token to ORDERDETAILS; onRequestSuccess routes the reply by request code,
 * stores it in bean and has updateUI draw it. updateUI also copies the order part into orderbean,
 * which the BALANCEDONE and LINEPAY requests read for the order id, so those requests rely on a
 * detail reply having been drawn first. Replies to those two requests close the screen with
 * RESULT_OK. Empty text fields fall back to "--", or to "无" for the remark.
 */
package com.zaltara.milk.UI.Order;

import android.annotation.SuppressLint;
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
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.View.MyListview;
import com.zaltara.milk.View.PwdUtil.MyInputPwdUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Registered")
public class OrderBaoyuexianxiadetailActivity extends BaseActivity {

    private TextView txt_addr, txt_ordernum, txt_pay, txt_peisongyuantitile;
    private KeyValueView kv_petelandnodata, kv_youhui, kv_totalprice, kv_contact, kv_tel,
            kv_remark, kv_peisongtime, kv_wuziselect;
    private MyListview my_list;
    /**
     * Whole detail reply; replaced on each ORDERDETAILS success and read by updateUI.
     */
    private MyOrderInfo bean;
    /**
     * Goods rows for the list. It starts empty so the adapter always gets a list, even when a
     * reply carries no order info.
     */
    private List<Myorder_good> datas = new ArrayList<>();
    private String order_id;
    /**
     * Order part of bean, set only in updateUI; it stays null until a reply with order info has
     * been drawn.
     */
    MyorderResultBean orderbean;
    private MyInputPwdUtil myInputPwdUtil;

    @Override
    public int initLayoutId() {
        return R.layout.act_orderdetail;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_orderdetail, 0);
        // Without an order id there is nothing to load, so the screen closes; the early return
        // also leaves every view below unbound.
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
        kv_contact = getView(R.id.kv_contact);
        kv_tel = getView(R.id.kv_tel);

        myInputPwdUtil = new MyInputPwdUtil(context);

        txt_peisongyuantitile = getView(R.id.txt_peisongyuantitile);
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_id", order_id);
        // Shows the progress dialog while the request runs; the reply is parsed into MyOrderInfo
        // and comes back to onRequestSuccess under ORDERDETAILS.
        getClient().setShowDialog(true);
        getClient().post(R.string.ORDERDETAILS, params, MyOrderInfo.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        switch (result.getRequestCode()) {
            // Both payment replies end the same way: a toast pointing the user to the paid list,
            // RESULT_OK for the caller, and the screen closes.
            case R.string.BALANCEDONE:
            case R.string.LINEPAY:
                MyToast.show(context, "付款成功，请在已付款界面查看!");
                setResult(RESULT_OK);
                finish();
                break;
            case R.string.ORDERDETAILS:
                // A null payload leaves the screen untouched. The goods list is replaced only when
                // order info is present, so a reply without it keeps the previous rows.
                if (result.getObj() != null) {
                    bean = (MyOrderInfo) result.getObj();
                    if (bean.getOrder_info() != null) {
                        datas = bean.getOrder_info().get_goods();
                    }
                    updateUI();
                }
                break;
        }
    }

    private void CashierRequest(String pwd) {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_id", orderbean.getOrder_id());
        params.put("payword", pwd);
        getClient().setShowDialog(false);
        getClient().post(R.string.BALANCEDONE, params, String.class);
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
    }

    @Override
    public void updateUI() {

        if (bean.getOrder_info() != null) {//订单信息
            orderbean = bean.getOrder_info();
            // The key side of this row shows the consignee and the value side the phone number,
            // each replaced by "--" when empty.
            kv_petelandnodata.getTxtKey().setText(
                    HyUtil.isNoEmpty(orderbean.getConsignee()) ? orderbean.getConsignee() : "--");
            kv_petelandnodata.getTxtValue().setText(
                    HyUtil.isNoEmpty(orderbean.getTel()) ? orderbean.getTel() : "--");
            // Joins address, address name, area and number with single spaces. For example,
            // address "A", an empty name, area "B" and number "3" give "A -- B 3".
            txt_addr.setText(String.format(
                    "%1$s %2$s %3$s %4$s",
                    HyUtil.isNoEmpty(orderbean.getAddress()) ? orderbean.getAddress() : "--",
                    HyUtil.isNoEmpty(orderbean.getAddress_name()) ? orderbean.getAddress_name() : "--",
                    HyUtil.isNoEmpty(orderbean.getArea()) ? orderbean.getArea() : "--",
                        HyUtil.isNoEmpty(orderbean.getNumber()) ? orderbean.getNumber() : "--"));
            txt_ordernum.setText(String.format("订单号:%1$s", HyUtil.isNoEmpty(orderbean.getOrder_sn()) ? orderbean.getOrder_sn() : "--"));
            kv_totalprice.getTxtValue().setText(
                    HyUtil.isNoEmpty(orderbean.getOrder_amount()) ? orderbean.getOrder_amount() : "--");
            // "1" maps to morning delivery and "2" to afternoon delivery; any other value, empty
            // included, shows all-day delivery.
            if (orderbean.getBest_time().equals("1")) {
                kv_peisongtime.getTxtValue().setText("上午配送");
            } else if (orderbean.getBest_time().equals("2")) {
                kv_peisongtime.getTxtValue().setText("下午配送");
            } else {
                kv_peisongtime.getTxtValue().setText("全天配送");
            }
            // "0" to "3" select no supplies, box, case or milk box. Any other value leaves
            // whatever text the row already had.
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

            // The pay button is hidden whenever order info has been drawn.
            txt_pay.setVisibility(View.GONE);
        }
        // When the reply carries staff info, its contact and phone rows are shown. Otherwise both
        // rows are hidden and the title switches to a blue "no delivery person yet" notice.
        if (bean.getPs() != null) {//物流信息
            OrderPeisongBean beans = bean.getPs();

            kv_contact.setVisibility(View.VISIBLE);
            kv_tel.setVisibility(View.VISIBLE);
            kv_contact.getTxtValue().setText(
                    HyUtil.isNoEmpty(beans.getContact()) ? beans.getContact() : "--");
            kv_tel.getTxtValue().setText(
                    HyUtil.isNoEmpty(beans.getTel()) ? beans.getTel() : "--");

            // Only the color is reset here, so the title text stays whatever the layout or an
            // earlier update gave it.
            txt_peisongyuantitile.setTextColor(getResources().getColor(R.color.black));
        } else {
            kv_contact.setVisibility(View.GONE);
            kv_tel.setVisibility(View.GONE);
            txt_peisongyuantitile.setText("暂时没有配送员");
            txt_peisongyuantitile.setTextColor(getResources().getColor(R.color.blue));
        }

        // A new adapter is built on every update from datas, which is still the earlier list when
        // this reply had no order info.
        OrderGoodAdapter adapter = new OrderGoodAdapter(context, datas);
        my_list.setAdapter(adapter);
    }

    private void DownLinePay() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_id", orderbean.getOrder_id());
        getClient().setShowDialog(true);
        getClient().post(R.string.LINEPAY, params, String.class);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.lly_click:

                break;
        }
    }
}
