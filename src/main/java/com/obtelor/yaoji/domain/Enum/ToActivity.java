package com.obtelor.yaoji.domain.Enum;

/***
 * 主题详情
 */
public enum  ToActivity {

    /***
     * 首页推荐
     */
        home_activity,
    /***
     *发现 -->精彩活动
     */
    events_contents,

    /***
     *兼具轮播、列表。。。
     */
    other_activity;

    /***
     * 名称
     * @return ---
     */
    public  String getName(){ return name();}
}
