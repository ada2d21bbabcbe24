// Stand-in for the Aliyun one-click sign-in SDK's com.mobile.auth.gatewayauth.PreLoginResultListener: written
// from this app's callers, not from the library.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String errorMsg);
}
