/*
 * Popup that wraps a PasswordInputView for entering a payment password. The constructor wires the
 * view's controls: forget-password opens VerifyCodeActivity for the logged-in user, and both the
 * cancel icon and the keypad's back control dismiss. Callers set the amount text and a finish
 * listener, and call reset to clear the digits between attempts.
 */
package com.mellebex.cttic.pay.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mellebex.cttic.pay.R;
import com.mellebex.cttic.pay.activity.VerifyCodeActivity;
import com.mellebex.cttic.pay.cache.AppSession;
import com.mellebex.cttic.pay.bean.UserData;
import com.mellebex.cttic.pay.utils.CtticAppSwithAppUtils;

public class PasswordPopupWindow extends PopupWindow {

    private Activity activity;
    private View contentView;
    private PasswordInputView pwdView;
    private OnInputFinishListener finishListener;

    public PasswordPopupWindow(Activity context) {
        super(context);
        this.activity = context;
        // Inflated with a null parent, so sizing comes from setWidth and setHeight further down.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_enter_password, null);

        pwdView = contentView.findViewById(R.id.pwd_view);
        pwdView.getTvForgetPwd().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserData userData = AppSession.getUserData();
                // When AppSession has no user data, the tap does nothing.
                if (userData != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("phone_number", userData.getPhone());
                    // VerifyCodeActivity receives the phone number and the from-type value under
                    // these two keys.
                    bundle.putInt("activity_verify_code_from_type", 7);
                    CtticAppSwithAppUtils.toActicvity(activity, bundle, VerifyCodeActivity.class);
                }
            }
        });

        pwdView.getImgCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        pwdView.getVirtualKeyboardView().getLayoutBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.pop_add_ainm);
        // Alpha 0x66 over black gives a semi-transparent dim behind the content.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    public void reset() {
        pwdView.clear();
    }

    public void setFinishListener(OnInputFinishListener listener) {
        this.finishListener = listener;
        // Each call registers another text watcher on the input view, so calling this twice makes
        // each completion report twice.
        pwdView.setOnFinishInput(finishListener);
    }
    public void setAmount(String amount){
        pwdView.getTvAmount().setText(amount);
    }
}
