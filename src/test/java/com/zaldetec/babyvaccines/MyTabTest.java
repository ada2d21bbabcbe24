/*
 * Robolectric tests that drive the main screen's fifth bottom-bar tab against the test server.
 * They cover the account header and sign-out, the contact screen, WeChat binding, sharing, a
 * rejected token, and server answers that arrive after the screens are gone. The app and the tests
 * share state through SharedUtil preferences: "userID" holds the token and "phonenumber" the
 * account. The helpers open the tab, read a TextView, click a view and report which activity it
 * started, and ask the server directly whether a token still works. Launching, waiting, logging in
 * and the server come from AppTestBase.
 */
package com.zaldetec.babyvaccines;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.util.SharedUtil;
import com.zaldetec.babyvaccines.view.main.activity.MainActivity;
import com.zaldetec.babyvaccines.view.main.activity.WebviewActivity;
import com.zaldetec.babyvaccines.view.main.fragment.MyFragment;
import com.zaldetec.babyvaccines.view.sonview.my.ContactmeActivity;
import com.zaldetec.babyvaccines.view.sonview.my.login.LoginActivity;
import com.zaldetec.babyvaccines.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTabTest extends AppTestBase {

    /**
     * Launches MainActivity and taps the fifth bar item. settle() then lets the fragment switch
     * and its pending work run before the caller reads any view.
     */
    private static MainActivity myTab() {
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.bottom_navigation_bar_5).performClick();
        settle();
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the class name of the activity that the click started, or null when it started none.
     * Robolectric's getNextStartedActivity removes the intent from its queue, so each started
     * activity is reported once.
     */
    private static String started(Activity a, View v) {
        v.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Makes a blocking getUserInfo call with the app's joinType string and returns only the
     * response code. Tests use it to check whether the server still accepts a token.
     */
    private static int userInfoCode(String token) {
        return ApiRetrofit.getInstance().getApiService().getUserInfo(token,
                RuntimeEnvironment.getApplication().getString(R.string.joinType)).toBlocking().first().getCode();
    }

    @Test
    public void myTabShowsAccountAndSignOutEndsToken() {
        String phone = "13900020011";
        Context app = RuntimeEnvironment.getApplication();
        // The device's line-1 number is set before MainActivity is launched. The test never calls
        // login, so a token in "userID" can only come from the app's own start-up.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
        MainActivity main = launch(MainActivity.class, null);
        waitFor(() -> SharedUtil.getString("userID") != null);
        String token = SharedUtil.getString("userID");
        main.findViewById(R.id.bottom_navigation_bar_5).performClick();
        // Waits for the phone text, because the header fills in only after the user-info answer
        // arrives.
        waitFor(() -> phone.equals(text(main, R.id.myphone)));
        assertEquals("绑定微信", text(main, R.id.mynametext));
        assertEquals("账号：" + phone, text(main, R.id.mynumber));
        assertEquals("退出登录", text(main, R.id.signoutid));
        assertTrue(SharedUtil.getBoolean("Discount"));

        // Signing out clears both preference keys at once. It also hides the phone block, shows
        // the not-logged-in block and relabels the same button.
        main.findViewById(R.id.signoutid).performClick();
        assertNull(SharedUtil.getString("userID"));
        assertNull(SharedUtil.getString("phonenumber"));
        assertEquals(View.GONE, main.findViewById(R.id.myphonely).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nologin).getVisibility());
        assertEquals("立即登录", text(main, R.id.signoutid));
        // Once signed out, the relabelled button starts no activity.
        assertNull(started(main, main.findViewById(R.id.signoutid)));
        // The old token stops working on the server, which then answers -2. The test polls because
        // the sign-out request is asynchronous.
        waitFor(() -> userInfoCode(token) == -2);
        // MyFragment is looked up by its class-name tag. While signed out, each of the three
        // entries sends the user to LoginActivity instead of its own screen.
        View my = main.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName()).getView();
        for (int id : new int[]{R.id.makeanappointment, R.id.inoculate, R.id.rl3}) {
            assertEquals(LoginActivity.class.getName(), started(main, my.findViewById(id)));
        }
    }

    /**
     * NATIVE graphics mode makes the decoded QR image carry real pixels, so its colour can be
     * checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contactShowsServerWeChatAndLinks() {
        login("13900020021");
        MainActivity main = myTab();
        main.findViewById(R.id.rl2).performClick();
        Activity contact = follow(main);
        assertTrue(contact instanceof ContactmeActivity);
        // The WeChat id is filled in from the server's answer.
        waitFor(() -> "babyvaccines_kf".equals(text(contact, R.id.saveweixin)));
        ImageView qr = contact.findViewById(R.id.image);
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap picture = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The centre pixel must match this colour, which shows that the image downloaded from the
        // server is the one displayed.
        assertEquals(0xFF212121, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2)); // stubs/server/img/wxcode.png
        // Tapping the WeChat id copies it to the clipboard as plain text.
        contact.findViewById(R.id.saveweixin).performClick();
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("babyvaccines_kf", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        contact.findViewById(R.id.gotophone).performClick();
        // The phone entry opens the dialer (ACTION_DIAL) rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, shadowOf(contact).getNextStartedActivity().getAction());
        assertEquals(WebviewActivity.class.getName(), started(contact, contact.findViewById(R.id.privacy)));
        assertEquals(WebviewActivity.class.getName(), started(contact, contact.findViewById(R.id.userpolicy)));
    }

    @Test
    public void bindWeChatShowsItsNickname() {
        String token = login("13900020041");
        // A controller is used instead of launch so the test can pause and resume MainActivity as
        // if returning from WeChat.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.bottom_navigation_bar_5).performClick();
        waitFor(() -> "绑定微信".equals(text(main, R.id.mynametext)));
        main.findViewById(R.id.imagemyheard).performClick();
        // Without WeChat installed, tapping the avatar only shows this toast.
        assertEquals("用户未安装微信", lastToast());

        // The server hands out an auth code that the app can exchange for the binding.
        String code = server.wxAuthCode();
        // The reply intent built by weChatAnswer is delivered to WXEntryActivity, which is
        // expected to finish once it has handled it.
        WXEntryActivity wx = launch(WXEntryActivity.class, weChatAnswer(code));
        waitFor(wx::isFinishing);
        assertEquals("修改成功", lastToast());
        // Resuming makes the tab reload user info, so the new nickname appears.
        controller.pause().resume(); // back from WeChat
        String nickname = ApiRetrofit.getInstance().getApiService().getUserInfo(token,
                RuntimeEnvironment.getApplication().getString(R.string.joinType)).toBlocking().first().getInfo().getNickname();
        // The nickname is read straight from the server and must start with the default
        // WeChat-user prefix.
        assertTrue(nickname.startsWith("微信用户"));
        waitFor(() -> ("昵称：" + nickname).equals(text(main, R.id.mynametext)));

        // Sending the same code a second time is refused as an invalid code. After resume, the
        // nickname shown must stay the same.
        WXEntryActivity again = launch(WXEntryActivity.class, weChatAnswer(code));
        waitFor(again::isFinishing);
        assertEquals("微信授权失败：invalid code", lastToast());
        controller.pause().resume();
        settle();
        assertEquals("昵称：" + nickname, text(main, R.id.mynametext));
    }

    /** Plays WeChat: the intent it sends back with an OK auth answer, built by the SDK's own sender. */
    private static Intent weChatAnswer(String code) {
        // The response is filled in through the WeChat SDK's SendAuth.Resp, so toBundle lays out
        // the fields exactly as the SDK does.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "diandi_wx_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + WXEntryActivity.WX_APP_ID;
        args.bundle = bundle;
        // MMessageActV2.send starts an activity aimed at WXEntryActivity. Robolectric only queues
        // that intent, so it is taken back here for the test to launch itself.
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void answersArrivingAfterTheScreensClosedChangeNothing() {
        login("13900020051");
        List<Throwable> errors = new ArrayList<>();
        // RxJava 1 accepts only one error handler until reset, so the reset must come first. The
        // handler collects every error that reaches the global hook.
        RxJavaPlugins.getInstance().reset();
        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable e) {
                errors.add(e);
            }
        });
        server.late = new CountDownLatch(1);
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            main.get().findViewById(R.id.bottom_navigation_bar_5).performClick();
            ActivityController<ContactmeActivity> contact = Robolectric.buildActivity(ContactmeActivity.class).setup();
            RecyclerView articles = main.get().findViewById(R.id.rlknowledge);
            TextView phone = main.get().findViewById(R.id.myphone);
            String before = phone.getText().toString();
            contact.pause().stop().destroy();
            main.pause().stop().destroy();
            server.late.countDown();
            // settle runs twice so that delivered answers, and any work they post, both get a
            // chance to run.
            settle();
            settle();
            // The late answers must leave the article list empty and the phone text unchanged, and
            // must raise no RxJava error.
            assertEquals(0, articles.getAdapter().getItemCount());
            assertEquals(before, phone.getText().toString());
            assertEquals(new ArrayList<Throwable>(), errors);
        } finally {
            // Releasing the latch again in finally keeps server threads from staying blocked if an
            // assertion fails. Nulling it and resetting the plugins keep this setup out of later
            // tests.
            server.late.countDown();
            server.late = null;
            RxJavaPlugins.getInstance().reset();
        }
    }

    @Test
    public void shareWithoutWeChatAndCancel() {
        MainActivity main = myTab();
        // The share entry opens a dialog. Choosing WeChat friends without WeChat installed shows a
        // toast and closes it.
        main.findViewById(R.id.rl4).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.wxfriend).performClick();
        assertEquals("用户未安装微信", lastToast());
        assertFalse(share.isShowing());
        // A second tap builds a new dialog rather than reshowing the old one, and Cancel dismisses
        // it.
        main.findViewById(R.id.rl4).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != share && again.isShowing());
        again.findViewById(R.id.cancel).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void staleTokenIsClearedAndSendsToLogin() {
        // An unknown token is planted before the tab opens. Once the server rejects it, the app
        // clears both keys and starts LoginActivity.
        SharedUtil.putString("userID", "stale-token");
        SharedUtil.putString("phonenumber", "13900020031");
        MainActivity main = myTab();
        waitFor(() -> SharedUtil.getString("userID") == null);
        assertNull(SharedUtil.getString("phonenumber"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
