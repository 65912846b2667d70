/*
 * Shows a paged reward list with the reward balance and a people count, and lets the user withdraw
 * or open reward history. The balance ("C_FLAG2") and the count ("C_FLAG") must both arrive in the
 * bundle, or the screen closes at once. Pull-to-refresh and load-more move PAGE_INDEX and call
 * requestData. The PROFIT response replaces the list on page 1 or appends to it on later pages,
 * and updateUI then rebinds the adapter and overwrites the balance with the server's value. A
 * successful withdrawal sets tixian and reloads page 1, and both back paths then return RESULT_OK
 * to the caller.
 */
package com.zaltara.milk.UI.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.view.KeyValueView;
import com.hy.frame.view.refresh.DividerItemDecoration;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.JiangLi.MyJiangliAdapter;
import com.zaltara.milk.Bean.Jiangli.JiangliBean;
import com.zaltara.milk.Bean.Jiangli.JiangliListBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.Money.RechangeDetailActivity;
import com.zaltara.milk.UI.Money.WithDrawActivity;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.Util.NodataUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的奖励
 */
public class MyJiangliActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyJiangliAdapter adapter;
    private JiangliBean bean;
    private KeyValueView kv_people;
    /**
     * Replaced outright on page 1 and appended to on later pages; the adapter is refreshed with
     * whatever this reference holds.
     */
    private List<JiangliListBean> datas = new ArrayList<>();
    /**
     * Starts at 1 and is incremented before a load-more request and decremented again if that
     * request fails, so it names the last page that loaded.
     */
    private int PAGE_INDEX = 1;//页码
    private int totalpage; //总页码
    private String count = "";//总人数
    private TextView txt_num;
    private TextView txt_money;
    private String money;
    /**
     * Set once a withdrawal succeeds; it decides whether leaving this screen reports RESULT_OK.
     */
    private boolean tixian = false;

    @Override
    public int initLayoutId() {
        return R.layout.act_myjiangli;
    }

    @Override
    public void initView() {
        hideHeader();
        // Both values are needed for the header, and the early return stops initView before any
        // view is bound.
        if (getBundle() == null || getBundle().getString("C_FLAG") == null || getBundle().getString("C_FLAG2") == null) {
            finish();
            return;
        }
        money = getBundle().getString("C_FLAG2");
        count = getBundle().getString("C_FLAG");
        txt_num = getView(R.id.txt_num);
        txt_money = getView(R.id.txt_money);

        setOnClickListener(R.id.nv_jiangli);
        setOnClickListener(R.id.nv_finiance);
        setOnClickListener(R.id.lly_back);
        kv_people = getView(R.id.kv_people);
        refreshLayout = getView(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        recyclerView = getView(R.id.recycle_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        txt_money.setText(HyUtil.isNoEmpty(money) ? money : "0");
        // Shows "--" for a missing count until updateUI formats it with R.string.kv_total.
        kv_people.getTxtValue().setText(HyUtil.isNoEmpty(count) ? count : "--");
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
        getClient().setShowDialog(true);
        getClient().get(R.string.PROFIT, params, JiangliBean.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        // Both spinners are stopped whichever request finished, since either a refresh or a
        // load-more may have started one.
        refreshLayout.finishLoadmore();
        refreshLayout.finishRefresh();
        switch (result.getRequestCode()) {
            case R.string.PROFIT:
                if (result.getObj() != null) {
                    bean = (JiangliBean) result.getObj();
                    totalpage = bean.getTotalpage();
                    List<JiangliListBean> beans = new ArrayList<>();
                    beans = bean.getResult();
                    // On page 1 the list reference is swapped for the server's list, which may be
                    // null; later pages append only when the list is non-null.
                    if (PAGE_INDEX == 1)
                        datas = beans;
                    else if (beans != null)
                        datas.addAll(beans);

                    // For example, totalpage 3 and PAGE_INDEX 3 disable load-more, while
                    // PAGE_INDEX 2 keeps it on.
                    if (totalpage <= PAGE_INDEX)//已到最后一页，关闭加载更多
                        refreshLayout.setEnableLoadmore(false);
                    else
                        refreshLayout.setEnableLoadmore(true);
                    updateUI();
                }
                break;
        }
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
        refreshLayout.finishLoadmore();
        refreshLayout.finishRefresh();
        // A failed page-1 request keeps PAGE_INDEX at 1 and leaves the shown list unchanged.
        if (PAGE_INDEX > 1)//加载更多失败，退回原页码
            PAGE_INDEX--;
    }

    @Override
    public void updateUI() {
        // Toggles the empty-state view against the list before binding the adapter.
        NodataUtil.nodata(datas, recyclerView, getView(R.id.lly_nodata));
        if (adapter == null) {
            adapter = new MyJiangliAdapter(context, datas);
            adapter.setDividerSize(2);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(datas);
        }
        // The server value replaces the balance passed in at start, with "0" when it is empty.
        txt_money.setText(HyUtil.isNoEmpty(bean.getMoney()) ? bean.getMoney() : "0");
        kv_people.getTxtValue().setText(String.format(getString(R.string.kv_total), count));
    }

    @Override
    public void onViewClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.lly_back:
                this.finish();
                break;
            case R.id.nv_finiance:
                //提现
                bundle.putString("C_FLAG", bean != null ? bean.getMoney() : money);
                startActForResult(WithDrawActivity.class, bundle, 999);
                break;
            case R.id.nv_jiangli:
                // "jiangli" tells the detail screen which kind of history to list.
                bundle.putString("C_FLAG", "jiangli");
                startAct(RechangeDetailActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999 && resultCode == RESULT_OK) {
            tixian = true;
            // Going back to page 1 makes the reload replace the list and show the balance after
            // the withdrawal.
            PAGE_INDEX = 1;
            requestData();
        }
    }


    @Override
    public void onBackPressed() {
        // onLeftClick repeats this, so the header back button and system back report the same
        // result.
        if (tixian) {
            setResult(RESULT_OK);
            finish();
        } else
            super.onBackPressed();
    }

    @Override
    public void onLeftClick() {
        if (tixian) {
            setResult(RESULT_OK);
            finish();
        } else
            super.onLeftClick();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        PAGE_INDEX++;
        requestData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        PAGE_INDEX = 1;
        requestData();
    }
}
