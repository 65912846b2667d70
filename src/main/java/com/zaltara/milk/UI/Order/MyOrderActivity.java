/*
 * Shows the signed-in user's orders in a pull-to-refresh list under three top groups: retail,
 * monthly and offline monthly, each with its own row of status sub-tabs. initView reads the bundle
 * flags and calls initTab. initTab highlights one group, rebuilds the sub-tabs and sends the first
 * request; sub-tab clicks, refresh, load-more and OK results from child screens send further
 * requests. onRequestSuccess routes each response by request code into one of three lists and
 * redraws it through updateUI, updateLine or updateComment. The shared fields PAGE_INDEX,
 * loadmore, lineorder, comment, state and flow_type decide which request is sent and whether a new
 * adapter is built or the current one refreshed.
 */
package com.zaltara.milk.UI.Order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hy.frame.adapter.IAdapterListener;
import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.Order.MyLineOrderAdapter;
import com.zaltara.milk.Adapter.Order.MyOrderAdapter;
import com.zaltara.milk.Adapter.Order.OrderCommentAdapter;
import com.zaltara.milk.Bean.GoodBean.Comment.CommentBean;
import com.zaltara.milk.Bean.GoodBean.Comment.CommentListbean;
import com.zaltara.milk.Bean.Order.MyOrder.MyorderBean;
import com.zaltara.milk.Bean.Order.MyOrder.MyorderResultBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.Dialog.CancleDialog;
import com.zaltara.milk.Dialog.KefuDialog;
import com.zaltara.milk.Dialog.WarnDialog;
import com.zaltara.milk.Intreface.OrderListener;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.CommentActivity;
import com.zaltara.milk.Util.ComUtil;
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
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener, IAdapterListener, OrderListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TabLayout tabLayouttwo;

    /**
     * The index of each title is the tab index that the click listeners map to an order_status
     * value, so reordering these strings changes which status each tab requests.
     */
    private String[] lingshoutitle = {"待付款", "待发货", "待确认", "已完成", "已取消", "待评价"};
    private String[] baoyuetitle = {"待付款", "已付款"};
    private String[] xianxiabaoyuetitle = {"待收款", "已收款"};
    /**
     * Index of the last clicked retail or monthly sub-tab, read from the clicked view's tag.
     */
    private int tabposition = 0;
    /**
     * Taken from the C_FLAG2 extra: "failed" opens the first sub-tab, any other non-null value
     * opens the second, and null opens the first.
     */
    private String status;

    /**
     * order_status sent by requestData; the retail tabs use "11", "20", "30", "40" and "-1", while
     * "1" sends the 待评价 request instead.
     */
    private String state = "11";
    private MyOrderAdapter adapter;
    private MyLineOrderAdapter lineadapter;
    private OrderCommentAdapter commentadapter;
    /**
     * Each list holds the rows of one kind of request: retail or monthly orders, offline orders
     * and items awaiting review. A sub-tab click replaces all three with empty lists.
     */
    private List<MyorderResultBean> datas = new ArrayList<>();
    private List<MyorderResultBean> linedatas = new ArrayList<>();
    private List<CommentListbean> commentdatas = new ArrayList<>();
    /**
     * The last parsed response of each kind, kept so that its total page count and result list can
     * be read.
     */
    private MyorderBean bean;
    private MyorderBean linebean;
    /**
     * One-based page number shared by all three request kinds; every reload resets it to 1, and
     * load-more raises it before sending.
     */
    private int PAGE_INDEX = 1;
    /**
     * Page count from whichever response arrived last, compared with PAGE_INDEX to turn load-more
     * on or off.
     */
    private int totalpage;
    private CommentBean commentbean;
    /**
     * True while the retail 待评价 sub-tab is showing, so refresh and load-more call
     * requestGoodComment rather than requestData.
     */
    private boolean comment;
    private TextView txt_lingshou, txt_baoyue, txt_xianxiabaoyue;
    private View view_lingshou, view_baoyue, view_xianxiabaoyue;
    private String type = "";//baoyue-包月
    private String flow_type = "0";//0零售，5包月
    /**
     * Set by onLoadmore; while true, the update methods pass the list to the existing adapter's
     * refresh instead of building a new adapter.
     */
    private boolean loadmore = false;
    private boolean lineorder;//是否是线下包月

    @Override
    public int initLayoutId() {
        return R.layout.act_order;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_myorder, 0);

        // Both extras are optional; type keeps its empty default and status stays null when they
        // are absent.
        if (getBundle() != null && getBundle().getString("C_FLAG") != null) {
            this.type = getBundle().getString("C_FLAG");
        }

        if (getBundle() != null && getBundle().getString("C_FLAG2") != null) {
            this.status = getBundle().getString("C_FLAG2");
        }

        this.refreshLayout = getView(R.id.refresh);
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setOnLoadmoreListener(this);

        this.recyclerView = getView(R.id.recycle_refresh);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));


        this.tabLayouttwo = getView(R.id.circle_tabtwo);


        setOnClickListener(R.id.lly_lingshou);
        setOnClickListener(R.id.lly_baoyue);
        setOnClickListener(R.id.lly_xianxiabaoyue);

        txt_lingshou = getView(R.id.txt_lingshou);
        txt_baoyue = getView(R.id.txt_baoyue);
        txt_xianxiabaoyue = getView(R.id.txt_xianxiabaoyue);
        view_lingshou = getView(R.id.view_lingshou);
        view_baoyue = getView(R.id.view_baoyue);
        view_xianxiabaoyue = getView(R.id.view_xianxiabaoyue);

        // "baoyue" opens the monthly group and "baoyuexianxia" the offline group; any other value,
        // including the empty default, opens retail.
        if (type.equals("baoyue")) {
            initTab(1);
        } else if (type.equals("baoyuexianxia")) {
            initTab(2);
        } else {
            initTab(0);
        }


    }

    /**
     * Each case highlights one top tab, hides the other two underlines, and rebuilds the sub-tabs,
     * which also sends the first request. flow_type is set only for retail ("0") and monthly
     * ("5"). The offline case keeps the previous value, which the offline request does not send.
     * lineorder sends refresh, load-more and returning results to the offline request; the retail
     * 待评价 flag is cleared so it does not carry over to another top tab, and the new tab starts
     * from page 1.
     */
    private void initTab(int position) {
        comment = false;
        PAGE_INDEX = 1;
        switch (position) {
            case 0://零售
                txt_lingshou.setTextColor(getResources().getColor(R.color.btncolor));
                view_lingshou.setVisibility(View.VISIBLE);

                txt_baoyue.setTextColor(getResources().getColor(R.color.black));
                view_baoyue.setVisibility(View.GONE);

                txt_xianxiabaoyue.setTextColor(getResources().getColor(R.color.black));
                view_xianxiabaoyue.setVisibility(View.GONE);

                flow_type = "0";
                // flow_type is assigned before the sub-tabs are rebuilt because the rebuild calls
                // requestData, which sends flow_type as the type parameter.
                updateLingshoutype();
                lineorder = false;
                loadmore = false;
                break;
            case 1://包月
                txt_lingshou.setTextColor(getResources().getColor(R.color.black));
                view_lingshou.setVisibility(View.GONE);

                txt_baoyue.setTextColor(getResources().getColor(R.color.btncolor));
                view_baoyue.setVisibility(View.VISIBLE);

                txt_xianxiabaoyue.setTextColor(getResources().getColor(R.color.black));
                view_xianxiabaoyue.setVisibility(View.GONE);

                // Set to "5" before updateBaoyuetype runs, so the monthly first request already
                // carries the monthly type.
                flow_type = "5";
                updateBaoyuetype();
                lineorder = false;
                loadmore = false;
                break;
            case 2://线下包月
                txt_lingshou.setTextColor(getResources().getColor(R.color.black));
                view_lingshou.setVisibility(View.GONE);

                txt_baoyue.setTextColor(getResources().getColor(R.color.black));
                view_baoyue.setVisibility(View.GONE);

                txt_xianxiabaoyue.setTextColor(getResources().getColor(R.color.btncolor));
                view_xianxiabaoyue.setVisibility(View.VISIBLE);

                // The offline request reads PAGE_INDEX, which was reset to 1 at the top of
                // initTab.
                updateXianxiaBaoyue();
                lineorder = true;
                loadmore = false;
                break;
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void onLeftClick() {
        // Only the "baoyue" and "lingshou" entry flags return result code 99 to the caller; other
        // entries finish with no result set. onBackPressed applies the same rule.
        if (type.equals("baoyue") || type.equals("lingshou")) {
            setResult(99);
            finish();
        } else {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        if (type.equals("baoyue") || type.equals("lingshou")) {
            setResult(99);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The customer-service dialog shows the complaint string resource and a number; confirming
        // it passes that same number to ComUtil.IntentCall.
        final KefuDialog dialog = new KefuDialog(context, context.getResources().getString(R.string.tousu_tel));
        dialog.setTel("10000000000");
        dialog.setListener(new KefuDialog.ClickListener() {
            @Override
            public void Ensure() {
                ComUtil.IntentCall(context, "10000000000");
            }

        });
        dialog.show();
    }


    /**
     * 包月的TAB
     */
    private void updateBaoyuetype() {
        // Clears and recreates the two monthly sub-tabs and picks the initial state from status.
        // The first request is sent, and then each tab view gets a click listener that resets
        // paging and loads that tab.
        tabLayouttwo.setTabMode(TabLayout.MODE_FIXED);
        tabLayouttwo.removeAllTabs();
        // The tab added with true is the selected one, and state is set to match it: "failed" or
        // null gives 待付款 with "11", and any other status gives 已付款 with "20".
        if (status != null) {
            if (status.equals("failed")) {
                tabLayouttwo.addTab(tabLayouttwo.newTab().setText(baoyuetitle[0]), true);//待付款
                tabLayouttwo.addTab(tabLayouttwo.newTab().setText(baoyuetitle[1]), false);//已付款
                state = "11";
            } else {
                tabLayouttwo.addTab(tabLayouttwo.newTab().setText(baoyuetitle[0]), false);
                tabLayouttwo.addTab(tabLayouttwo.newTab().setText(baoyuetitle[1]), true);
                state = "20";
            }
        } else {
            tabLayouttwo.addTab(tabLayouttwo.newTab().setText(baoyuetitle[0]), true);
            tabLayouttwo.addTab(tabLayouttwo.newTab().setText(baoyuetitle[1]), false);
            state = "11";
        }

        // The request is sent before the listeners are attached, so it depends only on state and
        // flow_type having been set just above.
        requestData();

        for (int i = 0; i < tabLayouttwo.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayouttwo.getTabAt(i);
            // A missing tab or tab view returns from the whole method, so the tabs after it get no
            // click listener.
            if (tab == null) {
                return;
            }
            Class c = tab.getClass();
            try {
                // TabLayout.Tab keeps its view in a private field
                Field field = c.getDeclaredField("mView");
                field.setAccessible(true);
                final View view = (View) field.get(tab);
                if (view == null) {
                    return;
                }
                // The tab index is stored as the view's tag so that the listener can recover it
                // later; i itself changes as the loop goes on.
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click starts again from page 1 with fresh lists, and loadmore is
                        // cleared so the response builds a new adapter.
                        loadmore = false;
                        PAGE_INDEX = 1;
                        tabposition = (int) view.getTag();
                        datas = new ArrayList<>();
                        linedatas = new ArrayList<>();
                        commentdatas = new ArrayList<>();
                        if (tabposition == 0) {//待付款
                            state = "11";
                        } else if (tabposition == 1) {//已付款
                            state = "20";
                        } else if (tabposition == 2) {
                            state = "-1";
                        }
                        requestData();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 线下包月的tab
     */
    private void updateXianxiaBaoyue() {
        // Builds the two offline sub-tabs, 待收款 then 已收款, and sends the offline request for index
        // 0. Unlike the other groups, the index itself is sent as paystatus, with no state string.
        tabLayouttwo.setTabMode(TabLayout.MODE_FIXED);
        tabLayouttwo.removeAllTabs();
        tabLayouttwo.addTab(tabLayouttwo.newTab().setText(xianxiabaoyuetitle[0]), true);
        tabLayouttwo.addTab(tabLayouttwo.newTab().setText(xianxiabaoyuetitle[1]), false);
        // The first tab is selected just above, so page 1 of paystatus 0 is requested.
        requsetUnderline(0);

        for (int i = 0; i < tabLayouttwo.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayouttwo.getTabAt(i);
            if (tab == null) {
                return;
            }
            Class c = tab.getClass();
            try {
                Field field = c.getDeclaredField("mView");
                field.setAccessible(true);
                final View view = (View) field.get(tab);
                if (view == null) {
                    return;
                }
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadmore = false;
                        PAGE_INDEX = 1;
                        // The index comes from the tag set below; clicking 已收款 sends paystatus 1.
                        int position = (int) v.getTag();
                        datas = new ArrayList<>();
                        linedatas = new ArrayList<>();
                        commentdatas = new ArrayList<>();

                        requsetUnderline(position);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * POSTs the offline order list for one sub-tab index and page, showing the client's loading
     * dialog. The result arrives under the LINEORDER request code and fills linedatas.
     */
    private void requsetUnderline(int position) {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        // position is the sub-tab index, so 0 for 待收款 and 1 for 已收款.
        params.put("paystatus", position);
        params.put("p", PAGE_INDEX);
        getClient().setShowDialog(true);
        getClient().post(R.string.LINEORDER, params, MyorderBean.class);
    }


    /**
     * 零售
     */
    private void updateLingshoutype() {
        // Builds the six retail sub-tabs in lingshoutitle order, selects one based on status,
        // sends the first request and then attaches the click listeners. The listeners map each
        // tab index to an order_status code, or to the review list.
        tabLayouttwo.setTabMode(TabLayout.MODE_FIXED);
        tabLayouttwo.removeAllTabs();
        // "failed" or a null status selects 待付款 with state "11"; any other non-null status selects
        // 待发货 with state "20".
        if (status != null) {
            if (status.equals("failed")) {
                tabLayouttwo.addTab(tabLayouttwo.newTab().setText(lingshoutitle[0]), true);//待付款
                tabLayouttwo.addTab(tabLayouttwo.newTab().setText(lingshoutitle[1]), false);//待发货
                tabLayouttwo.addTab(tabLayouttwo.newTab().setText(lingshoutitle[2]), false);//待确认
                tabLayouttwo.addTab(tabLayouttwo.newTab().setText(lingshoutitle[3]), false);//已完成
                tabLayouttwo.addTab(tabLayouttwo.newTab().setText(lingshoutitle[4]), false);//已取消
                tabLayouttwo.addTab(tabLayouttwo.newTab().setText(lingshoutitle[5]), false);//待评价

                state = "11";
            } else {
                tabLayouttwo.addTab(tabLayouttwo.newTab().setText(lingshoutitle[0]), false);
                tabLayouttwo.addTab(tabLayouttwo.newTab().setText(lingshoutitle[1]), true);
                tabLayouttwo.addTab(tabLayouttwo.newTab().setText(lingshoutitle[2]), false);//待确认
                tabLayouttwo.addTab(tabLayouttwo.newTab().setText(lingshoutitle[3]), false);//已完成
                tabLayouttwo.addTab(tabLayouttwo.newTab().setText(lingshoutitle[4]), false);//已取消
                tabLayouttwo.addTab(tabLayouttwo.newTab().setText(lingshoutitle[5]), false);//待评价

                state = "20";
            }
        } else {
            tabLayouttwo.addTab(tabLayouttwo.newTab().setText(lingshoutitle[0]), true);
            tabLayouttwo.addTab(tabLayouttwo.newTab().setText(lingshoutitle[1]), false);
            tabLayouttwo.addTab(tabLayouttwo.newTab().setText(lingshoutitle[2]), false);//待确认
            tabLayouttwo.addTab(tabLayouttwo.newTab().setText(lingshoutitle[3]), false);//已完成
            tabLayouttwo.addTab(tabLayouttwo.newTab().setText(lingshoutitle[4]), false);//已取消
            tabLayouttwo.addTab(tabLayouttwo.newTab().setText(lingshoutitle[5]), false);//待评价

            state = "11";
        }
        requestData();

        for (int i = 0; i < tabLayouttwo.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayouttwo.getTabAt(i);
            if (tab == null) {
                return;
            }
            Class c = tab.getClass();
            try {
                Field field = c.getDeclaredField("mView");
                field.setAccessible(true);
                final View view = (View) field.get(tab);
                if (view == null) {
                    return;
                }
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadmore = false;
                        PAGE_INDEX = 1;
                        // Tab indexes 0 to 5 map to states "11", "20", "30", "40", "-1" and "1";
                        // for example, a click on 已完成 (index 3) requests order_status "40".
                        tabposition = (int) view.getTag();
                        datas = new ArrayList<>();
                        linedatas = new ArrayList<>();
                        commentdatas = new ArrayList<>();
                        if (tabposition == 0) {//待付款
                            state = "11";
                        } else if (tabposition == 1) {//待发货
                            state = "20";
                        } else if (tabposition == 2) {//待确认
                            state = "30";
                        } else if (tabposition == 3) {//已完成
                            state = "40";
                        } else if (tabposition == 4) {//已取消
                            state = "-1";
                        } else if (tabposition == 5) {//待评价
                            state = "1";
                        }

                        // The 待评价 tab loads a separate item list from another endpoint and sets
                        // comment, so that later refresh and load-more stay on that endpoint; the
                        // other tabs clear comment.
                        if (state.equals("1")) {
                            comment = true;
                            requestGoodComment();
                        } else {//别的
                            comment = false;
                            requestData();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求 待评价列表
     */
    private void requestGoodComment() {
        // GETs one page of items awaiting review, without the loading dialog. The response is
        // handled under ORDERGOOD and fills commentdatas.
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("p", PAGE_INDEX);
        getClient().setShowDialog(false);
        getClient().get(R.string.ORDERGOOD, params, CommentBean.class);
    }

    @Override
    public void requestData() {
        // GETs one page of retail or monthly orders for the current state, page and flow_type,
        // showing the loading dialog. The response is handled under MYORDER and fills datas.
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("order_status", state);
        params.put("p", PAGE_INDEX);
        params.put("type", flow_type);
        getClient().setShowDialog(true);
        getClient().get(R.string.MYORDER, params, MyorderBean.class);

    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        // Both pull indicators are stopped on every success, whichever kind of request was
        // pending.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        switch (result.getRequestCode()) {
            case R.string.MYORDER:
                if (result.getObj() != null) {
                    bean = (MyorderBean) result.getObj();
                    totalpage = bean.getTotalpage();
                    List<MyorderResultBean> beans = new ArrayList<>();
                    beans = bean.getResult();
                    // Page 1 replaces the list with the response's list; later pages append to the
                    // current list and skip a null result.
                    if (PAGE_INDEX == 1) {
                        datas = beans;
                    } else {
                        if (beans != null) {
                            datas.addAll(beans);
                        }
                    }
                    // Load-more stays on only while pages remain: with totalpage 3, page 2 leaves
                    // it on and page 3 turns it off.
                    if (totalpage <= PAGE_INDEX) {
                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        refreshLayout.setEnableLoadmore(true);
                    }
                    updateUI();

                }
                break;

            case R.string.LINEORDER:
                if (result.getObj() != null) {
                    linebean = (MyorderBean) result.getObj();
                    // The offline response writes the same totalpage field, so the load-more
                    // decision always follows the latest response.
                    totalpage = linebean.getTotalpage();
                    List<MyorderResultBean> beans = new ArrayList<>();
                    beans = linebean.getResult();
                    if (PAGE_INDEX == 1) {
                        linedatas = beans;
                    } else {
                        if (beans != null) {
                            linedatas.addAll(beans);
                        }
                    }
                    if (totalpage <= PAGE_INDEX) {
                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        refreshLayout.setEnableLoadmore(true);
                    }

                    updateLine();

                }
                break;

            // Reloading the current state from page 1 after success takes the changed order out of
            // the list it was shown in.
            case R.string.RECEIVEGOOD://收货成功，刷新
                MyToast.show(context, "收货成功");
                PAGE_INDEX = 1;
                loadmore = false;
                requestData();
                break;

            case R.string.CANCLEORDER:
                MyToast.show(context, "取消成功");
                PAGE_INDEX = 1;
                loadmore = false;
                requestData();
                break;

            case R.string.ORDERGOOD://待评价列表
                // A response with no parsed object leaves commentdatas, paging and the list
                // unchanged.
                if (result.getObj() != null) {
                    commentbean = (CommentBean) result.getObj();
                    totalpage = commentbean.getTotalpage();
                    List<CommentListbean> beans = new ArrayList<>();
                    beans = commentbean.getResult();
                    if (PAGE_INDEX == 1) {
                        commentdatas = beans;
                    } else {
                        if (beans != null) {
                            commentdatas.addAll(beans);
                        }
                    }
                    if (totalpage <= PAGE_INDEX) {
                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        refreshLayout.setEnableLoadmore(true);
                    }
                    updateComment();
                }
                break;
        }
    }

    @Override
    public void onRequestError(ResultInfo result) {
        // Both indicators are stopped before the switch, so an error never leaves a spinner
        // running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();

        // A failed first page clears that list and redraws it empty; a failed load-more steps back
        // to the last page shown and keeps the list. Failures of cancel or receipt go to the base
        // class.
        switch (result.getRequestCode()) {

            case R.string.MYORDER:
                if (PAGE_INDEX > 1) {
                    PAGE_INDEX--;
                    break;
                }
                datas = new ArrayList<>();
                updateUI();
                break;

            case R.string.LINEORDER:
                if (PAGE_INDEX > 1) {
                    PAGE_INDEX--;
                    break;
                }
                linedatas = new ArrayList<>();
                updateLine();
                break;

            case R.string.ORDERGOOD:
                if (PAGE_INDEX > 1) {
                    PAGE_INDEX--;
                    break;
                }
                commentdatas = new ArrayList<>();
                updateComment();
                break;

            default:
                super.onRequestError(result);
                break;
        }

    }

    private void updateComment() {
        // NodataUtil gets the list, the RecyclerView and the empty-state view on every redraw,
        // whichever adapter branch follows.
        NodataUtil.nodata(commentdatas, recyclerView, getView(R.id.lly_nodata));
        // A first page or a reload builds a new adapter bound to this list; a load-more passes the
        // grown list to the adapter already attached.
        if (!loadmore) {
            commentadapter = new OrderCommentAdapter(context, commentdatas);
            commentadapter.setListener(this);
            recyclerView.setAdapter(commentadapter);
        } else {
            commentadapter.refresh(commentdatas);
        }
    }

    @Override
    public void updateUI() {
        // Rows built here report button clicks through onViewClick and order taps through
        // OrderClick.
        NodataUtil.nodata(datas, recyclerView, getView(R.id.lly_nodata));
        if (!loadmore) {
            adapter = new MyOrderAdapter(context, datas);
            adapter.setOrderlistener(this);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(datas);
        }
    }

    private void updateLine() {
        NodataUtil.nodata(linedatas, recyclerView, getView(R.id.lly_nodata));
        // Offline rows get their own order listener, so taps open the offline detail screen and
        // never reach the activity's OrderClick.
        if (!loadmore) {
            lineadapter = new MyLineOrderAdapter(context, linedatas);
            lineadapter.setListener(this);
            // fuposition indexes linedatas, and the order id at that position is passed as C_FLAG;
            // request code 999 lets an OK result reload the list.
            lineadapter.setOrderlistener(new OrderListener() {
                @Override
                public void OrderClick(int fuposition, int ziposition) {
                    Bundle bundle = new Bundle();
                    bundle.putString("C_FLAG", linedatas.get(fuposition).getOrder_id());
                    startActForResult(OrderBaoyuexianxiadetailActivity.class, bundle, 999);
                }
            });
            recyclerView.setAdapter(lineadapter);
        } else {
            lineadapter.refresh(linedatas);
        }

    }

    @Override
    public void onViewClick(View v) {
        // The three top headers switch groups, and each call resets paging and sends a new first
        // request.
        switch (v.getId()) {

            case R.id.lly_lingshou:
                initTab(0);
                break;
            case R.id.lly_baoyue:
                initTab(1);
                break;
            case R.id.lly_xianxiabaoyue:
                initTab(2);
                break;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is raised before sending, so the request asks for the next page; if it fails,
        // onRequestError lowers it again.
        PAGE_INDEX++;
        if (lineorder) {
            // The offline page is requested for whichever offline sub-tab is currently selected.
            requsetUnderline(tabLayouttwo.getSelectedTabPosition());
        } else if (comment) {
            requestGoodComment();
        } else {
            requestData();
        }
        // Set after the request is sent, so when the page arrives the update methods append
        // through refresh instead of rebuilding the adapter.
        loadmore = true;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Page 1 is requested again, but loadmore keeps its value; after a load-more, the page-1
        // result is passed to the existing adapter's refresh.
        PAGE_INDEX = 1;
        if (lineorder) {
            requsetUnderline(tabLayouttwo.getSelectedTabPosition());
        } else if (comment) {
            requestGoodComment();
        } else {
            requestData();
        }
    }

    @Override
    public void onViewClick(int id, Object obj, final int position) {
        switch (id) {
            case R.id.txt_mid:
                MyorderResultBean bean = (MyorderResultBean) obj;
                // The middle button acts only on status "11" orders, where it opens the cancel
                // dialog; the reason typed there is sent with the order at this position.
                if (bean.getOrder_status().equals("11")) {//待付款，可取消
                    final CancleDialog cancle = new CancleDialog(context, new CancleDialog.Contentlistener() {
                        @Override
                        public void getContent(String content) {
                            cancleOrderRequest(position, content);
                        }
                    });
                    cancle.show();

                }
                break;

            case R.id.txt_right:
                MyorderResultBean beans = (MyorderResultBean) obj;
                // The right button depends on the row's status: "11" opens the detail screen in
                // pay mode, "20" opens the cancel dialog and "30" asks to confirm receipt. Other
                // statuses do nothing.
                if (beans.getOrder_status().equals("11")) {//去付款
                    Bundle bundle = new Bundle();
                    bundle.putString("C_FLAG2", "PAY");
                    bundle.putString("C_FLAG", datas.get(position).getOrder_id());
                    // The pay screen is chosen by flow_type, retail for "0" and monthly for "5".
                    if (flow_type.equals("0")) {
                        startActForResult(OrderLingshoudetailActivity.class, bundle, 999);
                    } else if (flow_type.equals("5")) {
                        startActForResult(OrderBaoyuedetailActivity.class, bundle, 999);
                    }

                } else if (beans.getOrder_status().equals("20")) {//取消订单
                    final CancleDialog cancle = new CancleDialog(context, new CancleDialog.Contentlistener() {
                        @Override
                        public void getContent(String content) {
                            cancleOrderRequest(position, content);
                        }
                    });
                    cancle.show();
                } else if (beans.getOrder_status().equals("30")) {//收货
                    WarnDialog warn = new WarnDialog(context, "是否确认收货?", new WarnDialog.EnsureListener() {
                        @Override
                        public void ensure() {
                            receiveGoodrequest(position);
                        }
                    });
                    warn.show();
                }
                break;
            case R.id.lly_click://待评价
                CommentListbean commentBean = (CommentListbean) obj;
                // Only items whose evaluation_status is "0" and which have a non-empty rec_id open
                // the review screen, which receives the image, rec_id and score extras.
                if (commentBean.getEvaluation_status().equals("0")) {
                    Bundle bundle1 = new Bundle();
                    if (HyUtil.isNoEmpty(commentBean.getRec_id())) {
                        bundle1.putString("C_FLAG", commentBean.getDefault_image());
                        bundle1.putString("C_FLAG2", commentBean.getRec_id());
                        bundle1.putString("C_FLAG3", commentBean.getScore());
                        startActForResult(CommentActivity.class, bundle1, 999);
                    }
                }

                break;
        }
    }

    private void receiveGoodrequest(int position) {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        // position indexes datas, so the row must come from the list currently shown by
        // MyOrderAdapter.
        params.put("order_id", datas.get(position).getOrder_id());
        getClient().setShowDialog(false);
        getClient().post(R.string.RECEIVEGOOD, params, String.class);
    }

    private void cancleOrderRequest(int postion, String content) {
        AjaxParams params = new AjaxParams();
        // The token is read through NoHttp's application context, not the activity context used by
        // the other requests. A successful cancel reloads the current state from page 1.
        params.put("token", ComUtil.getUserToken(NoHttp.getContext()));
        params.put("order_id", datas.get(postion).getOrder_id());
        params.put("reason", content);
        getClient().setShowDialog(false);
        getClient().post(R.string.CANCLEORDER, params, String.class);
    }

    @Override
    public void OrderClick(int fuposition, int ziposition) {
        // A flow_type of "0" opens the retail detail screen; any other value opens the monthly
        // one. Both use request code 999 and the order id at fuposition in datas.
        if (flow_type.equals("0")) {
            Bundle bundle = new Bundle();
            bundle.putString("C_FLAG", datas.get(fuposition).getOrder_id());
            startActForResult(OrderLingshoudetailActivity.class, bundle, 999);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("C_FLAG", datas.get(fuposition).getOrder_id());
            startActForResult(OrderBaoyuedetailActivity.class, bundle, 999);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is shared by the detail and review screens. An OK result reloads whichever list is
        // showing from page 1, checked in the same order as refresh: offline, then 待评价, then
        // retail or monthly.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            PAGE_INDEX = 1;
            loadmore = false;
            if (lineorder) {
                requsetUnderline(tabLayouttwo.getSelectedTabPosition());
            } else if (comment) {
                requestGoodComment();
            } else {
                requestData();
            }


        }
    }
}
