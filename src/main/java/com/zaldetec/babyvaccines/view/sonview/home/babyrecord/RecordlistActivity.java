/*
 * Shows one of four kinds of baby record lists, chosen by the integer "type" extra, and lets the
 * user open a record or add one. onCreate wires up the views and adapter, then picks the titles
 * and the empty-list message from type. onResume calls logstatisticalList, which fetches the
 * current user's records for that type and then fills the adapter or shows the empty or failure
 * state. The same type is passed to the detail and edit screens, so all three act on one record
 * kind.
 */
package com.zaldetec.babyvaccines.view.sonview.home.babyrecord;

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
import com.zaldetec.babyvaccines.adapter.RecordbabyAdapter;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.Babyentity;
import com.zaldetec.babyvaccines.util.SharedUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RecordlistActivity extends AppCompatActivity {
    /** Requests whose answers update this screen; they are cancelled when it is destroyed. */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private TextView tv_no_date;
    private ImageView icon_novisitor;
    private ProgressBar bufferid;
    private RecyclerView rlorder;
    private RecordbabyAdapter recordbabyAdapter;
    /**
     * Record kind read from the launching intent, handled for values 1 to 4. It selects the screen
     * texts, goes to the server as a string and is forwarded to the detail and edit screens.
     */
    private int type;
    /**
     * Empty-state message shown when the server answers with a non-success code; it keeps this
     * initial value when type is outside 1 to 4.
     */
    String nodatestr="xxxx";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordlist);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {//设置字体为暗色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_sign_in=findViewById(R.id.tv_sign_in);
        TextView addordertext=findViewById(R.id.addordertext);
        tv_no_date = findViewById(R.id.tv_no_date);
        icon_novisitor = findViewById(R.id.image_no_visitor);
        bufferid=findViewById(R.id.bufferid);
         rlorder=findViewById(R.id.rlorder);
        rlorder.setLayoutManager(new LinearLayoutManager(this));
        recordbabyAdapter=new RecordbabyAdapter(this);
        rlorder .setAdapter(recordbabyAdapter);
        // Opens the detail screen for the tapped row, passing the adapter's item for that row and
        // the current type.
        recordbabyAdapter.setOnItemClickListener(new RecordbabyAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, Babyentity.DataBean dataBean) {

                Intent intent=new Intent(RecordlistActivity.this, RecorddetailsActivity.class);
                intent.putExtra("dataBean",dataBean);
                intent.putExtra("type",type);
                startActivity(intent);
            }
        });
        // Opens the edit screen with only the type and no record; when it closes, onResume reloads
        // this list.
        findViewById(R.id.addorder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecordlistActivity.this, RecordeditActivity.class);
                intent.putExtra("type",type);
                startActivity(intent);
            }
        });
        // Read after the listeners are set, which works because they only read type when clicked.
        // A missing extra defaults to 1.
        type= getIntent().getIntExtra("type",1);
        // Types without a case leave the layout's own texts in place.
        switch (type){
            case 1:
                tv_sign_in.setText("睡眠记录");
                addordertext.setText("新增睡眠记录");
                nodatestr="您还没有添加宝宝睡眠记录，添加睡眠\n记录后可以清楚掌握宝宝的睡眠规律哟";
                break;
            case 2:
                tv_sign_in.setText("体重记录");
                addordertext.setText("新增体重记录");
                nodatestr="您还没有添加宝宝体重记录，添加体重\n记录后可以清楚掌握宝宝的生长情况哟";
                break;
            case 3:
                tv_sign_in.setText("身高记录");
                addordertext.setText("新增身高记录");
                nodatestr="您还没有添加宝宝身高记录，添加身高\n记录后可以清楚掌握宝宝的生长情况哟";
                break;
            case 4:
                tv_sign_in.setText("头围记录");
                addordertext.setText("新增头围记录");
                nodatestr="您还没有添加宝宝头围记录，添加头围\n记录后可以清楚掌握宝宝的生长情况哟";
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and again each time the user returns, for example from the edit
        // screen, so new records appear without a manual refresh.
        logstatisticalList();
    }
    /**
     * True while a request is in flight. onCompleted and onError clear it, so a repeated onResume
     * cannot start a second, overlapping request.
     */
    boolean loading=false;
    public void logstatisticalList(){
        if(loading){
            return;
        }
        loading=true;
        // Sends the stored user ID and the type as text, so type 3 goes out as "3". The request
        // runs on an IO thread and the callbacks run on the main thread, where touching views is
        // allowed.
        subscriptions.add(ApiRetrofit.getInstance().getApiService().logstatisticalList(SharedUtil.getString("userID"),type+"")
                .subscribeOn(Schedulers.io()) // 在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Babyentity>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xx");
                        loading=false;
                        // The progress bar is hidden here and in onError, so it stays visible
                        // until the request ends either way.
                        bufferid.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        loading=false;
                        // Any failure replaces the list with the failure icon and a network-error
                        // message.
                        icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                        icon_novisitor.setVisibility(View.VISIBLE);
                        tv_no_date.setText("网络故障，请检查网络");
                        tv_no_date.setVisibility(View.VISIBLE);
                        bufferid.setVisibility(View.GONE);
                        rlorder.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Babyentity babyentity) {
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + babyentity.toString());
                        // Code 1 means success: the list is shown and refilled with the returned
                        // data and type. Any other code shows the empty-state icon and the
                        // type-specific message.
                        if(babyentity.getCode()==1) {
                            tv_no_date.setVisibility(View.GONE);
                            icon_novisitor.setVisibility(View.GONE);
                            rlorder.setVisibility(View.VISIBLE);
                            recordbabyAdapter.setDatas(babyentity.getData(),type);
                        }else {
                            icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                            icon_novisitor.setVisibility(View.VISIBLE);
                            tv_no_date.setText(nodatestr);
                            tv_no_date.setVisibility(View.VISIBLE);
                            rlorder.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }
}
