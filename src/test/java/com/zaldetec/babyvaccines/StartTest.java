/*
 * Robolectric test of the app's start-up path. It checks that WelcomeActivity stores the device id
 * and store channel, then finishes and opens MainActivity on the home tab. Start-up must also send
 * two events to the server, and the bottom bar must switch between the home, baby and my tabs.
 */
package com.zaldetec.babyvaccines;

import android.app.Activity;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.zaldetec.babyvaccines.util.SharedUtil;
import com.zaldetec.babyvaccines.view.main.activity.MainActivity;
import com.zaldetec.babyvaccines.view.main.activity.WelcomeActivity;
import com.zaldetec.babyvaccines.view.main.fragment.BabyFragment;
import com.zaldetec.babyvaccines.view.main.fragment.HomeFragment;
import com.zaldetec.babyvaccines.view.main.fragment.MyFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    /**
     * Fragments are looked up by their class-name tag. A missing fragment or one that is not
     * visible counts as not shown.
     */
    private static boolean shown(Activity main, Class<?> fragment) {
        androidx.fragment.app.Fragment f = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(fragment.getName());
        return f != null && f.isVisible();
    }

    @Test
    public void welcomeOpensMainWhoseTabsSwitch() {
        // ANDROID_ID is set before launch so the welcome screen reads and stores this value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        WelcomeActivity welcome = launch(WelcomeActivity.class, null);
        assertTrue(welcome.isFinishing());
        assertEquals("a1b2c3", SharedUtil.getString("android_id"));
        assertEquals("official", SharedUtil.getString("appStore"));
        // Only events sent after this count are checked.
        int before = server.events().size();
        Activity main = follow(welcome);
        assertTrue(main instanceof MainActivity);
        assertTrue(shown(main, HomeFragment.class));
        assertTrue(main.findViewById(R.id.bottom_navigation_bar_1).isSelected());
        // The two start-up events may arrive in either order, so their statuses are compared as a
        // set. Each event's device number must begin with the stored id.
        waitFor(() -> server.events().size() >= before + 2);
        List<String> statuses = new ArrayList<>();
        for (Map<String, String> event : server.events().subList(before, before + 2)) {
            statuses.add(event.get("status"));
            assertTrue(event.get("equipmentNo").startsWith("a1b2c3"));
        }
        assertTrue(statuses.contains("启动APP") && statuses.contains("APP未登录"));

        // Selecting another tab hides the one before it, and the tapped bar item becomes the
        // selected one.
        main.findViewById(R.id.bottom_navigation_bar_2).performClick();
        settle();
        assertTrue(shown(main, BabyFragment.class));
        assertFalse(shown(main, HomeFragment.class));
        main.findViewById(R.id.bottom_navigation_bar_5).performClick();
        settle();
        assertTrue(shown(main, MyFragment.class));
        assertTrue(main.findViewById(R.id.bottom_navigation_bar_5).isSelected());
        main.findViewById(R.id.bottom_navigation_bar_1).performClick();
        settle();
        assertTrue(shown(main, HomeFragment.class));
    }
}
