/*
 * Shows the signed-in user's cart and lets the user select rows, change quantities, delete rows
 * and go to checkout. Each load posts MAINCART, replaces datas, saves the row count under
 * "addshopcars", broadcasts "updateshopcar" and rebuilds the list through updateUI. Every change
 * (ALLCHECK, SINGLECHECK, UDPATECART, DROP) is a separate post whose success triggers a full
 * reload, so selection flags, quantities and the total always come from the server. The static
 * refresh flag and the shared "ifaddshopcar" value make the cart reload when the fragment becomes
 * visible.
 */
package com.zaltara.milk.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.frame.adapter.IAdapterListener;
import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyShare;
import com.hy.frame.util.MyToast;
import com.hy.frame.view.KeyValueView;
import com.hy.frame.view.NavView;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.ShopcarAdapter;
import com.zaltara.milk.Bean.Cart.CartBean;
import com.zaltara.milk.Bean.Cart.CartGoodBean;
import com.zaltara.milk.Common.BaseFragment;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.Order.CartEnsureOrderActivity;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.View.SwipeListLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//购物车
public class ShoppingcartFragment extends BaseFragment implements IAdapterListener, OnRefreshListener {
    private LinearLayout lly_deal;
    private TextView txt_nodata;
    private NavView nav_select;
    private KeyValueView kv_total;
    private TextView txt_goingbuy;
    private SmartRefreshLayout refreshlayout;
    /**
     * Cleared by every requestData call; while it is true, showing the fragment again reloads the
     * cart.
     */
    public static boolean refresh = false;
    private ListView listview;
    //滑动
    private ShopcarAdapter adapter;
    /**
     * Swipe rows that are currently open, shared with the adapter; all are closed and removed when
     * a touch scroll starts.
     */
    private Set<SwipeListLayout> sets = new HashSet<>();
    /**
     * Replaced as a whole on each load; the positions passed back by the adapter index into this
     * list.
     */
    private List<CartGoodBean> datas = new ArrayList<>();
    private CartBean bean;
    private int num;
    private boolean addshopcar;
    private MyShare myShare;
    /**
     * Number of rows, not the sum of quantities: two rows with quantity 3 each give 2.
     */
    private int shopcarnum;
    private int clickposition;

    private int index;//标志跳到结算界面的订单状态
    private boolean isselect;//结算前是否选中商品
    /**
     * Counts taps on the manage button. An odd count hides the total and shows the delete label; an
     * even count shows the total and the checkout label.
     */
    private int manageTaps;

    @Override
    public int initLayoutId() {
        return R.layout.fragment_shoppingcart;
    }

    @Override
    public void initView() {
        hideHeader();
        setOnClickListener(R.id.txt_namager);
        nav_select = getViewAndClick(R.id.nav_select);
        kv_total = getView(R.id.kv_total);
        txt_goingbuy = getViewAndClick(R.id.txt_goingbuy);
        setOnClickListener(R.id.txt_namager);
        listview = getView(R.id.listview);
        txt_nodata = getViewAndClick(R.id.txt_nodata);
        lly_deal = getView(R.id.lly_deal);
        refreshlayout = getView(R.id.refresh);
        refreshlayout.setOnRefreshListener(this);
        refreshlayout.setEnableLoadmore(false);
        myShare = MyShare.get(context);
        // Holds the stored count until the first MAINCART reply overwrites it.
        shopcarnum = myShare.getInt("addshopcars");
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        getClient().setShowDialog(true);
        // The reply arrives in onRequestSuccess or onRequestError under the request code MAINCART.
        getClient().post(R.string.MAINCART, params, CartBean.class);
        refresh = false;
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        // Stops the pull-to-refresh spinner for every reply, including the replies to changes.
        refreshlayout.finishRefresh();
        switch (result.getRequestCode()) {
            case R.string.ALLCHECK:
            case R.string.SINGLECHECK:
            case R.string.UDPATECART:
                requestData();
                break;
            case R.string.DROP:
                requestData();
                break;
            case R.string.MAINCART:
                if (result.getObj() != null) {
                    bean = (CartBean) result.getObj();
                    if (bean.getGoods() != null) {
                        datas = bean.getGoods();
                    } else {
                        datas = new ArrayList<>();
                    }
                    // The count is saved before the broadcast, so a receiver that reads
                    // "addshopcars" sees the new value.
                    shopcarnum = datas.size();
                    myShare.putInt("addshopcars", shopcarnum);
                    //更新购物车icon值
                    sendBroadCast();
                    updateUI();
                }
                break;
        }
    }

