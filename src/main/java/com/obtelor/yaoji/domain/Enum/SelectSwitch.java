/*
 * Two-way select state: select has mark 1 and selected true, remove has mark 0 and selected false,
 * so for both constants mark and selected agree.
 */
package com.obtelor.yaoji.domain.Enum;

/***
 *单选
 */
public enum SelectSwitch {

    /**选择*/
    select(1,true),
    /**删除*/
    remove(0,false);
    /***
     *标记
     */
    private int mark;

    /***
     *选择
     */
    private boolean selected;

    SelectSwitch(int mark,boolean selected){
        this.mark = mark;this.selected = selected;
    }

    public int getMark() {
        return this.mark;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public String getName(){return name();}
}
