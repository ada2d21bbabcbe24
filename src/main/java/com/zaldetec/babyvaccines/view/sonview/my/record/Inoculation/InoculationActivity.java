/*
 * Lists the inoculation records of the baby stored in SharedUtil, and leads to the details and add
 * screens. Each time the screen resumes, myRecordList asks the API for the list using the stored
 * userID and babyid. The request runs on an IO thread and its answer is handled on the main
 * thread. A code of 1 fills RecordAdapter and shows the list, any other code shows the empty-state
 * image and text, and an error shows the failure image and text. A loading flag stops a second
 * request from starting while one is still pending.
 */
package com.zaldetec.babyvaccines.view.sonview.my.record.Inoculation;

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
import com.zaldetec.babyvaccines.adapter.RecordAdapter;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.Recordentity;
import com.zaldetec.babyvaccines.util.SharedUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class InoculationActivity extends AppCompatActivity {
    /** Requests whose answers update this screen; they are cancelled when it is destroyed. */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private RecyclerView rlrecord;
    private RecordAdapter recordAdapter;
    /**
     * True from the start of a list request until onCompleted or onError; while it is set,
     * myRecordList returns at once, so quick repeated resumes do not stack requests.
     */
    boolean loading = false;
    private ImageView icon_novisitor;
    private TextView tv_no_date;
    private ProgressBar bufferid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inoculation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_no_date=findViewById(R.id.tv_no_date);
        icon_novisitor=findViewById(R.id.image_no_visitor);
        bufferid=findViewById(R.id.bufferid);
        rlrecord=findViewById(R.id.rlrecord);
        rlrecord.setLayoutManager(new LinearLayoutManager(InoculationActivity.this));

        recordAdapter=new RecordAdapter(this);
        rlrecord.setAdapter(recordAdapter);

        // Passes the record ID under the "recordid" extra, which InoculationdetailsActivity reads
        // to fetch that single record.
        recordAdapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, Recordentity.InfoBean infoBean) {
                Intent intent=new Intent(InoculationActivity.this , InoculationdetailsActivity.class);
                intent.putExtra("recordid",infoBean.getRecordID());
                startActivity(intent);
            }
        });


        // No "infoBean" extra is passed, so the edit screen takes its add path rather than its
        // edit path.
        findViewById(R.id.addrecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(InoculationActivity.this, InoculationeditActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list after returning from the add,
        // edit or details screens, so changes made there appear without extra wiring.
        myRecordList();
    }

    public void myRecordList() {
        if (loading){
            return;
        }
        loading=true;
        subscriptions.add(ApiRetrofit.getInstance().getApiService().myRecordList(SharedUtil.getString("userID"),SharedUtil.getString("babyid"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Recordentity>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xx");
                        // Clearing the flag in both terminal callbacks lets the next resume
                        // request again; the progress bar is hidden in both as well.
                        loading=false;
                        bufferid.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        loading=false;
                        icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                        icon_novisitor.setVisibility(View.VISIBLE);
                        tv_no_date.setText("网络故障，请检查网络");
                        tv_no_date.setVisibility(View.VISIBLE);
                        bufferid.setVisibility(View.GONE);
                        rlrecord.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Recordentity recordentity) {

                        // Only code 1 counts as a list; every other code, including a successful
                        // call with no records, gets the empty-state view, and setDatas replaces
                        // the adapter's rows on success.
                        if (recordentity.getCode()==1){
                            tv_no_date.setVisibility(View.GONE);
                            icon_novisitor.setVisibility(View.GONE);
                            rlrecord.setVisibility(View.VISIBLE);
                            Log.d("print", getClass().getSimpleName() + ">>>>------------->" + recordentity.toString());
                            recordAdapter.setDatas(recordentity.getInfo());

                        }else {
                            icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                            icon_novisitor.setVisibility(View.VISIBLE);
                            tv_no_date.setText("您还没有添加接种记录，添加接种\n记录后可以清楚记住自己的接种项目哟");
                            tv_no_date.setVisibility(View.VISIBLE);
                            rlrecord.setVisibility(View.GONE);

                        }

                    }
                }));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending list request, so its callbacks cannot touch views of a destroyed
        // activity.
        subscriptions.unsubscribe();
    }
}
