/*
 * Checks MainActivity's home page against the stub server: banners and their targets, the article
 * list and its click count, the update dialog, refresh with the server down, the city picker, and
 * the vaccine and article lists. home() launches MainActivity and polls until no loading dialog
 * shows, the articles have rows and the banner pager has an adapter. Lists are laid out by hand so
 * view holders exist. Started intents are mostly read off the shadow activity rather than
 * launched; follow launches them where the next screen is needed.
 */
package com.zaldetec.babyvaccines;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zaldetec.babyvaccines.entity.FirstEvent;
import com.zaldetec.babyvaccines.util.SharedUtil;
import com.zaldetec.babyvaccines.view.main.activity.MainActivity;
import com.zaldetec.babyvaccines.view.main.activity.WebviewActivity;
import com.zaldetec.babyvaccines.view.main.fragment.BabyFragment;
import com.zaldetec.babyvaccines.view.main.fragment.HomeFragment;
import com.zaldetec.babyvaccines.view.sonview.home.ArticlelistActivity;
import com.zaldetec.babyvaccines.view.sonview.home.VaccineslistActivity;
import com.zaldetec.babyvaccines.view.sonview.my.ContactmeActivity;
import com.zaldetec.babyvaccines.view.sonview.my.FeedbackActivity;
import com.zaldetec.babyvaccines.view.sonview.my.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    private static Dialog versionDialog() {
        // Robolectric keeps every dialog ever shown in this list, so only dialogs still showing
        // count. The update dialog is the one holding versiontext, and null means none is up.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.versiontext) != null) {
                return d;
            }
        }
        return null;
    }

    /** No loading dialog (Showbuffer) is showing any more. */
    private static boolean loaded() {
        // Any showing dialog without versiontext is taken as a loading dialog. The update dialog
        // is skipped so it cannot hold up waits.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.versiontext) == null) {
                return false;
            }
        }
        return true;
    }

    private static ViewPager pager(Activity main) {
        // Relies on the banner widget keeping its ViewPager as its first child.
        return (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
    }

    /** MainActivity with the home's banners, articles and city link loaded. */
    private static MainActivity home() {
        MainActivity main = launch(MainActivity.class, null);
        RecyclerView rv = main.findViewById(R.id.rlknowledge);
        // A quiet screen alone is not enough; the article rows and the pager's adapter must also
        // be bound before tests read them.
        waitFor(() -> loaded() && rv.getAdapter().getItemCount() > 0 && pager(main).getAdapter() != null);
        return main;
    }

    private static RecyclerView laid(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Rows are awaited before layout, because laying out an empty list leaves no holders.
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // The 4000-pixel height lets every item of these short lists get a holder. row and titles
        // fail with a NullPointerException on any position left unbound.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private static String titles(RecyclerView rv) {
        StringBuilder s = new StringBuilder();
        // Joins every item's title with "|" and no leading separator, for example "A|B".
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            s.append(i == 0 ? "" : "|").append(((TextView) row(rv, i).findViewById(R.id.title)).getText());
        }
        return s.toString();
    }

    private static View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static View banner(Activity main, int pos) {
        ViewPager pager = pager(main);
        // With the pager 1000 pixels wide, page n sits at left n * 1000, so page 1 is the child
        // whose left edge is 1000. Only pages the pager keeps attached can be found; others end in
        // the AssertionError.
        pager.measure(makeMeasureSpec(1000, EXACTLY), makeMeasureSpec(400, EXACTLY));
        pager.layout(0, 0, 1000, 400);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pos * 1000) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner " + pos);
    }

    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** The url of the web page that `from` opened last. */
    private static String web(Activity from) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call sees
        // the one after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    /** Opens the city picker from home, taps that city (null: closes it) and hands the result back. */
    private static void pickCity(MainActivity main, String city) {
        main.findViewById(R.id.regionly).performClick();
        // The intent sent for a result is kept before follow consumes it, because receiveResult
        // needs it to route the region screen's result code and data back into the main activity.
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity region = follow(main);
        if (city == null) {
            // A null city closes the picker, and the loop below then clicks nothing. The region
            // screen must finish either way.
            region.findViewById(R.id.imgclose).performClick();
        }
        RecyclerView rv = laid(region, R.id.rv);
        // Each laid-out child of the city list is itself the TextView with the city name.
        for (int i = 0; city != null && i < rv.getChildCount(); i++) {
            if (city.equals(((TextView) rv.getChildAt(i)).getText().toString())) {
                rv.getChildAt(i).performClick();
            }
        }
        assertTrue(region.isFinishing());
        shadowOf(main).receiveResult(asked, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        waitFor(HomeTest::loaded);
    }

    @Test
    public void updateDialogOnlyForNewerServerVersion() {
        home();
        // The stored showinvitation flag is awaited before checking for the dialog. The server's
        // version "1" brings no dialog, while "2" makes a fresh launch show the server's notes.
        waitFor(() -> SharedUtil.getBoolean("showinvitation"));
        assertNull(versionDialog());
        server.setVersion("2", "修复了若干问题");
        try {
            home();
            waitFor(() -> versionDialog() != null);
            assertEquals("修复了若干问题", ((TextView) versionDialog().findViewById(R.id.versiontext)).getText().toString());
        } finally {
            // The server is static and shared by later tests, so its version is put back even if
            // an assertion fails.
            server.setVersion("1", "首个版本");
        }
    }

    /** Pulls the home page down, as a user's drag ends in SwipeRefreshLayout's listener. */
    private static void pullToRefresh(Activity main) throws Exception {
        // onRefresh is called on SwipeRefreshLayout's private mListener, read by reflection, which
        // runs what a finished drag would without simulating touches. This depends on the library
        // keeping that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.refreshLayout))).onRefresh();
    }

    @Test
    public void homeShowsServerBannersAndArticles() throws Exception {
        MainActivity main = home();
        RecyclerView rv = laid(main, R.id.rlknowledge);
        assertEquals("宝宝接种疫苗前要注意什么|接种后发烧怎么办|错过接种时间还能补种吗|一类疫苗和二类疫苗的区别", titles(rv));
        // The count for "5" is read first so the check is relative to any clicks made by earlier
        // tests. The tap on row 1 opens articleID=502 and must raise that count by exactly one.
        int clicks = server.clicks("5");
        row(rv, 1).performClick();
        assertTrue(web(main).endsWith("articleID=502"));
        waitFor(() -> server.clicks("5") == clicks + 1);

        assertEquals(2, pager(main).getAdapter().getCount());
        banner(main, 1).performClick();
        assertEquals(ContactmeActivity.class.getName(), started(main));
        // Page 1 opens the contact screen for anyone, while page 0 sends a signed-out user to
        // login with a toast.
        banner(main, 0).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        assertEquals("请登录后在进行操作", lastToast());

        // While down is set, every request fails; finally clears it so later tests see the server
        // up. After the failed refresh the empty-state view shows, yet the two banner pages
        // already shown stay and still work. A fresh MainActivity shows the network error text and
        // hides the article list.
        server.down = true;
        try {
            pullToRefresh(main);
            waitFor(() -> loaded() && main.findViewById(R.id.tv_no_date).getVisibility() == View.VISIBLE);
            settle();
            assertEquals(2, pager(main).getAdapter().getCount());
            banner(main, 1).performClick();
            assertEquals(ContactmeActivity.class.getName(), started(main));

            Activity off = launch(MainActivity.class, null);
            TextView state = off.findViewById(R.id.tv_no_date);
            waitFor(() -> state.getVisibility() == View.VISIBLE);
            assertEquals("网络故障，请检查网络后下拉刷新", state.getText().toString());
            assertEquals(View.GONE, off.findViewById(R.id.rlknowledge).getVisibility());
        } finally {
            server.down = false;
        }
    }

    @Test
    public void vaccinesEventShowsTheBabyPageUnderItsTab() {
        MainActivity main = launch(MainActivity.class, null);
        // Posts on EventBus's default bus without waiting for data; settle only runs the looper.
        // Fragments are found by their class name used as a tag.
        EventBus.getDefault().post(new FirstEvent("VaccinesFragment"));
        settle();
        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag(BabyFragment.class.getName()).isVisible());
        assertFalse(fm.findFragmentByTag(HomeFragment.class.getName()).isVisible());
        assertTrue(main.findViewById(R.id.bottom_navigation_bar_2).isSelected());
    }

    @Test
    public void chosenCitySetsLabelAndAppointmentLink() {
        // The label starts at 深圳. After 东莞, the appointment button opens that city's web page;
        // after 珠海, the label changes but a failure toast shows.
        MainActivity main = home();
        TextView label = main.findViewById(R.id.cityname);
        assertEquals("深圳", label.getText().toString());
        pickCity(main, "东莞");
        assertEquals("东莞", label.getText().toString());
        main.findViewById(R.id.makeanappointment).performClick();
        assertEquals("https://h5.vendor.example/vaccine/dongguan.html", web(main));
        pickCity(main, "珠海");
        assertEquals("珠海", label.getText().toString());
        assertEquals("获取信息失败", lastToast());
    }

    @Test
    public void vaccineListsShowServerArticlesOfTheirType() {
        MainActivity main = home();
        main.findViewById(R.id.babyvaccines).performClick();
        Activity vaccines = follow(main);
        assertTrue(vaccines instanceof VaccineslistActivity);
        RecyclerView rv = laid(vaccines, R.id.rlknowledge);
        assertEquals("儿童免疫规划疫苗|乙肝疫苗|卡介苗|脊灰疫苗|百白破疫苗|麻腮风疫苗|儿童非免疫规划疫苗|13价肺炎球菌疫苗|Hib疫苗|轮状病毒疫苗|水痘疫苗", titles(rv));
        // Row 6 has no click listener, and row 7 opens articleID=106.
        assertFalse(row(rv, 6).hasOnClickListeners());
        row(rv, 7).performClick();
        assertTrue(web(vaccines).endsWith("articleID=106"));

        main.findViewById(R.id.vaccinesbk).performClick();
        Activity articles = follow(main);
        assertTrue(articles instanceof ArticlelistActivity);
        rv = laid(articles, R.id.rlknowledge);
        assertEquals("疫苗是怎样起作用的|常见的接种反应|哪些情况要暂缓接种|疫苗接种证的用处", titles(rv));
        row(rv, 0).performClick();
        assertTrue(web(articles).endsWith("articleID=201"));
    }

    @Test
    public void bannerFeedbackOpensForSignedInUser() {
        login("13900010001");
        MainActivity main = home();
        banner(main, 0).performClick();
        assertEquals(FeedbackActivity.class.getName(), started(main));
    }

    @Test
    public void cityPickerClosedOrMiniProgramCityOpensNoPage() {
        MainActivity main = home();
        // Closing the picker keeps 深圳. After choosing 广州, the appointment button starts no
        // activity at all.
        pickCity(main, null);
        assertEquals("深圳", ((TextView) main.findViewById(R.id.cityname)).getText().toString());
        pickCity(main, "广州");
        main.findViewById(R.id.makeanappointment).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
