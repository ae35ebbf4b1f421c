package com.obtelor.yaoji.domain.Enum;

/***
 * 动画切换方式
 */
public enum LoadingViewWay {

    /***加载更多*/
    MORE(false),

    /***正在加载*/
    LOADING(true),

    /***加载结束*/
    END(false),

    /***完成，重置*/
    COMPLETE(false);

    private boolean bar;

    /**
     * Only LOADING sets bar true; MORE, END and COMPLETE all turn the animation off.
     */
    LoadingViewWay(boolean bar){
        this.bar = bar;
    }

    /***
     *
     * @return true 显示动画，false 动画关闭
     */
    public boolean isBar(){ return this.bar;}

    public String getName(){
        return name();
    }
}
