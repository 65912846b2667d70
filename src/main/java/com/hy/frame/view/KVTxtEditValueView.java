package com.hy.frame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltara.milk.R;

/**
 * 一行 键-输入框: 键来自 kvKey, 输入框的内容和提示来自 kvValue、kvHint
 */
public class KVTxtEditValueView extends LinearLayout {
    private final EditText editValue;

    public KVTxtEditValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KVTxtEditValueView);
        String key = a.getString(R.styleable.KVTxtEditValueView_kvKey);
        if (key != null) {
            TextView txtKey = new TextView(context);
            txtKey.setTextColor(Color.parseColor("#333333"));
            txtKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            txtKey.setPadding(0, 0, (int) (10 * getResources().getDisplayMetrics().density + 0.5f), 0);
            txtKey.setText(key);
            addView(txtKey, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        editValue = new EditText(context);
        editValue.setBackground(null);
        editValue.setSingleLine();
        editValue.setTextColor(Color.parseColor("#333333"));
        editValue.setHintTextColor(Color.parseColor("#999999"));
        editValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editValue.setText(a.getString(R.styleable.KVTxtEditValueView_kvValue));
        editValue.setHint(a.getString(R.styleable.KVTxtEditValueView_kvHint));
        addView(editValue, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        a.recycle();
    }

    public EditText getEditValue() {
        return editValue;
    }
}
