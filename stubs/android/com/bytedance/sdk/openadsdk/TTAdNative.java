// Stand-in for the Pangle ad SDK's com.bytedance.sdk.openadsdk.TTAdNative: written from this app's
// callers, not from the library. Ads are not part of this build, so every load reports an error.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class TTAdNative {
    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        // Fails before this method returns, unlike the SDK, which loads ads asynchronously.
        listener.onError(-1, "no ads in this build");
    }
}
