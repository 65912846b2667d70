/*
 * Lists the user's addresses from the MYADDRESS request and lets them add, edit, delete or pick
 * one. Add and edit open EditAddressActivity with request code 998. Its RESULT_OK triggers a fresh
 * list request, and so does a successful delete. onRequestSuccess serves both the list and the
 * delete request and tells them apart by request code. Tapping a row returns the address in the
 * form chosen by the C_FLAG mode, or does nothing when no mode was given.
 */
package com.zaltara.milk.UI.Addr;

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
import com.zaltara.milk.Adapter.AddressAdapter;
import com.zaltara.milk.Bean.AddressBean;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.Dialog.WarnDialog;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;

import java.util.List;

/**
 * The user's addresses: add, edit (EditAddressActivity), delete. Opened with C_FLAG "good" a tapped
 * address goes back as C_FLAG consignee, C_FLAG2 phone, C_FLAG3 address text and id; with "user" as
 * the AddressBean in TAG_BUNDLE/C_FLAG.
 */
public class AddressActivity extends BaseActivity implements IAdapterListener {

    private RecyclerView recycle;
    private TextView txt_nodata;
    private AddressAdapter adapter;
    /**
     * Empty unless C_FLAG was passed, and never null, so the equals checks in the row handler are
     * always safe to call. With "" a row tap only returns.
     */
    private String flag = "";

    @Override
    public int initLayoutId() {
        return R.layout.act_address;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_address, 0);
        if (getBundle() != null && getBundle().getString("C_FLAG") != null) {
            flag = getBundle().getString("C_FLAG");
        }
        txt_nodata = getView(R.id.txt_nodata);
        recycle = getView(R.id.recycle);
        recycle.setLayoutManager(new LinearLayoutManager(context));
        setOnClickListener(R.id.btn_add);
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void requestData() {
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        getClient().setShowDialog(true);
        // The answer comes back in onRequestSuccess, which casts getObj() to a List<AddressBean>.
        getClient().post(R.string.MYADDRESS, params, AddressBean.class, true);
    }

    @Override
    public void onRequestSuccess(ResultInfo result) {
        super.onRequestSuccess(result);
        // A delete answer carries no list, so it only toasts and asks for the list again. Every
        // other success is treated as the address list.
        if (result.getRequestCode() == R.string.DELADDRESS) {
            MyToast.show(context, "删除成功");
            requestData();
            return;
        }
        List<AddressBean> datas = (List<AddressBean>) result.getObj();
        // The adapter is created on the first list and only refreshed afterwards, with this
        // activity kept as its row listener.
        if (adapter == null) {
            adapter = new AddressAdapter(context, datas);
            adapter.setListener(this);
            recycle.setAdapter(adapter);
        } else {
            adapter.refresh(datas);
        }
        // The empty hint is shown exactly when the returned list has no entries.
        txt_nodata.setVisibility(HyUtil.isNoEmpty(datas) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // A null bundle makes EditAddressActivity start in add mode.
                startActForResult(EditAddressActivity.class, null, 998);
                break;
        }
    }

    @Override
    public void onViewClick(int id, Object obj, int position) {
        // Row callbacks from the adapter: id is the tapped child view. Any id other than edit or
        // delete counts as picking the whole row.
        final AddressBean bean = (AddressBean) obj;
        if (id == R.id.txt_edit) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("C_FLAG", bean);
            startActForResult(EditAddressActivity.class, bundle, 998);
            return;
        }
        if (id == R.id.txt_del) {
            // The delete request is sent only after the user confirms. bean is final so the
            // confirm callback can read its address_id.
            new WarnDialog(context, "确定删除该收货地址？", new WarnDialog.EnsureListener() {
                @Override
                public void ensure() {
                    AjaxParams params = new AjaxParams();
                    params.put("token", ComUtil.getUserToken(context));
                    params.put("address_id", bean.getAddress_id());
                    getClient().setShowDialog(true);
                    getClient().post(R.string.DELADDRESS, params, String.class);
                }
            }).show();
            return;
        }
        Intent intent = new Intent();
        if (flag.equals("good")) {
            intent.putExtra("C_FLAG", bean.getConsignee());
            intent.putExtra("C_FLAG2", bean.getTel());
            // The four parts are joined with no separator. For example, address "广东省广州市", detail
            // "中山路", area "花园小区" and number "3栋" give "广东省广州市中山路花园小区3栋".
            intent.putExtra("C_FLAG3", bean.getAddress() + bean.getAddress_name() + bean.getArea() + bean.getNumber());
            intent.putExtra("id", bean.getAddress_id());
        } else if (flag.equals("user")) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("C_FLAG", bean);
            intent.putExtra("TAG_BUNDLE", bundle);
        } else {
            // Unknown mode: no result is set and the screen stays open.
            return;
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 新增或编辑后刷新
        if (requestCode == 998 && resultCode == RESULT_OK) {
            requestData();
        }
    }
}
