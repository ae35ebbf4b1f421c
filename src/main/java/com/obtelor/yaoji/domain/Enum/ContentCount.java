package com.obtelor.yaoji.domain.Enum;

/***
 * 内容计算
 */
public enum ContentCount {

  /** 空*/
  empty,
  /** 部分*/
  part,
  /** 全部*/
  all;

}
