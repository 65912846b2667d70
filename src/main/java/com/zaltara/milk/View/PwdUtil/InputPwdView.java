/*
 * Collects a six-digit code in a StringBuilder from ten digit buttons and a delete button, and
 * shows its length as dots in six boxes. Results go out through InputPwdListener. All buttons
 * share one onClick that tells them apart by view id, so view_input_pwd must contain every listed
 * id.
 */
package com.zaltara.milk.View.PwdUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltara.milk.R;

/**
 * Pay-password pad: six boxes filled by a digit pad. The sixth digit hands the password to the
 * listener; the close button reports hide and the "忘记密码?" link forgetPwd.
 */
public class InputPwdView extends LinearLayout implements View.OnClickListener {
    public static final int PWD_LENGTH = 6;

    /**
     * Box i shows a dot once i+1 digits are typed.
     */
    private static final int[] BOX_IDS = {R.id.txt_pwd_1, R.id.txt_pwd_2, R.id.txt_pwd_3,
            R.id.txt_pwd_4, R.id.txt_pwd_5, R.id.txt_pwd_6};
    /**
     * Ordered by digit, so a button's index in this array is the digit it types.
     */
    private static final int[] DIGIT_IDS = {R.id.btn_pwd_0, R.id.btn_pwd_1, R.id.btn_pwd_2,
            R.id.btn_pwd_3, R.id.btn_pwd_4, R.id.btn_pwd_5, R.id.btn_pwd_6, R.id.btn_pwd_7,
            R.id.btn_pwd_8, R.id.btn_pwd_9};

    private final TextView[] boxes = new TextView[PWD_LENGTH];
    /**
     * Holds the typed digits; its length never exceeds PWD_LENGTH.
     */
    private final StringBuilder pwd = new StringBuilder();
    private InputPwdListener listener;

    public InputPwdView(Context context) {
        this(context, null);
    }

    public InputPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // inflate adds the layout as children of this view, so the findViewById calls below search
        // inside it.
        inflate(context, R.layout.view_input_pwd, this);
        for (int i = 0; i < PWD_LENGTH; i++) {
            boxes[i] = findViewById(BOX_IDS[i]);
        }
        for (int id : DIGIT_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.btn_pwd_delete).setOnClickListener(this);
        findViewById(R.id.txt_pwd_close).setOnClickListener(this);
        findViewById(R.id.txt_pwd_forget).setOnClickListener(this);
    }

    public void setListener(InputPwdListener listener) {
        this.listener = listener;
    }

    /**
     * Empties the boxes for a new entry.
     */
    public void clear() {
        // A finished entry stays full and ignores further digits, so it must be cleared before
        // reuse.
        pwd.setLength(0);
        updateBoxes();
    }

    private void updateBoxes() {
        for (int i = 0; i < PWD_LENGTH; i++) {
            boxes[i].setText(i < pwd.length() ? "●" : "");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_pwd_close) {
            if (listener != null) listener.hide();
        } else if (id == R.id.txt_pwd_forget) {
            if (listener != null) listener.forgetPwd();
        } else if (id == R.id.btn_pwd_delete) {
            // Delete on empty input does nothing.
            if (pwd.length() > 0) {
                pwd.deleteCharAt(pwd.length() - 1);
                updateBoxes();
            }
        } else if (pwd.length() < PWD_LENGTH) {
            for (int i = 0; i < DIGIT_IDS.length; i++) {
                if (DIGIT_IDS[i] == id) {
                    // Appends the index, which equals the digit: btn_pwd_7 at index 7 adds "7".
                    pwd.append(i);
                }
            }
            updateBoxes();
            // Only the digit that reaches length 6 reports, passing the whole code as a string
            // such as "123456".
            if (pwd.length() == PWD_LENGTH && listener != null) {
                listener.finishPwd(pwd.toString());
            }
        }
    }

    public interface InputPwdListener {
        /**
         * The user closed the pad without finishing.
         */
        void hide();

        /**
         * The user tapped the forget link; the pad itself does nothing else on this tap.
         */
        void forgetPwd();

        /**
         * Called with the six digits once the last one is typed.
         */
        void finishPwd(String pwd);
    }
}
