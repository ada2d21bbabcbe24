/*
 * Shows one inoculation record and lets the user edit or delete it. onCreate fills name, sex and
 * age from SharedUtil as placeholders, reads the "recordid" extra, and calls recordDetails, which
 * replaces every field with the record's values when the server answers code 1 and keeps the
 * returned InfoBean. Edit passes that InfoBean to the edit screen and registers this activity with
 * DestroyActivityUtil, so a successful edit can close it too. Delete goes through a confirmation
 * dialog and then deleteRecord, which finishes the screen on code 1.
 */
package com.zaldetec.babyvaccines.view.sonview.my.record.Inoculation;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.Codeentity;
import com.zaldetec.babyvaccines.entity.Recorddetailsentity;
import com.zaldetec.babyvaccines.util.DestroyActivityUtil;
import com.zaldetec.babyvaccines.util.SharedUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class InoculationdetailsActivity extends AppCompatActivity {
    /** Requests whose answers update this screen; they are cancelled when it is destroyed. */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private TextView agetext;
    private TextView sextext;
    private TextView nametext;
    /**
     * Taken from the launching intent; both the details request and the delete request identify
     * the record by it.
     */
    private String recordid;
    private TextView columntext;
    private TextView frequencytext;
    private TextView adresstext;
    private TextView vaccinestype;
    private TextView timetext;
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * Null until recordDetails receives code 1; the edit button forwards it as is.
     */
    private Recorddetailsentity.InfoBean infoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inoculationdetails);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nametext=findViewById(R.id.nametext);
        sextext=findViewById(R.id.sextext);
        agetext=findViewById(R.id.agetext);
        nametext.setText(SharedUtil.getString("name"));
        sextext.setText(SharedUtil.getString("sex"));
        agetext.setText(SharedUtil.getString("age")+"岁");
        columntext=findViewById(R.id.columntext);
        frequencytext=findViewById(R.id.frequencytext);
        adresstext=findViewById(R.id.adresstext);
        vaccinestype=findViewById(R.id.vaccinestype);
        timetext=findViewById(R.id.timetext);
        recordid=getIntent().getStringExtra("recordid");
        recordDetails(recordid);

        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(InoculationdetailsActivity.this , InoculationeditActivity.class);
                // If tapped before the details have arrived, the extra is null and the edit screen
                // treats the visit as adding a new record.
                intent.putExtra("infoBean", infoBean);
                startActivity(intent);
                // The key matches the one the edit screen passes to destroyActivity after a
                // successful edit, which closes this screen as well and leaves the list, which
                // reloads in onResume.
                DestroyActivityUtil.addDestroyActivityToMap(InoculationdetailsActivity.this,"InoculationeditActivity");
            }
        });
        findViewById(R.id.detele).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialogdelete();
            }
        });


    }


    /**
     * Sends the stored userID with the record ID; the subscription is kept so onDestroy can cancel
     * it.
     */
    public void recordDetails(String recordid) {

        subscriptions.add(ApiRetrofit.getInstance().getApiService().recordDetails(SharedUtil.getString("userID"),recordid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Recorddetailsentity>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xx");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(InoculationdetailsActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Recorddetailsentity recorddetailsentity) {

                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + recorddetailsentity.toString());
                        // Any other code leaves the SharedUtil placeholders and empty fields as
                        // they were; an error only shows a toast.
                        if (recorddetailsentity.getCode()==1) {
                            infoBean=recorddetailsentity.getInfo();
                            nametext.setText(recorddetailsentity.getInfo().getVaccinepeople());
                            sextext.setText(recorddetailsentity.getInfo().getSex());
                            // Age arrives as a bare value; the suffix is appended here, the same
                            // way onCreate formats the stored age.
                            agetext.setText(recorddetailsentity.getInfo().getAge()+"岁");
                            columntext.setText(recorddetailsentity.getInfo().getVaccineName());
                            frequencytext.setText(recorddetailsentity.getInfo().getDose());
                            adresstext.setText(recorddetailsentity.getInfo().getVaccineUnit());
                            vaccinestype.setText(recorddetailsentity.getInfo().getPlanningName());
                            timetext.setText(recorddetailsentity.getInfo().getVaccineTime());

                        }

                    }
                }));

    }



    /**
     * A new dialog is built on each call and stored in alertDialog, overwriting any earlier one,
     * so both buttons dismiss the dialog that is currently shown.
     */
    public void showdialogdelete() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_detele, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the request starts; nothing else blocks a second tap
                // on delete while the request runs.
                alertDialog.dismiss();
                deleteRecord();
            }
        });
        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(view).create();
        alertDialog.show();

    }



    /**
     * The server's message is shown for every answer, but the screen closes only on code 1,
     * returning to the list, which reloads on resume.
     */
    public void deleteRecord() {
        ApiRetrofit.getInstance().getApiService().deleteRecord(SharedUtil.getString("userID"), recordid)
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
                        Toast.makeText(InoculationdetailsActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {

                        Toast.makeText(InoculationdetailsActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        if (codeentity.getCode()==1) {
                            finish();
                        }
                    }
                });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }
}
