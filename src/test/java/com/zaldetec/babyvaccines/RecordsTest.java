/*
 * Robolectric tests, run against the test server, of the vaccination-record, appointment and
 * feedback screens reached from MyFragment. Setup adds a baby through the API and lets the archive
 * list store it as the current baby. A test then taps a my-tab entry and builds the screen that
 * entry started. The two main tests follow each item through add, list row, details, edit, list
 * again and delete, checking toasts and the server-fed texts. The list is reloaded by pausing and
 * resuming its controller. The other tests check validation field by field, a delete the server
 * refuses, and a feedback picture chosen in the Matisse picker reaching the server.
 */
package com.zaldetec.babyvaccines;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ycuwq.datepicker.date.DatePicker;
import com.ycuwq.datepicker.time.HourAndMinutePicker;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.api.ApiService;
import com.zaldetec.babyvaccines.util.SharedUtil;
import com.zaldetec.babyvaccines.view.main.activity.MainActivity;
import com.zaldetec.babyvaccines.view.main.fragment.MyFragment;
import com.zaldetec.babyvaccines.view.sonview.home.archives.ArchiveslistActivity;
import com.zaldetec.babyvaccines.view.sonview.my.FeedbackActivity;
import com.zaldetec.babyvaccines.view.sonview.my.record.Inoculation.InoculationActivity;
import com.zaldetec.babyvaccines.view.sonview.my.record.Inoculation.InoculationdetailsActivity;
import com.zaldetec.babyvaccines.view.sonview.my.record.Inoculation.InoculationeditActivity;
import com.zaldetec.babyvaccines.view.sonview.my.record.appointmentedit.AppointmentActivity;
import com.zaldetec.babyvaccines.view.sonview.my.record.appointmentedit.AppointmentdetailsActivity;
import com.zaldetec.babyvaccines.view.sonview.my.record.appointmentedit.AppointmenteditActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordsTest extends AppTestBase {

    /** Logs in, adds a baby through the API and lets the archive list store it as the current baby. */
    private static void withBaby(String phone) {
        // The blocking first() makes sure the baby exists before the archive list loads.
        // login(phone) supplies the token as the first argument.
        ApiRetrofit.getInstance().getApiService().addNewBaby(login(phone), "小明", "男", "2022-01-01 08:00", "80", "10", "45").toBlocking().first();
        launch(ArchiveslistActivity.class, null);
        waitFor(() -> SharedUtil.getString("babyid") != null);
    }

    /** Taps an entry of the my tab and builds the screen it starts. */
    private static <T extends Activity> ActivityController<T> open(int entry, Class<T> type) {
        // The started intent must name the expected class. The activity is then built from that
        // same intent, so any extras carry over, and setup() takes it through create, start and
        // resume.
        Activity main = launch(MainActivity.class, null);
        main.findViewById(R.id.bottom_navigation_bar_5).performClick();
        settle();
        ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName()).getView().findViewById(entry).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /**
     * Accepts either an Activity or a View such as a list row. Anything else fails the cast.
     */
    private static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * setText changes the field directly, without key events, which is enough for the submit
     * checks.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Opens the time dialog, turns the pickers and presses the given dialog button. */
    private static void pick(Activity edit, int y, int mo, int d, int h, int mi, int button) {
        // Example: pick(add, 2024, 5, 3, 9, 30, R.id.sure2) leaves the field showing "2024-05-03
        // 09:30", so the month is passed 1-based. Passing cancel2 keeps the earlier time.
        // dismiss() makes sure the dialog is closed whichever button was pressed.
        click(edit, R.id.ordertimeeti);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).setDate(y, mo, d);
        ((HourAndMinutePicker) dialog.findViewById(R.id.hourAndMinutePicker)).setTime(h, mi);
        dialog.findViewById(button).performClick();
        dialog.dismiss();
    }

    private static void pressInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static View firstRow(RecyclerView rv) {
        // A RecyclerView binds no rows until it is measured and laid out, so a 1080 by 4000 pass
        // is forced first. The result is null while the list is empty or the first row is not
        // bound yet.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(0);
        return h == null ? null : h.itemView;
    }

    /** Returns to the list, which reloads, and gives its single row once the field shows the value. */
    private static View back(ActivityController<?> list, int rvId, int field, String value) {
        // Resuming the list makes it fetch its rows again. The wait holds until the first row
        // shows the new value, and the list must then hold exactly one item.
        list.pause().resume();
        RecyclerView rv = list.get().findViewById(rvId);
        waitFor(() -> firstRow(rv) != null && text(firstRow(rv), field).equals(value));
        assertEquals(1, rv.getAdapter().getItemCount());
        return firstRow(rv);
    }

    private static void waitEmpty(Activity list) {
        // An empty list is recognised by its no-data view becoming visible.
        waitFor(() -> list.findViewById(R.id.tv_no_date).getVisibility() == View.VISIBLE);
    }

    /** Opens the row's details screen and waits until the server's values are shown. */
    private static Activity details(Activity list, View row, String column) {
        // follow(list) gives the details screen that the row tap started. The wait holds until the
        // server's values fill the column field.
        row.performClick();
        Activity details = follow(list);
        waitFor(() -> text(details, R.id.columntext).equals(column));
        return details;
    }

    /** Deletes the row from its details screen; the list is empty again. */
    private static void delete(ActivityController<?> list, Activity details) {
        click(details, R.id.detele);
        // Deletion asks for confirmation first. Only after confirm does the screen finish with the
        // success toast.
        pressInDialog(R.id.confirm);
        waitFor(details::isFinishing);
        assertEquals("删除成功", lastToast());
        list.pause().resume();
        waitEmpty(list.get());
    }

    @Test
    public void vaccinationRecordIsAddedListedShownEditedAndDeleted() {
        withBaby("13900040001");
        ActivityController<InoculationActivity> c = open(R.id.inoculate, InoculationActivity.class);
        Activity list = c.get();
        waitEmpty(list);
        click(list, R.id.addrecord);
        Activity add = follow(list);
        // Submitting an empty form stops at the first check, the missing project name.
        click(add, R.id.submit);
        assertEquals("请输入预约项目", lastToast());
        type(add, R.id.orderprojectedt, "乙肝疫苗");
        type(add, R.id.frequencyedt, "第1剂");
        type(add, R.id.companyedt, "社区医院");
        ((Spinner) add.findViewById(R.id.vaccinestype)).setSelection(1);
        pick(add, 2024, 5, 3, 9, 30, R.id.sure2);
        assertEquals("2024-05-03 09:30", text(add, R.id.ordertimeeti));
        click(add, R.id.submit);
        waitFor(add::isFinishing);
        assertEquals("添加成功", lastToast());

        View row = back(c, R.id.rlrecord, R.id.nametext, "乙肝疫苗");
        assertEquals("非免疫规划疫苗", text(row, R.id.typetext));
        assertEquals("2024-05-03 09:30", text(row, R.id.timetext));
        Activity details = details(list, row, "乙肝疫苗");
        assertEquals("小明", text(details, R.id.nametext));
        assertEquals("社区医院", text(details, R.id.adresstext));
        assertEquals("2024-05-03 09:30", text(details, R.id.timetext));

        click(details, R.id.edit);
        Activity edit = follow(details);
        assertEquals("第1剂", text(edit, R.id.frequencyedt));
        type(edit, R.id.frequencyedt, "第2剂");
        // A 2030 time is picked but cancelled, so the row below must still show the original 2024
        // time.
        pick(edit, 2030, 1, 1, 0, 0, R.id.cancel2);
        click(edit, R.id.submit);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", lastToast());
        // A successful edit closes the details screen as well as the editor, which leaves the list
        // on top.
        assertTrue(details.isFinishing());

        row = back(c, R.id.rlrecord, R.id.dosetext, "第2剂");
        assertEquals("2024-05-03 09:30", text(row, R.id.timetext));
        assertEquals("非免疫规划疫苗", text(row, R.id.typetext));
        delete(c, details(list, row, "乙肝疫苗"));
    }

    @Test
    public void appointmentIsAddedListedShownEditedAndDeleted() {
        withBaby("13900040002");
        ActivityController<AppointmentActivity> c = open(R.id.makeanappointment, AppointmentActivity.class);
        Activity list = c.get();
        waitEmpty(list);
        click(list, R.id.addorder);
        Activity add = follow(list);
        click(add, R.id.submit);
        assertEquals("请编辑项目", lastToast());
        type(add, R.id.orderprojectedt, "麻疹疫苗");
        type(add, R.id.orderaddressedt, "社区医院");
        ((Spinner) add.findViewById(R.id.vaccinestype)).setSelection(1);
        pick(add, 2024, 6, 1, 10, 15, R.id.sure2);
        click(add, R.id.submit);
        waitFor(add::isFinishing);
        assertEquals("添加成功", lastToast());

        View row = back(c, R.id.rlorder, R.id.columntext, "麻疹疫苗");
        assertEquals("小明", text(row, R.id.nametext));
        assertEquals("2024-06-01 10:15", text(row, R.id.timetext));
        Activity details = details(list, row, "麻疹疫苗");
        assertEquals("社区医院", text(details, R.id.adresstext));
        assertEquals("非免疫规划疫苗", text(details, R.id.vaccinestype));

        click(details, R.id.edit);
        Activity edit = follow(details);
        type(edit, R.id.orderaddressedt, "妇幼保健院");
        click(edit, R.id.submit);
        // Unlike the record editor, the appointment editor asks for confirmation before saving.
        pressInDialog(R.id.confirm);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", lastToast());
        assertTrue(details.isFinishing());

        row = back(c, R.id.rlorder, R.id.adresstext, "妇幼保健院");
        assertEquals("2024-06-01 10:15", text(row, R.id.timetext));
        details = details(list, row, "麻疹疫苗");
        assertEquals("非免疫规划疫苗", text(details, R.id.vaccinestype));
        delete(c, details);
    }

    @Test
    public void feedbackWithPickedPictureReachesServer() throws Exception {
        String token = login("13900040003");
        Activity feedback = open(R.id.rl3, FeedbackActivity.class).get();
        // The suggestion count is read first, so the new entry is the one at that index
        // afterwards.
        int before = server.suggestions().size();
        click(feedback, R.id.submit);
        assertEquals("请输入反馈内容", lastToast());

        // An 8 by 8 PNG is written to the public pictures folder. The feedback later sent must
        // carry exactly this file's path.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File png = new File(dir, "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(feedback, R.id.addimage);
        // Tapping the add-image view starts the picker for a result. Its intent is reused to
        // launch MatisseActivity.
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        Activity picker = launch(MatisseActivity.class, pick);
        // The grid is reached through the picker's view tree as the first child of the content
        // view's first child.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The grid gets a layout pass so that its item views exist before one of them is clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Clicking the first item must finish the picker. Robolectric does not route the result
        // back by itself, so it is handed to the feedback screen with the original request.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(feedback).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        type(feedback, R.id.feedbackedit, "图片加载慢");
        click(feedback, R.id.submit);
        waitFor(feedback::isFinishing);
        List<Map<String, String>> rows = server.suggestions();
        assertEquals(before + 1, rows.size());
        Map<String, String> row = rows.get(before);
        assertEquals(token, row.get("userToken"));
        assertEquals("图片加载慢", row.get("content"));
        assertEquals(png.getAbsolutePath(), row.get("resourceUrl1"));
    }

    @Test
    public void editorsRefuseEachMissingField() {
        // Both editors are launched with no intent and no baby. Each submit stops at the next
        // missing field: for a record, project then dose then unit; for an appointment, project
        // then address.
        Activity record = launch(InoculationeditActivity.class, null);
        type(record, R.id.orderprojectedt, "乙肝疫苗");
        click(record, R.id.submit);
        assertEquals("请输入受种剂次", lastToast());
        type(record, R.id.frequencyedt, "第1剂");
        click(record, R.id.submit);
        assertEquals("请输入接种单位", lastToast());
        Activity order = launch(AppointmenteditActivity.class, null);
        type(order, R.id.orderprojectedt, "麻疹疫苗");
        click(order, R.id.submit);
        assertEquals("请编辑地址", lastToast());
    }

    @Test
    public void refusedDeleteKeepsDetailsOpen() {
        withBaby("13900040004");
        ApiService api = ApiRetrofit.getInstance().getApiService();
        String token = SharedUtil.getString("userID"), bbid = SharedUtil.getString("babyid");
        api.addNewRecord(token, bbid, "1", "卡介苗", "小明", "男", "2", "第1剂", "1", "1", "社区医院", "2024-05-03 09:30").toBlocking().first();
        api.addNewOrder(token, bbid, "1", "小明", "男", "2", "卡介苗", "社区医院", "2024-05-03 09:30").toBlocking().first();
        // Index 0 is used because this account holds only the record and order just added.
        String recordId = api.myRecordList(token, bbid).toBlocking().first().getInfo().get(0).getRecordID();
        String orderId = api.myorderList(token, bbid).toBlocking().first().getInfo().get(0).getOrderID();
        Activity record = launch(InoculationdetailsActivity.class, new Intent().putExtra("recordid", recordId));
        Activity order = launch(AppointmentdetailsActivity.class, new Intent().putExtra("orderid", orderId));
        // Both details screens must show the server's data before the items are deleted behind
        // their backs.
        waitFor(() -> text(record, R.id.columntext).equals("卡介苗") && text(order, R.id.columntext).equals("卡介苗"));
        api.deleteRecord(token, recordId).toBlocking().first();
        api.deleteOrder(token, orderId).toBlocking().first();
        for (Activity details : new Activity[]{record, order}) {
            // The toast count is read before the click, so the wait sees a new toast even if its
            // text matches an earlier one.
            int toasts = ShadowToast.shownToastCount();
            click(details, R.id.detele);
            pressInDialog(R.id.confirm);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("数据不存在", lastToast());
            // When the server answers that the data no longer exists, the details screen stays
            // open.
            assertFalse(details.isFinishing());
        }
    }
}
