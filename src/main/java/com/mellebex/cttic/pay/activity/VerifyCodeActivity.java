package com.mellebex.cttic.pay.activity;

import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellebex.cttic.pay.R;
import com.mellebex.cttic.pay.base.CrbMvpBaseActivity;
import com.mellebex.cttic.pay.base.Presenter;
import com.mellebex.cttic.pay.base.PresenterFactory;
import com.mellebex.cttic.pay.base.PresenterLoader;
import com.mellebex.cttic.pay.contract.UserContract;
import com.mellebex.cttic.pay.model.account.UserModel;
import com.mellebex.cttic.pay.model.account.presenter.UserPresenter;

/**
 * 验证码: sends an SMS code to the phone number it is started with ("phone_number") and checks
 * the code typed; "activity_verify_code_from_type" is the code type.
 */
public class VerifyCodeActivity extends CrbMvpBaseActivity<UserContract.UserPresenter, UserContract.UserView>
        implements UserContract.UserView {

    TextView phoneView;
    EditText codeView;
    private String phone;
    private int codeType;

    @Override
    public int setLayout() {
        return R.layout.activity_verify_code;
    }

    @Override
    public void setTitle() {
    }

    @Override
    public void initView() {
        phoneView = findViewById(R.id.tv_phone);
        codeView = findViewById(R.id.et_verify_code);
        findViewById(R.id.bt_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getVerifyCode(codeType);
            }
        });
        findViewById(R.id.bt_check_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.checkVerifyCode(codeView.getText().toString(), codeType);
            }
        });
    }

    @Override
    public void initData() {
        phone = getIntent().getStringExtra("phone_number");
        codeType = getIntent().getIntExtra("activity_verify_code_from_type", 0);
        phoneView.setText(phone);
    }

    @Override
    public Loader<UserContract.UserPresenter> onCreateLoader(int id, Bundle args) {
        return new PresenterLoader<>(this, new PresenterFactory() {
            @Override
            public Presenter create() {
                return new UserPresenter(new UserModel());
            }
        });
    }

    @Override
    public void initDataMVP() {
    }

    @Override
    public void onVerifyCodeSent() {
        showShortToast("验证码已发送");
    }

    @Override
    public void onVerifyCodeChecked() {
        showShortToast("验证成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }

    @Override
    public void onLoginFail() {
        showShortToast("登录失败");
    }

    @Override
    public String getPhoneNumber() {
        return phone;
    }
}
