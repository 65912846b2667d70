/*
 * Bottom sheet that lists DateSpecBean items through SpecGoodAdapter and reports the position of
 * the tapped item to Clicklistner before closing. It acts as the adapter's IAdapterListener, so
 * row clicks arrive through the three-argument onViewClick, while the dialog's own cancel button
 * goes through the View overload. Items must be supplied with setDatas before the view is built.
 */
package com.zaltara.milk.Dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.hy.frame.adapter.IAdapterListener;
import com.hy.frame.common.BaseDialog;
import com.zaltara.milk.Adapter.SpecGoodAdapter;
import com.zaltara.milk.Bean.DateBean.DateSpecBean;
import com.zaltara.milk.R;

import java.util.List;

public class DateSpecDialog extends BaseDialog implements IAdapterListener {


    private List<DateSpecBean> datas;
    private ListView my_list;
    private SpecGoodAdapter adapter;
    private Clicklistner clicklistner;


    public void setDatas(List<DateSpecBean> datas) {
        this.datas = datas;
    }

    public void setClicklistner(Clicklistner clicklistner) {
        this.clicklistner = clicklistner;
    }

    public DateSpecDialog(Context context) {
        super(context);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_specdate;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1, -2, Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.txt_cancle);
        my_list = getView(R.id.my_list);
        // The first build creates and attaches the adapter. A later build reuses it and refreshes
        // it with the current datas list.
        if (adapter == null) {
            adapter = new SpecGoodAdapter(getContext(), datas);
            adapter.setListener(this);
            my_list.setAdapter(adapter);
        } else {
            adapter.refresh(datas);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {

            case R.id.txt_cancle:
                dismiss();
                break;
        }
    }

    public interface Clicklistner {
        void Ensure(int position);
    }

    @Override
    public void onViewClick(int id, Object obj, int position) {
        // Only taps on a row's txt_good view count. The position is the adapter row index, and
        // clicklistner must be set or the call throws.
        if (id == R.id.txt_good) {

            clicklistner.Ensure(position);
            dismiss();

        }
    }
}
