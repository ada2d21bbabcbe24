// Stand-in for the Aliyun one-click sign-in SDK's com.mobile.auth.gatewayauth.AuthUIControlClickListener:
// written from this app's callers, not from the library.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, JSONObject jsonObj);
}
