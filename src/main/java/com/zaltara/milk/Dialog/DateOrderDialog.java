/*
 * Bottom-anchored action sheet for an order, offering confirm, edit, pause, stop and tousu rows
 * plus a cancel button. Each action row calls the matching EnsureListener method and then
 * dismisses. Cancel only dismisses and notifies no one, and so do back presses and outside taps.
 * The listener comes from setEnsureListener rather than the constructor, so it must be set before
 * any row is tapped.
 */
package com.zaltara.milk.Dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hy.frame.common.BaseDialog;
import com.zaltara.milk.R;

public class DateOrderDialog extends BaseDialog {

    /**
     * Package-private and not set by the constructor; it stays null until setEnsureListener is
     * called.
     */
    EnsureListener ensureListener;
    private TextView txt_status1, txt_status2, txt_status3, txt_status4, txt_status5;
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEnsureListener(EnsureListener ensureListener) {
        this.ensureListener = ensureListener;
    }

    public DateOrderDialog(Context context) {
        super(context);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_dateorder;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1, -2, Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.lly_ensure);
        setOnClickListener(R.id.lly_edit);
        setOnClickListener(R.id.lly_pause);
        setOnClickListener(R.id.lly_stop);
        setOnClickListener(R.id.lly_tousu);
        txt_status1 = getView(R.id.txt_status1);
        txt_status2 = getView(R.id.txt_status2);
        txt_status3 = getView(R.id.txt_status3);
        txt_status4 = getView(R.id.txt_status4);
        txt_status5 = getView(R.id.txt_status5);


        setOnClickListener(R.id.txt_cancle);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        // Every listener call happens before dismiss, so a callback that opens another dialog does
        // so while this one is still visible.
        switch (v.getId()) {
            case R.id.lly_ensure:
                ensureListener.ensure();
                dismiss();
                break;
            case R.id.lly_edit:
                ensureListener.edit();
                dismiss();
                break;
            case R.id.lly_pause:
                ensureListener.pause();
                dismiss();
                break;
            case R.id.lly_stop:
                ensureListener.stop();
                dismiss();
                break;
            case R.id.lly_tousu:
                ensureListener.tousu();
                dismiss();
                break;

            // Cancel has no listener method, so the caller cannot tell it apart from a back press
            // or an outside touch.
            case R.id.txt_cancle:
                dismiss();
                break;
        }

    }

    public interface EnsureListener {

        void ensure();

        void edit();

        void pause();

        void stop();

        void tousu();
    }
}
