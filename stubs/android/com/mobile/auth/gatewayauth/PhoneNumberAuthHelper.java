// Stand-in for the Aliyun one-click sign-in SDK's com.mobile.auth.gatewayauth.PhoneNumberAuthHelper: written from
// this app's callers, not from the library. No operator sign-in service is involved: the phone's
// own SIM line number (TelephonyManager.getLine1Number()) is handed out as the login token, and no
// sign-in page is shown.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private TokenResultListener tokenResultListener;
    private AuthUIControlClickListener uiClickListener;
    private AuthUIConfig authUIConfig;
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();

    /** One helper per process; each call takes the latest context and listener. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.context = context.getApplicationContext();
        instance.tokenResultListener = listener;
        return instance;
    }

    /**
     * Stored only and never called, since no sign-in page is shown.
     */
    public void setUIClickListener(AuthUIControlClickListener uiClickListener) {
        this.uiClickListener = uiClickListener;
    }

    public void setAuthUIConfig(AuthUIConfig authUIConfig) {
        this.authUIConfig = authUIConfig;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    /** No custom views are ever registered here, so there is nothing to remove. */
    public void removeAuthRegisterViewConfig() {
    }

    /** Succeeds, on the main thread, only when the SIM reports its line number. */
    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        // Unlike the SDK, which asks the carrier network, this ignores timeout and only checks the
        // SIM.
        final String number = lineNumber();
        final String vendor = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(number)) {
                    listener.onTokenFailed(vendor, "无法获取本机号码");
                } else {
                    listener.onTokenSuccess(vendor);
                }
            }
        });
    }

    /** Hands the token listener a TokenRet JSON: code 600000 with the line number as token, or 600011. */
    public void getLoginToken(Context context, int timeout) {
        // Both arguments are ignored: the number comes through the context given to getInstance.
        final String number = lineNumber();
        final TokenRet tokenRet = new TokenRet();
        if (TextUtils.isEmpty(number)) {
            tokenRet.setCode("600011");
            tokenRet.setMsg("获取token失败");
        } else {
            tokenRet.setCode("600000");
            tokenRet.setToken(number);
            tokenRet.setMsg("获取token成功");
        }
        final TokenResultListener listener = tokenResultListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tokenRet.getToken() != null) {
                    listener.onTokenSuccess(JSON.toJSONString(tokenRet));
                } else {
                    listener.onTokenFailed(JSON.toJSONString(tokenRet));
                }
            }
        });
    }

    /** No sign-in page is ever shown, so there is nothing to close. */
    public void quitLoginPage() {
    }

    /** No loading indicator is ever shown, so there is nothing to hide. */
    public void hideLoginLoading() {
    }

    private String lineNumber() {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
