/*
 * Shows a modal confirm/cancel prompt with a caller-supplied message, reports which of the two
 * buttons was tapped through EnsureListener, and then closes itself. Back presses and outside
 * touches cannot dismiss it, so one of the two buttons is the only way out.
 */
package com.zaltara.milk.Dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hy.frame.common.BaseDialog;
import com.zaltara.milk.R;

public class Addrress_ChangeDialog extends BaseDialog {

    /**
     * Must be non-null before either button is tapped. It can be replaced after construction
     * through setListener.
     */
    private EnsureListener listener;
    private String msg;
    private TextView txtmsg;


    public void setListener(EnsureListener listener) {
        this.listener = listener;
    }

    public Addrress_ChangeDialog(Context context, String msg, EnsureListener listener) {
        super(context);
        this.listener = listener;
        this.msg = msg;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_address_change;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1, -2, Gravity.CENTER);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.txt_ensure);
        setOnClickListener(R.id.txt_cancle);
        txtmsg = getView(R.id.txt_msg);
        txtmsg.setText(msg);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        // The listener is notified before dismiss, so its callback runs while the dialog is still
        // showing.
        switch (v.getId()) {
            case R.id.txt_ensure:
                listener.ensure();
                dismiss();
                break;
            case R.id.txt_cancle:
                listener.cancle();
                dismiss();
                break;
        }

    }

    public interface EnsureListener {

        void ensure();

        void cancle();
    }

}
