/*
 * Lets the user pick a service area from the regions the server returns for a keyword taken from
 * the bundle's "C_FLAG". The grid lists only regions whose status is "1", collected in
 * kaitongdatas, and the no-data text is shown when there are none. Tapping an area returns its
 * name under "C_FLAG" and its id under "C_FLAG2", with RESULT_OK.
 */
package com.zaltara.milk.UI;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.hy.frame.adapter.IAdapterListener;
import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Adapter.LocationAreasAdapter;
import com.zaltara.milk.Bean.AreaBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;

import java.util.ArrayList;
import java.util.List;

public class LocationAreaActivity extends BaseActivity implements IAdapterListener {

    private GridView my_grid;
    private LocationAreasAdapter adapter;
    private List<AreaBean> datas = new ArrayList<>();
    /**
     * Regions with status "1". The grid adapter is built on this list, not on datas.
     */
    private List<AreaBean> kaitongdatas = new ArrayList<>();
    private TextView txt_nodata;
    /**
     * Sent as "keyword"; it stays empty when the bundle has no "C_FLAG".
     */
    String key="";

    @Override
    public int initLayoutId() {
        return R.layout.act_location_area;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_arealist, 0);
        if (getBundle() != null && getBundle().getString("C_FLAG") != null) {
            key = getBundle().getString("C_FLAG");
        }
        my_grid = getView(R.id.my_grid);
        txt_nodata=getView(R.id.txt_nodata);
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void updateUI() {
        // When no open region exists, only the no-data text is shown and the adapter is left as it
        // is.
        if (HyUtil.isNoEmpty(kaitongdatas)) {
            if (adapter == null) {
                adapter = new LocationAreasAdapter(context, kaitongdatas);
                adapter.setListener(this);
                my_grid.setAdapter(adapter);
            } else {
                adapter.refresh(kaitongdatas);
            }
            txt_nodata.setVisibility(View.GONE);
        } else {
            txt_nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewClick(View v) {

    }


    @Override
    public void requestData() {
        AjaxParams params = new AjaxParams();
        params.put("keyword", key);

        getClient().setShowDialog(true);
        // onRequestSuccess casts the reply object to List<AreaBean>, so this call is expected to
        // give a list of regions rather than a single bean.
        getClient().post(R.string.REGION, params, AreaBean.class,true);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        if (result.getObj() != null) {
            datas = (List<AreaBean>) result.getObj();
            for (AreaBean bean : datas){
                // For example, of three regions with statuses "1", "0" and "1", only the first and
                // the third go to the grid.
                if (bean.getStatus().equals("1")){
                    kaitongdatas.add(bean);
                }
            }
            updateUI();
        }
    }

    @Override
    public void onRequestError(ResultInfo result) {
        super.onRequestError(result);
        // updateUI reads only kaitongdatas, so the grid and the no-data text show whatever that
        // list holds.
        datas = new ArrayList<>();
        updateUI();
    }

    @Override
    public void onViewClick(int id, Object obj, int position) {
        switch (id) {
            case R.id.txt_area:
                // 网格只显示已开通的城市，位置对应 kaitongdatas
                if (!kaitongdatas.get(position).getStatus().equals("1")){
                    MyToast.show(context,"当前城市未开通服务，请选择其他城市");
                    return;
                }
                Intent intent = new Intent();
                // The caller reads the region name under "C_FLAG" and its id under "C_FLAG2".
                intent.putExtra("C_FLAG", kaitongdatas.get(position).getName());
                intent.putExtra("C_FLAG2", kaitongdatas.get(position).getId());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
