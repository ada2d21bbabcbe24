/*
 * Hosts the app's main screen: a bottom bar of three tabs switches fragments that are added once
 * and then hidden or shown. On start it also records launch events, starts phone-number one-tap
 * login when no userID is stored, checks for a newer version, and reads the public IP on a
 * background thread. The version check offers a download, installs it only if it is signed like
 * the running app, and is cancelled in onDestroy. After login or on each resume, getUserInfo
 * copies profile, membership and quota values into SharedUtil, where other screens read them.
 */
package com.zaldetec.babyvaccines.view.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.FirstEvent;
import com.zaldetec.babyvaccines.entity.Loginentity;
import com.zaldetec.babyvaccines.entity.UserInfoentity;
import com.zaldetec.babyvaccines.entity.Versionentity;
import com.zaldetec.babyvaccines.util.SharedUtil;
import com.zaldetec.babyvaccines.util.Showbuffer;
import com.zaldetec.babyvaccines.view.main.fragment.BabyFragment;
import com.zaldetec.babyvaccines.view.main.fragment.HomeFragment;
import com.zaldetec.babyvaccines.view.main.fragment.MyFragment;
import com.zaldetec.babyvaccines.view.sonview.my.login.AppUtils;
import com.zaldetec.babyvaccines.view.sonview.my.login.LoginActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import zlc.season.rxdownload.DownloadStatus;
import zlc.season.rxdownload.RxDownload;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private FragmentManager fragmentManager;
    /**
     * View ids of the three bottom tabs; bindEvent attaches the click handler to each, and
     * showFragment walks the same array to mark only the chosen tab as selected.
     */
    private int[] rids = new int[]{R.id.bottom_navigation_bar_1,R.id.bottom_navigation_bar_2,R.id.bottom_navigation_bar_5};
    /**
     * Fragment that showFragment last showed; it is hidden before the next one is shown, so only
     * one tab's fragment is visible at a time.
     */
    private Fragment currentFragment;
    /**
     * Update dialog built in getversion; its confirm button reads this field to dismiss it before
     * the download starts.
     */
    private AlertDialog alertDialog;
    /**
     * Set only in init, so the one-tap login callbacks and configLoginTokenPortDialog rely on init
     * having run first.
     */
    private PhoneNumberAuthHelper mAlicomAuthHelper;
    private TokenResultListener mTokenListener;
    /**
     * Dialog size base in dp, written by updateScreenSize and read by configLoginTokenPortDialog;
     * it stays 0 until updateScreenSize accepts the current orientation.
     */
    private int mScreenHeightDp;
    private int mScreenWidthDp;
    /**
     * Token from the last successful one-tap login result, passed on to putphonetoken.
     */
    private String token;
    /**
     * Loading dialog opened just before putphonetoken; that request's subscriber closes it when it
     * completes or fails.
     */
    private Showbuffer showbuffer;
    /** Requests whose answers update this screen; they are cancelled when it is destroyed. */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Builds the screen in a fixed order: window flags, the home tab, then tab listeners, launch
     * logging, login, version check and the IP lookup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Window window = getWindow();
        // From Lollipop the status bar is drawn transparent over content laid out full screen; on
        // KitKat only the translucent flag is available, and older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // initView must run before bindEvent and any tab click, because it creates
        // fragmentManager, which showFragment uses.
        initView();
        bindEvent();
        LoginActivity.addOpenAPP("启动APP", this);
        // A missing userID means no stored login, so the one-tap flow in init starts right away; a
        // logged-in user skips it.
        if (SharedUtil.getString("userID") ==null){
            LoginActivity.addOpenAPP("APP未登录",this);
            init();
        }
        getversion();
        // Both lookups do blocking network reads, which are not allowed on the main thread, so
        // they run on a separate thread whose results are only logged.
        new Thread(){
            @Override
            public void run() {
                super.run();
               GetNetIp();
               GetNetIps();
            }
        }.start();

    }
    /**
     * Reads the whole response body, cuts out the JSON object it contains, and returns its "cip"
     * field, logging it with "cname". A non-OK status returns the initial empty string. An OK body
     * without braces returns null, because netIp also serves as the read-loop variable and ends at
     * null.
     */
    public static String GetNetIps() {
        HttpURLConnection urlConnection = null;
        String netIp = "";
        try {
            URL url = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
            urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
                StringBuilder sb = new StringBuilder();
                while ((netIp = bufferedReader.readLine()) != null) {
                    sb.append(netIp + "\n");
                }
                inputStream.close();
                //截取{}中间的内容 并转成JSON
                int start = sb.indexOf("{");
                // Takes the text from the first "{" through the first "}"; for the body
                // abc{"k":1}def, start is 3 and end is 9, so substring(3, 10) gives {"k":1}.
                int end = sb.indexOf("}");
                String jsonstr = start >= 0 && end > start ? sb.substring(start, end + 1) : null;
                if (jsonstr != null) {
                    JSONObject jsonObject = JSONObject.parseObject(jsonstr);
                    netIp = jsonObject.getString("cip");
                    String cityName = jsonObject.getString("cname");
                    Log.d("print",">>>>------IP------->"+netIp+cityName);
                    return netIp;
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Reached on a non-OK status, on a caught exception, or when no JSON object was found; the
        // finally block has already released the connection.
        return netIp;
    }
    /**
     * 获取本机公网IP地址
     */
    public static String GetNetIp() {
        // Sends a GET with caching off and a browser user agent, reads the JSON body and extracts
        // its "origin" field for logging; every exception is caught and logged, so the background
        // thread never fails.
        HttpURLConnection conn = null;
        try {
            URL infoUrl = new URL("https://httpbin.org/ip");
            //打开连接
            conn = (HttpURLConnection) infoUrl.openConnection();
            conn.setUseCaches(false);
            // 设置请求类型为Get类型
            conn.setRequestMethod("GET");
            conn.setRequestProperty("user-agent","Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.7 Safari/537.36");
            // 判断请求Url是否成功
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("print", "网络连接异常，无法获取IP地址！");
            }else {
                InputStream inStream = conn.getInputStream();
                BufferedReader br =new BufferedReader(new InputStreamReader(inStream));
                String line ="";
                StringBuilder sb = new StringBuilder();
                while((line=br.readLine()) !=null){
                    sb.append(line+"\n");
                }
                br.close();

                Log.d("print", ">>>>--IP----------->" + sb.toString());
                // The whole body is parsed as one JSON object, unlike GetNetIps, which has to cut
                // the object out of surrounding text first.
                String ip = JSONObject.parseObject(sb.toString()).getString("origin");
                Log.d("print", ">>>>--IP----------->" + ip);


            }
        } catch (Exception e) {
            Log.e("print", "获取IP地址时出现异常，异常信息是：" + e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return "";
    }
    /**
     * Opens the home tab, so currentFragment is set before any tab can be tapped.
     */
    private void initView() {
        fragmentManager = getSupportFragmentManager();
        showFragment(R.id.bottom_navigation_bar_1,new HomeFragment());
    }
    /**
     * User info is fetched on every resume while logged in, so values changed on other screens or
     * on the server reach SharedUtil when the user returns here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (SharedUtil.getString("userID") !=null){
            getUserInfo(getString(R.string.joinType));
        }
        // Registering here and unregistering in onPause keeps the two calls paired, so FirstEvent
        // messages arrive only while this screen is in the foreground.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onEventMainThread(FirstEvent event) {
        // Any other message, including the "MyFragment" message this activity posts itself, is
        // ignored here.
        if (event.getMsg().equals("VaccinesFragment")){
            // This event shows the baby page under the second tab's button, as tapping it does.
            showFragment(R.id.bottom_navigation_bar_2,new BabyFragment());
        }
    }

    private void bindEvent() {
        for (int rid : rids) {
            findViewById(rid).setOnClickListener(this);
        }
    }
    /**
     * Each tap passes a new fragment instance, but showFragment uses it only the first time that
     * class is shown; later taps reuse the fragment already added.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_navigation_bar_1:
                showFragment(R.id.bottom_navigation_bar_1, new HomeFragment());
                break;
            case R.id.bottom_navigation_bar_2:
                showFragment(R.id.bottom_navigation_bar_2, new BabyFragment());
                break;
            case R.id.bottom_navigation_bar_5:
                showFragment(R.id.bottom_navigation_bar_5, new MyFragment());
                // Posted after showFragment, so the My fragment has been added to the transaction
                // before subscribers react to the message.
                EventBus.getDefault().post(new FirstEvent("MyFragment"));
                break;
            default:
                break;
        }

    }
    /**
     * The fragment's class name is its tag, so at most one fragment of each class is added. A
     * fragment already present is shown and the passed instance is discarded. Hiding the current
     * fragment first and showing the target in the same transaction means tapping the active tab
     * leaves it visible.
     */
    protected void showFragment(int id, Fragment f) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        // Looks up the tag that an earlier add used, the fragment class's full name.
        Fragment shownFragment = fragmentManager.findFragmentByTag(f.getClass().getName());
        if (shownFragment != null) {
            ft.show(shownFragment);
            currentFragment = shownFragment;
        } else {
            ft.add(R.id.fl_fragment, f, f.getClass().getName());
            currentFragment = f;
        }
        // commit is asynchronous, but the tag lookup on the next call still works because added
        // fragments stay registered under their tags.
        ft.commit();
        // 底部按钮
        for (int rid : rids) {
            View tab = findViewById(rid);
            tab.setSelected(id == rid);
        }
        // From Marshmallow, every tab except the My tab adds the light status bar flag, which
        // draws dark status icons; the My tab keeps only full-screen layout, so its icons stay
        // light.
        if (id == R.id.bottom_navigation_bar_5) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

        }
    }
    /**
     * 获取升级
     */
    public void getversion() {
        // Added to subscriptions so onDestroy can cancel the request and its callbacks cannot open
        // a dialog on a destroyed activity.
        subscriptions.add(ApiRetrofit.getInstance().getApiService()
                .getversion(getString(R.string.joinType))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Versionentity>() {
            @Override
            public void onCompleted() {
                System.out.println("xx");
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onNext(final Versionentity versionentity) {
                System.out.println(versionentity.toString());
                // Only a numeric server version is converted and compared with the installed
                // versionCode; a version with letters or dots skips both branches.
                if (Pattern.compile("[0-9]*").matcher(versionentity.getInfo().getVersionNumber()).matches())
                    if (Integer.parseInt(versionentity.getInfo().getVersionNumber()) > WelcomeActivity.getPackageInfo(MainActivity.this).versionCode) {
                        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                        View dialogView = inflater.inflate(R.layout.dialog_version, null);
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + versionentity.toString());
                        ((TextView) dialogView.findViewById(R.id.versiontext)).setText(versionentity.getInfo().getUpdateContent());
                        // Confirm dismisses the dialog, then downloads the package into the
                        // external cache directory as babyvaccines.apk, logging progress
                        // percentages as they arrive.
                        dialogView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                                Toast.makeText(MainActivity.this, "正在下载", Toast.LENGTH_SHORT).show();
                                File file = new File(getExternalCacheDir(), "/.cache");
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                String APK_URL = "http://downloads.example/app/app-release.apk";
                                RxDownload.getInstance()
                                        .download(APK_URL, "babyvaccines.apk", getExternalCacheDir().getAbsolutePath())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<DownloadStatus>() {

                                            @Override
                                            public void onCompleted() {
                                                Log.d("print:", "打印>>>>------下载成功------->");
                                                File file = new File(getExternalCacheDir() + "/babyvaccines.apk");
                                                // The downloaded file is deleted without installing
                                                // unless its package name and signatures match the
                                                // running app.
                                                if (!isSignedLikeThisApp(file)) {
                                                    file.delete();
                                                    return;
                                                }
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                // The flag is needed because the install screen is
                                                // started from a download callback rather than from
                                                // an ordinary user action on this screen.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                // From Nougat a file URI passed to another app
                                                // throws, so the file is shared through a
                                                // FileProvider content URI with read permission. The
                                                // authority, package name plus ".provider", must
                                                // match a declared provider.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    Uri uri = FileProvider.getUriForFile(MainActivity.this, MainActivity.this.getApplicationContext().getPackageName() + ".provider", file);
                                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                                } else {
                                                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                                }
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onNext(DownloadStatus status) {
                                                Log.d("print:", "打印>>>>------------->" + status.getPercent());
                                            }
                                        });
                            }
                        });
                        // The dialog is assigned before show, so the confirm listener, which runs
                        // only after a tap, always finds alertDialog set.
                        alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.TransparentDialog)
                                .setView(dialogView)
                                .create();
                        // Not cancelable: back and outside taps don't close it, so only confirm
                        // dismisses it.
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } else {
                        // When no newer version exists, the showinvitation flag is set once and
                        // then kept true.
                        if (!SharedUtil.getBoolean("showinvitation")) {
                            SharedUtil.putBoolean("showinvitation", true);
                        }
                    }
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }
    /**
     * Returns true only when the archive parses, declares this app's package name, carries at
     * least one signature, and has a signature array equal element by element to the installed
     * app's.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        // getPackageArchiveInfo returns null for a file it can't parse, such as an incomplete
        // download, and that case returns false.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            // NameNotFoundException is checked even though this app's own package is being
            // queried; it is handled by rejecting the file.
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * 获取个人信息
     *
     * @param joinType
     */
    public static void getUserInfo(String joinType) {
        // The request runs without a subscription handle, so nothing cancels it. It is static, and
        // the subscriber only writes SharedUtil values, so it holds no reference to a screen.
        ApiRetrofit.getInstance().getApiService()
                .getUserInfo(SharedUtil.getString("userID"), joinType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserInfoentity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onNext(final UserInfoentity infoentity) {
                System.out.println(infoentity.toString());
                // Only a response code of 1 updates stored values; any other code leaves the
                // previous values in place.
                if (infoentity.getCode() == 1) {
                    // The id, invitation URL and count are stored only when non-empty, so a blank
                    // field does not overwrite a good stored value. A blank count is stored as "0"
                    // instead.
                    if (!TextUtils.isEmpty(infoentity.getInfo().getId())) {
                        SharedUtil.putString("userIDS", infoentity.getInfo().getId());
                    }
                    // Membership type is always written on success, whatever its value.
                    SharedUtil.putInt("memberstate", infoentity.getInfo().getVtype());
                    if (!TextUtils.isEmpty(infoentity.getInfo().getInvitationUrl())) {
                        SharedUtil.putString("InvitationUrl", infoentity.getInfo().getInvitationUrl());
                    }
                    if (!TextUtils.isEmpty(infoentity.getInfo().getCount())) {
                        SharedUtil.putString("Invitationnumber", infoentity.getInfo().getCount());
                    } else {
                        SharedUtil.putString("Invitationnumber", "0");
                    }
                    if (!TextUtils.isEmpty(infoentity.getInfo().getRegTime())) {
                        SharedUtil.putString("registertime", infoentity.getInfo().getRegTime());
                        // Registration time must be in yyyy-MM-dd HH:mm:ss format; on a parse
                        // error the stored time is kept and Discount is left unchanged.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date myDate = sdf.parse(SharedUtil.getString("registertime"));
                            // Discount is true within 24 hours of registration: registered 10
                            // hours ago gives 24 - 10 = 14 hours ahead, so true; registered 30
                            // hours ago gives -6 hours, so false.
                            long myMills = myDate.getTime() + 24 * 60 * 60 * 1000;
                            if ((myMills - new Date().getTime()) > 0) {
                                SharedUtil.putBoolean("Discount", true);
                            } else {
                                SharedUtil.putBoolean("Discount", false);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(infoentity.getInfo().getDueTime())) {
                        SharedUtil.putString("membershipduetime", infoentity.getInfo().getDueTime());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Log.d("print", getClass().getSimpleName() + ">>>>------时间------->" + SharedUtil.getString("membershipduetime"));
                            // The due time is parsed back from SharedUtil right after storing it,
                            // so a bad format leaves ismember unchanged.
                            Date myDate = sdf.parse(SharedUtil.getString("membershipduetime"));
                            long myMills = myDate.getTime();
                            // Membership is active only while the due time is still ahead of the
                            // current clock.
                            if ((myMills - new Date().getTime()) > 0) {
                                SharedUtil.putBoolean("ismember", true);
                            } else {
                                SharedUtil.putBoolean("ismember", false);
                                // Uses a month-day string, such as "0305", to detect a new day for
                                // a user without membership.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMdd");
                                String date = simpleDateFormat.format(new java.util.Date());
                                // The first call on a new day, when "newdates" holds a different
                                // string, resets every free-use counter below and stores today's
                                // string; later calls the same day match and change nothing.
                                if (!date.equals(SharedUtil.getString("newdates"))) {
                                    SharedUtil.putString("newdates", date);
                                    SharedUtil.putInt("nofriend", 20);
                                    SharedUtil.putInt("nofriends", 10);
                                    SharedUtil.putInt("addnearby", 3);
                                    SharedUtil.putInt("addgroupfriends", 3);
                                    SharedUtil.putInt("addgroupchatfriends", 3);
                                    SharedUtil.putInt("WechatForward", 3);
                                    SharedUtil.putInt("Automaticverification", 1);
                                    SharedUtil.putInt("clearmesss", 1);
                                    SharedUtil.putInt("Groupexchange", 1);
                                    SharedUtil.putInt("Groupassistant", 1);
                                    SharedUtil.putInt("WechatGroupSendGroup", 1);
                                    SharedUtil.putInt("WechatGroupSendFriends", 1);
                                    SharedUtil.putInt("WechatForwards", 3);
                                }

                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }
    /**
     * 一键登录
     */

    private void init() {
        // 获取 PhoneNumberAuthHelper 实例
        mTokenListener = new TokenResultListener() {
            // Called by the auth helper with the raw JSON result string; parsing and all UI work
            // are moved to the main thread.
            @Override
            public void onTokenSuccess(final String ret) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("print", "onToken成功");
                        TokenRet tokenRet = null;
                        try {
                            // A string that fails to parse leaves tokenRet null, so the callback
                            // then does nothing.
                            tokenRet = JSON.parseObject(ret, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 收到 accesstoken 之后，请务必调用接口 quitLoginPage() 退出授权页面 (仅有一键登录成功才可以调用接口 quitLoginPage())。
                        if (tokenRet != null && !("600001".equals(tokenRet.getCode()))) {
                            // Reached only for a parsed result whose code is not "600001".
                            // showbuffer is created before putphonetoken, because that request's
                            // callbacks close it.
                            token = tokenRet.getToken();
                            mAlicomAuthHelper.quitLoginPage();//安卓一键登录 登录成功后需手动关闭授权界面
                            showbuffer = new Showbuffer().showdialog(MainActivity.this);
                            putphonetoken(token);//拿到token值进行登录操作
                        }
                    }
                });
            }

            // Failure only clears the auth page's loading state; no login request is sent.
            @Override
            public void onTokenFailed(final String ret) {
                Log.e("print", "onToken失败:" + ret);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAlicomAuthHelper.hideLoginLoading();
                    }
                });
            }
        };
        // The listener is created first because the helper delivers every token result to it.
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenListener);
        mAlicomAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, JSONObject jsonObj) {
                Log.e("print", "OnUIControlClick:code=" + code + ", jsonObj=" + (jsonObj == null ? "" : jsonObj.toJSONString()));
                // Only control code "700001" is handled: it opens LoginActivity, and other codes
                // are only logged.
                if (code.equals("700001")) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        // 成功获取接口数据后，请务必调用接口 quitLoginPage() 退出授权页面。
        mAlicomAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            // Runs after pre-login succeeds within 5000 ms: the page style is set up first, so the
            // token request then opens the page already styled.
            @Override
            public void onTokenSuccess(String vendor) {
                configLoginTokenPortDialog();
                mAlicomAuthHelper.getLoginToken(MainActivity.this, 5000);
            }

            // On pre-login failure no login page appears, and the user stays logged out until
            // another route is used.
            @Override
            public void onTokenFailed(String vendor, String errorMsg) {
                Log.d("print", getClass().getSimpleName() + ">>>>------一键登录------->" + vendor + "" + errorMsg);
            }
        });

    }

    /**
     * Clearing both kinds of earlier registration first keeps a repeated call from stacking a
     * second custom layout on the login page.
     */
    private void configLoginTokenPortDialog() {
        // 清除之前设置的自定义授权页面
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();

        int screenOrientation;
        // On Oreo the dialog follows the orientation behind it, which updateScreenSize resolves to
        // this activity's requested orientation; other versions fix it to sensor portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        updateScreenSize(screenOrientation);
        // 弹窗宽度
        final int dialogWidth = (int) (mScreenWidthDp * 0.8f);
        // 弹窗高度
        final int dialogHeight = (int) (mScreenHeightDp * 0.65f);

        // With a 360 by 780 dp screen the dialog is 288 by 507 dp, the login button sits 253 dp
        // down, the slogan at 153, the number at 203 and the switch link at 303; the button is 258
        // dp wide.
        int sloganTextSize = 11;
        int logBtnOffsetY = (int) (dialogHeight / 2f);
        int sloganOffsetY = logBtnOffsetY - 100;
        int numberFieldOffsetY = logBtnOffsetY - 50;
        int switchAccOffsetY = logBtnOffsetY + 50;
        int logBtnHeight = 28;
        int logBtnTextSize = 16;
        int numberSize = 17;

        // 自定义授权页面样式
        mAlicomAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder().setLayout(R.layout.custom_port_dialog_action_bar, new AbstractPnsViewDelegate() {
            @Override
            public void onViewCreated(View view) {
                findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlicomAuthHelper.quitLoginPage();
                    }
                });
            }
        }).build());
        // The privacy checkbox is visible and starts unchecked, so the user must tick it before
        // the login button succeeds.
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder().
                setAppPrivacyOne("《隐私协议》", getString(R.string.privacyPolicy)).
                setAppPrivacyColor(Color.GRAY, Color.parseColor("#000000")).
                setPrivacyState(false)
                .setNavHidden(true).
                        setNavColor(Color.WHITE).
                        setWebNavColor(Color.WHITE)
                .setWebNavTextColor(Color.BLACK)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》").
                        setLogoImgPath("mytel_app_launcher").
                        setLogoWidth(42).
                        setLogoHeight(42).
                        setLogoOffsetY(48).
                        setCheckboxHidden(false).
                        setLogBtnWidth(dialogWidth - 30).
                        setLogBtnMarginLeftAndRight(15).
                        setLogBtnOffsetY(logBtnOffsetY).
                        setNavReturnHidden(true).
                        setSloganOffsetY(sloganOffsetY).
                        setSloganTextSize(sloganTextSize).
                        setNumFieldOffsetY(numberFieldOffsetY).
                        setSwitchOffsetY(switchAccOffsetY).
                        setSwitchAccTextSize(11).
                        setSwitchAccText("短信登录").
                        setPageBackgroundPath("dialog_page_background").
                        setNumberSize(numberSize).
                        setLogBtnHeight(logBtnHeight).
                        setLogBtnTextSize(logBtnTextSize).
                        setDialogWidth(dialogWidth).
                        setDialogHeight(dialogHeight).
                        setDialogBottom(false).
                        setScreenOrientation(screenOrientation).
                        create());
    }

    /**
     * Converts the device's pixel size to dp and stores it only for a portrait orientation or a
     * display rotated 180 degrees; in other cases the fields keep their previous values.
     */
    private void updateScreenSize(int screenOrientation) {
        int screenHeightDp = AppUtils.px2dp(getApplicationContext(), AppUtils.getPhoneHeightPixels(this));
        int screenWidthDp = AppUtils.px2dp(getApplicationContext(), AppUtils.getPhoneWidthPixels(this));
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // The Oreo "behind" value is replaced with this activity's requested orientation before
        // the portrait test.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            screenOrientation = getRequestedOrientation();
        }
        boolean isVerticalScreen = (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        // In portrait the rotation is forced to 180, so the size is always stored; rotation
        // matters only when the orientation is not portrait.
        if (isVerticalScreen) {
            rotation = Surface.ROTATION_180;
        }
        if (rotation == Surface.ROTATION_180) {
            mScreenWidthDp = screenWidthDp;
            mScreenHeightDp = screenHeightDp;
        }
    }
    /**
     * 一键登录token登录
     * @param token
     */
    private void putphonetoken(String token) {
        // Sends the token plus a combined channel label and device string, then each part
        // separately, so the server receives both the joined and the split forms.
        ApiRetrofit.getInstance().getApiService()
                .quickLogin(token,SharedUtil.getString("appStore")+
                        getString(R.string.app_name) + "一键登录"
                                + WelcomeActivity.getPackageInfo(MainActivity.this).versionName,
                        Build.BRAND + Build.MODEL + HomeFragment.getPseudoUniqueID(),

                        SharedUtil.getString("appStore"),
                        getString(R.string.app_name),
                        WelcomeActivity.getPackageInfo(MainActivity.this).versionName, Build.BRAND, Build.MODEL,
                        HomeFragment.getPseudoUniqueID(),

                        getString(R.string.joinType))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Loginentity>() {
            // The loading dialog closes on both completion and error, so it never stays open
            // whichever way the request ends.
            @Override
            public void onCompleted() {
                showbuffer.closedialog();

            }

            @Override
            public void onError(Throwable e) {
                showbuffer.closedialog();
                System.out.println(e);
                Toast.makeText(MainActivity.this, "网络故障", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNext(final Loginentity loginentity) {
                Log.d("printl", getClass().getSimpleName() + ">>>>------------->" + loginentity.toString());

                System.out.println(loginentity);
                // Code 1 stores the returned user token as userID, logs the login event, then
                // loads user info, as onResume does for a stored login.
                if (loginentity.getCode() == 1) {
                    SharedUtil.putString("userID", loginentity.getInfo().getUserToken());
                    LoginActivity.addOpenAPP("APP一键登录", MainActivity.this);
                    if (SharedUtil.getString("userID") !=null){
                        getUserInfo(getString(R.string.joinType));
                    }

                } else if (loginentity.getCode() == -2) {
                    // Code -2 and every other failure code both show the server's message.
                    Toast.makeText(MainActivity.this, loginentity.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, loginentity.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
