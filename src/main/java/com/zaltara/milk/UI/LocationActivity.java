/*
 * Lets the user choose a delivery area. The city from C_FLAG is sent as the keyword of the REGION
 * request, and the returned areas are listed. Tapping an open area ends the screen through back
 * with its name, its id and the same city. So does an area returned from LocationAreaActivity.
 * Areas whose status is "0" are refused with a toast.
 */
package com.zaltara.milk.UI;

import android.content.Intent;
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
import com.zaltara.milk.Adapter.LocalAreaAdapter;
import com.zaltara.milk.Bean.AreaBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;

import java.util.List;

/**
 * Picks the delivery area among the server's areas of the city in C_FLAG. The choice goes back as
 * C_FLAG (area name), C_FLAG2 (area id) and C_FLAG3 (city).
 */
public class LocationActivity extends BaseActivity implements IAdapterListener {

    /**
     * Request code for LocationAreaActivity, matched in onActivityResult.
     */
    private static final int AREAINTENT = 103;
    private RecyclerView recycle;
    private TextView txt_nodata;
    private LocalAreaAdapter adapter;
    /**
     * Stays empty when no city was passed. The header then shows 未定位 and REGION is asked with an
     * empty keyword.
     */
    private String city = "";

    @Override
    public int initLayoutId() {
        return R.layout.act_location;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_location, 0);
        if (getBundle() != null && getBundle().getString("C_FLAG") != null) {
            city = getBundle().getString("C_FLAG");
        }
        TextView txt_city = getView(R.id.txt_city);
        txt_city.setText(HyUtil.isNoEmpty(city) ? city : "未定位");
        txt_nodata = getView(R.id.txt_nodata);
        recycle = getView(R.id.recycle);
        recycle.setLayoutManager(new LinearLayoutManager(context));
        setOnClickListener(R.id.txt_more);
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
        AjaxParams params = new AjaxParams();
        params.put("keyword", city);
        getClient().setShowDialog(true);
        getClient().post(R.string.REGION, params, AreaBean.class, true);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        List<AreaBean> datas = (List<AreaBean>) result.getObj();
        // An empty answer keeps any earlier rows in place and only shows the empty hint.
        if (HyUtil.isNoEmpty(datas)) {
            if (adapter == null) {
                adapter = new LocalAreaAdapter(context, datas);
                adapter.setListener(this);
                recycle.setAdapter(adapter);
            } else {
                adapter.refresh(datas);
            }
            txt_nodata.setVisibility(View.GONE);
        } else {
            txt_nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.txt_more) {
            // An empty Bundle, not null, is passed to LocationAreaActivity.
            startActForResult(LocationAreaActivity.class, new Bundle(), AREAINTENT);
        }
    }

    @Override
    public void onViewClick(int id, Object obj, int position) {
        AreaBean bean = (AreaBean) obj;
        // Only the exact status "0" is refused; every other status counts as open.
        if (bean.getStatus().equals("0")) {
            MyToast.show(context, "当前区域未开通服务，请选择其他区域");
            return;
        }
        back(bean.getName(), bean.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extras are read without checks, so a missing name or id reaches the caller as null.
        if (requestCode == AREAINTENT && resultCode == RESULT_OK && data != null) {
            back(data.getStringExtra("C_FLAG"), data.getStringExtra("C_FLAG2"));
        }
    }

    private void back(String name, String id) {
        Intent intent = new Intent();
        intent.putExtra("C_FLAG", name);
        intent.putExtra("C_FLAG2", id);
        // C_FLAG3 is always the city this screen was opened with, even for an area chosen in
        // LocationAreaActivity.
        intent.putExtra("C_FLAG3", city);
        setResult(RESULT_OK, intent);
        finish();
    }
}
