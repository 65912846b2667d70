package com.hy.frame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltara.milk.R;

/**
 * 一行 键-值: [图标] 键 值 [>]; 文字和图标来自布局属性 kvKey、kvValue、kvHint、kvIcon、kvArrow
 */
public class KeyValueView extends LinearLayout {
    private final TextView txtKey;
    private final TextView txtValue;

    public KeyValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyValueView);
        int icon = a.getResourceId(R.styleable.KeyValueView_kvIcon, 0);
        if (icon != 0) {
            ImageView img = new ImageView(context);
            img.setImageResource(icon);
            img.setPadding(0, 0, dp(8), 0);
            addView(img, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        txtKey = new TextView(context);
        txtKey.setTextColor(Color.parseColor("#333333"));
        txtKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txtKey.setText(a.getString(R.styleable.KeyValueView_kvKey));
        addView(txtKey, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        txtValue = new TextView(context);
        txtValue.setTextColor(Color.parseColor("#666666"));
        txtValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txtValue.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        txtValue.setPadding(dp(10), 0, 0, 0);
        txtValue.setText(a.getString(R.styleable.KeyValueView_kvValue));
        txtValue.setHint(a.getString(R.styleable.KeyValueView_kvHint));
        addView(txtValue, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        if (a.getBoolean(R.styleable.KeyValueView_kvArrow, false)) {
            TextView arrow = new TextView(context);
            arrow.setText(">");
            arrow.setTextColor(Color.parseColor("#999999"));
            arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            arrow.setPadding(dp(8), 0, 0, 0);
            addView(arrow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        a.recycle();
    }

    public TextView getTxtKey() {
        return txtKey;
    }

    public TextView getTxtValue() {
        return txtValue;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
