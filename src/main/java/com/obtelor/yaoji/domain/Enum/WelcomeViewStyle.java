/*
 * getName returns "text" or "image", the constant names as declared.
 */
package com.obtelor.yaoji.domain.Enum;

/**
 * PagerView 样式
 */
public enum WelcomeViewStyle {
    text, image;

    public String getName() {
        return name();
    }
}
