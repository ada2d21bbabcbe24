/*
 * Shows the user's profile page. It first fills the header from values cached in SharedUtil, then
 * refreshes them through getUserInfo in three cases: when the page resumes with a stored userID,
 * when the list is pulled down, and when a FirstEvent carrying "MyFragment" arrives. A reply with
 * code 1 writes the profile fields back to SharedUtil and the views, and a reply with code -2
 * clears the login keys. Three menu rows open their screen only while a userID is stored and
 * otherwise open the login screen. The banner helpers load one express ad, render it into
 * banner_container and attach a custom dislike dialog.
 */
package com.zaldetec.babyvaccines.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.adutil.DislikeDialog;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.FirstEvent;
import com.zaldetec.babyvaccines.entity.UserInfoentity;
import com.zaldetec.babyvaccines.util.OnMultiClickListener;
import com.zaldetec.babyvaccines.util.ShareArticle;
import com.zaldetec.babyvaccines.util.SharedUtil;
import com.zaldetec.babyvaccines.util.Showbuffer;
import com.zaldetec.babyvaccines.view.main.activity.WebviewActivity;
import com.zaldetec.babyvaccines.view.sonview.my.ContactmeActivity;
import com.zaldetec.babyvaccines.view.sonview.my.FeedbackActivity;
import com.zaldetec.babyvaccines.view.sonview.my.login.LoginActivity;
import com.zaldetec.babyvaccines.view.sonview.my.record.Inoculation.InoculationActivity;
import com.zaldetec.babyvaccines.view.sonview.my.record.appointmentedit.AppointmentActivity;
import com.zaldetec.babyvaccines.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;

//我的页面
public class MyFragment extends Fragment {

    /**
     * Holds the rendered banner view; each load, render and dislike path empties it first, so it
     * shows at most one ad view.
     */
    private FrameLayout banner_container;
    /**
     * Ad loader used by loadExpressAdbanner to request the banner.
     */
    private TTAdNative mTTAdNative;
    /**
     * The last banner ad received; onDestroy destroys it when it is set.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Waiting dialog opened by wxLogin; onResume closes it once a userID has been stored.
     */
    private Showbuffer showbuffer;
    private ImageView imagemyheard;
    /**
     * Header text views; nologin's visibility is the flag the click handlers read to decide
     * whether the user counts as logged in.
     */
    private TextView mynametext, myphone, nologin, signoutid, mynumber;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Row holding the phone number, shown only in the logged-in state.
     */
    private LinearLayout myphonely;
    /**
     * The latest profile request; a new one replaces the one before, and it is cancelled when the
     * fragment is destroyed, so no answer reaches a detached fragment.
     */
    private final SerialSubscription userInfoRequest = new SerialSubscription();

