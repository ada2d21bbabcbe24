/*
 * Builds the home screen from three sources: an image banner, an appointment button whose target
 * depends on the chosen city, and an article list. Each source has its own network request, which
 * runs on an IO thread and is answered on the main thread. onCreateView wires the views, starts
 * all three requests and lets pull-to-refresh run them again. The city is kept in SharedUtil,
 * feeds the region request, and changes through the result of RegionActivity. onDestroy cancels
 * whatever is still pending, and openuri sends a link either to the in-app web view or to a WeChat
 * mini program.
 */
package com.zaldetec.babyvaccines.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.adapter.HomeAdapter;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.Articleentity;
import com.zaldetec.babyvaccines.entity.Bannerentity;
import com.zaldetec.babyvaccines.entity.RegionLinkentity;
import com.zaldetec.babyvaccines.util.SharedUtil;
import com.zaldetec.babyvaccines.util.Showbuffer;
import com.zaldetec.babyvaccines.view.main.activity.WebviewActivity;
import com.zaldetec.babyvaccines.view.sonview.home.ArticlelistActivity;
import com.zaldetec.babyvaccines.view.sonview.home.RegionActivity;
import com.zaldetec.babyvaccines.view.sonview.home.VaccineslistActivity;
import com.zaldetec.babyvaccines.view.sonview.my.ContactmeActivity;
import com.zaldetec.babyvaccines.view.sonview.my.FeedbackActivity;
import com.zaldetec.babyvaccines.view.sonview.my.login.LoginActivity;
import com.zaldetec.babyvaccines.wight.CenterCropRoundCornerTransform;
import com.zaldetec.babyvaccines.wxapi.WXEntryActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;