    //更新购物车icon值
    private void sendBroadCast() {
        Intent intent = new Intent();
        intent.setAction("updateshopcar");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
        refreshlayout.finishRefresh();
        switch (result.getRequestCode()) {
            case R.string.MAINCART:
                // A failed load shows the empty-cart view rather than keeping the old rows.
                datas = new ArrayList<>();
                updateUI();
                break;
        }
    }

    @Override
    public void updateUI() {
        double price = 0;
        boolean allcheck = true;
        // An is_shipping value of "0" marks a row as unselected and clears allcheck; any other
        // value adds price times quantity. Example: rows ("12.5", "2", selected) and ("8", "1",
        // "0") give a total of 25.00 and leave select-all unchecked. An empty list keeps allcheck
        // true with a total of 0.00, and the deal bar is hidden.
        for (int i = 0; i < datas.size(); i++) {
            //是否全部选中
            if (datas.get(i).getIs_shipping().equals("0")) {
                allcheck = false;
            } else {
                // A price or quantity that is not numeric throws NumberFormatException here.
                price = price + Double.parseDouble(datas.get(i).getPrice()) * Double.parseDouble(datas.get(i).getQuantity());
            }
        }
        kv_total.getTxtValue().setText(doubleToString(price));
        nav_select.setChecked(allcheck);
        //判断购物车是否为空
        if (HyUtil.isNoEmpty(datas)) {
            txt_nodata.setVisibility(View.GONE);
            lly_deal.setVisibility(View.VISIBLE);
        } else {
            txt_nodata.setVisibility(View.VISIBLE);
            lly_deal.setVisibility(View.GONE);
        }
        // A new adapter is built on every update and is given the shared open-row set, so rows
        // that are still open stay tracked across reloads.
        adapter = new ShopcarAdapter(context, datas);
        adapter.setSets(sets);
        adapter.setListener(this);
        adapter.setListener(new ShopcarAdapter.ClickListener() {
            @Override
            public void Click(int position) {
                delRequest(position);
            }
        });
        listview.setAdapter(adapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滑动滚动时item自动恢复关闭功能
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    //保留两位小数点
    public static String doubleToString(double num) {
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.00").format(num);
    }

    //删除
    private void delRequest(int position) {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        // The position comes from the adapter or from the manage-mode loop, and rec_id names the
        // row on the server.
        params.put("rec_id", datas.get(position).getRec_id());
        getClient().setShowDialog(false);
        // The DROP reply reloads the cart, and the loading dialog stays hidden so that several
        // deletes run quietly.
        getClient().post(R.string.DROP, params, String.class);
    }

    @Override
    public void onViewClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            //全选
            case R.id.nav_select:
                // The checkbox is flipped first because AllSelectRequest reads its new state to
                // choose the status it sends.
                nav_select.setChecked(!nav_select.isChecked());
                //全选
                AllSelectRequest();
                break;
            //管理
            case R.id.txt_namager:
                manageTaps++;
                if (manageTaps % 2 == 0) {
                    kv_total.setVisibility(View.VISIBLE);
                    txt_goingbuy.setText(getContext().getResources().getString(R.string.shopcar_goingbuy));
                } else {
                    kv_total.setVisibility(View.INVISIBLE);
                    txt_goingbuy.setText(getContext().getResources().getString(R.string.delete));
                }
                break;
            //结算，管理时删除
            case R.id.txt_goingbuy:
                // index is the number of selected rows and is passed as C_FLAG. Request code 999
                // is matched in onActivityResult. In manage mode (odd manageTaps) the selected rows
                // are dropped one by one instead, and each reply reloads the cart.
                index = 0;
                isselect = false;
                for (CartGoodBean bean : datas) {
                    if (bean.getIs_shipping().equals("1")) {
                        isselect = true;
                        index++;
                    }
                }
                if (!isselect) {
                    MyToast.show(context, manageTaps % 2 == 1 ? "请选择要删除的商品" : "请选择商品再结算");
                    return;
                }
                if (manageTaps % 2 == 1) {
                    // Every selected row gets its own DROP request. Positions are read from datas
                    // as it stands before any reply comes back, and each successful reply reloads
                    // the cart, so three selected rows cause three reloads.
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).getIs_shipping().equals("1")) {
                            delRequest(i);
                        }
                    }
                    break;
                }
                bundle.putInt("C_FLAG", index);
                startActForResult(CartEnsureOrderActivity.class, bundle, 999);
                break;
            case R.id.txt_nodata:
                // With an empty cart, tapping the no-data text sends the "MainActivty" broadcast.
                sendBroad();
                break;
        }
    }
    //加减更新购买数量
    private void updateList(int num, int position) {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        // Sends the new absolute quantity, not a change, and keys the row by spec_id rather than
        // rec_id.
        params.put("quantity", num);
        params.put("spec_id", datas.get(position).getSpec_id());
        getClient().setShowDialog(false);
        getClient().post(R.string.UDPATECART, params, String.class);
    }

    //全选
    private void AllSelectRequest() {
        // Redraws the rows from unchanged data; the new selection flags arrive only with the
        // reload after the ALLCHECK reply.
        adapter.refresh(datas);
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        // "1" selects every row and "0" clears every row, following the checkbox that has just
        // been flipped.
        params.put("status", nav_select.isChecked() ? "1" : "0");
        getClient().setShowDialog(false);
        getClient().post(R.string.ALLCHECK, params, String.class);
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public void onViewClick(int id, Object obj, int position) {
        // The adapter's position indexes datas, which the next load replaces.
        CartGoodBean bean = datas.get(position);
        clickposition = position;
        switch (id) {
            //单选
            case R.id.lly_click:
                SingleCheckRequest(bean);
                break;
            //加
            case R.id.lly_jia:
                // Example: a quantity of "2" sends 3.
                num = Integer.parseInt(datas.get(position).getQuantity());
                num++;
                updateList(num, position);
                break;
            //减
            case R.id.lly_jian:
                num = Integer.parseInt(datas.get(position).getQuantity());
                // A quantity of 1 or less sends nothing and shows a toast, so no row goes below 1
                // through this button.
                if (num <= 1) {
                    MyToast.show(context, "至少选择一个商品");
                    return;
                }
                num--;
                updateList(num, position);
                break;
        }
    }

    //选择单个商品
    private void SingleCheckRequest(CartGoodBean bean) {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("rec_id", bean.getRec_id());
        // Sends the opposite of the current flag: "1" becomes "0", and any other value becomes
        // "1".
        params.put("status", bean.getIs_shipping().equals("1") ? "0" : "1");
        getClient().setShowDialog(false);
        getClient().post(R.string.SINGLECHECK, params, String.class);
    }

    //刷新
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        requestData();
    }

    //fragment隐藏显示切换时触发
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //需要刷新时，显示时刷新界面
        if (refresh) {
            if (!hidden) {
                requestData();
            }
        }

        addshopcar = myShare.getBoolean("ifaddshopcar");
        if (addshopcar) {
            if (!hidden) {
                requestData();
            }
        }
    }

    //通知主界面
    private void sendBroad() {
        Intent intent = new Intent();
        intent.setAction("MainActivty");
        getActivity().sendBroadcast(intent);
    }

    //结算界面返回后刷新
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            // Only result code 99 from the checkout screen reloads the cart; any other result
            // keeps the rows already shown.
            if (resultCode == 99) {
                requestData();
            }
        }
    }
}
