/*
 * Displays read-only text passed to the constructor, with a single button that closes the dialog.
 * It can also be closed by back press or by touching outside, and no result is reported to the
 * caller.
 */
package com.zaltara.milk.Dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hy.frame.common.BaseDialog;
import com.zaltara.milk.R;

public class ContentShowDialog extends BaseDialog {

    private String content;
    private TextView txt_content;


    public ContentShowDialog(Context context, String content) {
        super(context);
        this.content = content;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_contentshow;
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1, -2, Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {
        txt_content = getView(R.id.txt_content);
        setOnClickListener(R.id.txt_ensure);
        txt_content.setText(content);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {
        // The confirm button is the only registered view, so this switch handles just that id.
        switch (v.getId()) {
            case R.id.txt_ensure:
                dismiss();
                break;
        }
    }
}
