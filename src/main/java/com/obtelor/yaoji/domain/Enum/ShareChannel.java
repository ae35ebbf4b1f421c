/*
 * Share targets, each mapped to the NAME constant of a ShareSDK platform class; getPlatform
 * returns that name.
 */
package com.obtelor.yaoji.domain.Enum;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public enum ShareChannel {
    sms (ShortMessage.NAME),    /* 短信 */
    qq (QQ.NAME),               /* qq  */
    qzone (QZone.NAME),         /* qq空间 */
    weixin (Wechat.NAME),       /* 微信 */
    wechatmoments (WechatMoments.NAME),     /* 微信朋友圈 */
    weibo (SinaWeibo.NAME);     /* 微博 */


    /**
     * Holds the ShareSDK platform name, a value separate from the enum constant name; use
     * getPlatform, not getName, to look up the share platform.
     */
    private String platform;

    ShareChannel(String platform){
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    /***
     *  获取枚举名称
     * @return -
     */
    public String getName(){
        return name();
    }
}
