/*
 * Home feed split into all and follow, each with a tab position (0 or 1) equal to its ordinal.
 */
package com.obtelor.yaoji.domain.Enum;

/***
 * 首页区分
 */
public enum ThemeCat {

  /***
   * 所有
   */
  all(0) ,
  /***
   * 关注
   */
  follow(1);
  /**
   * 排序
   * */
  private  int tab;

  ThemeCat(int index){
    tab =index;
  }

  /***
   * tab序号
   * @return
   */
  public int  getTab(){return tab;}

  public String getName(){return name();}
}
