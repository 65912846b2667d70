/*
 * Lists the orders placed on a customer's behalf, one page at a time, and lets the user cancel
 * them or open their details. initData wires the tab clicks and loads the first page. The fields
 * state, PAGE_INDEX and datas are shared by tab clicks, pull-to-refresh, load-more and the request
 * callbacks. Every full reload resets PAGE_INDEX to 1 before calling requestData. Replies come
 * back through onRequestSuccess and onRequestError, keyed by request code, and updateUI pushes
 * datas into a single MyOrderAdapter.
 */
package com.zaltara.milk.UI.DaiMakeOrder;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hy.frame.adapter.IAdapterListener;
import com.hy.frame.bean.ResultInfo;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.Order.MyOrderAdapter;
import com.zaltara.milk.Bean.Order.MyOrder.MyorderBean;
import com.zaltara.milk.Bean.Order.MyOrder.MyorderResultBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.Dialog.CancleDialog;
import com.zaltara.milk.Intreface.OrderListener;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.Util.DividerItemDecoration;
import com.zaltara.milk.Util.NodataUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yolanda.nohttp.NoHttp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 代下单的订单
 */
public class DaiMakeorderListActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener, IAdapterListener, OrderListener {
    /**
     * Created on the first updateUI call and only refreshed after that, so its listeners are set
     * once.
     */
    private MyOrderAdapter adapter;
    private RecyclerView recyclerView;
    private String title[] = {
            "已支付",
    };
    /**
     * Page count from the last list reply. It is compared with PAGE_INDEX to decide whether
     * load-more stays enabled.
     */
    private int totalpage;
    /**
     * Replaced when page 1 loads and appended to on later pages. Adapter positions index straight
     * into it.
     */
    private List<MyorderResultBean> datas = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Page number starting at 1, sent as "p". Load-more raises it, and a failed load-more lowers
     * it again.
     */
    private int PAGE_INDEX = 1;
    private MyorderBean bean;
    private String status;
    private String type;
    private TabLayout order_tab;
    private int position;
    /**
     * Sent as order_status. udpateTab overwrites the initial "11" with "20" before the first
     * request.
     */
    private String state = "11";

    @Override
    public int initLayoutId() {
        return R.layout.act_daimakeorderlist;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_daixiadanlist, 0);
        if (getBundle() != null && getBundle().getString("C_FLAG") != null) {
            type = getBundle().getString("C_FLAG");
        }
        if (getBundle() != null && getBundle().getString("C_FLAG2") != null) {
            status = getBundle().getString("C_FLAG2");
        }
        order_tab = getView(R.id.order_tab);
        refreshLayout = getView(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        recyclerView = getView(R.id.recycle_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(DaiMakeorderListActivity.this));
        recyclerView.addItemDecoration(new DividerItemDecoration(DaiMakeorderListActivity.this, LinearLayoutManager.VERTICAL));
    }

