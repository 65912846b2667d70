/*
 * A bottom sheet that offers camera, photo library or cancel. The caller passes its listener
 * through init before showing the dialog. Each of the three text views is registered in initView.
 * A tap on one calls the matching listener method and then dismisses the dialog. Back and outside
 * taps close it without reaching the listener.
 */
package com.zaltara.milk.Dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.hy.frame.common.BaseDialog;
import com.zaltara.milk.R;

/**
 * 选择图片弹出框：拍照 / 从相册选择 / 取消
 */

public class PictrueDialog extends BaseDialog {

    /**
     * Null until init is called. onViewClick uses it without a check, so init has to come before
     * any button can be tapped.
     */
    private ConfirmDlgListener listener;

    public PictrueDialog(Context context) {
        super(context);
    }

    /**
     * Must be called before show; each button calls its callback and then dismisses.
     */
    public void init(ConfirmDlgListener listener) {
        this.listener = listener;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_picture;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1f, -2f, Gravity.BOTTOM);
        // Back and an outside tap close the dialog through cancel. That path does not go through
        // onViewClick, so no listener method is called for it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {
        // Only these three ids are registered, so they are the only taps that reach onViewClick.
        setOnClickListener(R.id.txt_camera);
        setOnClickListener(R.id.txt_photo);
        setOnClickListener(R.id.txt_cancle);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        // The listener runs before dismiss, so it gets the dialog while it is still showing. A
        // click on any other id does nothing.
        switch (v.getId()) {
            case R.id.txt_camera:
                listener.onDlgCameraClick(this);
                dismiss();
                break;
            case R.id.txt_photo:
                listener.onDlgPhotoClick(this);
                dismiss();
                break;
            case R.id.txt_cancle:
                listener.onDlgCancelClick(this);
                dismiss();
                break;
        }
    }

    public interface ConfirmDlgListener {
        void onDlgCameraClick(PictrueDialog dlg);

        void onDlgPhotoClick(PictrueDialog dlg);

        void onDlgCancelClick(PictrueDialog dlg);
    }
}
