/*
 * onCreate reads the title and type extras, wires the list, the refresh header and the
 * placeholders, and loads once; each pull on the header loads again. getknowledgelist runs the
 * request on an IO thread and handles the answer on the main thread. The loading flag guards it so
 * that only one request runs at a time. A successful answer either goes straight to
 * VaccinesAdapter or is first rebuilt into the list field with locally made group header rows.
 * Failures and non-success codes hide the list and show a placeholder image and message.
 */
package com.zaldetec.babyvaccines.view.sonview.home;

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
import com.zaldetec.babyvaccines.adapter.VaccinesAdapter;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.Articleentity;
import com.zaldetec.babyvaccines.view.main.activity.WebviewActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Vaccine list; the same article query as the article screen, but a type containing "1" is split
 * into planned and unplanned groups.
 */
public class VaccineslistActivity extends AppCompatActivity {
    /** Requests whose answers update this screen; they are cancelled when it is destroyed. */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private RecyclerView rlknowledge;
    private RefreshLayout refreshLayout;
    private VaccinesAdapter vaccinesAdapter;
    private ProgressBar bufferid;
    private String type;
    private TextView nomoredate;
    private String titlestr;
    private ImageView icon_novisitor;
    private TextView tv_no_date;
    /**
     * Holds the grouped rows for the adapter; it is cleared and refilled on every grouped load, so
     * a refresh never stacks old rows under new ones.
     */
    private List<Articleentity.InfoBean> list = new ArrayList<>();
    /**
     * Set when a load starts and cleared by onCompleted or onError; while it is set,
     * getknowledgelist returns without doing anything.
     */
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccineslist);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        TextView tv_sign_in = findViewById(R.id.tv_sign_in);
        Intent intent = getIntent();
        titlestr = intent.getStringExtra("title");
        tv_sign_in.setText(titlestr);
        type = intent.getStringExtra("type");
        tv_no_date = findViewById(R.id.tv_no_date);
        icon_novisitor = findViewById(R.id.image_no_visitor);
        bufferid = findViewById(R.id.bufferid);
        nomoredate = findViewById(R.id.nomoredate);
        rlknowledge = findViewById(R.id.rlknowledge);
        rlknowledge.setLayoutManager(new LinearLayoutManager(this));//这里用线性显示
        vaccinesAdapter = new VaccinesAdapter(VaccineslistActivity.this);
        rlknowledge.setAdapter(vaccinesAdapter);
        // The tapped item's id becomes the articleID query parameter of the introduction page; for
        // example, id 7 ends the address with articleID=7. The screen title is passed on
        // unchanged.
        vaccinesAdapter.setOnItemClickListener(new VaccinesAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos, String id) {
                Intent intent = new Intent(VaccineslistActivity.this, WebviewActivity.class);
                intent.putExtra("title", titlestr);
                intent.putExtra("url", "https://www.vaccine-host.example/MicroRabbit/appH5bbymyfjz/intro_kids.html?articleID=" + id);
                startActivity(intent);

            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderMaxDragRate(1.5f);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getknowledgelist();

            }
        });
        getknowledgelist();
    }

    public void getknowledgelist() {
        // A pull that arrives while a request is running returns here without closing the header;
        // the running request's onCompleted or onError closes it.
        if (loading) {
            return;
        } else {
            loading = true;
        }
        subscriptions.add(ApiRetrofit.getInstance().getApiService().getArticleList("1", "100", type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Articleentity>() {
                    @Override
                    public void onCompleted() {
                        // The progress bar is hidden only here and in onError, after onNext has
                        // already swapped in the rows or the placeholder.
                        loading = false;
                        refreshLayout.finishRefresh();
                        bufferid.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        loading = false;
                        // Any failure of the request hides the list and footer and shows the
                        // refresh-failed image with a message asking the user to check the network
                        // and pull to refresh.
                        icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                        icon_novisitor.setVisibility(View.VISIBLE);
                        tv_no_date.setText("网络断开，请检查网络后下拉刷新");
                        tv_no_date.setVisibility(View.VISIBLE);
                        bufferid.setVisibility(View.GONE);
                        rlknowledge.setVisibility(View.GONE);
                        nomoredate.setVisibility(View.GONE);
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onNext(Articleentity articleentity) {
                        System.out.println(articleentity.toString());
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + articleentity.toString());
                        // Only code 1 counts as success; any other code shows the empty
                        // placeholder with a no-data message.
                        if (articleentity.getCode() == 1) {
                            tv_no_date.setVisibility(View.GONE);
                            icon_novisitor.setVisibility(View.GONE);
                            rlknowledge.setVisibility(View.VISIBLE);
                            // Any type string containing "1" takes the grouped layout; a null type
                            // throws here.
                            if (type.contains("1")) {
                                list.clear();
                                // Header rows are built locally with fixed field values and never
                                // come from the server; both headers are added even when their
                                // group has no items.
                                Articleentity.InfoBean plannedHeader = new Articleentity.InfoBean("0", "儿童免疫规划疫苗", "xx", 3);
                                list.add(plannedHeader);
                                // Two passes over the same info keep the server's order within
                                // each group. For example, isPlanning values 1, 2, 1 give: planned
                                // header, item 0, item 2, unplanned header, item 1. Items whose
                                // isPlanning is neither 1 nor 2 are left out.
                                for (Articleentity.InfoBean item : articleentity.getInfo()) {
                                    if (item.getIsPlanning() == 1) {
                                        list.add(item);
                                    }
                                }
                                Articleentity.InfoBean unplannedHeader = new Articleentity.InfoBean("0", "儿童非免疫规划疫苗", "xx", 3);
                                list.add(unplannedHeader);
                                for (Articleentity.InfoBean item : articleentity.getInfo()) {
                                    if (item.getIsPlanning() == 2) {
                                        list.add(item);
                                    }
                                }
                                vaccinesAdapter.setDatas(list);
                            } else {
                                // Other types show the server's list as it is, and only this
                                // branch makes the end-of-list footer visible.
                                vaccinesAdapter.setDatas(articleentity.getInfo());
                                nomoredate.setVisibility(View.VISIBLE);
                            }
                        } else {
                            icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                            icon_novisitor.setVisibility(View.VISIBLE);
                            tv_no_date.setText("暂无数据");
                            tv_no_date.setVisibility(View.VISIBLE);
                            rlknowledge.setVisibility(View.GONE);
                            nomoredate.setVisibility(View.GONE);


                        }


                    }
                }));
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once unsubscribed, the composite immediately unsubscribes anything added to it later, so
        // a load started during teardown is cancelled at once and never updates the destroyed
        // views.
        subscriptions.unsubscribe();
    }
}
