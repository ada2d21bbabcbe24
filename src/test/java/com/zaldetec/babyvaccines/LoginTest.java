/*
 * Tests LoginActivity's SMS-code login and the one-tap login MainActivity tries at start from the
 * SIM line number. Between them, the tests show that each refused attempt leaves userID unset in
 * SharedUtil and each successful one stores it.
 */
package com.zaldetec.babyvaccines;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.UserInfoentity;
import com.zaldetec.babyvaccines.util.SharedUtil;
import com.zaldetec.babyvaccines.view.main.activity.MainActivity;
import com.zaldetec.babyvaccines.view.sonview.my.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Sets the line number on Robolectric's shadow TelephonyManager, which a later MainActivity
     * launch reads.
     */
    private static void setSim(String number) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
    }

    @Test
    public void smsLoginThenMyTabShowsPhone() {
        String phone = "13900020001";
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.getcode);
        settle();
        assertEquals("请输入手机号", lastToast());
        type(login, R.id.phone, phone);
        click(login, R.id.getcode);
        waitFor(() -> server.smsCode(phone) != null);
        String right = server.smsCode(phone);
        // Types a code that surely differs from the real one: "000000", or "111111" if the real
        // code is "000000".
        type(login, R.id.code, right.equals("000000") ? "111111" : "000000");
        click(login, R.id.login);
        waitFor(() -> "验证码错误".equals(lastToast()));
        // A wrong code stores no token and leaves the screen open.
        assertNull(SharedUtil.getString("userID"));
        type(login, R.id.code, right);
        click(login, R.id.login);
        waitFor(login::isFinishing);
        assertNotNull(SharedUtil.getString("userID"));

        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.bottom_navigation_bar_5);
        waitFor(() -> phone.equals(((TextView) main.findViewById(R.id.myphone)).getText().toString()));
    }

    @Test
    public void simNumberLogsInAtStart() {
        launch(MainActivity.class, null);
        settle();
        assertNull(SharedUtil.getString("userID"));
        setSim("13900020002");
        launch(MainActivity.class, null);
        waitFor(() -> SharedUtil.getString("userID") != null);
        UserInfoentity user = ApiRetrofit.getInstance().getApiService()
                .getUserInfo(SharedUtil.getString("userID"), RuntimeEnvironment.getApplication().getString(R.string.joinType)).toBlocking().first();
        // The server returns the phone Base64-encoded, so it is decoded before comparing with the
        // SIM number.
        assertEquals("13900020002", new String(Base64.getDecoder().decode(user.getInfo().getPhone())));
    }

    @Test
    public void refusedLoginsStoreNothing() {
        LoginActivity login = launch(LoginActivity.class, null);
        // Both refusals toast before any request, so no wait is needed and the screen stays open.
        // The SIM number "12345" then makes one-tap login fail with a toast and store nothing.
        click(login, R.id.login);
        assertEquals("请输入手机号", lastToast());
        type(login, R.id.phone, "13900020003");
        click(login, R.id.login);
        assertEquals("请输入验证码", lastToast());
        settle();
        assertFalse(login.isFinishing());
        setSim("12345");
        launch(MainActivity.class, null);
        waitFor(() -> "一键登录失败".equals(lastToast()));
        assertNull(SharedUtil.getString("userID"));
    }
}
