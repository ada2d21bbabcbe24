/*
 * Receives WeChat's callbacks. onCreate and onNewIntent hand each incoming intent to the SDK,
 * which calls onResp; an approved login answer with the expected state starts a three-request
 * chain that ends in an update of the stored user's profile. Each path through onResp ends by
 * finishing the screen, after a toast when the chain ran.
 */
package com.zaldetec.babyvaccines.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.api.ApiService;
import com.zaldetec.babyvaccines.entity.Codeentity;
import com.zaldetec.babyvaccines.util.SharedUtil;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

//微信回调
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Placeholder WeChat app id; the real one comes with the app's WeChat registration.
     */
    public static final String WX_APP_ID = "wx0000000000000000";
    /**
     * Placeholder WeChat app secret, paired with WX_APP_ID; the real one comes with the same registration.
     */
    public static final String WX_APP_SECRET = "00000000000000000000000000000000";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // api is created here before any intent is handled; onNewIntent relies on it already
        // existing.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        // An intent that is not WeChat's brings no callback, so this invisible screen closes itself.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent rather than the one that first
        // started the screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only an OK answer to MyFragment.wxLogin's request binds WeChat; any other answer just closes.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK
                || !"diandi_wx_login".equals(((SendAuth.Resp) resp).state)) {
            finish();
            return;
        }
        // code -> access_token, openid -> nickname, headimgurl -> the user's profile on the server.
        final ApiService apiService = ApiRetrofit.getInstance().getApiService();
        // The base address can be overridden with the wx.api.base.url system property; otherwise
        // WeChat's public API is used.
        final String wxApi = System.getProperty("wx.api.base.url", "https://api.weixin.qq.com/");
        // Each request starts only after the previous one emits its answer; subscribeOn(io) covers
        // all three requests and observeOn moves only the results to the main thread.
        apiService.wxAccessToken(wxApi + "sns/oauth2/access_token", WX_APP_ID, WX_APP_SECRET, ((SendAuth.Resp) resp).code, "authorization_code")
                .flatMap(new Func1<Map<String, String>, Observable<Map<String, String>>>() {
                    @Override
                    public Observable<Map<String, String>> call(Map<String, String> token) {
                        // wxAnswer runs first, so a token reply carrying errcode stops the chain
                        // before openid is read.
                        return apiService.wxUserInfo(wxApi + "sns/userinfo", wxAnswer(token).get("access_token"), token.get("openid"));
                    }
                })
                .flatMap(new Func1<Map<String, String>, Observable<Codeentity>>() {
                    @Override
                    public Observable<Codeentity> call(Map<String, String> user) {
                        // The nickname and avatar go to the account of the stored userID, so the
                        // chain updates whoever is logged in on this device.
                        return apiService.editUserName(SharedUtil.getString("userID"), wxAnswer(user).get("nickname"), user.get("headimgurl"));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A WxError thrown in either flatMap reaches onError through RxJava, so
                        // WeChat's errmsg is shown; any other failure shows the network-fault
                        // text.
                        Toast.makeText(WXEntryActivity.this, e instanceof WxError ? "微信授权失败：" + e.getMessage() : "网络故障", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        // Closing resumes MyFragment, which reloads the profile.
                        Toast.makeText(WXEntryActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /** WeChat's error answer (errcode, errmsg). */
    private static class WxError extends RuntimeException {
        WxError(String errmsg) {
            super(errmsg);
        }
    }

    /**
     * Returns the same map so it can wrap a reply inline; an answer with an errcode key present
     * becomes a WxError carrying errmsg, which may be null.
     */
    private static Map<String, String> wxAnswer(Map<String, String> answer) {
        if (answer.get("errcode") != null) {
            throw new WxError(answer.get("errmsg"));
        }
        return answer;
    }
}
