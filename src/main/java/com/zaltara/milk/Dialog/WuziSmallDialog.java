/*
 * Shows datas in a LoopView inside a centred dialog built from the small layout. The wheel's last
 * selected index is kept in position, and on confirm it is passed to the EnsureListener before the
 * dialog closes. Cancel only closes the dialog.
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

public class WuziSmallDialog extends BaseDialog {


    private EnsureListener listener;
    private List<String> datas;
    /**
     * Starts at 0 and is changed only by onItemSelected. Confirming before the wheel reports a
     * selection therefore gives index 0.
     */
    private int position;

    public WuziSmallDialog(Context context) {
        super(context);
    }

    public void setListener(EnsureListener listener) {
        this.listener = listener;
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_smallwuzi;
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
        // The wheel receives the list stored by setDatas, so setDatas must be called before
        // initData runs.
        loopView.setItems(datas);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {

            case R.id.txt_cancle:
                dismiss();
                break;
            case R.id.txt_ensure:
                // This reports the index, not the string. The caller maps it back into the list it
                // passed to setDatas.
                listener.Ensure(position);
                dismiss();
                break;
        }
    }

    public interface EnsureListener {
        void Ensure(int position);
    }
}
