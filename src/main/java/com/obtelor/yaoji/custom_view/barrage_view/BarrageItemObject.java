/*
 * Plain data holder for one barrage entry, holding its view, measured width, speed, vertical
 * position and text.
 */
package com.obtelor.yaoji.custom_view.barrage_view;

/**
 * 弹幕的类
 * 
 */
public class BarrageItemObject
{
    public BarrageItemView itemView;
    /**
     * 文本长度
     */
    public int textMeasuredWidth;
    /**
     * 移动速度
     */
    public int moveSpeed;
    /**
     * 垂直位置
     */
    public int verticalPos;
    /**
     * 弹幕内容
     */
    public String text;
}
