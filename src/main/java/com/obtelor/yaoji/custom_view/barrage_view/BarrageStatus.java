/*
 * Playback states with a flag that is true only for STATUS_RUNNING; getName returns the constant's
 * name, such as "STATUS_PAUSE".
 */
package com.obtelor.yaoji.custom_view.barrage_view;

/**
 * 弹幕播放状态
 */
public enum BarrageStatus {
    /** 播放中 */
    STATUS_RUNNING(true),
    /** 暂停 */
    STATUS_PAUSE(false),
    /** 停止 */
    STATUS_STOP(false);

    /**
     * 是否正在播放
     */
    private boolean select;

    BarrageStatus(boolean select) {
        this.select = select;
    }

    public boolean isSelect() {
        return select;
    }

    public String getName() {
        return name();
    }
}
