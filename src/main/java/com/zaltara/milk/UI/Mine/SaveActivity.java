/*
 * Lists the user's saved goods page by page and lets the user open a good or, in edit mode, select
 * items and remove them from the saved list. requestData fetches MYSAVE for PAGE_INDEX. Page 1
 * replaces datas and later pages append to it, and updateUI then rebinds the adapter. The header
 * right button flips clickIndex between browse and edit mode, which also decides what a row tap
 * does. Deleting posts the checked goods ids to CANCLEGOOD and, on success, reloads from page 1.
 */
package com.zaltara.milk.UI.Mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hy.frame.adapter.IAdapterListener;
import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.Good.GoodSaveAdapter;
import com.zaltara.milk.Bean.GoodBean.Save.SaveBean;
import com.zaltara.milk.Bean.GoodBean.Save.SaveListBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.Good.GoodDetailActivity;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.Util.DividerItemDecoration;
import com.zaltara.milk.Util.NodataUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 */
public class SaveActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener, IAdapterListener {
    private SmartRefreshLayout refreshlayout;
    private RecyclerView recyclerView;
    private GoodSaveAdapter adapter;
    private TextView txt_delete;
    private SaveBean info;
    private List<SaveListBean> datas = new ArrayList<>();
    private int PAGE_INDEX = 1;
    private int totalpage=0;
    /**
     * Comma-joined goods ids of the checked rows, rebuilt on every delete tap.
     */
    private String ids="";
    /**
     * Odd means edit mode and even means browse mode; only its parity matters.
     */
    private int clickIndex;

    @Override
    public int initLayoutId() {
        return R.layout.act_message;
    }

    @Override
    public void initView() {
        setTitle(R.string.tab_savecenter);
        setHeaderLeft(R.mipmap.app_ico_back);
        setHeaderRightTxt(R.string.tab_caozuo);

        refreshlayout= getView(R.id.refresh);
        refreshlayout.setOnRefreshListener(this);
        refreshlayout.setOnLoadmoreListener(this);
        recyclerView= getView(R.id.recycle_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        txt_delete= getViewAndClick(R.id.txt_delete);
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
      AjaxParams params=new AjaxParams();
        params.put("p",PAGE_INDEX);
        params.put("token", ComUtil.getUserToken(context));
        getClient().setShowDialog(true);
        getClient().get(R.string.MYSAVE,params, SaveBean.class);
    }
    @Override
    public void onRightClick() {
        super.onRightClick();
        // With no items the mode never changes, so an empty list stays in browse mode.
        if(HyUtil.isEmpty(datas)) return;
        clickIndex++;
        // For example, the first tap makes clickIndex 1, which is odd, so edit mode opens; the
        // second tap makes it 2 and returns to browse mode.
        if(clickIndex%2==0){//编辑
            setHeaderRightTxt(R.string.tab_caozuo);
            txt_delete.setVisibility(View.GONE);
            if(adapter!=null){
                adapter.setEdit(false);
                adapter.refresh(datas);
            }
        }else{//已编辑 点击收起
            setHeaderRightTxt(R.string.tab_shouqi);
            txt_delete.setVisibility(View.VISIBLE);
            if(adapter!=null){
                adapter.setEdit(true);
                adapter.refresh(datas);

            }
        }
    }
    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        refreshlayout.finishRefresh();
        refreshlayout.finishLoadmore();
        switch (result.getRequestCode()){
            case R.string.CANCLEGOOD:
                // After a removal the whole list is reloaded from page 1 instead of dropping rows
                // locally.
                PAGE_INDEX=1;
                requestData();
                break;
            case R.string.MYSAVE:
                if(result.getObj()!=null){
                    info= (SaveBean) result.getObj();
                    totalpage=info.getTotalpage();
                    List<SaveListBean> beans=new ArrayList<>();
                    beans=info.getResult();
                    if(PAGE_INDEX==1)
                        datas=beans;
                    else if(beans!=null)
                        datas.addAll(beans);
                    // Load-more turns off once the current page reaches totalpage, for example
                    // totalpage 2 with PAGE_INDEX 2.
                    if(totalpage<=PAGE_INDEX)//已到最后一页，关闭加载更多
                        refreshlayout.setEnableLoadmore(false);
                    else
                        refreshlayout.setEnableLoadmore(true);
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
        //删除或加载更多失败保留已显示的列表，加载更多失败退回原页码
        if(result.getRequestCode()==R.string.MYSAVE&&PAGE_INDEX>1)
            PAGE_INDEX--;
        else if(result.getRequestCode()==R.string.MYSAVE){
            // A failed first-page load clears the list so the empty-state view appears.
            datas=new ArrayList<>();
            updateUI();
        }
    }

    @Override
    public void updateUI() {
        // Shows the empty-state view when datas holds nothing, before binding the adapter.
        NodataUtil.nodata(datas,recyclerView, getView(R.id.lly_nodata));
        if(adapter==null){
            adapter=new GoodSaveAdapter(context,datas);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        }else{
            adapter.refresh(datas);
        }

    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()){
            case R.id.txt_delete://删除选中的收藏，成功后刷新
                delRequest();
                break;
        }
    }

    private void delRequest() {
        ids="";
        // Each row's isSave flag holds its checked state in edit mode, and row or check-box taps
        // toggle it.
        for(SaveListBean bean:datas){
            if(bean.isSave())
                ids+=bean.getGoods_id()+",";
        }
        // Drops the trailing comma, so goods 12 and 15 become "12,15".
        if(HyUtil.isNoEmpty(ids) && ids.length()>0)
            ids=ids.substring(0,ids.length()-1);
        // When nothing is checked the string stays empty, so no request is sent and the user is
        // asked to select goods.
        if(HyUtil.isEmpty(ids)){
            MyToast.show(context,"请选中要删除的商品");
            return;
        }
        AjaxParams params=new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("ids",ids);
        // Only the request code is used on success, so the body is read as a plain String.
        getClient().setShowDialog(false);
        getClient().post(R.string.CANCLEGOOD,params, String.class);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        PAGE_INDEX++;
        requestData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting clickIndex makes row taps act in browse mode again.
        clickIndex=0;
        PAGE_INDEX=1;
        requestData();
    }

    @Override
    public void onViewClick(int viewId, Object obj, int position) {
        SaveListBean bean= (SaveListBean) obj;
        switch (viewId){
            case R.id.lly_click:
                // In browse mode a tap opens the good's detail with its goods id, sid and name; in
                // edit mode it toggles the row's checked state.
                if(clickIndex%2==0){
                    Bundle bundle =new Bundle();
                    bundle.putString("C_FLAG",datas.get(position).getGoods_id());
                    bundle.putString("C_FLAG2",datas.get(position).getSid());
                    bundle.putString("C_FLAG3",datas.get(position).getGoods().getGoods_name());
                    startActForResult(GoodDetailActivity.class,bundle,999);
                }else {
                    // bean is the item the adapter passed in, so writing it back at position and
                    // refreshing redraws its check mark.
                    bean.setSave(!bean.isSave());
                    datas.set(position,bean);
                    adapter.refresh(datas);
                }
                break;
            // The check box toggles selection in either mode.
            case R.id.nav_check:
                bean.setSave(!bean.isSave());
                datas.set(position,bean);
                adapter.refresh(datas);
                break;
        }
    }
}
