/*
 * Asks for confirmation using the layout's own text, with no message argument, and reports the
 * confirm or cancel tap through EnsureListener before closing. Cancelling by back press or outside
 * touch is turned off, so every close goes through one of the two callbacks.
 */
package com.zaltara.milk.Dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.hy.frame.common.BaseDialog;
import com.zaltara.milk.R;

public class Addrress_NoLocalDialog extends BaseDialog {

    /**
     * Set only in the constructor; this class has no setter for it.
     */
    private EnsureListener listener;

    public Addrress_NoLocalDialog(Context context, EnsureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_address_nolocal;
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
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        // Ids other than the two registered buttons fall through the switch with no effect.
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
