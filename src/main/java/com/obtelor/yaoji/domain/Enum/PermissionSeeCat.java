package com.obtelor.yaoji.domain.Enum;

/***
 * 权限类别
 */
public enum PermissionSeeCat {
    /***
     * 粉丝可见
     */
    fan,
    /***
     * 送礼可见
     */
    gift,
    /***
     * 游客可见
     */
    visitor;

    /***
     * 获取枚举名称
     * @return -
     */
    public String getName(){
        // Returns the declared identifier: fan, gift or visitor.
        return name();
    }
}
