/*
 * Keeps a search history that is deduplicated through a HashSet and stored in the LitePal
 * SearchBean table. Each updateUI rebuilds the list from the set, clears the table and saves it
 * again, so the set is the source of truth and the table mirrors it. A search records the term
 * first and then opens GoodListActivity; a 98 reply is passed up and closes this screen.
 */
package com.zaltara.milk.UI.Good;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.frame.adapter.IAdapterListener;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.zaltara.milk.Adapter.SearchAdapter;
import com.zaltara.milk.Bean.SearchBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.Dialog.WarnDialog;
import com.zaltara.milk.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.crud.DataSupport;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements IAdapterListener {

    private EditText edit_search;
    private TextView txt_clean;
    private ListView list;
    private SearchAdapter adapter;
    /**
     * Holds each term once, so searching the same term twice keeps one row; HashSet order decides
     * the order of the rows shown.
     */
    private Set<String> set = new HashSet<String>();
    private List<SearchBean> datas = new ArrayList<SearchBean>();

    @Override
    public int initLayoutId() {
        return R.layout.act_search;
    }

    @Override
    public void initView() {
        hideHeader();
        setOnClickListener(R.id.img_back);
        setOnClickListener(R.id.img_delete);
        edit_search = getView(R.id.edit_search);
        setOnClickListener(R.id.txt_search);
        txt_clean = getViewAndClick(R.id.txt_clean);
        list = getView(R.id.list);
    }

    @Override
    public void initData() {
        // Loads stored rows once at start to seed the set; after that they are rewritten from the
        // set.
        if (null != DataSupport.findAll(SearchBean.class)) {
            datas = DataSupport.findAll(SearchBean.class);
        }

        for (SearchBean bean : datas
                ) {
            set.add(bean.getSearch());
        }
        updateUI();
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {
        // Replaces the whole table on each call instead of adding single rows, so removing a term
        // only needs a change to the set.
        datas = new ArrayList<>();
        for (String s : set
                ) {
            SearchBean searchBean = new SearchBean();
            searchBean.setSearch(s);
            datas.add(searchBean);
        }
        DataSupport.deleteAll(SearchBean.class);
        DataSupport.saveAll(datas);
        // The clear button is shown only when there is history to clear.
        if (HyUtil.isEmpty(datas)) {
            txt_clean.setVisibility(View.GONE);
        } else {
            txt_clean.setVisibility(View.VISIBLE);
        }

        if (null == adapter) {
            adapter = new SearchAdapter(context, datas);
            adapter.setListener(this);
            list.setAdapter(adapter);
        } else {
            adapter.refresh(datas);
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.txt_clean:
                WarnDialog dialog = new WarnDialog(context, "是否清除所有数据", new WarnDialog.EnsureListener() {
                    @Override
                    public void ensure() {
                        DataSupport.deleteAll(SearchBean.class);
                        // The set is reset too, or updateUI would save the old terms again.
                        set = new HashSet<>();
                        updateUI();
                    }
                });
                dialog.show();
                break;
            case R.id.img_delete:
                edit_search.setText(null);
                edit_search.setHint("搜索品牌/种类");
                break;
            case R.id.txt_search:
                String content = edit_search.getText().toString();
                if (HyUtil.isEmpty(content)) {
                    MyToast.show(context, "请输入搜索内容");
                    return;
                }
                // The term is saved before navigation, so it is in history even if the user never
                // returns.
                set.add(content);
                updateUI();
                Bundle bundle = new Bundle();
                bundle.putString("C_FLAG2", content);
                startActForResult(GoodListActivity.class, bundle, 999);
                break;
            case R.id.img_back:
                finish();
                break;
        }

    }

    @Override
    public void onViewClick(int viewId, Object data, int position) {
        if (viewId == R.id.txt_search) {
            // Tapping a history row only fills the search box; the user still taps search to run
            // it.
            edit_search.setText(datas.get(position).getSearch());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 98 result from the goods list is passed up and closes this screen too.
        if (requestCode == 999 && resultCode == 98) {
            setResult(98);
            finish();
        }
    }
}
