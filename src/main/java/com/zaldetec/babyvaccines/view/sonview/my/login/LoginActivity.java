/*
 * Phone and SMS-code login screen plus static server calls that other screens use. The get-code
 * button asks the server to text a code; the login button sends phone, code and app and device
 * details, and on code 1 stores the returned user token as userID, records a login event,
 * refreshes the user profile and closes. addOpenAPP, buriedPointStatistics and logout are
 * fire-and-forget calls whose results and errors are only printed.
 */
package com.zaldetec.babyvaccines.view.sonview.my.login;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.Codeentity;
import com.zaldetec.babyvaccines.entity.Loginentity;
import com.zaldetec.babyvaccines.util.SharedUtil;
import com.zaldetec.babyvaccines.view.main.activity.MainActivity;
import com.zaldetec.babyvaccines.view.main.activity.WelcomeActivity;
import com.zaldetec.babyvaccines.view.main.fragment.HomeFragment;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//验证码登录
public class LoginActivity extends AppCompatActivity {
    private EditText phone;
    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        // Each tap sends a new code request; the button is not disabled while one is pending.
        findViewById(R.id.getcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(phone.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                getcode(phone.getText().toString().trim());
            }
        });
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone check is repeated because login can be tapped without asking for a
                // code first.
                if (TextUtils.isEmpty(phone.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(code.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both values are trimmed here just as the emptiness checks trimmed them, so
                // spaces typed around them are not sent.
                login(phone.getText().toString().trim(), code.getText().toString().trim());
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getcode(String phone) {
        ApiRetrofit.getInstance().getApiService()
                .getcode(phone)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Codeentity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                // Any failure shows a generic network-fault toast; the error itself only goes to
                // standard output.
                Toast.makeText(LoginActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Codeentity codeentity) {
                System.out.println(codeentity);
                // Only the server's message is shown; whether a code was actually sent is left to
                // that text.
                Toast.makeText(LoginActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 验证码登录; the device fields are built as MainActivity.putphonetoken builds them.
     */
    private void login(String phone, String verifyCode) {
        // Example of the combined fields: appStore "store", app name "App" and version "1.2" give
        // "storeApp1.2"; the device string is brand, model and pseudo-unique id run together, the
        // same string logout sends.
        ApiRetrofit.getInstance().getApiService()
                .login(phone, verifyCode,
                        SharedUtil.getString("appStore") + getString(R.string.app_name)
                                + WelcomeActivity.getPackageInfo(LoginActivity.this).versionName,
                        Build.BRAND + Build.MODEL + HomeFragment.getPseudoUniqueID(),
                        SharedUtil.getString("appStore"),
                        getString(R.string.app_name),
                        WelcomeActivity.getPackageInfo(LoginActivity.this).versionName, Build.BRAND, Build.MODEL,
                        HomeFragment.getPseudoUniqueID(),
                        getString(R.string.joinType))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Loginentity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Toast.makeText(LoginActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Loginentity loginentity) {
                System.out.println(loginentity);
                // Only code 1 counts as success; any other code shows the server's message and
                // keeps the screen open.
                if (loginentity.getCode() == 1) {
                    // The token becomes userID, the key BabyFragment checks to decide that the
                    // user is logged in.
                    SharedUtil.putString("userID", loginentity.getInfo().getUserToken());
                    // This runs after putString because apply updates the in-memory preferences at
                    // once, so addOpenAPP and getUserInfo read the new userID; moved earlier they
                    // would send the old value.
                    addOpenAPP("APP登录", LoginActivity.this);
                    MainActivity.getUserInfo(getString(R.string.joinType));
                    // Finishing returns to whichever screen opened login.
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, loginentity.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 埋点统计: records an app event under status, for the stored userID (left out when absent).
     */
    public static void addOpenAPP(String status, Context context) {
        // Static and given only a Context, so any screen can record an event; the context supplies
        // the app name and version.
        ApiRetrofit.getInstance().getApiService()
                .addOpenAPP(SharedUtil.getString("userID"), SharedUtil.getString("appStore"), status,
                        context.getString(R.string.app_name), SharedUtil.getString("appStore"),
                        WelcomeActivity.getPackageInfo(context).versionName, "", Build.MODEL,
                        HomeFragment.getPseudoUniqueID())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only printed, so a lost event is never retried or reported to the
                // caller.
                System.out.println(e);
            }

            @Override
            public void onNext(String s) {
                System.out.println(s);
            }
        });
    }

    /**
     * 埋点统计: counts one click of titleType.
     */
    public static void buriedPointStatistics(String titleType) {
        // Sends only the title type, with no user or device fields.
        ApiRetrofit.getInstance().getApiService()
                .buriedPointStatistics(titleType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onNext(String s) {
                System.out.println(s);
            }
        });
    }

    /**
     * 退出登录: sends the stored userID (MyFragment has already cleared it) and the facilityNum the
     * login sent, so the server ends every token of this device.
     */
    public static void logout() {
        // If the device string built in login changes, this one has to change with it, or the two
        // no longer match.
        ApiRetrofit.getInstance().getApiService()
                .logout(SharedUtil.getString("userID"), Build.BRAND + Build.MODEL + HomeFragment.getPseudoUniqueID())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onNext(String s) {
                System.out.println(s);
            }
        });
    }
}
