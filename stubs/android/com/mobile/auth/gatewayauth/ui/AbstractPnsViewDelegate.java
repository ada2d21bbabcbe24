// Stand-in for the Aliyun one-click sign-in SDK's com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate:
// written from this app's callers, not from the library.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
