/*
 * Login sources, each with a cat code from 0 to 3 and a phone flag that is true only for mobile;
 * the three third-party sources also carry a label resource id.
 */
package com.obtelor.yaoji.domain.Enum;

import com.obtelor.yaoji.R;

/***
 * 共享登录
 */
public enum ShareLogin {

    /**手机*/
    mobile(0,true),
    /*** qq*/
    qq(1,false,R.string.account_qq),
    /*** 新浪*/
    sina(2,false,R.string.account_sina),
    /*** 微信*/
    wechat(3,false,R.string.account_wechat);

    /**
     * 角标
     */
    private int cat;

    /***
     * 手机
     */
    private boolean phone;

    /***
     * 类型角标
     */
    private   int typeCat;

    ShareLogin(int cat){
        this.cat = cat;
    }

    ShareLogin(int cat,boolean phone){
        this.cat = cat;
        this.phone = phone;
    }

    ShareLogin(int cat,boolean phone,int typrCat){
        this.cat = cat;
        this.phone = phone;
        this.typeCat =typrCat;
    }

    /***
     * 角标
     * @return -
     */
    public int getCat() {
        return cat;
    }

    /***
     * phone
     * @return -
     */
    public boolean isPhone() { return phone; }


    /**
     * mobile is built without a resource id, so its typeCat is 0.
     */
    public int getTypeCat() {
        return typeCat;
    }

    /***
     * 标记
     * @return -
     */
    public String getName(){
        return name();
    }

    /**
     * Maps a cat code back to qq, sina or wechat; for example, showMark(2) gives sina. Any other
     * value, including 0 for mobile, returns null, so callers must check for null.
     */
    public static ShareLogin showMark(int cat){
        ShareLogin shareLogin = null;

        switch (cat){
            case 1:
                shareLogin = qq;
                break;
            case 2:
                shareLogin = sina;
                break;
            case 3:
                shareLogin = wechat;
                break;
        }

        return shareLogin;
    }
}
