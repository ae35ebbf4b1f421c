/*
 * Pairs each in-app web page with a string resource id for its title and the address to load.
 * Callers pick a constant and read both through the getters. getName returns the declared constant
 * name, such as "about_us", so any key built from it changes if a constant is renamed.
 */
package com.obtelor.yaoji.domain.Enum;

import com.obtelor.yaoji.R;

public enum ToWebCat {
    about_us(R.string.about_us, "http://api.appserver.example/service/aboutus"),
    disclaimer(R.string.disclaimer,"http://api.appserver.example/service/duty"),
    user_agreement(R.string.user_agreement, "http://api.appserver.example/service/agreement"),
    user_training(R.string.user_training, "http://api.appserver.example/service/usage"),
    goods_buyers_rule(R.string.custom_tutorial_buyers, "http://api.appserver.example//service/products/pro_made_buy"),
    goods_seller_rule(R.string.custom_tutorial_seller, "http://api.appserver.example//service/products/pro_made_sell"),
    user_regist_reg(R.string.registration_tips,"http://api.appserver.example/service/regist"),
    user_release_reg(R.string.rules, "http://api.appserver.example/service/rules/android"),
    user_subscribe_rules(R.string.subscribe_goods, "http://api.appserver.example/service/products/pro_made"),
    user_get_exp(R.string.user_get_exp, "http://api.appserver.example/service/exp/")
    ;

    /**
     * Both values are fixed per constant when the enum loads, and there is no setter, so a page's
     * title and address never change at run time.
     */
    ToWebCat(int title, String webUrl) {
        this.title = title;
        this.webUrl = webUrl;
    }

    private int title;
    private String webUrl;

    /** getter */
    public int getTitle() {
        return title;
    }

    public String getWebUrl() {
        return webUrl;
    }


    public String getName() {
        return name();
    }
}
