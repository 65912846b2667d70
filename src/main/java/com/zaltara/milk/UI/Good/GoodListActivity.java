/*
 * Shows a product list fetched from the server, filtered by an optional category id, keyword and
 * new/best/hot flag taken from the launch bundle, and sorted by sales or price. requestData builds
 * the request from the current filter and sort fields; onRequestSuccess replaces datas and hands
 * it to updateUI (grid) or updateList (list), depending on gridpaixu. The sort buttons,
 * pull-to-refresh and load-more all change state and then call requestData again, while the right
 * header button only switches the layout. Tapping an item opens the detail screen, and a result of
 * 98 from it is passed back up before this screen closes.
 */
package com.zaltara.milk.UI.Good;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.frame.adapter.IAdapterListener;
import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.Good.GoodListAdapter;
import com.zaltara.milk.Adapter.SearchGoodAdapter;
import com.zaltara.milk.Bean.GoodBean.GoodBean;
import com.zaltara.milk.Bean.GoodBean.GoodBeanInfo;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.View.MyGridView;
import com.zaltara.milk.View.MyListview;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表界面 包括搜索
 */
public class GoodListActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener, IAdapterListener {
    /**
     * Replaced as a whole on every response; the adapter in use and the item-click lookup by
     * position both read this same list.
     */
    private List<GoodBeanInfo> datas = new ArrayList<>();
    private GoodListAdapter listadapter;
    private SearchGoodAdapter adapter;
    private SmartRefreshLayout refreshlayout;
    /**
     * When true, updateUI and updateList reuse an existing adapter through refresh(datas); when
     * false they build and attach a new adapter each time.
     */
    private boolean refresh = false;
    private EditText edit_search;
    private TextView txt_xiaoliang, txt_price;
    private ImageView img_xiaoliang, img_price, img_pailie;
    private MyListview list_search;
    private MyGridView grid_search;
    private GoodBean bean;
    private LinearLayout lly_nodata;
    private String keyword = "";//搜索字段
    /**
     * Sent as the "sort" parameter; together with order, it must match the indicator drawn by
     * init.
     */
    private String paixutype = "sales"; //排序规则 sales销量 price 价格
    private String order = "ASC";//排序方式 升
    private String id;           //分类id
    /**
     * Only "new", "best" and "hot" add a request flag; any other non-empty value adds nothing.
     */
    private String type = "";//是否最新，热卖，推荐商品
    /**
     * True routes responses to the grid (updateUI), false to the list (updateList).
     */
    private boolean gridpaixu = true;

    @Override
    public int initLayoutId() {
        return R.layout.act_goodlist;
    }

