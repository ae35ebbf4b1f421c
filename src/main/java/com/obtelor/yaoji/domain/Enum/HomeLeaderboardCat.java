/*
 * Home leaderboard kinds, each holding a type key, a Chinese title and a Chinese monthly category
 * label.
 */
package com.obtelor.yaoji.domain.Enum;

/***
 * 主页排行榜类型
 */
public enum HomeLeaderboardCat {

    charm("charm","魅力榜","月魅力值"),
    fans("fans","粉丝榜","月增粉丝"),
    coin("coin","富豪榜","月富豪值"),
    gift("gift","礼物榜","月礼物值");

    /***
     * 标记
     */
    private String type;

    //名称
    private String title;
  /***
   * 类型
   */
    private String catName;

    HomeLeaderboardCat(String type,String title,String catName){
        this.type = type;
        this.title= title;
        this.catName = catName;
    }

    /**
     * For all four constants the type equals the constant name, so getType and getName return the
     * same text.
     */
    public String getType(){
        return this.type;
    }

    public String getTitle(){
        return this.title;
    }

    public String getCatName() {
        return catName;
    }

    /***
     * 获取枚举名称
     * @return -
     */
    public String getName(){
        return name();
    }
}
