/*
 * Presents a message that cannot be cancelled, with confirm and cancel buttons; the chosen button
 * is passed to EnsureListener and the dialog then dismisses. It has the same shape as the address
 * change prompt but uses its own layout and its own listener type, so an implementation of one
 * interface cannot be passed to the other.
 */
package com.zaltara.milk.Dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hy.frame.common.BaseDialog;
import com.zaltara.milk.R;

public class Addrress_NoDialog extends BaseDialog {

    private EnsureListener listener;
    private String msg;
    private TextView txtmsg;

    public Addrress_NoDialog(Context context, String msg, EnsureListener listener) {
        super(context);
        this.msg = msg;
        this.listener = listener;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_address_no;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1, -2, Gravity.CENTER);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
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
        // Both branches call the listener first and dismiss second, so a null listener throws
        // before the dialog closes.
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
