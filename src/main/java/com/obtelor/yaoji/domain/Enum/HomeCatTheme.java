/*
 * Home page list categories, each with a code from 0 to 5 that matches its ordinal and a string
 * resource id for its title; getName returns the constant name.
 */
package com.obtelor.yaoji.domain.Enum;

import com.obtelor.yaoji.R;

/***
 * 首页榜单
 */
public enum HomeCatTheme {

  /***推荐*/
  recommend(0,R.string.recommend) ,
  /***原创榜*/
  remance(1,R.string.remance),
  /***热门*/
  hot(2,R.string.hot),
  /***最新*/
  newest(3,R.string.newest),
  /***问答*/
  praises(4,R.string.praises),
  /***热点*/
  hotspot(5,R.string.hotspot);

  private int cat;

  private  int rTitle;

  HomeCatTheme(int cat,int rTitle){
    this.cat = cat;this.rTitle = rTitle;
  }

  public int getCat() {
    return this.cat;
  }

  public int getrTitle() {
    return this.rTitle;
  }

  public String getName(){return name();}
}
