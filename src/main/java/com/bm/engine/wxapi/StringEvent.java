/*
 * Immutable event carrying one integer flag, fixed when the event is built.
 */
package com.bm.engine.wxapi;

/**
 * EventBus 事件，带一个整数标记（10 让登录页关闭）
 */
public class StringEvent {
    private final int flag;

    public StringEvent(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
