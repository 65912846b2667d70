/*
 * Message list loaded a page at a time by GET from MYMSG with token and page p, shown in a
 * pull-to-refresh RecyclerView. Refresh sets PAGE_INDEX to 1 and load-more increments it.
 * onRequestSuccess replaces the list on page 1, appends later pages and turns load-more on only
 * while totalpage exceeds the current page. The header's right text asks for confirmation before
 * posting CLEANMSG. A successful clear reloads page 1. Leaving by the header's left button or by
 * back sets RESULT_OK for the caller.
 */
package com.zaltara.milk.UI.Mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hy.frame.adapter.IAdapterListener;
import com.hy.frame.bean.ResultInfo;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.MsgAdapter;
import com.zaltara.milk.Bean.Message.MessageBean;
import com.zaltara.milk.Bean.Message.MessageInfo;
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

/**
 * 消息中心
 */

public class MessageActivity extends BaseActivity implements OnRefreshListener,OnLoadmoreListener,IAdapterListener{
    private MsgAdapter adapter;
    private SmartRefreshLayout refreshlayout;
    private RecyclerView recyclerView;
    /**
     * The last MYMSG response; its page count is copied into totalpage.
     */
    private MessageInfo info ;
    private List<MessageBean> datas = new ArrayList<>();

    /**
     * One-based number of the page last requested, read by requestData and the response handlers.
     */
    private int PAGE_INDEX = 1;
    private int totalpage = 0;
    @Override
    public int initLayoutId() {
        return  R.layout.act_message;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.tab_msgcenter, R.string.tab_cleanlist);
        refreshlayout = getView(R.id.refresh);
        refreshlayout.setOnRefreshListener(this);
        refreshlayout.setOnLoadmoreListener(this);
        recyclerView = getView(R.id.recycle_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The clear request is sent only from the dialog's confirm callback, so dismissing the
        // dialog sends nothing.
        WarnDialog dialog = new WarnDialog(context, "是否清除所有数据?", new WarnDialog.EnsureListener() {//是否清除吗？
            @Override
            public void ensure()//确定
            {
                cleanMsgList();
            }
        });
        dialog.show();
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // The result is set before super.onBackPressed, which finishes the activity; a result set
        // after that would not reach the caller.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    private void cleanMsgList()
    {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        // No progress dialog is shown for the clear, but the page-1 reload after it shows one.
        getClient().setShowDialog(false);
        // The reply is typed as String; only its request code is used, in onRequestSuccess.
        getClient().post(R.string.CLEANMSG, params,String.class);
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("p",PAGE_INDEX);
        getClient().setShowDialog(true);
        getClient().get(R.string.MYMSG, params,MessageInfo.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        refreshlayout.finishRefresh();
        refreshlayout.finishLoadmore();
        // The request code selects the handling: MYMSG fills the list and CLEANMSG reloads it.
        switch (result.getRequestCode())
        {
            case R.string.MYMSG:
                if (result.getObj() != null)
                {
                    info = (MessageInfo)result.getObj();
                    totalpage = info.getTotalpage();
                    List<MessageBean> beans = new ArrayList<>();
                    beans = info.getResult();
                    if (PAGE_INDEX == 1)
                    {
                        // Page 1 replaces datas with the response list, so rows from earlier pages
                        // or from before a clear disappear.
                        datas = beans;
                    }
                    else
                    {
                        // A null result on a later page is skipped and the rows already shown
                        // stay.
                        if (beans != null)
                        {
                            datas.addAll(beans);
                        }
                    }
                    // Example: with totalpage 4, page 3 keeps load-more on and page 4 turns it
                    // off; totalpage 0 turns it off on page 1.
                    if (totalpage <= PAGE_INDEX)
                    {
                        refreshlayout.setEnableLoadmore(false);
                    }
                    else
                    {
                        refreshlayout.setEnableLoadmore(true);
                    }
                    // Skipped when the response has no object, which leaves the current list on
                    // screen.
                    updateUI();
                }
                break;
            case R.string.CLEANMSG:
                // Reloads from page 1, so the response replaces the list.
                PAGE_INDEX=1;
                requestData();
                break;
        }

    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
        refreshlayout.finishRefresh();
        refreshlayout.finishLoadmore();
        // A failed first page empties the list and shows the no-data view. A failed later page goes
        // back one and a failed clear leaves the list as it is.
        if (result.getRequestCode() == R.string.MYMSG && PAGE_INDEX > 1)
        {
            PAGE_INDEX--;
        }
        else if (result.getRequestCode() == R.string.MYMSG)
        {
            datas = new ArrayList<>();
            updateUI();
        }
    }

    @Override
    public void updateUI() {
        // Shows the no-data view or the list depending on whether datas is empty, before the
        // adapter update.
        NodataUtil.nodata(datas,recyclerView,getView(R.id.lly_nodata));
        if (adapter == null)
        {
            // The adapter is created on the first call and given each new list through refresh
            // after that, because page 1 and error handling assign a new list to datas.
            adapter = new MsgAdapter(context,datas);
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
        // The page is raised before the request; a MYMSG error lowers it again.
        PAGE_INDEX++;
        requestData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting to 1 makes the response replace the list instead of extending it.
        PAGE_INDEX =1;
        requestData();
    }

}
