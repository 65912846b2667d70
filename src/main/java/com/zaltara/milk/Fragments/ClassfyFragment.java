/*
 * Shows a product category browser: a scrollable tab strip of top-level categories, an expandable
 * list of groups and subgroups for the selected tab, and a grid of the selected subgroup's items.
 * initData posts the CATES request. Its success fills catedatas, builds the tabs and calls
 * requestData. The CATEGORY response then replaces datas, rebuilds the expandable list and shows
 * the first subgroup's children in the grid. Tab clicks set position and request again, child
 * clicks swap childdatas into the grid, and grid item clicks open the goods list with that item's
 * id.
 */
package com.zaltara.milk.Fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.frame.adapter.IAdapterListener;
import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.ClassifyAdapter;
import com.zaltara.milk.Adapter.TypeAdapter;
import com.zaltara.milk.Bean.GroupBean.CateBean;
import com.zaltara.milk.Bean.GroupBean.ChildBean;
import com.zaltara.milk.Bean.GroupBean.ChildBean2;
import com.zaltara.milk.Bean.GroupBean.GroupBean;
import com.zaltara.milk.Common.BaseFragment;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.Good.GoodListActivity;
import com.zaltara.milk.UI.Good.SearchActivity;
import com.zaltara.milk.UI.Mine.MessageActivity;
import com.zaltara.milk.Util.ComUtil;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ClassfyFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener, IAdapterListener {


    private TabLayout tabLayout;

    private int width;
    private ImageView img_pic;
    private ExpandableListView ex_list;
    private GridView gridView;
    private TypeAdapter adapter;
    private List<GroupBean> datas = new ArrayList<>();
    private ClassifyAdapter gridAdapter;
    private List<ChildBean2> childdatas = new ArrayList<>();

    private List<CateBean> catedatas = new ArrayList<>();
    /**
     * Index into catedatas of the selected tab; it starts at 0, so the first requestData after
     * CATES loads fetches the first category.
     */
    private int position;
    private TextView txt_cate;


    @Override
    public int initLayoutId() {
        return R.layout.fragment_classify;
    }

    @Override
    public void initView() {
        hideHeader();
        tabLayout = getView(R.id.tab);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        width = getContext().getResources().getDisplayMetrics().widthPixels;
        img_pic = getView(R.id.img_pic);
        // The banner is the screen width minus 100dp, with a 3:1 ratio; for example, a 1080px
        // screen at density 3 gives 1080-300 = 780px wide and 260px high.
        img_pic.getLayoutParams().width=width-DensityUtil.dp2px(100);
        img_pic.getLayoutParams().height=(width-DensityUtil.dp2px(100))/3;
        ex_list = getView(R.id.ex_list);
        // A null indicator removes the list's default expand arrow from each group row.
        ex_list.setGroupIndicator(null);
        ex_list.setOnGroupClickListener(this);
        ex_list.setOnChildClickListener(this);
        ex_list.setOnGroupExpandListener(this);
        gridView = getView(R.id.grid);

        setOnClickListener(R.id.img_chat);
        setOnClickListener(R.id.edit_search);
        txt_cate= getView(R.id.txt_cate);
    }


    /**
     * Tabs are appended to whatever the strip already holds, one per entry in catedatas in the
     * same order, so tab index i matches catedatas index i.
     */
    private void updateTab() {
        for (int i = 0; i < catedatas.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(catedatas.get(i).getName()));
        }

        // Each tab's click is handled by reading the tab's private mView field through reflection.
        // If a tab or its view is null, the whole loop returns, and tabs after it get no listener.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {//给所有标签添加点击事件
            TabLayout.Tab tab = tabLayout.getTabAt(i);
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
                // The tag carries the tab index into the listener, so the click knows which
                // category was chosen.
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         // The stored index becomes the selected category that requestData sends
                         // as tid.
                         position = (int) view.getTag();

                            requestData();

                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void initData() {
        requestFirstCate();
    }

    private void requestFirstCate(){
        AjaxParams params = new AjaxParams();
        // The first category load shows no progress dialog; each per-tab load in requestData shows
        // one.
        getClient().setShowDialog(false);
        getClient().post(R.string.CATES, params, CateBean.class, true);
    }
    @Override
    public void requestData() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        // This requires catedatas to be non-empty and position to be within its range.
        params.put("tid", catedatas.get(position).getId());
        getClient().setShowDialog(true);
        getClient().post(R.string.CATEGORY, params, GroupBean.class, true);


    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
        if (result.getRequestCode() == R.string.CATEGORY) {
          // On failure, the list is emptied, so updateUI shows the txt_cate text and hides the
          // grid instead of keeping the previous category's content.
          datas=new ArrayList<>();
            updateUI();

        }
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        switch (result.getRequestCode()) {
            case R.string.CATEGORY:
                if (result.getObj() != null) {
                    datas = (List<GroupBean>) result.getObj();
                    updateUI();
                    if (!HyUtil.isEmpty(datas)) {
                        // The grid starts with the first subgroup of the first group, which
                        // assumes both child lists hold at least one entry.
                        childdatas = datas.get(0).getChild().get(0).getChild();
                        updateType();
                    }
                }
                break;
            case R.string.CATES: //类别
                if (result.getObj() != null) {
                    catedatas = (List<CateBean>) result.getObj();
                    updateTab();
                    // The details request runs only after the tabs exist, using the current
                    // position.
                    requestData();
                }
                break;

            default:
                break;
        }
    }

    private void updateType() {
        // The grid adapter is built once and bound to the grid; later calls only refresh it with
        // the new list.
        if (gridAdapter == null) {
            gridAdapter = new ClassifyAdapter(context, childdatas);
            gridAdapter.setListener(this);
            gridView.setAdapter(gridAdapter);
        } else {
            gridAdapter.refresh(childdatas);
        }
    }


    @Override
    public void updateUI() {

        // A new adapter is created on each update, so any group or child selection stored in the
        // old one is dropped.
        adapter = new TypeAdapter(context);
        adapter.setGroupdatas(datas);
        ex_list.setAdapter(adapter);
        if(HyUtil.isEmpty(datas)){
            txt_cate.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }else {
            txt_cate.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            // Expanding group 0 also fires onGroupExpand, which collapses every other group.
            ex_list.expandGroup(0);
        }


    }

    @Override
    public void onViewClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.img_chat:
                startAct(MessageActivity.class);
                break;
            case R.id.edit_search:
                startActForResult(SearchActivity.class, bundle, 999);
                break;
        }
    }

    @Override
    public void sendMsg(int flag, Object obj) {

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The clicked group and child are recorded in the adapter before notifyDataSetChanged
        // redraws the rows.
        adapter.setGroupposition(groupPosition);
        adapter.setChildposition(childPosition);
        adapter.notifyDataSetChanged();

        childdatas = datas.get(groupPosition).getChild().get(childPosition).getChild();
        updateType();
        // Returning true marks the child click as consumed.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves expand and collapse to the list's default handling.
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // This makes the list an accordion: expanding one group collapses all the others, so only
        // one stays open.
        int count = ex_list.getExpandableListAdapter().getGroupCount();
        for (int i = 0; i < count; i++) {
            if (i != groupPosition) {
                ex_list.collapseGroup(i);
            }
        }
    }

    @Override
    public void onViewClick(int flag, Object obj, int position) {
        switch (flag) {
            case R.id.lly_click:
                Bundle bundle = new Bundle();
                // Here position is the grid item's index, not the tab field. The id comes from the
                // current childdatas and is passed under the key C_FLAG.
                bundle.putString("C_FLAG",childdatas.get(position).getId());

                startActForResult(GoodListActivity.class,bundle,999);
                break;

        }

    }
}
