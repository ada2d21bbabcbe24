// Stand-in for the Aliyun one-click sign-in SDK's com.mobile.auth.gatewayauth.AuthUIConfig: written from this
// app's callers, not from the library. The sign-in page's look, kept as named values.
package com.mobile.auth.gatewayauth;

import java.util.HashMap;
import java.util.Map;

/**
 * Every setter only stores its value in a map under its own name, and nothing in this stub reads
 * that map back, so no setting changes any screen, unlike the SDK, whose AuthUIConfig styles the
 * one-click sign-in page it shows.
 */
public class AuthUIConfig {
    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            put("appPrivacyOneName", name);
            return put("appPrivacyOneUrl", url);
        }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            put("appPrivacyBaseColor", baseColor);
            return put("appPrivacyProtocolColor", protocolColor);
        }

        public Builder setPrivacyState(boolean privacyState) { return put("privacyState", privacyState); }
        public Builder setNavHidden(boolean navHidden) { return put("navHidden", navHidden); }
        public Builder setNavColor(int navColor) { return put("navColor", navColor); }
        public Builder setWebNavColor(int webNavColor) { return put("webNavColor", webNavColor); }
        public Builder setWebNavTextColor(int webNavTextColor) { return put("webNavTextColor", webNavTextColor); }
        public Builder setVendorPrivacyPrefix(String prefix) { return put("vendorPrivacyPrefix", prefix); }
        public Builder setVendorPrivacySuffix(String suffix) { return put("vendorPrivacySuffix", suffix); }
        public Builder setLogoImgPath(String logoImgPath) { return put("logoImgPath", logoImgPath); }
        public Builder setLogoWidth(int logoWidth) { return put("logoWidth", logoWidth); }
        public Builder setLogoHeight(int logoHeight) { return put("logoHeight", logoHeight); }
        public Builder setLogoOffsetY(int logoOffsetY) { return put("logoOffsetY", logoOffsetY); }
        public Builder setCheckboxHidden(boolean checkboxHidden) { return put("checkboxHidden", checkboxHidden); }
        public Builder setLogBtnWidth(int logBtnWidth) { return put("logBtnWidth", logBtnWidth); }
        public Builder setLogBtnMarginLeftAndRight(int margin) { return put("logBtnMarginLeftAndRight", margin); }
        public Builder setLogBtnOffsetY(int logBtnOffsetY) { return put("logBtnOffsetY", logBtnOffsetY); }
        public Builder setNavReturnHidden(boolean navReturnHidden) { return put("navReturnHidden", navReturnHidden); }
        public Builder setSloganOffsetY(int sloganOffsetY) { return put("sloganOffsetY", sloganOffsetY); }
        public Builder setSloganTextSize(int sloganTextSize) { return put("sloganTextSize", sloganTextSize); }
        public Builder setNumFieldOffsetY(int numFieldOffsetY) { return put("numFieldOffsetY", numFieldOffsetY); }
        public Builder setSwitchOffsetY(int switchOffsetY) { return put("switchOffsetY", switchOffsetY); }
        public Builder setSwitchAccTextSize(int switchAccTextSize) { return put("switchAccTextSize", switchAccTextSize); }
        public Builder setSwitchAccText(String switchAccText) { return put("switchAccText", switchAccText); }
        public Builder setPageBackgroundPath(String pageBackgroundPath) { return put("pageBackgroundPath", pageBackgroundPath); }
        public Builder setNumberSize(int numberSize) { return put("numberSize", numberSize); }
        public Builder setLogBtnHeight(int logBtnHeight) { return put("logBtnHeight", logBtnHeight); }
        public Builder setLogBtnTextSize(int logBtnTextSize) { return put("logBtnTextSize", logBtnTextSize); }
        public Builder setDialogWidth(int dialogWidth) { return put("dialogWidth", dialogWidth); }
        public Builder setDialogHeight(int dialogHeight) { return put("dialogHeight", dialogHeight); }
        public Builder setDialogBottom(boolean dialogBottom) { return put("dialogBottom", dialogBottom); }
        public Builder setScreenOrientation(int screenOrientation) { return put("screenOrientation", screenOrientation); }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(values));
        }
    }
}
