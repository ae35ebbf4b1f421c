/*
 * getName returns "guideAds" or "unLock", exactly as the constants are declared.
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * 引导页广告样式
 */
public enum WelcomeGuideAdsStyle {
    guideAds, unLock;

    public String getName() {
        return name();
    }
    }
