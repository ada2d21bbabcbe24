// Stand-in for the Pangle ad SDK's com.bytedance.sdk.openadsdk.DislikeInfo: written from this app's
// callers, not from the library. The reasons a user may give for hiding an ad.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface DislikeInfo {
    List<FilterWord> getFilterWords();

    PersonalizationPrompt getPersonalizationPrompt();
}
