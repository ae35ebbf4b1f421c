/*
 * Follow-relation kinds implementing FansCat, each with an index and a settable category flag;
 * getRtitle combines the two to choose a title resource.
 */
package com.obtelor.yaoji.domain.Enum;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.FansCat;

/***
 * 粉丝种类
 */
public enum FansType implements FansCat{

    /*** 用户关注*/
    concerned_user(0) ,
    /*** 关注用户*/
    user_concerned(1);

    /**
     * 下标
     * */
    private  int     index;

    /**
     * 类型
     * */
    private boolean category;

    FansType(int index){
        this.index =index;
    }

    public  int getIndex(){
        return this.index;
    }

    /**
     * Chooses one of two resource ids by index and category flag; for example, index 1 with
     * category true gives R.string.my_concerned, and an index outside 0 and 1 is returned
     * unchanged.
     */
    public int getRtitle(){

        switch (index){

            case 0:
                return isCategory()?R.string.concerned_me_on:R.string.you_fans;

            case 1:
                return isCategory()?R.string.my_concerned:R.string.you_concerns;


            default:
                return index;
        }
    }

    public String getName(){
        return name();
    }
    /***
     *
     * @param category 种类
     */
    @Override
    public void setCategory(boolean category){
        // The flag is stored on the shared constant, so it stays set for every later caller.
        this.category =category;
    }


    @Override
    public  boolean isCategory(){

        return  this.category;
    }
}
