/*
 * Six-digit password entry view. It inflates its layout and collects six digit TextViews, six
 * check-mark ImageViews and an embedded PaymentGridLayout keypad. Completion is detected on the
 * sixth digit: once that digit holds a character, all six are joined and passed to an
 * OnInputFinishListener. clear empties every digit and hides every mark. The getters expose child
 * views so that a host such as PasswordPopupWindow can wire clicks and show the amount.
 */
package com.mellebex.cttic.pay.popup;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellebex.cttic.pay.R;

public class PasswordInputView extends RelativeLayout {

    /**
     * 密码输入框指示数组
     */
    private TextView[] digitViews;

    /**
     * 密码输入框指示数组
     */
    private ImageView[] checkMarks;

    private GridView keyboardGrid;
    private int currentIndex;

    /**
     * 密码输入
     */
    private PaymentGridLayout keyboard;

    /**
     * 返回上一页面
     */
    private ImageView cancelView;
    private TextView forgetPwdView;

    /**
     * 支付信息显示
     */
    private TextView amountView;
    private ImageView headView;

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.layout_password_input, this);
        // Array order follows ids 1 to 6; setOnFinishInput and clear rely on exactly six entries
        // in this order.
        digitViews = new TextView[]{findViewById(R.id.tv_pass1), findViewById(R.id.tv_pass2),
                findViewById(R.id.tv_pass3), findViewById(R.id.tv_pass4),
                findViewById(R.id.tv_pass5), findViewById(R.id.tv_pass6)};
        checkMarks = new ImageView[]{findViewById(R.id.img_pass1), findViewById(R.id.img_pass2),
                findViewById(R.id.img_pass3), findViewById(R.id.img_pass4),
                findViewById(R.id.img_pass5), findViewById(R.id.img_pass6)};
        keyboard = findViewById(R.id.virtualKeyboardView);
        keyboardGrid = keyboard.getGridView();
        cancelView = findViewById(R.id.img_cancel);
        forgetPwdView = findViewById(R.id.tv_forget_pwd);
        amountView = findViewById(R.id.tv_amount);
        headView = findViewById(R.id.iv_head);
    }

    public void setOnFinishInput(final OnInputFinishListener listener) {
        // Each call adds another watcher and keeps the earlier ones, so repeated calls make the
        // listener fire once for each registration.
        digitViews[5].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reports only when the last digit becomes one character, so clear, which sets it
                // to an empty string, does not report; for example, digits 1,2,3,4,5,6 yield
                // "123456".
                if (s.toString().length() == 1) {
                    String userPwd = "";
                    for (int i = 0; i < 6; i++) {
                        // Trimming removes surrounding spaces, so an empty or blank digit shortens
                        // the result instead of leaving a gap.
                        userPwd += digitViews[i].getText().toString().trim();
                    }
                    listener.inputFinish(userPwd);
                }
            }
        });
    }

    public void clear() {
        for (TextView view : digitViews) {
            view.setText("");
        }
        for (ImageView view : checkMarks) {
            view.setVisibility(INVISIBLE);
        }

        currentIndex = -1;
    }

    public void setInputAble(boolean able) {
        keyboardGrid.setClickable(able);
    }

    public PaymentGridLayout getVirtualKeyboardView() {
        return keyboard;
    }

    public ImageView getImgCancel() {
        return cancelView;
    }

    public TextView getTvForgetPwd() {
        return forgetPwdView;
    }

    public TextView getTvAmount() {
        return amountView;
    }

    public ImageView getIvHead() {
        return headView;
    }
}
