/*
 * Shows one appointment, looked up by the "orderid" extra, and offers editing and deletion.
 * onCreate first fills name, sex and age from the stored baby profile. orderDetails then replaces
 * them and fills the remaining fields once the server answers with code 1, keeping the returned
 * InfoBean. The edit button hands that InfoBean to the edit screen and registers this activity
 * with DestroyActivityUtil, so a successful edit can close it. The delete button asks for
 * confirmation in a dialog before deleteOrder runs, and a successful delete finishes this screen,
 * returning to the list, which reloads on resume.
 */
package com.zaldetec.babyvaccines.view.sonview.my.record.appointmentedit;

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
import com.zaldetec.babyvaccines.entity.Orderendetailsentity;
import com.zaldetec.babyvaccines.util.DestroyActivityUtil;
import com.zaldetec.babyvaccines.util.SharedUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

// 预约详情
public class AppointmentdetailsActivity extends AppCompatActivity {
    /** Requests whose answers update this screen; they are cancelled when it is destroyed. */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private TextView nametext;
    private TextView sextext;
    private TextView agetext;

    private TextView columntext;
    private TextView adresstext;
    private TextView timetext;
    private TextView vaccinestype;
    /**
     * The delete-confirmation dialog; its button listeners read this field to dismiss it.
     */
    private AlertDialog alertDialog;
    private String orderid;
    /**
     * Null until the details request returns code 1; the edit button forwards it as it stands.
     */
    private Orderendetailsentity.InfoBean infoBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointmentdetails);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nametext = findViewById(R.id.nametext);
        sextext = findViewById(R.id.sextext);
        agetext = findViewById(R.id.agetext);

        // Placeholders from the stored profile, shown until the server's record overwrites them;
        // age gets a years suffix here and in onNext.
        nametext.setText(SharedUtil.getString("name"));
        sextext.setText(SharedUtil.getString("sex"));
        agetext.setText(SharedUtil.getString("age") + "岁");

        columntext = findViewById(R.id.columntext);
        adresstext = findViewById(R.id.adresstext);
        vaccinestype = findViewById(R.id.vaccinestype);
        timetext = findViewById(R.id.timetext);
        Intent intent = getIntent();
        // Kept in a field because deleteOrder sends it later; it is also passed to the details
        // request.
        orderid = intent.getStringExtra("orderid");


        orderDetails(orderid);

        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent editIntent = new Intent(AppointmentdetailsActivity.this, AppointmenteditActivity.class);
                // If tapped before the details arrive, infoBean is still null, so the edit screen
                // finds no record and follows its add path.
                editIntent.putExtra("infoBean", infoBean);
                startActivity(editIntent);
                // Registered under the same key that a successful editOrder destroys, so after
                // saving, the user lands back on the list instead of on this stale screen.
                DestroyActivityUtil.addDestroyActivityToMap(AppointmentdetailsActivity.this, "AppointmentdetailsActivity");
            }
        });

        findViewById(R.id.detele).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialogdelete();
            }
        });
    }

    // 预约详情
    public void orderDetails(String orderId) {
        // Detail query by stored user id and order id, delivered on the main thread and tracked so
        // onDestroy can cancel it.
        subscriptions.add(ApiRetrofit.getInstance().getApiService()
                .orderDetails(SharedUtil.getString("userID"), orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Orderendetailsentity>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xx");
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        // A failure only shows a toast; the profile placeholders stay on screen.
                        Toast.makeText(AppointmentdetailsActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Orderendetailsentity orderendetailsentity) {
                        Log.d("print", getClass().getSimpleName() + ">>>>-------------" + ">" + orderendetailsentity.toString());
                        // Any code other than 1 leaves the placeholders in place and shows no
                        // message.
                        if (orderendetailsentity.getCode() == 1) {
                            // Stored for the edit button before the views are filled.
                            infoBean = orderendetailsentity.getInfo();
                            nametext.setText(orderendetailsentity.getInfo().getOrderName());
                            sextext.setText(orderendetailsentity.getInfo().getSex());
                            agetext.setText(orderendetailsentity.getInfo().getAge() + "岁");
                            columntext.setText(orderendetailsentity.getInfo().getColumn());
                            adresstext.setText(orderendetailsentity.getInfo().getOrderAdress());
                            vaccinestype.setText(orderendetailsentity.getInfo().getPlanningName());
                            timetext.setText(orderendetailsentity.getInfo().getOrderTime());

                        }
                    }
                }));
    }

    //删除预约弹框
    public void showdialogdelete() {
        // A new dialog is inflated on every tap. The listeners read the alertDialog field at click
        // time, and by then it holds this dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_detele, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; confirm dismisses and then sends the delete for this
                // screen's orderid.
                alertDialog.dismiss();
                deleteOrder();
            }
        });
        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(view).create();
        alertDialog.show();

    }

    // 删除预约 网络请求
    public void deleteOrder() {
        ApiRetrofit.getInstance().getApiService()
                .deleteOrder(SharedUtil.getString("userID"), orderid)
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
                        Toast.makeText(AppointmentdetailsActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        // The server's message is shown whatever the code. Only code 1 finishes
                        // this screen, and the list screen then reloads in its onResume.
                        Toast.makeText(AppointmentdetailsActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        if (codeentity.getCode() == 1) {
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the detail request if it is still pending.
        subscriptions.unsubscribe();
    }
}
