package com.obtelor.yaoji.domain.Enum;

/***
 * 刷新方式
 */
public enum LoadWay {

    /***正常加载*/
    loading,
    /***重新加载*/
    start,
    /***加载更多*/
    more,
    /***加载结束*/
    end,
    /***刷新完成*/
    complete;

    /**
     * Returns the declared identifier; five values, loading through complete.
     */
    public String getName(){
        return name();
    }
}
