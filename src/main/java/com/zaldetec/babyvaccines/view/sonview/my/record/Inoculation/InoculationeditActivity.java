/*
 * Form to add a new inoculation record or edit an existing one. The "infoBean" extra picks the
 * mode: without it, submit calls addNewRecord for the stored babyid; with it, the form is
 * prefilled and submit calls editRecord for that record's ID. Two fields carry state into the
 * request: cal holds the chosen time, starting at the next whole minute and changed only by
 * confirming the picker dialog that showtime builds, and type holds category 1 or 2 from the
 * spinner. Submit checks that three text fields are non-empty, formats cal, and sends; a code of 1
 * finishes the screen.
 */
package com.zaldetec.babyvaccines.view.sonview.my.record.Inoculation;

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

import androidx.appcompat.app.AppCompatActivity;

import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.Codeentity;
import com.zaldetec.babyvaccines.entity.Recorddetailsentity;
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

public class InoculationeditActivity extends AppCompatActivity {

    /**
     * The time that is submitted; the text of ordertimeeti is only a display of it and is never
     * read back.
     */
    private Calendar cal;
    private DatePicker datePicker;
    private HourAndMinutePicker hourAndMinutePicker;
    private TextView time;
    private Dialog alertDialog;
    /**
     * Category sent with the request: 1 for the first spinner entry, 2 for the second. Default 1
     * matches the spinner's initial position 0.
     */
    int type=1;
    private TextView ordertimeeti;
    private Recorddetailsentity.InfoBean infoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inoculationedit);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView nametext=findViewById(R.id.nametext);
        TextView sextext=findViewById(R.id.sextext);
        TextView agetext=findViewById(R.id.agetext);
        nametext.setText(SharedUtil.getString("name"));
        sextext.setText(SharedUtil.getString("sex"));
        agetext.setText(SharedUtil.getString("age")+"岁");
        EditText orderprojectedt= findViewById(R.id.orderprojectedt);
        EditText frequencyedt=findViewById(R.id.frequencyedt);
        EditText companyedt=findViewById(R.id.companyedt);
        Spinner spinner = findViewById(R.id.vaccinestype);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add("免疫规划疫苗");
        adapter.add("非免疫规划疫苗");
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Compares the entry's text rather than the position; the first entry gives 1 and
                // anything else gives 2.
                if (adapter.getItem(position).equals("免疫规划疫苗")){
                    type=1;
                }else {
                    type=2;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        ordertimeeti=findViewById(R.id.ordertimeeti);
        ordertimeeti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showtime();
            }
        });
        ordertimeeti.setText(getTodayDate());

        // The listener reads cal, which is assigned further down in onCreate; clicks are handled
        // only after onCreate returns, so cal is set by then.
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderproject=orderprojectedt.getText().toString();
                // Checks stop at the first empty field, in order project, dose, unit, and show one
                // toast for that field.
                if (TextUtils.isEmpty(orderproject)){
                    ToastUtil.showTextToast(InoculationeditActivity.this,"请输入预约项目");
                    return;
                }
                String frequency=frequencyedt.getText().toString();
                if (TextUtils.isEmpty(frequency)){
                    ToastUtil.showTextToast(InoculationeditActivity.this,"请输入受种剂次");
                    return;
                }
                String company=companyedt.getText().toString();
                if (TextUtils.isEmpty(company)){
                    ToastUtil.showTextToast(InoculationeditActivity.this,"请输入接种单位");
                    return;
                }
                // The date sent comes from cal, so the request carries the last confirmed picker
                // time or the initial next-minute default.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String date = sdf.format(cal.getTime());
                // A non-null infoBean, set only from the intent extra, means the record exists and
                // is updated instead of added.
                if (infoBean!=null){
                    editRecord(orderproject,frequency,company,date);
                }else {
                    addNewRecord(orderproject,frequency,company,date);
                }

            }
        });
        // Starts at the next whole minute: at 10:15:42 cal becomes 10:16 with seconds cleared.
        cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 1);
        cal.set(Calendar.SECOND, 0);
        // A non-null value comes from the details screen. Its fields and category prefill the form,
        // and cal takes the record's time, so the record keeps it until a new one is confirmed.
        infoBean = (Recorddetailsentity.InfoBean) getIntent().getSerializableExtra("infoBean");
        if (infoBean!=null){
            Log.d("printmm", getClass().getSimpleName() + ">>>>------------->" + infoBean.toString());
            orderprojectedt.setText(infoBean.getVaccineName());
            frequencyedt.setText(infoBean.getDose());
            companyedt.setText(infoBean.getVaccineUnit());
            // Converts the record's category to a spinner position: isPlanning 1 selects index 0
            // (type 1), 2 selects index 1 (type 2); the selection callback then sets type.
            spinner.setSelection(infoBean.getIsPlanning() - 1);
            ordertimeeti.setText(infoBean.getVaccineTime());
            // If the stored time does not parse, cal keeps the next-minute default while the field
            // shows the record's raw text, and submit sends cal's value.
            try {
                cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(infoBean.getVaccineTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Formats the current moment to minute precision in the same pattern used for submitting and
     * displaying cal.
     */
    public static String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        return sdf.format(date);
    }



    /**
     * Sends userID and babyid, the category as a string, the form values, name, sex and age from
     * SharedUtil, two fixed "1" values and the formatted date; the server's message is always
     * shown, and code 1 finishes the screen so the list reloads.
     */
    public void addNewRecord(String orderproject,String frequency,String company,String date) {
        ApiRetrofit.getInstance().getApiService().addNewRecord(SharedUtil.getString("userID"),SharedUtil.getString("babyid"),type+"",orderproject,SharedUtil.getString("name"),
                SharedUtil.getString("sex"),SharedUtil.getString("age"),frequency,"1","1",company,date)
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
                        Toast.makeText(InoculationeditActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        Toast.makeText(InoculationeditActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        if (codeentity.getCode()==1) {
                            finish();
                        }
                    }
                });


    }


    /**
     * Same fields as addNewRecord, but the record is named by infoBean's record ID instead of
     * babyid. On code 1 it first closes the details screen that registered under this key, then
     * finishes itself, so the user lands on the list.
     */
    public void editRecord(String orderproject,String frequency,String company,String date) {
        ApiRetrofit.getInstance().getApiService().editRecord(SharedUtil.getString("userID"),infoBean.getRecordID(),type+"",orderproject,SharedUtil.getString("name"),
                SharedUtil.getString("sex"),SharedUtil.getString("age"),frequency,"1","1",company,date)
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
                        Toast.makeText(InoculationeditActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        Toast.makeText(InoculationeditActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        if (codeentity.getCode()==1) {
                            DestroyActivityUtil.destroyActivity("InoculationeditActivity");
                            finish();
                        }
                    }
                });


    }


    /**
     * A new dialog is built on each call, seeded from cal; Calendar months count from 0 and the
     * picker's from 1, hence the +1: a March cal has MONTH 2 and the picker gets 3.
     */
    private void showtime() {
        alertDialog = new Dialog(this, R.style.BottomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_calendar, null);
        time = view.findViewById(R.id.time);
        datePicker=view.findViewById(R.id.datePicker);
        hourAndMinutePicker=view.findViewById(R.id.hourAndMinutePicker);
        datePicker.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));//设置初始日期
        hourAndMinutePicker.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));//设置初始时间
        // Preview text inside the dialog; the two selection listeners below keep it in step with
        // the pickers.
        time.setText(datePicker.getDate()+""+hourAndMinutePicker.gettime());

        TextView cancel = view.findViewById(R.id.cancel2);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel resets the pickers to now, leaves cal unchanged and closes the dialog.
                datePicker.setDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DATE));//设置初始日期
                hourAndMinutePicker.setTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
                ordertimeeti.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cal.getTime().getTime()));
                alertDialog.dismiss();
            }
        });


        TextView sure =view.findViewById(R.id.sure2);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subtracts 1 to turn the picker month back into a Calendar month: picker 3
                // becomes Calendar 2, March. Seconds are not touched and stay 0 from the initial
                // set or the parsed time.
                cal.set(datePicker.getYear(), datePicker.getMonth() - 1, datePicker.getDay(), hourAndMinutePicker.getHour(), hourAndMinutePicker.getMinute());
                ordertimeeti.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cal.getTime().getTime()));
                alertDialog.dismiss();

            }
        });

        datePicker.setOnDateSelectedListener(new DatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // Reads both pickers rather than the callback arguments, so the preview always
                // joins the current date and time.
                time.setText(datePicker.getDate() + "" + hourAndMinutePicker.gettime());
            }
        });


        hourAndMinutePicker.setOnTimeSelectedListener(new HourAndMinutePicker.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minute) {
                time.setText(datePicker.getDate() + "" + hourAndMinutePicker.gettime());
            }

        });

        alertDialog.setContentView(view);
        // Stretches the dialog content to the full screen width; together with bottom gravity and
        // the animation style, the picker slides in as a bottom sheet.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        alertDialog.show();
    }


}
