/*
 * getName returns "activity" or "daily", matching the declared constant names.
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * 欢迎页 欢迎指导显示方式 每日/活动
 */
public enum WelcomeGuideShowStyle {
    activity, daily;


    public String getName() {
        return name();
    }


}
