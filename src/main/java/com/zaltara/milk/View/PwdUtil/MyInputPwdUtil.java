/*
 * Builds one Dialog holding an InputPwdView on the first show, then reuses it and clears the boxes
 * each time. The pad's listener is wrapped: hide becomes dialog.cancel, and the dialog's cancel
 * listener then reports hide. Close button and back therefore take one path to the caller, while
 * forgetPwd and finishPwd pass straight through.
 */
package com.zaltara.milk.View.PwdUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Shows the pay-password pad (InputPwdView) in a dialog at the bottom of the screen. Closing it by
 * its close button or by back reports hide to the listener; callers call hide() themselves after
 * finishPwd.
 */
public class MyInputPwdUtil {

    private final Context context;
    private final MyInputDialogBuilder myInputDialogBuilder = new MyInputDialogBuilder();
    /**
     * Read when each event arrives, so it may be set or replaced after show.
     */
    private InputPwdView.InputPwdListener listener;
    private Dialog dialog;
    private InputPwdView inputPwdView;

    public MyInputPwdUtil(Context context) {
        this.context = context;
    }

    public MyInputDialogBuilder getMyInputDialogBuilder() {
        return myInputDialogBuilder;
    }

    public void setListener(InputPwdView.InputPwdListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the pad with empty boxes.
     */
    public void show() {
        // Built only once; later shows just reapply the animation and clear the pad.
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            inputPwdView = new InputPwdView(context);
            inputPwdView.setListener(new InputPwdView.InputPwdListener() {
                @Override
                public void hide() {
                    // cancel rather than dismiss, so the OnCancelListener below runs and reports
                    // hide.
                    dialog.cancel();
                }

                @Override
                public void forgetPwd() {
                    // The dialog stays open; the caller decides whether to hide it.
                    if (listener != null) listener.forgetPwd();
                }

                @Override
                public void finishPwd(String pwd) {
                    if (listener != null) listener.finishPwd(pwd);
                }
            });
            dialog.setContentView(inputPwdView);
            // Touches outside do not close it, but back still cancels it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (listener != null) listener.hide();
                }
            });
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Zero decor padding plus full width make the pad span the whole bottom edge of the
            // screen.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        // 0 means no style was set. The style is applied before show so the entrance uses it.
        if (myInputDialogBuilder.animStyle != 0) {
            dialog.getWindow().setWindowAnimations(myInputDialogBuilder.animStyle);
        }
        // Clearing on every show drops digits left from the previous entry.
        inputPwdView.clear();
        dialog.show();
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            // dismiss does not fire the cancel listener, so hiding from code never reports hide.
            dialog.dismiss();
        }
    }

    /**
     * Settings for the pad's dialog, read when it is shown.
     */
    public static class MyInputDialogBuilder {
        /**
         * A window animation style resource, 0 when unset.
         */
        private int animStyle;

        public MyInputDialogBuilder setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }
    }
}
