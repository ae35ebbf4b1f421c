/*
 * Keeps a style string, an item id and a theme type exactly as given, through constructors that
 * set one, two or all three of them. isWebStyle turns the style string into a NetWebStyle value,
 * while itemId and themeType are only stored and returned.
 */
package com.obtelor.yaoji.domain;

import android.text.TextUtils;

import com.obtelor.yaoji.domain.Enum.NetWebStyle;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

/**
 * Web open app command data
 */
public class NetWebOpenApp extends DomainObject implements Json {
    private String netWebStyle;
    private String itemId;
    private String themeType;

    public NetWebOpenApp() {
    }

    public NetWebOpenApp(String netWebStyle) {
        this.netWebStyle = netWebStyle;
    }

    public NetWebOpenApp(String netWebStyle, String itemId) {
        this.netWebStyle = netWebStyle;
        this.itemId = itemId;
    }

    public NetWebOpenApp(String netWebStyle, String itemId, String themeType) {
        this.netWebStyle = netWebStyle;
        this.itemId = itemId;
        this.themeType = themeType;
    }

    /**
     * Matches the whole string exactly: "/show_user" gives userInfo and "/show_post" gives
     * themeDetails. Anything else returns null, including "show_user" without the slash, a
     * trailing slash, different case or a null style, so callers must handle null.
     * TextUtils.equals accepts null on either side.
     */
    public NetWebStyle isWebStyle(){
        NetWebStyle style = null;
        if(TextUtils.equals(netWebStyle,"/show_user")){
            style = NetWebStyle.userInfo;
        }else if(TextUtils.equals(netWebStyle,"/show_post")){
            style = NetWebStyle.themeDetails;
        }
        return style;
    }

    public String getNetWebStyle() {
        return netWebStyle;
    }

    public void setNetWebStyle(String netWebStyle) {
        this.netWebStyle = netWebStyle;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }
}
