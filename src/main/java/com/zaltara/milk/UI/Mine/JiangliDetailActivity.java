/*
 * Loads the list posted to SYDETAIL one page at a time into a pull-to-refresh RecyclerView.
 * PAGE_INDEX and totalpage are shared by all the callbacks. Refresh sets the page to 1 and
 * load-more increments it, and both then call requestData. onRequestSuccess replaces the list for
 * page 1 and appends later pages. It then enables load-more only while pages remain and redraws
 * through updateUI. onRequestError undoes the page step.
 */
package com.zaltara.milk.UI.Mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hy.frame.bean.ResultInfo;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.JiangLi.JiangLidetailAdapter;
import com.zaltara.milk.Bean.Jiangli.JiangliDetailBean;
import com.zaltara.milk.Bean.Jiangli.JiangliDetailListBean;
import com.zaltara.milk.Common.BaseActivity;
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

public class JiangliDetailActivity extends BaseActivity implements OnRefreshListener,OnLoadmoreListener{
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private JiangLidetailAdapter adapter;
    private List<JiangliDetailListBean> datas = new ArrayList<>();
    private JiangliDetailBean bean;
    /**
     * One-based number of the page last requested, sent as p.
     */
    private int PAGE_INDEX = 1;
    /**
     * Page count from the last successful response; it stays 0 until one arrives.
     */
    private int totalpage = 0;
    @Override
    public int initLayoutId() {
        return R.layout.act_jinglidetail;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_jianglimingxi,0);
        refreshLayout = getView(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        recyclerView = getView(R.id.recycle_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    public void initData() {
        // The first load uses PAGE_INDEX 1, so its response fills the list from scratch.
        requestData();
    }


    @Override
    public void onRequestSuccess(ResultInfo result) {
        // Spinners stop on any successful response, before the request code is checked.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        super.onRequestSuccess(result);
        if (result.getRequestCode() == R.string.SYDETAIL)
        {
            if (result.getObj() != null)
            {
                bean = (JiangliDetailBean)result.getObj();
                totalpage = bean.getTotalpage();
                List<JiangliDetailListBean> beans = new ArrayList<>();
                // The empty list built on the line above is replaced right away by the response's
                // list.
                beans = bean.getResult();
                if (PAGE_INDEX == 1)
                {
                    // Page 1 swaps in the response list itself, dropping every earlier row.
                    datas = beans;
                }
                else
                {
                    // A null result on a later page adds nothing, and the rows already shown stay.
                    if (beans != null)
                    {
                        datas.addAll(beans);
                    }
                }
                // Example: with totalpage 3, page 2 leaves load-more on (3 > 2) and page 3 turns
                // it off (3 <= 3). A response with totalpage 0 also turns it off on page 1.
                if (totalpage <= PAGE_INDEX)
                {
                    refreshLayout.setEnableLoadmore(false);
                }
                else
                {
                    refreshLayout.setEnableLoadmore(true);
                }
                // Only runs when the response carries an object; otherwise the old list stays on
                // screen.
                updateUI();
            }
        }
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
        // A failed later page goes back one, so the next load-more asks for it again.
        if (PAGE_INDEX > 1)
        {
            PAGE_INDEX--;
        }
    }

    @Override
    public void requestData() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("p", PAGE_INDEX);
        getClient().setShowDialog(true);
        getClient().post(R.string.SYDETAIL, params, JiangliDetailBean.class);
    }

    @Override
    public void updateUI() {
        // Toggles between the list and the no-data view for the current datas before handing it to
        // the adapter.
        NodataUtil.nodata(datas,recyclerView,getView(R.id.lly_nodata));
        if (adapter == null)
        {
            // The adapter is created once and receives the new list through refresh on later
            // calls, because page 1 replaces datas with a new list object.
            adapter = new JiangLidetailAdapter(context,datas);
            recyclerView.setAdapter(adapter);
        }
        else
        {
            adapter.refresh(datas);
        }
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is raised before the request; if it fails, onRequestError lowers it again.
        PAGE_INDEX++;
        requestData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting to 1 makes the next success replace the list instead of appending to it.
        PAGE_INDEX = 1;
        requestData();
    }
}
