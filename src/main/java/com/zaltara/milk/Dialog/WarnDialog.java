/*
 * Shows a message with confirm and cancel actions. Confirm calls the EnsureListener passed to the
 * constructor, and cancel calls the CancleListener only if one was set. Both actions then dismiss
 * the dialog.
 */
package com.zaltara.milk.Dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hy.frame.common.BaseDialog;
import com.zaltara.milk.R;

/**
 * 提示确认弹出框
 */

public class WarnDialog extends BaseDialog {

    private TextView txtmsg;
    private EnsureListener listener;
    /**
     * This is set only by the constructor and is placed in txt_msg by initView.
     */
    private String msg;
    private CancleListener cancleListener;

    public void setCancleListener(CancleListener cancleListener) {
        this.cancleListener = cancleListener;
    }

    public WarnDialog(Context context, String msg, EnsureListener listener) {
        super(context);
        this.msg = msg;
        this.listener = listener;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_warn;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1f, -2f, 0);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {

        txtmsg = getView(R.id.txt_msg);
        txtmsg.setText(msg);

        setOnClickListener(R.id.txt_ensure);
        setOnClickListener(R.id.txt_cancle);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {

            case R.id.txt_cancle:
                // Unlike the ensure path, the cancel callback is optional. The null check lets
                // callers skip setCancleListener entirely.
                if (cancleListener != null) {
                    cancleListener.cancle();
                }
                dismiss();
                break;
            case R.id.txt_ensure:

                // Back presses and outside touches close the dialog without calling either
                // listener. Only the two text buttons report a choice.
                listener.ensure();
                dismiss();
                break;
        }
    }

    public interface EnsureListener {
        void ensure();
    }

    public interface CancleListener {
        void cancle();
    }
}
