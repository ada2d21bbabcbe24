// Stand-in for the Pangle ad SDK's com.bytedance.sdk.openadsdk.FilterWord: written from this app's
// callers, not from the library. One reason for hiding an ad.
package com.bytedance.sdk.openadsdk;

public interface FilterWord {
    String getName();
}
