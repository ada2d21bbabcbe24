package com.zaldetec.babyvaccines;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.util.SharedUtil;
import com.zaldetec.babyvaccines.view.main.activity.MainActivity;
import com.zaldetec.babyvaccines.view.main.activity.WebviewActivity;
import com.zaldetec.babyvaccines.view.main.fragment.MyFragment;
import com.zaldetec.babyvaccines.view.sonview.my.ContactmeActivity;
import com.zaldetec.babyvaccines.view.sonview.my.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTabTest extends AppTestBase {

    private static MainActivity myTab() {
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.bottom_navigation_bar_5).performClick();
        settle();
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String started(Activity a, View v) {
        v.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static int userInfoCode(String token) {
        return ApiRetrofit.getInstance().getApiService().getUserInfo(token,
                RuntimeEnvironment.getApplication().getString(R.string.joinType)).toBlocking().first().getCode();
    }

    @Test
    public void myTabShowsAccountAndSignOutEndsToken() {
        String phone = "13900020011";
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
        MainActivity main = launch(MainActivity.class, null);
        waitFor(() -> SharedUtil.getString("userID") != null);
        String token = SharedUtil.getString("userID");
        main.findViewById(R.id.bottom_navigation_bar_5).performClick();
        waitFor(() -> phone.equals(text(main, R.id.myphone)));
        assertEquals("绑定微信", text(main, R.id.mynametext));
        assertEquals("账号：" + phone, text(main, R.id.mynumber));
        assertEquals("退出登录", text(main, R.id.signoutid));
        assertTrue(SharedUtil.getBoolean("Discount"));

        main.findViewById(R.id.signoutid).performClick();
        assertNull(SharedUtil.getString("userID"));
        assertNull(SharedUtil.getString("phonenumber"));
        assertEquals(View.GONE, main.findViewById(R.id.myphonely).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nologin).getVisibility());
        assertEquals("立即登录", text(main, R.id.signoutid));
        assertNull(started(main, main.findViewById(R.id.signoutid)));
        waitFor(() -> userInfoCode(token) == -2);
        View my = main.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName()).getView();
        for (int id : new int[]{R.id.makeanappointment, R.id.inoculate, R.id.rl3}) {
            assertEquals(LoginActivity.class.getName(), started(main, my.findViewById(id)));
        }
    }

    @Test
    public void contactShowsServerWeChatAndLinks() {
        login("13900020021");
        MainActivity main = myTab();
        main.findViewById(R.id.rl2).performClick();
        Activity contact = follow(main);
        assertTrue(contact instanceof ContactmeActivity);
        waitFor(() -> "babyvaccines_kf".equals(text(contact, R.id.saveweixin)));
        contact.findViewById(R.id.saveweixin).performClick();
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("babyvaccines_kf", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        contact.findViewById(R.id.gotophone).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(contact).getNextStartedActivity().getAction());
        assertEquals(WebviewActivity.class.getName(), started(contact, contact.findViewById(R.id.privacy)));
        assertEquals(WebviewActivity.class.getName(), started(contact, contact.findViewById(R.id.userpolicy)));
    }

    @Test
    public void shareWithoutWeChatAndCancel() {
        MainActivity main = myTab();
        main.findViewById(R.id.rl4).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.wxfriend).performClick();
        assertEquals("用户未安装微信", lastToast());
        assertFalse(share.isShowing());
        main.findViewById(R.id.rl4).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != share && again.isShowing());
        again.findViewById(R.id.cancel).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void staleTokenIsClearedAndSendsToLogin() {
        SharedUtil.putString("userID", "stale-token");
        SharedUtil.putString("phonenumber", "13900020031");
        MainActivity main = myTab();
        waitFor(() -> SharedUtil.getString("userID") == null);
        assertNull(SharedUtil.getString("phonenumber"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
