/*
 * Drives the baby archive, growth record and sleep-edit screens end to end in Robolectric against
 * the stub server that AppTestBase starts, with each server-backed test logging in its own phone
 * number so their data stays apart. A flow opens a list, launches the intent it started, fills the
 * add screen, submits, and waits for both the server's toast and the screen finishing. It then
 * pauses and resumes the list controller so the list reloads, and checks the first row. Details
 * screens lead on to edit and delete, and both server-backed tests end by deleting what they
 * added, leaving the list empty again.
 */
package com.zaldetec.babyvaccines;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ycuwq.datepicker.date.DatePicker;
import com.ycuwq.datepicker.time.HourAndMinutePicker;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.Babyentity;
import com.zaldetec.babyvaccines.util.SharedUtil;
import com.zaldetec.babyvaccines.view.main.activity.MainActivity;
import com.zaldetec.babyvaccines.view.sonview.home.RecordstatisticsActivity;
import com.zaldetec.babyvaccines.view.sonview.home.archives.ArchiveslistActivity;
import com.zaldetec.babyvaccines.view.sonview.home.babyrecord.RecordeditActivity;
import com.zaldetec.babyvaccines.view.sonview.home.babyrecord.RecordlistActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BabyTest extends AppTestBase {

    /**
     * Keeps the ActivityController rather than only the activity, unlike AppTestBase.launch, so a
     * test can later pause and resume the list to make it reload.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, Activity from) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The first row of a list screen once it shows, else null. */
    private static View row(Activity list) {
        // The list is measured and laid out by hand at 1080 by 4000 pixels so that a holder for
        // position 0 exists even when nothing has laid the view tree out. The method returns null
        // both while the list is hidden behind its empty state and before position 0 is bound, so
        // callers can poll it inside waitFor.
        RecyclerView rv = list.findViewById(R.id.rlorder);
        int exactly = View.MeasureSpec.EXACTLY;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(0);
        return rv.getVisibility() == View.VISIBLE && h != null ? h.itemView : null;
    }

    /**
     * Compares the whole text of one view in the first row, and gives false while no row shows, so
     * waitFor keeps polling until the reload lands.
     */
    private static boolean rowShows(Activity list, int id, String s) {
        View row = row(list);
        return row != null && ((TextView) row.findViewById(id)).getText().toString().equals(s);
    }

    /** Opens a date field's dialog, turns the pickers as a user would and presses 确定. */
    private static void pick(Activity a, int field, int y, int mo, int d, int h, int mi) {
        // The field's click shows the picker, and the latest dialog is taken to be it, so nothing
        // else may open a dialog in between. Values go straight to the pickers' setters instead of
        // scrolling, and sure2 writes them into the field as "yyyy-MM-dd HH:mm". For example,
        // 2023, 5, 1, 8, 30 becomes 2023-05-01 08:30, which shows that the month is passed
        // 1-based.
        a.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).setDate(y, mo, d);
        ((HourAndMinutePicker) dialog.findViewById(R.id.hourAndMinutePicker)).setTime(h, mi);
        dialog.findViewById(R.id.sure2).performClick();
    }

    /** Presses 确定 in the latest dialog_edit / dialog_detele and waits for the server's toast. */
    private static void confirm(Activity a, String toast) {
        // Both conditions are needed because the toast follows the server's answer from an io
        // thread and only shows once the main looper runs. Finishing alone could pass before the
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> a.isFinishing() && toast.equals(lastToast()));
    }

    /**
     * No dialog is expected here. New entries save straight from submit, while edits of existing
     * entries first ask for confirmation, and those use confirm after clicking submit.
     */
    private static void submit(Activity edit, String toast) {
        edit.findViewById(R.id.submit).performClick();
        waitFor(() -> edit.isFinishing() && toast.equals(lastToast()));
    }

    /** The list screen comes back to the front and reloads; waits until its first row shows s. */
    private static void back(ActivityController<?> list, int id, String s) {
        // Pausing then resuming stands in for the user coming back to the list. The check relies
        // on the list reloading on resume, and waitFor covers the round trip to the server.
        list.pause().resume();
        waitFor(() -> rowShows(list.get(), id, s));
    }

    /**
     * The first row must already show, because row returns null otherwise and the click then
     * throws.
     */
    private static Activity details(Activity list) {
        row(list).performClick();
        return follow(list);
    }

    /** Deletes the first row from its details screen; the list then shows none. */
    private static void deleteFirst(ActivityController<?> list) {
        // After the delete is confirmed, the same pause and resume reload must bring back the
        // empty-state view.
        Activity details = details(list.get());
        details.findViewById(R.id.detele).performClick();
        confirm(details, "删除成功");
        list.pause().resume();
        waitFor(() -> list.get().findViewById(R.id.tv_no_date).getVisibility() == View.VISIBLE);
    }

    @Test
    public void babyArchiveAddListDetailsEditDelete() {
        // The phone number is used by no other test, so the user has no archive and the list opens
        // on its empty text.
        login("13900030001");
        Activity main = launch(MainActivity.class, null);
        // The second bottom tab holds the archives entry; settle lets that page appear before its
        // button is clicked.
        main.findViewById(R.id.bottom_navigation_bar_2).performClick();
        settle();
        main.findViewById(R.id.archives).performClick();
        ActivityController<ArchiveslistActivity> list = open(ArchiveslistActivity.class, main);
        Activity l = list.get();
        waitFor(() -> text(l, R.id.tv_no_date).equals("您还没有添加预宝宝档案"));

        l.findViewById(R.id.addorder).performClick();
        Activity edit = follow(l);
        type(edit, R.id.archivesnameedt, "小明");
        type(edit, R.id.archivessexedt, "男");
        type(edit, R.id.archivesheightedt, "50");
        type(edit, R.id.archivesweightedt, "3.5");
        type(edit, R.id.archivesheadedt, "34");
        // With every text field filled but no birth date, submit is refused at once with a toast,
        // so lastToast can be read without waiting.
        edit.findViewById(R.id.submit).performClick();
        assertEquals("请编辑宝宝出生日期", lastToast());
        pick(edit, R.id.archivestime, 2023, 5, 1, 8, 30);
        assertEquals("2023-05-01 08:30", text(edit, R.id.archivestime));
        submit(edit, "添加成功");
        back(list, R.id.nametext, "小明");
        Activity details = details(l);
        assertEquals("3.5", text(details, R.id.weighttext));
        assertEquals("2023-05-01 08:30", text(details, R.id.timetext));
        details.findViewById(R.id.edit).performClick();
        edit = follow(details);
        assertEquals("小明", text(edit, R.id.archivesnameedt));
        edit.findViewById(R.id.archivestime).performClick();
        // The picker is left with back; the later timetext assertion shows the birth date kept
        // 2023-05-01 08:30.
        ShadowDialog.getLatestDialog().onBackPressed(); // leaves the picker without choosing
        type(edit, R.id.archivesnameedt, "小红");
        edit.findViewById(R.id.submit).performClick();
        // Confirming the edit also finishes the details screen underneath, as the next line
        // asserts.
        confirm(edit, "修改成功");
        assertTrue(details.isFinishing());
        back(list, R.id.nametext, "小红");
        assertEquals("2023-05-01 08:30", ((TextView) row(l).findViewById(R.id.timetext)).getText().toString());
        deleteFirst(list);
    }

    @Test
    public void growthRecordsSleepAndWeight() {
        // The birth time is 800 days before now, which is 2 full years and about 70 days, so the
        // edit screen shows 2岁 whatever the current date is.
        String token = login("13900030002");
        String born = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 800L * 24 * 3600 * 1000));
        // The archive is created through the API rather than the screens, so only the record flows
        // are under test here.
        ApiRetrofit.getInstance().getApiService().addNewBaby(token, "小宝", "女", born, "60", "6", "40").toBlocking().first();
        Activity stats = launch(RecordstatisticsActivity.class, null);
        // No baby name is stored yet, so the sleep button refuses with a toast and starts another
        // screen. Launching that screen loads the archive, and the wait confirms it stored the
        // name before the button is tried again.
        stats.findViewById(R.id.babyseelp).performClick();
        assertEquals("请先编辑宝宝档案", lastToast());
        follow(stats);
        waitFor(() -> "小宝".equals(SharedUtil.getString("name")));

        stats.findViewById(R.id.babyseelp).performClick();
        ActivityController<RecordlistActivity> sleep = open(RecordlistActivity.class, stats);
        Activity l = sleep.get();
        waitFor(() -> text(l, R.id.tv_no_date).startsWith("您还没有添加宝宝睡眠记录"));
        l.findViewById(R.id.addorder).performClick();
        Activity edit = follow(l);
        assertEquals("2岁", text(edit, R.id.agetext));
        // 22:30 to 06:15 the next day is 7 h 45 min, shown as 7小时, so durations drop to whole
        // hours. The later edit to 08:40 gives 10 h 10 min, shown as 10小时.
        pick(edit, R.id.sleeptime, 2024, 5, 1, 22, 30);
        pick(edit, R.id.getuptime, 2024, 5, 2, 6, 15);
        assertEquals("7小时", text(edit, R.id.sleeplongtime));
        // 07:00 on the 2nd is later than the 06:15 wake time, so it is refused and the field keeps
        // 22:30.
        pick(edit, R.id.sleeptime, 2024, 5, 2, 7, 0);
        assertEquals("睡觉时间必须小于起床时间", lastToast());
        assertEquals("2024-05-01 22:30", text(edit, R.id.sleeptime));
        submit(edit, "添加成功");
        // Sleep rows prefix the hours with a label. Weight rows add KG to the value as typed, so
        // 6.5 shows as 6.5KG and 7 as 7KG.
        back(sleep, R.id.valuetext, "睡眠时长:7小时");
        Activity details = details(l);
        assertEquals("2024-05-02 06:15", text(details, R.id.getuptime));
        details.findViewById(R.id.edit).performClick();
        edit = follow(details);
        pick(edit, R.id.getuptime, 2024, 5, 2, 8, 40);
        edit.findViewById(R.id.submit).performClick();
        confirm(edit, "修改成功");
        assertTrue(details.isFinishing());
        back(sleep, R.id.valuetext, "睡眠时长:10小时");
        deleteFirst(sleep);

        stats.findViewById(R.id.babyweight).performClick();
        ActivityController<RecordlistActivity> weight = open(RecordlistActivity.class, stats);
        Activity w = weight.get();
        waitFor(() -> text(w, R.id.tv_no_date).startsWith("您还没有添加宝宝体重记录"));
        w.findViewById(R.id.addorder).performClick();
        edit = follow(w);
        // A weight record with no value is refused before any time is picked.
        edit.findViewById(R.id.submit).performClick();
        assertEquals("请编辑宝宝数据", lastToast());
        type(edit, R.id.recordedit, "6.5");
        pick(edit, R.id.recordtime, 2024, 5, 3, 9, 0);
        submit(edit, "添加成功");
        back(weight, R.id.valuetext, "6.5KG");
        details = details(w);
        assertEquals("2024-05-03 09:00", text(details, R.id.recordtime));
        details.findViewById(R.id.edit).performClick();
        edit = follow(details);
        assertEquals("6.5", text(edit, R.id.recordedit));
        type(edit, R.id.recordedit, "7");
        edit.findViewById(R.id.submit).performClick();
        confirm(edit, "修改成功");
        back(weight, R.id.valuetext, "7KG");
        // Changing only the value leaves the record time on the row untouched.
        assertEquals("2024-05-03 09:00", ((TextView) row(w).findViewById(R.id.timetext)).getText().toString());
        deleteFirst(weight);
    }

    @Test
    public void sleepEditUsesTheRecordTimesAndRefusesWakeBeforeSleep() {
        // The edit screen is started directly from a record built from JSON, with no server
        // involved. Type 1 shows the sleep form, and the first assertion shows the duration is
        // computed from sleepTime and getupTime.
        Intent intent = new Intent().putExtra("type", 1).putExtra("dataBean", new Gson().fromJson(
                "{bblogid:'1',sleepTime:'2024-05-01 22:30',getupTime:'2024-05-02 06:15',"
                        + "logTimeStr:'2024-05-01 22:30',logValue:'7小时'}", Babyentity.DataBean.class));
        Activity edit = launch(RecordeditActivity.class, intent);
        assertEquals("7小时", text(edit, R.id.sleeplongtime));
        // 06:20 on the 2nd is after the 06:15 wake time, and 22:00 on the 1st is before the 22:30
        // sleep time, so both are refused and the fields keep their values. Equal times pass:
        // 22:30 to 22:30 gives 0小时.
        pick(edit, R.id.sleeptime, 2024, 5, 2, 6, 20);
        assertEquals("睡觉时间必须小于起床时间", lastToast());
        pick(edit, R.id.getuptime, 2024, 5, 1, 22, 0);
        assertEquals("起床时间必须大于睡觉时间", lastToast());
        assertEquals("2024-05-02 06:15", text(edit, R.id.getuptime));
        pick(edit, R.id.getuptime, 2024, 5, 1, 22, 30);
        assertEquals("0小时", text(edit, R.id.sleeplongtime));
    }
}
