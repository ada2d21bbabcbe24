package com.zaldetec.babyvaccines;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.Loginentity;
import com.zaldetec.babyvaccines.util.SharedUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts stubs/server once per sandbox and points the app at it; waits for answers on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so one server serves every test in the sandbox. Its users, counters and settings
     * outlast a single test, which is why each test logs in with its own phone number.
     */
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        // Only the first test starts the server and sets both base URLs; later tests reuse them.
        if (server == null) {
            server = StubServer.start();
            System.setProperty("api.base.url", server.baseUrl());
            System.setProperty("wx.api.base.url", server.baseUrl());
        }
    }

    /** Runs the main looper until the condition holds (the server answers on Rx's io threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 250 rounds of 20 ms, about 5 seconds plus idling, before the test fails.
        for (int i = 0; i < 250; i++) {
            // Idle before checking, so results already posted to the main thread are applied
            // first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /**
     * About 300 ms (15 × 20 ms) of idling, for steps that have no condition to wait on.
     */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs a new user in through the app's own API calls and stores the token as the app does. */
    protected static String login(String phone) {
        // The code must be requested first; otherwise the server holds no SMS code for this phone.
        ApiRetrofit.getInstance().getApiService().getcode(phone).toBlocking().first();
        Loginentity entity = ApiRetrofit.getInstance().getApiService().login(phone, server.smsCode(phone), "", "device-" + phone,
                "", "", "", Build.BRAND, Build.MODEL, "", "").toBlocking().first();
        SharedUtil.putString("userID", entity.getInfo().getUserToken());
        return entity.getInfo().getUserToken();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the given one started last, launched. */
    protected static Activity follow(Activity from) {
        // Consumes the started intent. If nothing was started, next is null and this throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
