// Stand-in for the Pangle ad SDK's com.bytedance.sdk.openadsdk.PersonalizationPrompt: written from this
// app's callers, not from the library. The entry leading to the ad personalization settings.
package com.bytedance.sdk.openadsdk;

public interface PersonalizationPrompt {
    String getName();
}
