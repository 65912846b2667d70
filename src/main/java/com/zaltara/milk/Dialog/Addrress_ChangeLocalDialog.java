/*
 * Shows a notice that cannot be cancelled and has a single confirm button; tapping it calls
 * EnsureListener.ensure and then closes the dialog. Back presses and outside touches are disabled,
 * so the button is the only way to close it.
 */
package com.zaltara.milk.Dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.hy.frame.common.BaseDialog;
import com.zaltara.milk.R;

public class Addrress_ChangeLocalDialog extends BaseDialog {

    private EnsureListener listener;

    public Addrress_ChangeLocalDialog(Context context, EnsureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_address_changelocal;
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
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        // Only the confirm button is registered for clicks, so any other id is ignored.
        if (v.getId() == R.id.txt_ensure) {
            listener.ensure();
            dismiss();
        }
    }

    public interface EnsureListener {

        void ensure();
    }

}