    @Override
    public void initData() {
        udpateTab();
        requestData();
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_OK);
        finish();
    }

    private void udpateTab() {
        order_tab.setTabMode(TabLayout.MODE_FIXED);
        // Sets the state and selects tab 1 together so the first load matches the highlighted tab.
        // This requires the layout to have at least two tabs.
        state = "20";
        order_tab.getTabAt(1).select();
        // Reads each Tab's private mView field by reflection and attaches a click listener, tagged
        // with the tab index. A missing tab or view ends the loop, leaving the later tabs without
        // listeners, while a reflection failure is only logged.
        for (int i = 0; i < order_tab.getTabCount(); i++) {
            final TabLayout.Tab tab = order_tab.getTabAt(i);
            if (tab == null) {
                return;
            }
            Class c = tab.getClass();
            Field field;
            try {
                field = c.getDeclaredField("mView");
                field.setAccessible(true);
                final View view = (View) field.get(tab);
                if (view == null) {
                    return;
                }
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tab click always restarts at page 1. Index 0 maps to "11" and index 1
                        // to "20"; any other index keeps the current state.
                        PAGE_INDEX = 1;
                        position = (int) view.getTag();
                        if (position == 0) {
                            state = "11";
                        } else if (position == 1) {
                            state = "20";
                        }
                        requestData();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void requestData() {
        // Sends a GET with the token, the current state as order_status, the page as p and a fixed
        // type of "5". The reply is parsed as MyorderBean and handled under O_MYORDER.
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_status", state);
        params.put("p", PAGE_INDEX);
        params.put("type", "5");
        getClient().setShowDialog(true);
        getClient().get(R.string.O_MYORDER, params, MyorderBean.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        // Both indicators are closed on every reply because the callback cannot tell whether a
        // refresh or a load-more started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        switch (result.getRequestCode()) {

            case R.string.CANCLEORDER:
               // After a successful cancel, the list reloads from page 1 so the cancelled order's
               // new status is shown.
               PAGE_INDEX = 1;
               requestData();
                break;
            case R.string.O_MYORDER:
                if (result.getObj() != null) {
                    bean = (MyorderBean) result.getObj();
                    totalpage = bean.getTotalpage();
                    List<MyorderResultBean> beans = new ArrayList<>();
                    beans = bean.getResult();
                    // Page 1 replaces datas with the reply's list, while later pages append it
                    // only when it is non-null.
                    if (PAGE_INDEX == 1) {
                        datas = beans;
                    } else {
                        if (beans != null) {
                            datas.addAll(beans);
                        }
                    }
                    // For example, with totalpage 3, load-more stays enabled after pages 1 and 2
                    // and is turned off once page 3 has loaded.
                    if (totalpage <= PAGE_INDEX) {
                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        refreshLayout.setEnableLoadmore(true);
                    }
                    updateUI();
                }
                break;
        }
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        // A failed load-more steps back to the last page shown and a failed cancel keeps the list;
        // only a failed first page clears it.
        if (result.getRequestCode() == R.string.O_MYORDER && PAGE_INDEX > 1) {
            PAGE_INDEX--;
        } else if (result.getRequestCode() == R.string.O_MYORDER) {
            datas = new ArrayList<>();
            updateUI();
        }
    }

    @Override
    public void updateUI() {
        // NodataUtil chooses between the list and the lly_nodata view based on datas.
        NodataUtil.nodata(datas, recyclerView, getView(R.id.lly_nodata));
        if (adapter == null) {
            adapter = new MyOrderAdapter(context, datas);
            adapter.setOrderlistener(this);
            adapter.setDaixiandan(true);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(datas);
        }

    }

    @Override
    public void onViewClick(View v) {
    }




    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page number is raised before the request. If the request fails, onRequestError steps
        // it back.
        PAGE_INDEX = PAGE_INDEX + 1;
        requestData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        PAGE_INDEX = 1;
        requestData();
    }

    @Override
    public void onViewClick(int id, Object obj, final int position) {
        // Actions depend on the order's status. txt_mid cancels only "11" orders. txt_right opens
        // details for "11" and cancels "20". All other statuses ignore the click.
        if (id == R.id.txt_mid) {
            MyorderResultBean bean = (MyorderResultBean) obj;
            if (bean.getOrder_status().equals("11")) {//取消订单
                CancleDialog dialog = new CancleDialog(context, new CancleDialog.Contentlistener() {


                    @Override
                    public void getContent(String content) {
                        // The list position is captured so the order can be looked up in datas
                        // once a cancel reason is entered.
                        cancleOrderRequest(position, content);
                    }
                });
                dialog.show();
            }


        } else if (id == R.id.txt_right) {

            MyorderResultBean beans = (MyorderResultBean) obj;
            if (beans.getOrder_status().equals("11")) {//查看详情
                Bundle bundle = new Bundle();
                // The order id is read from datas at the clicked position rather than from obj.
                bundle.putString("C_FLAG", datas.get(position).getOrder_id());
                startActForResult(DaiMakeOrderListDetailActivity.class, bundle, 999);
            } else if (beans.getOrder_status().equals("20")) {//取消订单
                CancleDialog dialog = new CancleDialog(context, new CancleDialog.Contentlistener() {

                    @Override
                    public void getContent(String content) {
                        cancleOrderRequest(position, content);
                    }

                });
                dialog.show();

            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999 && resultCode == RESULT_OK) {
            // A detail screen returning RESULT_OK triggers a reload from page 1.
            PAGE_INDEX = 1;
            requestData();
        }
    }

    /**
     * Posts the order id found at the given position together with the entered reason, without a
     * progress dialog. A successful reply arrives as CANCLEORDER, which reloads the list.
     */
    private void cancleOrderRequest(int postion, String content) {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(NoHttp.getContext()));
        params.put("order_id", datas.get(postion).getOrder_id());
        params.put("reason", content);
        getClient().setShowDialog(false);
        getClient().post(R.string.CANCLEORDER, params, String.class);
    }

    @Override
    public void OrderClick(int fuposition, int ziposition) {
        Bundle bundle = new Bundle();
        bundle.putString("C_FLAG", datas.get(fuposition).getOrder_id());
        startActForResult(DaiMakeOrderListDetailActivity.class, bundle, 999);
    }
}
