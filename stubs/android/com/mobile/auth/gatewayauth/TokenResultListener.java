// Stand-in for the Aliyun one-click sign-in SDK's com.mobile.auth.gatewayauth.TokenResultListener: written from
// this app's callers, not from the library. Both callbacks get a TokenRet as JSON text.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
