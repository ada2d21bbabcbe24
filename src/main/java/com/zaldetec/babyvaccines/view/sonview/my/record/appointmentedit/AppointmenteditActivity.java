/*
 * Adds a new appointment or edits an existing one on a single form, choosing the mode by whether
 * an "infoBean" extra arrived. The form holds a project, an address, a vaccine category mapped to
 * type 1 or 2, and a time kept in cal. The time is chosen through a bottom time-picker dialog that
 * writes cal only when confirmed. Submit checks the two text fields and formats cal as "yyyy-MM-dd
 * HH:mm", then either calls addNewOrder at once or asks for confirmation before editOrder. A save
 * answered with code 1 closes this screen, and an edit also closes the details screen it came
 * from.
 */
package com.zaldetec.babyvaccines.view.sonview.my.record.appointmentedit;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.Codeentity;
import com.zaldetec.babyvaccines.entity.Orderendetailsentity;
import com.zaldetec.babyvaccines.util.DestroyActivityUtil;
import com.zaldetec.babyvaccines.util.SharedUtil;
import com.zaldetec.babyvaccines.util.ToastUtil;
import com.ycuwq.datepicker.date.DatePicker;
import com.ycuwq.datepicker.time.HourAndMinutePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// 添加或编辑预约
public class AppointmenteditActivity extends AppCompatActivity {
    /**
     * The appointment time that submit sends; the ordertimeeti text only displays it and is never
     * parsed back.
     */
    private Calendar cal;
    private HourAndMinutePicker hourAndMinutePicker;
    private DatePicker datePicker;
    private TextView time;
    /**
     * The time-picker dialog, rebuilt on each showtime call.
     */
    private Dialog alertDialog;
    private TextView ordertimeeti;
    /**
     * Confirmation dialog for edits; its listeners dismiss it through this field.
     */
    private AlertDialog editDialog;
    /**
     * Non-null only when opened from the details screen. It selects edit mode and supplies the
     * order id, name, sex and age for editOrder.
     */
    private Orderendetailsentity.InfoBean infoBean;
    /**
     * Vaccine category sent to the server as a string, 1 or 2, set by the spinner listener.
     */
    int type=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointmentedit);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView nametext = findViewById(R.id.nametext);
        TextView sextext = findViewById(R.id.sextext);
        TextView agetext = findViewById(R.id.agetext);
        nametext.setText(SharedUtil.getString("name"));
        sextext.setText(SharedUtil.getString("sex"));
        // Stored profile values. In edit mode the record's own values replace them below, and age
        // has no years suffix on this screen.
        agetext.setText(SharedUtil.getString("age"));
        EditText orderprojectedt = findViewById(R.id.orderprojectedt);
        EditText orderaddressedt = findViewById(R.id.orderaddressedt);
        // The spinner starts on its first entry, which keeps type at its default of 1 unless the
        // user changes it or an edited order selects its own category below.
        Spinner   vaccinestype = findViewById(R.id.vaccinestype);

        // Entry order matters: index 0 maps to type 1 and index 1 to type 2, and the setSelection
        // call in edit mode relies on that order.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(AppointmenteditActivity.this,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add("免疫规划疫苗");
        adapter.add("非免疫规划疫苗");
        vaccinestype.setAdapter(adapter);

        vaccinestype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = adapter.getItem(position);
                // Matching is by label text; any label other than the first gives type 2.
                if("免疫规划疫苗".equals(item)){
                    type=1;
                }else{
                    type=2;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        ordertimeeti = findViewById(R.id.ordertimeeti);
        ordertimeeti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showtime();
            }
        });
        // Shows the current minute, while cal is set below to one minute later, and cal is what
        // gets sent. Example: opened at 09:30:45, the field shows 09:30 but an untouched add
        // submits 09:31.
        ordertimeeti.setText(getTodayDate());
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Project is checked before address, so with both empty only the project prompt
                // appears; nothing is sent until both are non-empty.
                String orderproject = orderprojectedt.getText().toString();
                if (TextUtils.isEmpty(orderproject)) {
                    ToastUtil.showTextToast(AppointmenteditActivity.this, "请编辑项目");
                    return;
                }
                String orderaddress = orderaddressedt.getText().toString();
                if (TextUtils.isEmpty(orderaddress)) {
                    ToastUtil.showTextToast(AppointmenteditActivity.this, "请编辑地址");
                    return;
                }

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                // cal is assigned later in onCreate, but this code runs only on a click after
                // onCreate returns, so cal is set by then.
                String orderTime = formatter.format(cal.getTime());
                // Edit mode goes through a confirmation dialog; add mode sends straight away.
                if (infoBean != null) {
                    showdialogeditOrder(infoBean.getOrderID(), orderproject, orderaddress, orderTime);
                } else {
                    addNewOrder(orderproject, orderaddress, orderTime);
                }
            }
        });

        // The default time is now plus one minute with seconds cleared. add rolls over larger
        // fields, so 23:59:30 becomes 00:00:00 on the next day.
        cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 1);
        cal.set(Calendar.SECOND, 0);
        // The extra is absent when the screen is started from the list screen, which sends no
        // extras, so the form stays in add mode.
        infoBean = (Orderendetailsentity.InfoBean) getIntent().getSerializableExtra("infoBean");
        if (infoBean != null) {
            Log.d("printmm", getClass().getSimpleName() + ">>>>-------------" + ">" + infoBean.toString());
            nametext.setText(infoBean.getOrderName());
            sextext.setText(infoBean.getSex());
            agetext.setText(infoBean.getAge());
            orderprojectedt.setText(infoBean.getColumn());
            orderaddressedt.setText(infoBean.getOrderAdress());
            // getIsPlanning of 1 selects index 0 and 2 selects index 1; the spinner's selection
            // listener then sets type from that entry's label.
            vaccinestype.setSelection(infoBean.getIsPlanning() - 1);
            ordertimeeti.setText(infoBean.getOrderTime());

            // Parsing the stored time into cal makes the picker open at that time and lets an
            // unchanged edit resend it. On ParseException, cal keeps now plus one minute while the
            // field still shows the stored text.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = sdf.parse(infoBean.getOrderTime());
                long dateMillis = date.getTime();
                cal = Calendar.getInstance();
                cal.setTimeInMillis(dateMillis);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Current time to the minute, used only for the field's first text.
     */
    public static String getTodayDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(System.currentTimeMillis());
        return formatter.format(date);
    }


    // 添加预约 网络请求
    public void addNewOrder(String orderproject, String orderaddress, String orderTime) {
        // New orders take the baby id, name, sex and age from the stored profile, plus the user id
        // first, type as a string and the three form values.
        ApiRetrofit.getInstance().getApiService()
                .addNewOrder(SharedUtil.getString("userID"),
                        SharedUtil.getString("babyid"), type+""
                        , SharedUtil.getString("name"),
                        SharedUtil.getString("sex"),
                        SharedUtil.getString("age"),
                        orderproject, orderaddress, orderTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xx");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(AppointmenteditActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        // The server's message is shown whatever the code; only code 1 closes the
                        // form.
                        Toast.makeText(AppointmenteditActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        if (codeentity.getCode() == 1) {
                            finish();
                        }
                    }
                });
    }

    //修改预约弹框
    public void showdialogeditOrder(String orderid, String orderproject, String orderaddress, String orderTime) {
        // Cancel only dismisses and keeps the form open. Confirm dismisses and passes the values
        // captured at submit to editOrder.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });

        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
                editOrder(orderid, orderproject, orderaddress, orderTime);
            }
        });
        editDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(view).create();
        editDialog.show();
    }

    // 修改预约 网络请求
    public void editOrder(String orderid, String orderproject, String orderaddress, String orderTime) {
        // The record keeps its own name, sex and age, the ones this screen shows. On code 1 also
        // closes the details screen registered under "AppointmentdetailsActivity", so the user
        // returns to the list and the stale details screen is gone.
        ApiRetrofit.getInstance().getApiService()
                .editOrder(SharedUtil.getString("userID"), orderid,
                        type+"",
                        infoBean.getOrderName(),
                        infoBean.getSex(),
                        infoBean.getAge(),
                        orderproject, orderaddress, orderTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xx");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(AppointmenteditActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        Toast.makeText(AppointmenteditActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        if (codeentity.getCode() == 1) {
                            DestroyActivityUtil.destroyActivity("AppointmentdetailsActivity");
                            finish();
                        }
                    }
                });
    }

    // 时间选择器
    private void showtime() {
        // Each call builds a new dialog and new pickers, seeded from cal, so reopening shows the
        // last confirmed time.
        alertDialog = new Dialog(AppointmenteditActivity.this, R.style.BottomDialog);
        View view = LayoutInflater.from(AppointmenteditActivity.this).inflate(R.layout.dialog_calendar, null);
        time = view.findViewById(R.id.time);
        datePicker = view.findViewById(R.id.datePicker);
        hourAndMinutePicker = view.findViewById(R.id.hourAndMinutePicker);

        // Calendar months run from 0 and the picker's from 1, hence the plus one; March is
        // Calendar month 2 and picker month 3.
        datePicker.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        hourAndMinutePicker.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        // The preview label joins the picker strings and is refreshed by the two selection
        // listeners below.
        time.setText(datePicker.getDate() + hourAndMinutePicker.gettime());

        view.findViewById(R.id.cancel2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the pickers to now, leaves cal unchanged so the displayed time reverts to
                // cal's value, and closes the dialog.
                datePicker.setDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                hourAndMinutePicker.setTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
                ordertimeeti.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cal.getTime().getTime()));
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.sure2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reverse conversion subtracts one from the month. Seconds stay as they were,
                // which is zero after the default or a parsed time.
                cal.set(datePicker.getYear(), datePicker.getMonth() - 1, datePicker.getDay(), hourAndMinutePicker.getHour(), hourAndMinutePicker.getMinute());
                ordertimeeti.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cal.getTime().getTime()));
                alertDialog.dismiss();
            }
        });
        // Selection changes update only the preview; cal and the form field change only when the
        // confirm button is pressed.
        datePicker.setOnDateSelectedListener(new DatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
                time.setText(datePicker.getDate() + hourAndMinutePicker.gettime());
            }
        });

        hourAndMinutePicker.setOnTimeSelectedListener(new HourAndMinutePicker.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minute) {
                time.setText(datePicker.getDate() + hourAndMinutePicker.gettime());
            }
        });
        alertDialog.setContentView(view);
        // Stretches the content to the display width; with the bottom gravity set below, the
        // dialog sits along the lower edge of the screen.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        alertDialog.show();
    }
}
