/*
 * Loads the reviews for the goods id given as the C_FLAG argument by posting COMMENTGOODS, and
 * lists them in a RefreshRecyclerView. The adapter is created on the first update and refreshed
 * with the new list after that, while the no-data text is shown whenever the list is null or
 * empty. Pull-to-refresh clears the list before it requests again, and errors redraw with whatever
 * list is held.
 */
package com.zaltara.milk.Old;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.view.recycler.RefreshRecyclerView;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.MyCommentAdapter;
import com.zaltara.milk.Bean.GoodBean.MyCommentBean;
import com.zaltara.milk.Bean.GoodBean.MyCommentResultBean;
import com.zaltara.milk.Common.BaseFragment;
import com.zaltara.milk.R;

import java.util.ArrayList;
import java.util.List;

public class OldGooddetail_commentfragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener  {

    private RefreshRecyclerView recyclerView;
    private MyCommentAdapter adapter;
    private List<MyCommentResultBean> beanList;
    private String goodsid;
    private TextView txt_nodata;

    @Override
    public int initLayoutId() {
        return R.layout.oldfragment_gooddetail_comment;
    }

    @Override
    public void initView() {
        hideHeader();
        if (getArguments() != null) {
         // goodsid stays null without arguments and is sent that way.
         goodsid = getArguments().getString("C_FLAG");
        }
        recyclerView = getView(R.id.recycle_refresh);
        recyclerView.setOnRefreshListener(this);
        txt_nodata = getView(R.id.txt_nodata);
    }

    @Override
    public void initData() {
        beanList = new ArrayList<>();
        requestData();
    }

    @Override
    public void requestData() {
        AjaxParams params = new AjaxParams();
        params.put("goods_id",goodsid);
        getClient().setShowDialog(true);
        getClient().post(R.string.COMMENTGOODS, params, MyCommentBean.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        // Stops the refresh spinner for any successful reply before the request code is checked.
        recyclerView.setRefreshing(false);
        MyCommentBean commentBean;
        if (result.getRequestCode() == R.string.COMMENTGOODS) {
            if (result.getObj() != null) {
                commentBean = (MyCommentBean) result.getObj();
                // A null result leaves beanList and the screen as they were.
                if (commentBean.getResult() != null) {
                    beanList = commentBean.getResult();
                    updateUI();
                }
            }
        }
    }

    @Override
    public void onRequestError(ResultInfo result) {
        recyclerView.setRefreshing(false);
        super.onRequestError(result);
        // Redraws with the list held at the time; after a pull-to-refresh that list has been
        // emptied, so the no-data text shows.
        updateUI();
    }

    @Override
    public void updateUI() {
        if (beanList != null && beanList.size() != 0) {
            txt_nodata.setVisibility(View.GONE);
        } else {
            txt_nodata.setVisibility(View.VISIBLE);
        }
        // The adapter is built once and later updates reuse it through refresh.
        if (adapter == null) {
            adapter = new MyCommentAdapter(context, beanList);
            adapter.setDividerSize(5);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.refresh(beanList);
        }
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Cleared before the request, so a failed refresh shows an empty list rather than the old
        // reviews.
        beanList = new ArrayList<>();
        requestData();
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }
}