    /**
     * Fragments need a public no-argument constructor so the platform can re-create them, so state
     * comes from SharedUtil and not from constructor arguments.
     */
    public MyFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);

        //预约接种提醒
        view.findViewById(R.id.makeanappointment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null userID is how this class tests for a logged-out user. Without one, the
                // user is sent to login and shown a toast instead of the appointment screen.
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), AppointmentActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //接种记录
        view.findViewById(R.id.inoculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login gate as the appointment row.
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), InoculationActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //闹钟
        view.findViewById(R.id.alarmclock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the system clock app to create an alarm, with only a label set and no time.
                Intent i = new Intent(AlarmClock.ACTION_SET_ALARM);
                i.putExtra(AlarmClock.EXTRA_MESSAGE, "New Alarm");
                startActivity(i);
            }
        });
        //常见问题
        view.findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-app web page, passing its title and address as extras.
                Intent intent = new Intent(getContext(), WebviewActivity.class);
                intent.putExtra("title", "常见问题 ");
                intent.putExtra("url", "https://help.example/articles/cjwt.html");
                startActivity(intent);
            }
        });
        //联系我们
        view.findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra type 1 is read by ContactmeActivity.
                Intent intent = new Intent(getActivity(), ContactmeActivity.class);
                intent.putExtra("title", "联系我们");
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        //意见反馈
        view.findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback needs a stored userID, like the other gated rows.
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }
        });
        //分享
        view.findViewById(R.id.rl4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share dialog for the registration page; cancelling does nothing here.
                ShareArticle shareArticle = new ShareArticle();
                shareArticle.showDialog(getActivity(), "https://share.example/register.html", new ShareArticle.Isshowlistener() {
                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        imagemyheard = view.findViewById(R.id.imagemyheard);
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible nologin label means logged out, so a tap opens login. When logged in,
                // a tap starts WeChat authorisation only if the cached username holds the "绑定微信"
                // marker, which getUserInfo stores for placeholder nicknames.
                if (nologin.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    if (SharedUtil.getString("username") != null && SharedUtil.getString("username").contains("绑定微信")) {
                        wxLogin();
                    }
                }
            }
        });
        // The header is first drawn from cached values so the page is filled before the network
        // reply arrives. Each key is skipped when absent, leaving the layout default.
        if (SharedUtil.getString("headimgurl") != null) {
            Glide.with(getContext())
                    .load(SharedUtil.getString("headimgurl"))
                    .into(imagemyheard);
        }
        mynumber = view.findViewById(R.id.mynumber);
        if (SharedUtil.getString("artifact") != null) {
            mynumber.setText("账号：" + SharedUtil.getString("artifact"));
        }
        mynametext = view.findViewById(R.id.mynametext);
        if (SharedUtil.getString("username") != null) {
            // A username holding the marker is shown bare; any other name gets the "昵称：" prefix,
            // matching how getUserInfo writes it.
            if (SharedUtil.getString("username").contains("绑定微信")) {
                mynametext.setText("绑定微信");
            } else {
                mynametext.setText("昵称：" + SharedUtil.getString("username"));
            }
        }
        myphone = view.findViewById(R.id.myphone);
        if (SharedUtil.getString("phonenumber") != null) {
            myphone.setText(SharedUtil.getString("phonenumber"));
        }
        nologin = view.findViewById(R.id.nologin);
        myphonely = view.findViewById(R.id.myphonely);
        view.findViewById(R.id.userheard).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Tapping the header area while logged out opens login, the same as the avatar.
                if (nologin.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    if (SharedUtil.getString("username") != null) {
                        if (SharedUtil.getString("username").contains("绑定微信")) {

                        }
                    }
                }
            }
        });
        swipeRefreshLayout = view.findViewById(R.id.srl);
        // The progress circle sits on a white disc and moves from 50 to 150 px below the top edge
        // while pulling.
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setProgressViewOffset(false, 50, 150);
        // 设置刷新进度颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorapptheme));
        // 设置下拉刷新监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down only starts a request; the spinner stops in onCompleted or onError
                // of getUserInfo.
                getUserInfo();
            }
        });
        signoutid = view.findViewById(R.id.signoutid);
        signoutid.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //退出
                if (SharedUtil.getString("userID") != null) {
                    SharedUtil.putString("userID", null);
                    SharedUtil.putString("headimgurl", null);
                    SharedUtil.putString("username", null);
                    SharedUtil.putString("phonenumber", null);
                    SharedUtil.putBoolean("Discount", false);
                    SharedUtil.putString("membershipduetime", null);
                    SharedUtil.putString("memberstate", null);
                    Glide.with(MyFragment.this.getContext())
                            .load(R.drawable.icon_memberheard)
                            .into(imagemyheard);
                    myphonely.setVisibility(View.GONE);
                    nologin.setVisibility(View.VISIBLE);
                    signoutid.setText("立即登录");
                    LoginActivity.logout();
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

            }
        });
        return view;

    }

    private IWXAPI api;

    public void wxLogin() {
        // Each call makes a new API instance and registers the app id before the WeChat app is
        // checked for.
        api = WXAPIFactory.createWXAPI(getContext(), WXEntryActivity.WX_APP_ID, true);
        api.registerApp(WXEntryActivity.WX_APP_ID);
        // The request asks for the user-info scope with a fixed state string. The waiting dialog
        // opened after it stays up until onResume finds a stored userID when the user returns.
        if (api != null && api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            api.sendReq(req);
            showbuffer = new Showbuffer().showdialog(getContext());
        } else {
            // Without the WeChat app no request is sent and no dialog is shown.
            Toast.makeText(getContext(), "用户未安装微信", Toast.LENGTH_SHORT).show();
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
        // A stored userID means logged in: any leftover wxLogin dialog is closed and the profile
        // reloaded. Otherwise the logged-out header is restored, so a logout made elsewhere shows
        // on return.
        if (SharedUtil.getString("userID") != null) {
            if (showbuffer != null) showbuffer.closedialog();
            getUserInfo();
        } else {
            Glide.with(getContext())
                    .load(R.drawable.icon_memberheard)
                    .into(imagemyheard);
            myphonely.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            signoutid.setText("立即登录");
        }
        // Registered here and unregistered in onPause, so events are only delivered while the page
        // is in front. The pairing also keeps EventBus from seeing a second registration, which it
        // rejects with an exception.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Only events whose message is exactly "MyFragment" trigger a reload; others are ignored.
        if (event.getMsg().equals("MyFragment")) {
            getUserInfo();
        }
    }

    public void getUserInfo() {
        // Setting the SerialSubscription cancels any request still running, so only the newest
        // reply updates the page. The call runs on the IO scheduler and its callbacks run on the
        // main thread, where the views may be touched.
        userInfoRequest.set(ApiRetrofit.getInstance().getApiService().getUserInfo(SharedUtil.getString("userID"), getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {
                    @Override
                    public void onCompleted() {
                        // The spinner is stopped on both completion and error, so a failed pull
                        // does not leave it turning.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(final UserInfoentity user) {
                        System.out.println(user.toString());
                        Log.d("printw", getClass().getSimpleName() + ">>>>---个人信息---我的页面--查询余额----->" + user.toString());
                        // Code 1 switches the header to the logged-in state and copies each
                        // non-empty field to SharedUtil and the views. Empty fields leave the
                        // previous cached value in place.
                        if (user.getCode() == 1) {
                            myphonely.setVisibility(View.VISIBLE);
                            nologin.setVisibility(View.GONE);
                            signoutid.setText("退出登录");
                            if (!TextUtils.isEmpty(user.getInfo().getNickname())) {
                                // Nicknames holding "普通用户" are stored as the "绑定微信" marker, which
                                // makes an avatar tap start WeChat authorisation.
                                if (!user.getInfo().getNickname().contains("普通用户")) {
                                    SharedUtil.putString("username", user.getInfo().getNickname());
                                    mynametext.setText("昵称：" + user.getInfo().getNickname());
                                } else {
                                    SharedUtil.putString("username", "绑定微信");
                                    mynametext.setText("绑定微信");
                                }
                            }
                            if (!TextUtils.isEmpty(user.getInfo().getHeadTmg())) {
                                SharedUtil.putString("headimgurl", user.getInfo().getHeadTmg());
                                // The head image URL is cached even when it is "x", but "x" is not
                                // loaded, so the current image stays.
                                if (!user.getInfo().getHeadTmg().equals("x")) {
                                    Glide.with(MyFragment.this.getContext()).load(user.getInfo().getHeadTmg()).into(imagemyheard);
                                }
                            }
                            if (!TextUtils.isEmpty(user.getInfo().getInvitationUrl())) {
                                SharedUtil.putString("InvitationUrl", user.getInfo().getInvitationUrl());
                            }
                            if (!TextUtils.isEmpty(user.getInfo().getAccount())) {
                                SharedUtil.putString("artifact", user.getInfo().getAccount());
                                mynumber.setText("账号：" + user.getInfo().getAccount());
                            }
                            if (!TextUtils.isEmpty(user.getInfo().getPhone())) {
                                // base64解码
                                byte[] bytes_phone = Base64.decode(user.getInfo().getPhone().getBytes(), Base64.DEFAULT); // 解码
                                String asBase64Str_phone = new String(bytes_phone);
                                SharedUtil.putString("phonenumber", asBase64Str_phone);
                                myphone.setText(asBase64Str_phone);
                            }
                            if (!TextUtils.isEmpty(user.getInfo().getRegTime())) {
                                SharedUtil.putString("registertime", user.getInfo().getRegTime());
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    long time = sdf.parse(SharedUtil.getString("registertime")).getTime();
                                    // Discount is true while now is within 86400000 ms, one day,
                                    // of registration. Example: registered 2 hours ago, time + 24
                                    // h - now = 22 h > 0, so true; registered 30 hours ago gives
                                    // -6 h, so false. A parse failure only prints and leaves
                                    // Discount unchanged.
                                    long timedifference = time + 86400000 - new Date().getTime();
                                    if (timedifference > 0) {
                                        SharedUtil.putBoolean("Discount", true);
                                    } else {
                                        SharedUtil.putBoolean("Discount", false);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!TextUtils.isEmpty(user.getInfo().getId())) {
                                SharedUtil.putString("userIDS", user.getInfo().getId());
                            }
                            // Both branches store the same account status value.
                            if (user.getInfo().getAccountstatus().equals("1")) {
                                SharedUtil.putString("membershipstatus", user.getInfo().getAccountstatus());
                            } else {
                                SharedUtil.putString("membershipstatus", user.getInfo().getAccountstatus());
                            }
                            SharedUtil.putInt("memberstate", user.getInfo().getVtype());
                            if (!TextUtils.isEmpty(user.getInfo().getDueTime())) {
                                SharedUtil.putString("membershipduetime", user.getInfo().getDueTime());
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    long time = sdf.parse(SharedUtil.getString("membershipduetime")).getTime();
                                    // ismember is true only while the due time is still in the
                                    // future. An unparseable due time leaves the previous flag
                                    // unchanged.
                                    long timedifference = time - new Date().getTime();
                                    if (timedifference > 0) {
                                        SharedUtil.putBoolean("ismember", true);
                                    } else {
                                        SharedUtil.putBoolean("ismember", false);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (user.getCode() == -2) {
                            // Code -2 clears the cached login keys and opens the login screen. The
                            // header views are not reset here; onResume does that when the page is
                            // shown again without a userID.
                            SharedUtil.putString("userID", null);
                            SharedUtil.putString("headimgurl", null);
                            SharedUtil.putString("username", null);
                            SharedUtil.putString("phonenumber", null);
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }
                }));
    }

    /**
     * 加载 Banner 广告
     */
    private void loadExpressAdbanner(final String codeId) {
        // Clears the old ad before requesting one, so a failed load leaves the container empty.
        banner_container.removeAllViews();
        //设置广告位 参数 1 是代码位id, 参数二是 广告dpi尺寸
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(SharedUtil.getInt("dpwidth") - 30, 45)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                banner_container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list is ignored, which keeps the earlier mTTAd.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                // The banner rotates every 30 seconds, given in milliseconds. Listeners are bound
                // before render so that onRenderSuccess can place the view.
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListeners(mTTAd);
                if (mTTAd != null) {
                    mTTAd.render();
                }
            }
        });
    }

    private void bindAdListeners(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Only a successful render adds the view to the page; click, show and render-fail
                // events change nothing.
                banner_container.removeAllViews();
                banner_container.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, true);
        if (ad.getInteractionType() != 4) {
        }
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // With no dislike reasons to offer, no custom dialog is attached.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(getContext(), dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    banner_container.removeAllViews();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                }
            });
            // The ad shows this dialog when the user dismisses it.
            ad.setDislikeDialog(dislikeDialog);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a profile request still in flight so its callbacks cannot touch views or start
        // activities after the fragment is gone. The banner ad is then released.
        userInfoRequest.unsubscribe();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
