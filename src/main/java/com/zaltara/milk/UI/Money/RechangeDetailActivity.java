/*
 * Shows a paged list of wallet records in one of three views, chosen by the C_FLAG bundle string:
 * "withdraw", "jiangli" or anything else. initView sets the header and the list, then initData
 * sends the first WALLET request. Pull-to-refresh resets PAGE_INDEX to 1 and load-more increments
 * it, and both then request again. onRequestSuccess replaces or appends rows in datas depending on
 * the page, turns load-more on or off against totalpage, and calls updateUI to push datas into one
 * adapter. The header's right button asks for confirmation, posts a YINCANG request, and on
 * success reloads from page 1.
 */
package com.zaltara.milk.UI.Money;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hy.frame.adapter.IAdapterListener;
import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.RechangeDetailAdapter;
import com.zaltara.milk.Bean.Money.MoneyInfo;
import com.zaltara.milk.Bean.Money.MoneyListBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.Dialog.WarnDialog;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.Util.DividerItemDecoration;
import com.zaltara.milk.Util.NodataUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RechangeDetailActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener,
        IAdapterListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RechangeDetailAdapter adapter;

    private MoneyInfo bean;
    private List<MoneyListBean> datas = new ArrayList<>();
    /**
     * 1-based page number sent as "p". Every request reads it, so callers set it before calling
     * requestData.
     */
    private int PAGE_INDEX = 1;//分页
    /**
     * Page count from the last WALLET reply, compared with PAGE_INDEX to decide whether load-more
     * stays enabled.
     */
    private int totalpage = 0;

    @Override
    public int initLayoutId() {
        return R.layout.act_rechangedetail;
    }

    /**
     * Set once from C_FLAG in initView. It is read by the header choice, the request's status
     * filter and the adapter, and stays empty when no flag was passed.
     */
    private String type = "";

    @Override
    public void initView() {
        // A missing bundle or missing flag leaves type empty, which selects the default header and
        // sends no status filter.
        if (null != getBundle() && getBundle().getString("C_FLAG") != null) {
            type = getBundle().getString("C_FLAG");
        }
        if (HyUtil.isNoEmpty(type) && type.equals("withdraw")) {
            initHeaderBackTxt(R.string.tab_withdrawdetail, R.string.tab_cleanlist);
        } else if (HyUtil.isNoEmpty(type) && type.equals("jiangli")) {
            initHeaderBackTxt(R.string.tab_jianglimingxi, R.string.tab_cleanlist);
        } else {
            initHeaderBackTxt(R.string.tab_rechargedetail, R.string.tab_cleanlist);
        }
        refreshLayout = getView(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        recyclerView = getView(R.id.recycle_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("p", PAGE_INDEX);
        // Maps the view to a status filter: "withdraw" sends "2", "jiangli" sends "11", and any
        // other type sends no status.
        if (HyUtil.isNoEmpty(type) && type.equals("withdraw")) {
            params.put("status", "2");
        } else if (HyUtil.isNoEmpty(type) && type.equals("jiangli")) {
            params.put("status", "11");
        }
        getClient().setShowDialog(true);
        getClient().get(R.string.WALLET, params, MoneyInfo.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        // Both spinners are stopped before the switch, so a YINCANG reply also ends any pending
        // refresh or load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        switch (result.getRequestCode()) {
            case R.string.WALLET:
                if (null != result.getObj()) {
                    bean = (MoneyInfo) result.getObj();
                    totalpage = Integer.parseInt(bean.getTotalpage());
                    List<MoneyListBean> newlist = new ArrayList<MoneyListBean>();
                    newlist = bean.getResult();
                    // Page 1 replaces the list outright. Later pages append, and a null page
                    // result is ignored.
                    if (PAGE_INDEX == 1) {
                        datas = newlist;
                    } else if (newlist != null) {
                        datas.addAll(newlist);
                    }
                    // Example: with totalpage 3 and PAGE_INDEX 2, load-more stays on. After page 3
                    // loads, 3 <= 3 turns it off.
                    if (totalpage <= PAGE_INDEX) {
                        refreshLayout.setEnableLoadmore(false);
                    } else {

                        refreshLayout.setEnableLoadmore(true);
                    }
                    updateUI();
                }
                break;
            // After the clear request succeeds, the list is requested again from page 1.
            case R.string.YINCANG:
                PAGE_INDEX = 1;
                requestData();
                break;
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        WarnDialog dialog = new WarnDialog(context, "是否清除所有数据?", new WarnDialog.EnsureListener() {
            @Override
            public void ensure() {
                CleanPageRequest();
            }
        });
        dialog.show();
    }

    /**
     * Sends only the token, and the reply is read as a String and handled by the YINCANG case of
     * onRequestSuccess. The progress dialog is off for this call, and requestData turns it on
     * again.
     */
    private void CleanPageRequest() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        getClient().setShowDialog(false);
        getClient().post(R.string.YINCANG, params, String.class);
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        // A failed load-more steps the page back and keeps the rows; any other failed request
        // empties the list so the no-data view shows.
        if (result.getRequestCode() == R.string.WALLET && PAGE_INDEX > 1) {
            PAGE_INDEX--;
            return;
        }
        datas = new ArrayList<>();
        updateUI();
    }

    @Override
    public void updateUI() {
        // Runs before the adapter step with the current datas and the no-data layout, so it sees
        // the same list the adapter is given.
        NodataUtil.nodata(datas, recyclerView, getView(R.id.lly_nodata));
        // The adapter is built on the first call and reused after that. Later calls pass the new
        // list and type through refresh.
        if (adapter == null) {
            adapter = new RechangeDetailAdapter(context, datas);
            adapter.setType(type);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setType(type);
            adapter.refresh(datas);
        }
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onViewClick(int id, Object obj, int position) {

    }

    //加载数据
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page moves forward before the request. If the request fails, onRequestError moves it
        // back.
        PAGE_INDEX++;
        requestData();
    }

    //刷新数据
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        PAGE_INDEX = 1;
        requestData();
    }
}