public class HomeFragment extends Fragment {
    private ConvenientBanner convenientBanner;
    private List<Bannerentity.DataBean> localImages = new ArrayList<>();
    private RecyclerView rlknowledge;
    private HomeAdapter homeAdapter;
    private RefreshLayout refreshLayout;
    private Showbuffer showbuffer;
    private TextView tv_no_date,cityname;
    private ImageView icon_novisitor;
    private LinearLayout makeanappointment;
    private ProgressBar bufferid;
    private TextView nomoredate;
    /**
     * The latest request of each kind; a new one replaces the one before, and all are cancelled
     * when the fragment is destroyed, so no answer reaches its views afterwards.
     */
    private final SerialSubscription bannerRequest = new SerialSubscription();
    private final SerialSubscription regionLinkRequest = new SerialSubscription();
    private final SerialSubscription knowledgeRequest = new SerialSubscription();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Kept public and without arguments because Android recreates fragments by reflection through
     * this constructor.
     */
    public HomeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);


        // Stores a default city on first run. This must happen before the text is set just below
        // and before getRegionLink reads the same key further down.
        if (SharedUtil.getString("cityname")==null){
            SharedUtil.putString("cityname","深圳");
        }
        cityname=view.findViewById(R.id.cityname);
        cityname.setText(SharedUtil.getString("cityname"));
        view.findViewById(R.id.regionly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RegionActivity.class);
                // Request code 1 is what onActivityResult checks to recognise the city picker's
                // answer.
                startActivityForResult(intent,1);
            }
        });


        tv_no_date=view.findViewById(R.id.tv_no_date);
        icon_novisitor=view.findViewById(R.id.image_no_visitor);
        bufferid=view.findViewById(R.id.bufferid);
        nomoredate=view.findViewById(R.id.nomoredate);
        rlknowledge=view.findViewById(R.id.rlknowledge);
        rlknowledge.setLayoutManager(new LinearLayoutManager(getContext()));
        homeAdapter=new HomeAdapter(getContext());
        rlknowledge.setAdapter(homeAdapter);
        // A tap opens the article in the web view, with its ID appended as a query parameter, and
        // then reports the fixed code "5" through LoginActivity.buriedPointStatistics.
        homeAdapter.setOnItemClickListener(new HomeAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, String articleID) {
                Log.d("print",getClass().getSimpleName()+">>>>--------ArticleID----->"+articleID);

                    Intent intent = new Intent(getContext(), WebviewActivity.class);
                    intent.putExtra("title", "大家在看");
                    intent.putExtra("url", "https://www.vendor.example/MicroRabbit/appH5bbymyfjz/intro_kids.html?articleID="+articleID);
                    startActivity(intent);
                LoginActivity.buriedPointStatistics("5");
            }
        });
        convenientBanner=view.findViewById(R.id.convenientBanner);
        // The answers arrive through the main thread's message queue, so they run only after this
        // method returns. By then refreshLayout, assigned below, is already set for their
        // finishRefresh calls.
        getbannerlist();
        getknowledgelist();
        getRegionLink();
        refreshLayout= view.findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderMaxDragRate(1.5f);
        // A pull reruns all three loads. The banner and region requests each call finishRefresh
        // when they complete or fail, so the first of them to end closes the header.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getbannerlist();
                getknowledgelist();
                getRegionLink();
            }
        });
        makeanappointment=view.findViewById(R.id.makeanappointment);
        // Both shortcuts open a list screen and pass a title and a string type, "1" here and "2"
        // below, for the target activity to read.
        view.findViewById(R.id.babyvaccines).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), VaccineslistActivity.class);
                intent.putExtra("title", "儿童疫苗");
                intent.putExtra("type", "1");
                startActivity(intent);

            }
        });
        view.findViewById(R.id.vaccinesbk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ArticlelistActivity.class);
                intent.putExtra("title", "疫苗百科");
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });

        return view;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 from the city picker is handled, and any other answer leaves the city
        // unchanged. The name is saved before getRegionLink runs because that method reads the
        // city back from SharedUtil rather than taking it as a parameter.
        if (requestCode==1&&resultCode==2){
            String name = data.getStringExtra("cityname");
            cityname.setText(name);
            SharedUtil.putString("cityname",name);
            getRegionLink();
        }
    }
    private void getbannerlist() {
        // The banner shows localImages itself, so the list is emptied only when new items arrive
        // and is handed to setPages again at once. A refresh never shows duplicated banners, and
        // a failed one keeps the banners shown.
        bannerRequest.set(ApiRetrofit.getInstance().getApiService().getBannerList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bannerentity>() {
            // Completion and failure both end the pull-to-refresh animation, so the header never
            // stays open after a banner request ends.
            public void onCompleted() {
                refreshLayout.finishRefresh();
            }
            public void onError(Throwable e) {
                System.out.println(e);
                refreshLayout.finishRefresh();
            }
            public void onNext(Bannerentity response) {
                System.out.println(response);
                // Only code 1 replaces the banners. Any other code leaves the current pages and
                // click handling as they were.
                if (response.getCode()==1){
                    localImages.clear();
                    for (Bannerentity.DataBean bean:response.getData()){
                        localImages.add(bean);
                    }
                    convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, localImages)
                            .startTurning(3000)
                            .setPageIndicator(new int[]{R.drawable.page_now,R.drawable.page})
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_LEFT)

                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // position indexes response.getData(), the same list copied into
                            // localImages. With approute 2 the user must be logged in (a stored
                            // userID) to reach feedback; otherwise the login screen opens with a
                            // hint. Route 3 opens the contact page, and any other value does
                            // nothing.
                            int approute = response.getData().get(position).getApproute();
                            switch (approute){

                                case 2://意见反馈
                                    if (SharedUtil.getString("userID")!=null) {
                                        startActivity(new Intent(getActivity(), FeedbackActivity.class));
                                    }else {
                                        startActivity(new Intent(getActivity(), LoginActivity.class));
                                        Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                               case 3://联系我们
                                   Intent contactme=new Intent(getActivity(), ContactmeActivity.class);
                                   contactme.putExtra("title", "联系我们");
                                   contactme.putExtra("type", 1);
                                   startActivity(contactme);
                                    break;

                            }
                        }
                    });
                }
            }
        }));
    }
    /**
     * Static so that banner pages keep no reference to the fragment. The banner calls createView
     * once per page to get a full-size ImageView, and UpdateUI then fills that view with the
     * item's image.
     */
    public static class NetworkImageHolderView implements Holder<Bannerentity.DataBean> {
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            imageView=new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }
        @Override
        public void UpdateUI(Context context, int position, Bannerentity.DataBean data) {
            // Glide loads the image at getLink() and applies a rounded-corner crop built with the
            // value 20.
            RequestOptions options= RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(20));
            Glide.with(context).load(data.getLink()).apply(options).into(imageView);
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing a SerialSubscription also cancels anything set into it later, so late
        // answers never touch the destroyed views.
        bannerRequest.unsubscribe();
        regionLinkRequest.unsubscribe();
        knowledgeRequest.unsubscribe();
    }




    public void getRegionLink(){
        // Opens a waiting dialog for each call. The dialog is closed in onCompleted or onError.
        showbuffer=new Showbuffer().showdialog(getContext());
        regionLinkRequest.set(ApiRetrofit.getInstance().getApiService().getRegionLink(SharedUtil.getString("cityname")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RegionLinkentity>() {
            public void onCompleted() {
                System.out.println("xx");
                refreshLayout.finishRefresh();
                showbuffer.closedialog();
            }
            public void onError(Throwable e) {
                System.out.println(e);
                refreshLayout.finishRefresh();
                showbuffer.closedialog();
            }
            public void onNext(RegionLinkentity response) {
                Log.d("print",getClass().getSimpleName()+">>>>---查看---------->"+response.toString());
                // On success the appointment button gets a new listener bound to this response, so
                // a tap uses the current city's jump URL and type. An unsuccessful answer only
                // shows a toast and leaves any earlier listener in place.
                if (response.getCode()==1&&response.getInfo()!=null){
                    makeanappointment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            openuri(response.getInfo().getJumpUrl(),response.getInfo().getJumpType(),"宝宝疫苗预约");
                        }
                    });
                }else {
                    Toast.makeText(getContext(),"获取信息失败",Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }
    // 按跳转类型打开H5页面或微信小程序
    public void openuri(String url,String jumpType,String title){
        // jumpType "1" opens url in the web view with the given title. "2" treats url as the mini
        // program's user name and launches the release build through the WeChat SDK. Any other
        // value does nothing.
        switch (jumpType){
            case "1"://跳转H5
                Intent intent = new Intent(getContext(), WebviewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case "2"://跳转微信小程序
                final String appId = WXEntryActivity.WX_APP_ID;  // 填应用AppId
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = url; // 填小程序原始id
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                // The request is handed to the WeChat app, which opens the mini program outside
                // this app.
                api.sendReq(req);
                break;

        }
    }
    public void getknowledgelist() {
        // Ignores a call while an article request is in flight, for example a pull made during the
        // first load, so only one answer ever fills the list. The flag is cleared in both
        // onCompleted and onError.
        if (loading)
        return;
            loading=true;
            // Uses fixed query arguments, so every refresh asks for the same page of articles.
            knowledgeRequest.set(ApiRetrofit.getInstance().getApiService().getArticleList("1", "50","5").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Articleentity>() {
            public void onCompleted() {
                    loading=false;
                    bufferid.setVisibility(View.GONE);
            }
            // Switches to the error state: it shows a failure image and a hint to pull down and
            // retry, and hides the list and its footer.
            public void onError(Throwable e) {
                System.out.println(e);
                loading=false;
                icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                icon_novisitor.setVisibility(View.VISIBLE);
                tv_no_date.setText("网络故障，请检查网络后下拉刷新");
                tv_no_date.setVisibility(View.VISIBLE);
                bufferid.setVisibility(View.GONE);
                rlknowledge.setVisibility(View.GONE);
                nomoredate.setVisibility(View.GONE);
            }

            public void onNext(Articleentity articleentity) {
                System.out.println(articleentity.toString());
                Log.d("print",getClass().getSimpleName()+">>>>------------->"+articleentity.toString());
                // Code 1 shows the list with its end footer. Any other code shows the empty state
                // and hides both the list and the footer.
                if (articleentity.getCode()==1) {
                    tv_no_date.setVisibility(View.GONE);
                    icon_novisitor.setVisibility(View.GONE);
                    rlknowledge.setVisibility(View.VISIBLE);
                    homeAdapter.setDatas(articleentity.getInfo());
                    nomoredate.setVisibility(View.VISIBLE);
                }else{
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
    /**
     * Read and written only on the main thread, from onCreateView, the refresh callback and the
     * request callbacks, so no locking is needed.
     */
    boolean loading=false;


    public static String getPseudoUniqueID() {
        // Because the string comes first, each length % 10 becomes a single digit appended as
        // text, not added up. For example, a BRAND of length 6 and a MODEL of length 12 add the
        // digits 6 and 2. The result is the stored android_id followed by 13 digits, and a null
        // stored value appears as the text null.
        return SharedUtil.getString("android_id")+Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
    }

}
