package com.obtelor.yaoji.custom_view.barrage_view;

/**
 * 弹幕列表里的一条弹幕
 */
public interface BarrageObject {
}
