/*
 * Lists the current baby's appointments from the server and leads to two other screens: the
 * details screen, passing the tapped order's id as "orderid", or the add screen with no extras.
 * onResume calls myorderList on every return, so a record added, edited or deleted elsewhere shows
 * up when the user comes back. The loading flag keeps one list request in flight at a time, and
 * that request is held in a CompositeSubscription that onDestroy cancels. The callbacks switch the
 * screen between a visible list, an empty-state prompt and a failure message.
 */
package com.zaldetec.babyvaccines.view.sonview.my.record.appointmentedit;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.adapter.OrderAdapter;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.Orderentity;
import com.zaldetec.babyvaccines.util.SharedUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

// 预约列表
public class AppointmentActivity extends AppCompatActivity {
    /** Requests whose answers update this screen; they are cancelled when it is destroyed. */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private RecyclerView rlorder;
    private OrderAdapter orderAdapter;
    /**
     * True while a list request is in flight; onCompleted or onError clears it so the next
     * onResume can fetch again.
     */
    boolean loading = false;
    /**
     * Progress indicator, hidden once the request completes or fails, but not in onNext.
     */
    private ProgressBar bufferid;
    private ImageView icon_novisitor;
    private TextView tv_no_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);

        // The light-status-bar flag exists only from API 23, so older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_no_date = findViewById(R.id.tv_no_date);
        icon_novisitor = findViewById(R.id.image_no_visitor);
        bufferid = findViewById(R.id.bufferid);
        rlorder = findViewById(R.id.rlorder);
        rlorder.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new OrderAdapter(this);
        rlorder.setAdapter(orderAdapter);

        orderAdapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, String orderid) {
                Intent intent = new Intent(AppointmentActivity.this, AppointmentdetailsActivity.class);
                intent.putExtra("orderid", orderid);
                startActivity(intent);
            }
        });

        findViewById(R.id.addorder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppointmentActivity.this, AppointmenteditActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return, so the list reflects changes made on the
        // details or edit screens.
        myorderList();
    }

    public void myorderList() {
        // A resume while the previous request is still pending is ignored instead of stacking a
        // second request.
        if (loading) {

            return;
        }
        loading = true;
        // The query is keyed by the stored user id and baby id. Work runs on the io scheduler and
        // results come back on the main thread, because every callback touches views.
        subscriptions.add(ApiRetrofit.getInstance().getApiService()
                .myorderList(SharedUtil.getString("userID"), SharedUtil.getString("babyid"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Orderentity>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xx");
                        loading = false;
                        bufferid.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        loading = false;
                        // On failure the list is replaced by the refresh-failed icon and the
                        // network-failure text.
                        icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                        icon_novisitor.setVisibility(View.VISIBLE);
                        tv_no_date.setText("网络故障，请检查网络");
                        tv_no_date.setVisibility(View.VISIBLE);
                        bufferid.setVisibility(View.GONE);
                        rlorder.setVisibility(View.GONE);


                    }

                    @Override
                    public void onNext(Orderentity orderentity) {
                        // Only code 1 shows the list. Any other code hides the list and shows the
                        // no-records icon with the prompt to add an appointment.
                        if (orderentity.getCode() == 1) {
                            Log.d("print", getClass().getSimpleName() + ">>>>-------------" + ">" + orderentity.toString());
                            tv_no_date.setVisibility(View.GONE);
                            icon_novisitor.setVisibility(View.GONE);

                            rlorder.setVisibility(View.VISIBLE);
                            orderAdapter.setDatas(orderentity.getInfo());
                        } else {
                            icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                            icon_novisitor.setVisibility(View.VISIBLE);
                            tv_no_date.setText("您还没有添加预约记录，添加预约\n记录后可以清楚记住自己的预约事项哟");
                            tv_no_date.setVisibility(View.VISIBLE);
                            rlorder.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending list request so its callbacks cannot update the views of a finished
        // screen.
        subscriptions.unsubscribe();
    }
}
