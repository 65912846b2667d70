/*
 * Shows a wheel of strings in a centred dialog and reports the selected index to an EnsureListener
 * when the user confirms. initView wires the two buttons. initData gives datas to a LoopView whose
 * selection callback updates position, and onViewClick passes that position on.
 */
package com.zaltara.milk.Dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.hy.frame.common.BaseDialog;
import com.zaltara.milk.R;
import com.zaltara.milk.View.Wheel.LoopView;
import com.zaltara.milk.View.Wheel.OnItemSelectedListener;

import java.util.List;

/**
 * 选择五子标弹出框
 */

public class WuziDialog extends BaseDialog {


    private EnsureListener listener;
    private List<String> datas;
    /**
     * Holds the index last reported by the LoopView. It starts at 0, so confirming before any
     * selection callback reports the first item.
     */
    private int position;

    public WuziDialog(Context context) {
        super(context);
    }

    public void setListener(EnsureListener listener) {
        this.listener = listener;
    }

    /**
     * This must be called before initData runs, because initData is the only place the list is
     * given to the wheel.
     */
    public void setDatas(List<String> datas) {
        this.datas = datas;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_wuzi;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-2f, -2f, Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.txt_ensure);
        setOnClickListener(R.id.txt_cancle);
    }

    @Override
    protected void initData() {
        LoopView loopView = getView(R.id.loopView);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                position = index;
            }

        });
        loopView.setItems(datas);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {

            case R.id.txt_cancle:
                dismiss();
                break;
            case R.id.txt_ensure:
                listener.Ensure(position);
                dismiss();
                break;
        }
    }

    public interface EnsureListener {
        void Ensure(int position);
    }
}
