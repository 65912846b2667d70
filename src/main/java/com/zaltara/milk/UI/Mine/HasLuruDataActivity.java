/*
 * Shows a scrollable list with pull-to-refresh and load-more, filled locally rather than from the
 * server. initData puts ten entries into datas and calls updateUI. updateUI switches between the
 * list and the no-data view, creates the adapter on first use and refreshes it after that.
 * requestData sends nothing, and both refresh and load-more only stop the spinners, so the list
 * never changes after opening.
 */
package com.zaltara.milk.UI.Mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hy.frame.adapter.IAdapterListener;
import com.zaltara.milk.Adapter.HasluruDataAdapter;
import com.zaltara.milk.Bean.BaseBean.BaseBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.DividerItemDecoration;
import com.zaltara.milk.Util.NodataUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 已录入的界面
 */

public class HasLuruDataActivity extends BaseActivity implements OnRefreshListener,OnLoadmoreListener,IAdapterListener{
    private SmartRefreshLayout refreshLayout;
    /**
     * The list passed to the adapter; updateUI hands the same list back through refresh.
     */
    private List<BaseBean> datas = new ArrayList<>();
    private RecyclerView recyclerView;
    private HasluruDataAdapter adapter;
    @Override
    public int initLayoutId() {
        return R.layout.act_haslurudata;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_haslurudata,0);
        refreshLayout = getView(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        recyclerView = getView(R.id.recycle_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    public void initData() {
        //模拟数据
        BaseBean bean = new BaseBean();
        // Every row is backed by the same BaseBean instance.
        for (int i=0;i<10;i++)
        {
            datas.add(bean);
        }
        updateUI();
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {
        // Runs before the adapter is set so the no-data view matches the current list, even when
        // it is empty.
        NodataUtil.nodata(datas,recyclerView, getView(R.id.lly_nodata));

        if (adapter == null)
        {
            adapter = new HasluruDataAdapter(context,datas);
            // Row events go to onViewClick(int, Object, int), which does nothing.
            adapter.setListener(this);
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
    public void onViewClick(int id, Object obj, int position) {

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Both are stopped whichever gesture fired, so neither spinner is left running; no data is
        // loaded.
        refreshlayout.finishRefresh();
        refreshlayout.finishLoadmore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refreshlayout.finishRefresh();
        refreshlayout.finishLoadmore();
    }
}
