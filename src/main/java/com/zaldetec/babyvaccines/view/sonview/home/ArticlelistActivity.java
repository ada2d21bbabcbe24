/*
 * Shows a list of articles of one type, fetched from the server, and opens a tapped article in
 * WebviewActivity. onCreate reads the title and type extras, wires the views, then calls
 * getknowledgelist once; each pull on the refresh header calls it again. getknowledgelist sends
 * the request on an IO thread and handles the answer on the main thread, switching between the
 * list and an empty or error placeholder. The loading flag keeps at most one request in flight,
 * and the subscription composite lets onDestroy cancel a pending one.
 */
package com.zaldetec.babyvaccines.view.sonview.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.adapter.HomeAdapter;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.Articleentity;
import com.zaldetec.babyvaccines.view.main.activity.WebviewActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ArticlelistActivity extends AppCompatActivity {
    /** Requests whose answers update this screen; they are cancelled when it is destroyed. */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private RecyclerView rlknowledge;
    private RefreshLayout refreshLayout;
    private HomeAdapter homeAdapter;
    private ProgressBar bufferid;
    /**
     * Category passed unchanged to getArticleList on every load; it is read once from the "type"
     * extra and is null if that extra is absent.
     */
    private String type;
    private TextView nomoredate;
    private String titlestr;
    private ImageView icon_novisitor;
    private TextView tv_no_date;
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articlelist);
        //设置状态栏透明
        Window window = getWindow();
        // From Lollipop on, the status bar is made transparent and the content is laid out beneath
        // it; on KitKat only the translucent-status flag exists, so that is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //需要清除的FLAG
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // Without this flag the window does not draw the status bar background, and the
            // transparent colour set next would have no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //設置狀態欄透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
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
        homeAdapter = new HomeAdapter(ArticlelistActivity.this);
        rlknowledge.setAdapter(homeAdapter);
        // The adapter hands back the tapped item's id, which is appended as the articleID query
        // parameter of the page opened in WebviewActivity; for example, id 42 ends the address
        // with articleID=42.
        homeAdapter.setOnItemClickListener(new HomeAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos, String id) {
                Intent intent = new Intent(ArticlelistActivity.this, WebviewActivity.class);
                intent.putExtra("title", titlestr);
                intent.putExtra("url", "https://www.vaccine-host.example/MicroRabbit/appH5bbymyfjz/articles.html?articleID=" + id);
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
        // A refresh pulled while a request is still running returns here without closing the
        // header; the running request's onCompleted or onError closes it.
        if (loading) {
            return;
        } else {
            loading = true;
        }
        // The fixed arguments "1" and "100" are sent with the type on every call, so a refresh
        // repeats exactly the same query.
        subscriptions.add(ApiRetrofit.getInstance().getApiService().getArticleList("1", "100", type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Articleentity>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted and onError are mutually exclusive terminal events in
                        // RxJava, so loading is cleared and the header closed by whichever one
                        // arrives.
                        loading = false;
                        refreshLayout.finishRefresh();
                        bufferid.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        loading = false;
                        // A failed request hides the list and footer and shows the refresh-failed
                        // image with a message asking the user to check the network and pull to
                        // refresh.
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

                        Log.d("print",getClass().getSimpleName()+">>>>------------->"+articleentity.toString());
                        // Only code 1 counts as success; any other code shows the no-data
                        // placeholder instead of the list, even if info is present.
                        if (articleentity.getCode() == 1) {
                            tv_no_date.setVisibility(View.GONE);
                            icon_novisitor.setVisibility(View.GONE);
                            rlknowledge.setVisibility(View.VISIBLE);
                            // The end-of-list footer is shown because this screen never asks for a
                            // further page; the progress bar is hidden afterwards, in onCompleted.
                            homeAdapter.setDatas(articleentity.getInfo());
                            nomoredate.setVisibility(View.VISIBLE);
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
        // a load started after this point is cancelled at once and its callbacks never touch the
        // destroyed views.
        subscriptions.unsubscribe();
    }
}
