/*
 * Shows the comments for one goods id as a paged list in a pull-to-refresh layout. The screen
 * closes at once if the bundle carries no goods id under "C_FLAG". initData loads page 1,
 * pull-to-refresh resets to page 1, and load-more asks for the next page. Each reply either
 * replaces the list (page 1) or is appended to it, turns load-more on or off by comparing the page
 * index with the server's total page count, and then redraws. Whichever way the user leaves, the
 * caller receives RESULT_OK.
 */
package com.zaltara.milk.UI;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hy.frame.adapter.IAdapterListener;
import com.hy.frame.bean.ResultInfo;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.MyCommentAdapter;
import com.zaltara.milk.Bean.GoodBean.MyCommentBean;
import com.zaltara.milk.Bean.GoodBean.MyCommentResultBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.DividerItemDecoration;
import com.zaltara.milk.Util.NodataUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity implements OnRefreshLoadmoreListener, IAdapterListener{
    private RecyclerView recyclerView;
    private MyCommentAdapter adapter;
    private SmartRefreshLayout      refreshlayout;
    /**
     * This reference is replaced on page 1 and on error, so updateUI passes the current list to
     * the adapter on every redraw.
     */
    private List<MyCommentResultBean>  datas  = new ArrayList<>();
    /**
     * A 1-based page number sent as "p". onRequestError leaves it unchanged.
     */
    private int     PAGE_INDEX = 1;
    /**
     * The page count from the last reply; it decides whether load-more stays enabled.
     */
    private int totalpage = 0;
    private String goodsid;
    private MyCommentBean info;

    @Override
    public int initLayoutId() {
        return R.layout.act_comment_list;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_commentlist,0);
        if (getBundle()==null || getBundle().getString("C_FLAG")==null){
            finish();
            return;
        }
        goodsid=getBundle().getString("C_FLAG");
        refreshlayout = getView(R.id.refresh);
        refreshlayout.setOnRefreshListener(this);
        refreshlayout.setOnLoadmoreListener(this);
        recyclerView = getView(R.id.recycle_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        // RESULT_OK is returned on every exit so the caller can reload.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void updateUI() {
        NodataUtil.nodata(datas, recyclerView, getView(R.id.lly_nodata));

        // The adapter is created once, on the first redraw; later redraws only hand it the latest
        // list.
        if (adapter == null) {
            adapter = new MyCommentAdapter(context, datas);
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
    public void requestData() {
        AjaxParams params = new AjaxParams();
        params.put("goods_id", goodsid);
        params.put("p", PAGE_INDEX);
        getClient().setShowDialog(true);
        getClient().post(R.string.COMMENTGOODS, params, MyCommentBean.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        // Both the refresh and the load-more animations are ended, because the reply does not say
        // which gesture started the request.
        refreshlayout.finishRefresh();
        refreshlayout.finishLoadmore();
        switch (result.getRequestCode()) {
            // A reply with the CLEANMSG request code asks for the current page again.
            case R.string.CLEANMSG:
                requestData();
                break;
            case R.string.COMMENTGOODS:
                if (result.getObj() != null) {
                    info=(MyCommentBean)result.getObj();
                    totalpage=info.getTotalpage();
                    List<MyCommentResultBean> beans=new ArrayList<>();
                    beans=info.getResult();
                    // On page 1 the list is replaced outright, so a refresh drops pages loaded
                    // earlier. Later pages are appended only when the reply holds a list.
                    if (PAGE_INDEX == 1) {
                        datas=beans;
                    } else {
                        if (beans!=null){
                            datas.addAll(beans);
                        }
                    }
                    // With totalpage 3, page 2 keeps load-more on and page 3 turns it off. A reply
                    // with totalpage 0 also turns it off.
                    if (totalpage<=PAGE_INDEX){
                        refreshlayout.setEnableLoadmore(false);
                    }else {
                        refreshlayout.setEnableLoadmore(true);
                    }
                    updateUI();
                }
                break;
        }
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
        refreshlayout.finishRefresh();
        refreshlayout.finishLoadmore();
        // Any error empties the list, including a failed load-more, so the no-data view is shown.
        datas = new ArrayList<>();
        updateUI();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Incremented before the request, so the first load-more asks for page 2.
        ++PAGE_INDEX;
        requestData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Going back to page 1 makes the reply replace the list instead of adding to it.
        PAGE_INDEX = 1;
        requestData();
    }

    @Override
    public void onViewClick(int id, Object obj, int position) {

    }
}
