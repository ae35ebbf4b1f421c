package com.obtelor.yaoji.domain.Enum;

/***
 * 经验值项目
 */
public enum ExpvalueItem {

    /** 经验值1*/
    lv_0(1,500),
    /** 经验值2*/
    lv_1(1,500),
    /** 经验值3*/
    lv_2(1,500),
    /** 经验值4*/
    lv_3(1,500),
    /** 经验值5*/
    lv_4(1,500),
    /** 经验值6*/
    lv_5(1,500),
    /** 经验值7*/
    lv_6(1,500),
    /** 经验值8*/
    lv_7(1,500),
    /** 经验值9*/
    lv_8(1,500),
    /** 经验值10*/
    lv_9(1,500),
    /** 经验值11*/
    lv_10(1,500),
    /** 经验值12*/
    lv_11(1,500),
    /** 经验值13*/
    lv_12(1,500),
    /** 经验值14*/
    lv_13(1,500),
    /** 经验值15*/
    lv_14(1,500),
    /** 经验值16*/
    lv_15(1,500);
    /***
     * 开始
     */
    private int start;
    /**
     * 结束
     */
    private int end;

    /**
     * Every level from lv_0 to lv_15 is built with the same range, start 1 and end 500; neither
     * field has a getter.
     */
    ExpvalueItem(int start,int end){
        this.start = start;
        this.end = end;
    }

    /***
     * 名称
     * @return -
     */
    public String getName(){
        return name();
    }
}