    @Override
    public void initView() {
        initHeaderBackTxt(R.string.tab_goodlist, R.string.tab_empy);
        // Each extra overrides its default only when present; a missing C_FLAG leaves id null, and
        // requestData skips null or empty filters.
        if (getBundle() != null && getBundle().getString("C_FLAG") != null) {
            id = getBundle().getString("C_FLAG");
        }
        if (getBundle() != null && getBundle().getString("C_FLAG2") != null) {
            keyword = getBundle().getString("C_FLAG2");
        }
        if (getBundle() != null && getBundle().getString("C_FLAG3") != null) {
            type = getBundle().getString("C_FLAG3");
        }
        refreshlayout = getView(R.id.refresh);
        refreshlayout.setOnLoadmoreListener(this);
        refreshlayout.setOnRefreshListener(this);
        setOnClickListener(R.id.img_back);
        edit_search = getView(R.id.edit_search);
        img_pailie = getViewAndClick(R.id.img_pailie);
        setOnClickListener(R.id.lly_xiaoliang);
        setOnClickListener(R.id.lly_price);
        txt_xiaoliang = getView(R.id.txt_xiaoliang);
        txt_price = getView(R.id.txt_price);
        img_xiaoliang = getView(R.id.img_xiaoliang);
        img_price = getView(R.id.img_price);
        list_search = getView(R.id.list_search);
        grid_search = getView(R.id.grid_search);
        lly_nodata = getView(R.id.lly_nodata);
        // Paints the sales-ascending indicator so it matches the initial paixutype "sales" and
        // order "ASC".
        init(1);
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
        AjaxParams params = new AjaxParams();
        // Only non-empty filters are sent, so an empty keyword does not narrow the search.
        if (HyUtil.isNoEmpty(id)) {
            params.put("cate_id", id);
        }
        if (HyUtil.isNoEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        if (HyUtil.isNoEmpty(type)) {
            if (type.equals("new")) {
                params.put("is_new", 1);
            }
            if (type.equals("best")) {
                params.put("is_best", 1);
            }
            if (type.equals("hot")) {
                params.put("is_hot", 1);
            }
        }
        params.put("sort", paixutype);
        params.put("order", order);
        params.put("token", ComUtil.getUserToken(context));
        getClient().setShowDialog(true);
        // The response is delivered to onRequestSuccess or onRequestError with R.string.GOODINDEX
        // as its request code.
        getClient().post(R.string.GOODINDEX, params, GoodBean.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        // Both finish calls are made because the same request serves pull-to-refresh, load-more
        // and the initial load.
        refreshlayout.finishLoadmore();
        refreshlayout.finishRefresh();
        switch (result.getRequestCode()) {
            case R.string.GOODINDEX:
                if (result.getObj() != null) {
                    bean = (GoodBean) result.getObj();
                    // The result list replaces datas instead of being appended to it, so a
                    // load-more shows the returned list in place of the old one.
                    datas = bean.getResult();
                } else {
                    datas = new ArrayList<>();
                }
                // Redraws whichever layout the user currently has selected.
                if (gridpaixu) {
                    updateUI();
                } else {
                    updateList();
                }
                break;
        }
    }

    @Override
    public void onRequestError(ResultInfo result) {
        refreshlayout.finishLoadmore();
        refreshlayout.finishRefresh();
        super.onRequestError(result);
        // Clearing the list makes the display method show the no-data panel.
        datas = new ArrayList<>();
        updateUI();

    }

    @Override
    public void updateUI() {
        // Hides the list view first, so only the grid or the no-data panel can be visible.
        list_search.setVisibility(View.GONE);
        if (HyUtil.isEmpty(datas)) {
            lly_nodata.setVisibility(View.VISIBLE);
            grid_search.setVisibility(View.GONE);
        } else {
            lly_nodata.setVisibility(View.GONE);
            grid_search.setVisibility(View.VISIBLE);
            if (refresh) {
                if (adapter == null) {
                    adapter = new SearchGoodAdapter(context, datas);
                    adapter.setListener(this);
                    grid_search.setAdapter(adapter);
                } else {
                    adapter.refresh(datas);
                }
            } else {
                adapter = new SearchGoodAdapter(context, datas);
                adapter.setListener(this);
                grid_search.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.lly_xiaoliang:
                // Each sort button keeps its own counter, starting at 0. The first tap makes it 1
                // (odd), which gives descending order and indicator 3; the second makes it 2,
                // which gives ascending order and indicator 1.
                xiaoliangindex++;
                if (xiaoliangindex % 2 == 0) {
                    init(1);
                    order = "ASC";
                } else {
                    init(3);
                    order = "DESC";
                }
                // The sort fields are set before requestData because the request reads them when
                // it is built.
                paixutype = "sales";
                requestData();
                break;
            case R.id.lly_price:
                priceindex++;
                if (priceindex % 2 == 0) {
                    init(2);
                    order = "ASC";
                } else {
                    init(4);
                    order = "DESC";
                }
                paixutype = "price";
                requestData();
                break;
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // With refresh false, the view being switched to gets a new adapter over the current
        // datas.
        refresh = false;
        // pailieindex starts at 0, so the first tap makes it 1 and switches to the list view. Each
        // later tap flips between list and grid.
        pailieindex++;
        if (pailieindex % 2 == 0) {
            gridpaixu = true;
            updateUI();
        } else {
            gridpaixu = false;
            updateList();
        }
    }

    private void updateList() {
        // Mirrors updateUI for the list layout: the grid is hidden, and the list or the no-data
        // panel is shown.
        grid_search.setVisibility(View.GONE);
        if (HyUtil.isEmpty(datas)) {
            lly_nodata.setVisibility(View.VISIBLE);
            list_search.setVisibility(View.GONE);
        } else {
            lly_nodata.setVisibility(View.GONE);
            list_search.setVisibility(View.VISIBLE);
            if (refresh) {
                if (listadapter == null) {
                    listadapter = new GoodListAdapter(context, datas);
                    listadapter.setListener(this);
                    list_search.setAdapter(listadapter);
                } else {
                    listadapter.refresh(datas);
                }
            } else {
                listadapter = new GoodListAdapter(context, datas);
                listadapter.setListener(this);
                list_search.setAdapter(listadapter);
            }
        }
    }

    /**
     * Tap counters whose parity selects the layout (pailieindex) or the sort direction (the other
     * two).
     */
    private int pailieindex;
    private int xiaoliangindex = 0;
    private int priceindex = 0;

    /**
     * 排序转换
     * <p>
     * 1 销量升序 2 价格升序 3 销量降序 4 价格降序，切换文字颜色与图标
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void init(int code) {
        // Codes 1 and 3 highlight the sales control and codes 2 and 4 the price control. The
        // highlighted control's icon shows the direction, while the other control's text is grey
        // and its icon is the default. Codes outside 1 to 4 change nothing.
        switch (code) {
            case 1:
                txt_xiaoliang.setTextColor(context.getResources().getColor(R.color.btncolor));
                txt_price.setTextColor(context.getResources().getColor(R.color.divider_gray));
                img_xiaoliang.setBackground(context.getResources().getDrawable(R.mipmap.ico_pailieshang));
                img_price.setBackground(context.getResources().getDrawable(R.mipmap.ico_pailiedef));
                break;
            case 2:
                txt_xiaoliang.setTextColor(context.getResources().getColor(R.color.divider_gray));
                txt_price.setTextColor(context.getResources().getColor(R.color.btncolor));
                img_xiaoliang.setBackground(context.getResources().getDrawable(R.mipmap.ico_pailiedef));
                img_price.setBackground(context.getResources().getDrawable(R.mipmap.ico_pailieshang));
                break;
            case 3:
                txt_xiaoliang.setTextColor(context.getResources().getColor(R.color.btncolor));
                txt_price.setTextColor(context.getResources().getColor(R.color.divider_gray));
                img_xiaoliang.setBackground(context.getResources().getDrawable(R.mipmap.ico_pailiexia));
                img_price.setBackground(context.getResources().getDrawable(R.mipmap.ico_pailiedef));
                break;
            case 4:
                txt_xiaoliang.setTextColor(context.getResources().getColor(R.color.divider_gray));
                txt_price.setTextColor(context.getResources().getColor(R.color.btncolor));
                img_xiaoliang.setBackground(context.getResources().getDrawable(R.mipmap.ico_pailiedef));
                img_price.setBackground(context.getResources().getDrawable(R.mipmap.ico_pailiexia));
                break;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Sends the same request as the first load, with the current filters and sort; no page
        // value is added.
        requestData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Refreshing reloads using the current filters and sort order, so the chosen sorting is
        // kept.
        requestData();
    }

    @Override
    public void onViewClick(int id, Object obj, int position) {
        switch (id) {
            case R.id.lly_click:
                Bundle bundle = new Bundle();
                // The adapter's position indexes datas, which is the list the adapter was built
                // from.
                bundle.putString("C_FLAG", datas.get(position).getGoods_id());
                bundle.putString("C_FLAG2", datas.get(position).getSid());
                bundle.putString("C_FLAG3", datas.get(position).getGoods_name());
                // Request code 999 is checked in onActivityResult.
                startActForResult(GoodDetailActivity.class, bundle, 999);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the detail screen finishes with result 98, this screen returns 98 to its own caller
        // and closes, so the whole chain of screens unwinds.
        if (requestCode == 999 && resultCode == 98) {
            setResult(98);
            finish();
        }
    }
}
