/*
 * Creates or updates one baby record whose kind comes from the intent: sleep (1), with a sleep and
 * a wake-up time, or a measurement (2 to 4), with one typed value and a record time. The three
 * times are held as epoch milliseconds in startTimeLong, endTimeLong and recordTimeLong. Each
 * starts at the current time and is replaced by the parsed times of a passed-in record. After
 * that, only the bottom picker opened by showtime changes them, and it then recomputes the shown
 * sleep length through refreshtext. Submit formats the times to minute strings and either creates
 * the record directly or, when a record was passed in, updates it after a confirm dialog. Both
 * requests use the same endpoint with a form body built from a key-sorted map.
 */
package com.zaldetec.babyvaccines.view.sonview.home.babyrecord;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.Babyentity;
import com.zaldetec.babyvaccines.entity.Codeentity;
import com.zaldetec.babyvaccines.util.DestroyActivityUtil;
import com.zaldetec.babyvaccines.util.SharedUtil;
import com.zaldetec.babyvaccines.util.SignForInster;
import com.ycuwq.datepicker.date.DatePicker;
import com.ycuwq.datepicker.time.HourAndMinutePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 记录的编辑
 */
public class RecordeditActivity extends AppCompatActivity {
    /**
     * `time` is the label inside the current picker dialog; the other views belong to the activity
     * layout.
     */
    private TextView getuptime, sleeplongtime, sleeptime, recordtime, time;
    private EditText recordedit;
    private Babyentity.DataBean dataBean;
    /**
     * Current picker dialog; showtime replaces it on every call, and its buttons dismiss it
     * through this field.
     */
    private Dialog alertDialog;
    private AlertDialog editDialog;
    /**
     * Shared scratch calendar: showtime loads it from the picked field's millis, the confirm
     * handler writes the picked date and minute into it, and the cancel handler formats it back.
     */
    private Calendar cal;
    private DatePicker datePicker;
    private HourAndMinutePicker hourAndMinutePicker;
    /**
     * Submit formats these fields, not the visible texts, so what is sent is the last accepted
     * pick or the loaded or default time.
     */
    private long startTimeLong, endTimeLong, recordTimeLong;
    /**
     * Assigned near the end of onCreate; the submit handler reads it only on click, after onCreate
     * has returned.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordedit);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏字体为深色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 1);
        //Clear seconds.
        cal.set(Calendar.SECOND, 0);
        TextView tv_sign_in = findViewById(R.id.tv_sign_in);
        //当前喂养对象名称
        TextView nametext = findViewById(R.id.nametext);
        //性别
        TextView sextext = findViewById(R.id.sextext);
        //年龄
        TextView agetext = findViewById(R.id.agetext);
        nametext.setText(SharedUtil.getString("name"));
        sextext.setText(SharedUtil.getString("sex"));
        agetext.setText(SharedUtil.getString("age") + "岁");
        LinearLayout sleeply = findViewById(R.id.sleeply);
        //睡觉时间----显示当前的时间
        sleeptime = findViewById(R.id.sleeptime);
        //起床时间
        getuptime = findViewById(R.id.getuptime);
        //睡了多久
        sleeplongtime = findViewById(R.id.sleeplongtime);
        sleeptime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showtime(1);
            }
        });
        // Each time field starts at the current minute, both as text and as millis; a passed-in
        // record overwrites both further down.
        sleeptime.setText(getTodayDate());
        startTimeLong = System.currentTimeMillis();
        getuptime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showtime(2);
            }
        });
        getuptime.setText(getTodayDate());
        endTimeLong = System.currentTimeMillis();
        LinearLayout hightly = findViewById(R.id.hightly);
        //类型,图片的上面的小标题
        TextView recordtype = findViewById(R.id.recordtype);
        recordedit = findViewById(R.id.recordedit);
        //单位
        TextView unit = findViewById(R.id.company);
        recordtime = findViewById(R.id.recordtime);
        recordtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showtime(3);
            }
        });
        recordtime.setText(getTodayDate());
        recordTimeLong = System.currentTimeMillis();
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three strings are formatted whatever the kind; the request methods pick only
                // the ones that kind uses.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                //究竟是新增还是编辑
                String starttime = sdf.format(startTimeLong);
                String stoptime = sdf.format(endTimeLong);
                String recordTimeStr = sdf.format(recordTimeLong);
                // Only measurement kinds need a typed value; for sleep the value comes from the
                // computed sleep length.
                if (type != 1 && TextUtils.isEmpty(recordedit.getText().toString())) {
                    Toast.makeText(RecordeditActivity.this, "请编辑宝宝数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A passed-in record means update, which asks for confirmation first; without one
                // the record is created at once.
                if (dataBean != null) {
                    showuserLogstatisticals(starttime, stoptime, recordTimeStr);
                } else {
                    userLogstatistical(starttime, stoptime, recordTimeStr);
                }
            }
        });
        dataBean = (Babyentity.DataBean) getIntent().getSerializableExtra("dataBean");
        if (dataBean != null) {
            // Writes the whole record to the debug log under the tag printmm.
            Log.d("printmm", getClass().getSimpleName() + ">>>>------------->" + dataBean.toString());
            sleeptime.setText(dataBean.getSleepTime());
            getuptime.setText(dataBean.getGetupTime());
            sleeplongtime.setText(dataBean.getLogValue());
            recordedit.setText(dataBean.getLogValue());
            recordtime.setText(dataBean.getLogTimeStr());
            // Parsing runs record time, then sleep time, then wake-up time. A ParseException stops
            // at the failing value, so it and any later ones keep the current time set above.
            try {
                recordTimeLong = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dataBean.getLogTimeStr()).getTime();
                startTimeLong = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dataBean.getSleepTime()).getTime();
                endTimeLong = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dataBean.getGetupTime()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // This overwrites the value text set from the record with whole hours computed from the
        // millis. For example, 22:00 to 06:30 next day is 30,600,000 ms, which gives 8.
        refreshtext();
        // A missing extra gives 1, a sleep record; values outside 1 to 4 leave the title and block
        // visibility as the layout defines them.
        type = getIntent().getIntExtra("type", 1);
        switch (type) {
            case 1:
                //睡眠记录
                tv_sign_in.setText("睡眠记录");
                hightly.setVisibility(View.GONE);
                sleeply.setVisibility(View.VISIBLE);
                break;
            case 2:
                //体重记录
                tv_sign_in.setText("体重记录");
                recordtype.setText("记录体重:");
                unit.setText("KG");
                hightly.setVisibility(View.VISIBLE);
                sleeply.setVisibility(View.GONE);
                break;
            case 3:
                //身高记录
                tv_sign_in.setText("身高记录");
                recordtype.setText("记录身高:");
                unit.setText("cm");
                hightly.setVisibility(View.VISIBLE);
                sleeply.setVisibility(View.GONE);
                break;
            case 4:
                //头围记录
                tv_sign_in.setText("头围记录");
                recordtype.setText("记录头围:");
                unit.setText("cm");
                hightly.setVisibility(View.VISIBLE);
                sleeply.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Current time at minute precision in the device's default time zone, in the same pattern that
     * submit and the picker use, so shown and sent strings match.
     */
    public static String getTodayDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateStr = format.format(new Date());
        return dateStr;
    }

    /**
     * 新增
     *
     * @param starttime
     * @param stoptime
     * @param recordTimeStr
     */
    public void userLogstatistical(String starttime, String stoptime, String recordTimeStr) {
        // The comparator is plain ascending String order, so maptobody sees the keys
        // alphabetically. For sleep that order is bbid, getupTime, logType, logValue, sleepTime,
        // userToken.
        Map<String, String> params = new TreeMap<>(
                new Comparator<String>() {
                    public int compare(String obj1, String obj2) {
                        // 升序排序
                        return obj1.compareTo(obj2);
                    }
                }
        );
        // Both branches send the user token, baby id and kind. Sleep adds its two times, while
        // measurements add the typed value and the record time.
        if (type == 1) {
            params.put("userToken", SharedUtil.getString("userID"));
            params.put("bbid", SharedUtil.getString("babyid"));
            params.put("logType", type + "");
            //时长
            params.put("logValue", sleeplongtime.getText().toString());
            params.put("sleepTime", starttime);
            params.put("getupTime", stoptime);
        } else {
            params.put("userToken", SharedUtil.getString("userID"));
            params.put("bbid", SharedUtil.getString("babyid"));
            params.put("logType", type + "");
            params.put("logValue", recordedit.getText().toString());
            params.put("logTime", recordTimeStr);
        }
        String body = SignForInster.maptobody(params);
        // The prepared string is sent as a form-urlencoded body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body);
        ApiRetrofit.getInstance().getApiService().userLogstatistical(requestBody)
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
                        // Any transport or parsing error shows only the generic failure toast and
                        // keeps the form open with its input.
                        Toast.makeText(RecordeditActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        Toast.makeText(RecordeditActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        // Only code 1 closes the form; for any other code the server message is
                        // shown and the input stays for another try.
                        if (codeentity.getCode() == 1) {
                            finish();
                        }
                    }
                });
    }

    /**
     * 编辑的弹框
     */
    public void showuserLogstatisticals(String starttime, String stoptime, String recordTimeStr) {
        //创建自定义视图
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
        // The three strings were fixed when submit was pressed; cancel drops them and leaves the
        // form as it is.
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request, so the reply toast appears over the form.
                editDialog.dismiss();
                //调用修改的接口
                userLogstatisticals(starttime, stoptime, recordTimeStr);
            }
        });
        //创建自定义样式的Dialog
        editDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(view).create();
        editDialog.show();
    }

    /**
     * 修改记录
     *
     * @param starttime         开始时间
     * @param stoptime          结束时间
     * @param recordTimeStr 记录时间
     */
    public void userLogstatisticals(String starttime, String stoptime, String recordTimeStr) {
        Map<String, String> params = new TreeMap<>(
                new Comparator<String>() {
                    public int compare(String obj1, String obj2) {
                        // 升序排序
                        return obj1.compareTo(obj2);
                    }
                }
        );
        // Same parameters as userLogstatistical, except that the record id bblogid replaces the
        // baby id bbid.
        if (type == 1) {
            params.put("userToken", SharedUtil.getString("userID"));
            //记录ID
            params.put("bblogid", dataBean.getBblogid());
            params.put("logType", type + "");
            //时长
            params.put("logValue", sleeplongtime.getText().toString());
            params.put("sleepTime", starttime);
            params.put("getupTime", stoptime);
        } else {
            params.put("userToken", SharedUtil.getString("userID"));
            //记录ID
            params.put("bblogid", dataBean.getBblogid());
            params.put("logType", type + "");
            params.put("logValue", recordedit.getText().toString());
            params.put("logTime", recordTimeStr);
        }
        String body = SignForInster.maptobody(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body);
        // This uses the same endpoint as creation; only the parameter set differs.
        ApiRetrofit.getInstance().getApiService().userLogstatistical(requestBody)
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
                        Toast.makeText(RecordeditActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        Toast.makeText(RecordeditActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        if (codeentity.getCode() == 1) {
                            // Closes the details screen that registered under this key before
                            // opening this form, then this form. The two steps together remove
                            // both screens.
                            DestroyActivityUtil.destroyActivity("RecorddetailsActivity");
                            finish();
                        }
                    }
                });
    }


    /**
     * @param timeField 1是睡眠时间,2是起床时间,3是记录的宝宝时间
     */
    private void showtime(final int timeField) {
        // The picker opens on the stored time for the chosen field; any other value leaves cal
        // unchanged.
        if (timeField == 1) {
            cal.setTimeInMillis(startTimeLong);
        } else if (timeField == 2) {
            cal.setTimeInMillis(endTimeLong);
        } else if (timeField == 3) {
            cal.setTimeInMillis(recordTimeLong);
        }
        // Each call builds a new dialog and rebinds time, datePicker and hourAndMinutePicker to
        // its views, which the handlers below read when clicked.
        alertDialog = new Dialog(RecordeditActivity.this, R.style.BottomDialog);
        View inflate = LayoutInflater.from(RecordeditActivity.this).inflate(R.layout.dialog_calendar, null);
        time = inflate.findViewById(R.id.time);
        datePicker = inflate.findViewById(R.id.datePicker);
        hourAndMinutePicker = inflate.findViewById(R.id.hourAndMinutePicker);
        // Calendar months are 0-based and the picker takes them here with +1, which the confirm
        // handler undoes with -1. For example, March is Calendar month 2, shown as 3.
        datePicker.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
        hourAndMinutePicker.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        // The label joins the picker's date and time texts, and the two selection listeners below
        // rebuild it on each change.
        time.setText(datePicker.getDate() + hourAndMinutePicker.gettime());
        /*设置取消如何事件在这*/
        TextView cancel2 = inflate.findViewById(R.id.cancel2);
        cancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel resets the pickers to now, writes the time held in cal, the value the
                // dialog opened with, back to the field and closes the dialog.
                datePicker.setDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DATE));
                hourAndMinutePicker.setTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
                if (timeField == 1) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    sleeptime.setText(sdf.format(cal.getTime().getTime()));
                } else if (timeField == 2) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    getuptime.setText(sdf.format(cal.getTime().getTime()));
                } else if (timeField == 3) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    recordtime.setText(sdf.format(cal.getTime().getTime()));
                }
                alertDialog.dismiss();
            }
        });
        /*设置确定如何事件在这*/
        TextView sure2 = inflate.findViewById(R.id.sure2);
        sure2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The five-argument set leaves SECOND and MILLISECOND as loaded. A field picked
                // from a default like 10:15:42 therefore keeps the 42 seconds at its new minute.
                cal.set(datePicker.getYear(), datePicker.getMonth() - 1, datePicker.getDay(), hourAndMinutePicker.getHour(), hourAndMinutePicker.getMinute());
                // The dialog closes before validation, so a rejected pick closes it too and leaves
                // the field's millis and text unchanged.
                alertDialog.dismiss();
                if (timeField == 1) {
                    long timeInMillis = cal.getTime().getTime();
                    // The check is strict, so equal times pass. With wake-up at 07:00, a sleep
                    // time of 07:30 the same day is rejected and 07:00 is accepted, giving 0
                    // hours.
                    if (timeInMillis > endTimeLong) {
                        Toast.makeText(RecordeditActivity.this, "睡觉时间必须小于起床时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startTimeLong = timeInMillis;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    sleeptime.setText(sdf.format(cal.getTime().getTime()));
                } else if (timeField == 2) {
                    long timeInMillis = cal.getTime().getTime();
                    // A wake-up before sleep is rejected the same way, so startTimeLong never
                    // exceeds endTimeLong through the picker.
                    if (startTimeLong > timeInMillis) {
                        Toast.makeText(RecordeditActivity.this, "起床时间必须大于睡觉时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    endTimeLong = timeInMillis;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    getuptime.setText(sdf.format(cal.getTime().getTime()));
                } else if (timeField == 3) {
                    // The record time has no ordering rule, so any picked date and minute is
                    // accepted.
                    recordTimeLong = cal.getTime().getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    recordtime.setText(sdf.format(cal.getTime().getTime()));
                }
                // Reached only after an accepted pick, since rejected ones return early; it
                // recomputes the hours even for the record time, which does not change them.
                refreshtext();
            }
        });

        datePicker.setOnDateSelectedListener(new DatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                time.setText(datePicker.getDate() + hourAndMinutePicker.gettime());
            }
        });

        hourAndMinutePicker.setOnTimeSelectedListener(new HourAndMinutePicker.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minute) {
                time.setText(datePicker.getDate() + hourAndMinutePicker.gettime());
            }
        });
        alertDialog.setContentView(inflate);
        // After setContentView the root carries margin layout params. Setting their width to the
        // screen width makes the dialog span the screen before it is pinned to the bottom.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        inflate.setLayoutParams(layoutParams);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        alertDialog.show();
    }

    /**
     * 刷新睡眠时长
     */
    public void refreshtext() {
        // Integer division drops partial hours: 7 h 59 min (28,740,000 ms) shows as 7. A loaded
        // record whose wake-up is before its sleep time gives a negative number.
        int hour = (int) ((endTimeLong - startTimeLong) / 1000 / 3600);
        sleeplongtime.setText(hour + "小时");
    }
}
