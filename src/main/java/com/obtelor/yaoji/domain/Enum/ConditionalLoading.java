/*
 * Two loading conditions, empty input or a rule, named through getName.
 */
package com.obtelor.yaoji.domain.Enum;

/***
 * 条件加载
 */
public enum ConditionalLoading {

    /** 输入为空*/
    inputEmpty,
    /** 规则*/
    rule;

    public String getName(){
        return name();
    }
}
