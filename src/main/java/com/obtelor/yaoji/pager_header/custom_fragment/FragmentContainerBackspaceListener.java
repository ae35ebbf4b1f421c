/*
 * Callback interface with a single back-space event for fragment containers.
 */
package com.obtelor.yaoji.pager_header.custom_fragment;

/**
 * fragment键盘触发全局事件
 */
public interface FragmentContainerBackspaceListener {
    void BackSpace();
}
