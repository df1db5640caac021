/*
 * Tests VerifyCodeActivity against PayServer. Asking for a code makes the server record an SMS,
 * which lastSms reads back so the test can type it in. A correct code finishes the screen with
 * RESULT_OK. Registration goes through LoginSetPwdPresenter with RegisterView, which records what
 * it hears. Login goes through UserPresenter with the activity as its view and fills AppSession's
 * user data. The other tests cover errors from the server and the client, and an expired session,
 * which clears the stored user.
 */
package com.mellebex.cttic.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.mellebex.cttic.pay.R;
import com.mellebex.cttic.pay.cache.AppSession;
import com.mellebex.cttic.pay.contract.LoginContract;
import com.mellebex.cttic.pay.model.LoginSetPwdModel;
import com.mellebex.cttic.pay.model.account.UserModel;
import com.mellebex.cttic.pay.model.account.presenter.LoginSetPwdPresenter;
import com.mellebex.cttic.pay.model.account.presenter.UserPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import hosts.PayServer;
import hosts.Screens;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeActivityTest {

    private PayServer server;

    @Before
    public void start() {
        server = PayServer.start();
    }

    private static VerifyCodeActivity screen(String phone) {
        // Phone number and from-type 7 are the extras the screen reads on start.
        Intent intent = new Intent().putExtra("phone_number", phone).putExtra("activity_verify_code_from_type", 7);
        return Robolectric.buildActivity(VerifyCodeActivity.class, intent).setup().get();
    }

    /**
     * Server replies arrive off the test thread, so toasts from them are polled rather than
     * checked right away.
     */
    private static void waitToast(String text) {
        Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void smsCodeSentToThePhoneIsCheckedThenRegisterAndLogin() {
        VerifyCodeActivity screen = screen("13800000001");
        // Asking for a code makes the server keep the SMS text, which lastSms returns.
        screen.findViewById(R.id.bt_get_code).performClick();
        waitToast("验证码已发送");
        ((EditText) screen.findViewById(R.id.et_verify_code)).setText(server.lastSms("13800000001"));
        screen.findViewById(R.id.bt_check_code).performClick();
        Screens.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        List<String> heard = new ArrayList<>();
        LoginSetPwdPresenter register = new LoginSetPwdPresenter(new LoginSetPwdModel());
        // RegisterView records "registered" on success and the message of any error, so the tests
        // can assert on the presenter's callbacks.
        register.attachView(new RegisterView(heard));
        VerifyCodeActivity again = screen("13800000001");
        again.findViewById(R.id.bt_get_code).performClick();
        Screens.waitFor(() -> server.lastSms("13800000001") != null);
        register.register("13800000001", "pw123456", server.lastSms("13800000001"));
        Screens.waitFor(() -> heard.contains("registered"));

        // Login is driven with the second screen as its view; that screen finishing and the stored
        // phone show success.
        login(again, "pw123456");
        Screens.waitFor(again::isFinishing);
        assertEquals("13800000001", AppSession.getUserData().getPhone());
    }

    @Test
    public void serverAndClientErrorsReachTheView() {
        VerifyCodeActivity screen = screen("13800000002");
        ((EditText) screen.findViewById(R.id.et_verify_code)).setText("000000");
        screen.findViewById(R.id.bt_check_code).performClick();
        waitToast("验证码错误");
        assertFalse(screen.isFinishing());

        // A five-digit number is refused on the client before any request, so the toast is there
        // at once.
        screen("12345").findViewById(R.id.bt_get_code).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the screen show the offline toast synchronously.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.findViewById(R.id.bt_get_code).performClick();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        // The offline check does not stop the request (BaseObserver.onStart).
        waitToast("验证码已发送");
    }

    @Test
    public void anInvalidSessionDropsTheUser() {
        List<String> heard = new ArrayList<>();
        VerifyCodeActivity screen = screen("13800000003");
        LoginSetPwdPresenter register = new LoginSetPwdPresenter(new LoginSetPwdModel());
        register.attachView(new RegisterView(heard));
        screen.findViewById(R.id.bt_get_code).performClick();
        Screens.waitFor(() -> server.lastSms("13800000003") != null);
        // The short password "pw" is accepted by registration here.
        register.register("13800000003", "pw", server.lastSms("13800000003"));
        Screens.waitFor(() -> heard.contains("registered"));
        login(screen, "pw");
        Screens.waitFor(() -> AppSession.getUserData() != null);

        // Expiring sessions makes the next request come back as an invalid session, which clears
        // AppSession's user.
        server.expireSessions();
        screen("13800000003").findViewById(R.id.bt_get_code).performClick();
        Screens.waitFor(() -> AppSession.getUserData() == null);
        // The expiry reached only the session, not the register view: that view still holds just
        // the one success.
        assertEquals("[registered]", heard.toString());

        // Logging in again after expiry restores the user.
        login(screen, "pw");
        Screens.waitFor(() -> AppSession.getUserData() != null);
    }

    private static void login(VerifyCodeActivity view, String password) {
        UserPresenter presenter = new UserPresenter(new UserModel());
        presenter.attachView(view);
        presenter.login(password);
    }

    /**
     * Only onResult and showError are recorded; showLoading is ignored.
     */
    private static class RegisterView implements LoginContract.LoginSetPwdView {
        private final List<String> heard;

        RegisterView(List<String> heard) {
            this.heard = heard;
        }

        public void onResult() { heard.add("registered"); }
        public void showError(int code, String msg) { heard.add(msg); }
        public void showLoading(String msg) { }
    }
}
