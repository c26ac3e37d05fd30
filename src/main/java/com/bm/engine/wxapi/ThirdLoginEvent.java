/*
 * Immutable event pairing an integer status with a content string; both are set once by the
 * constructor and are only read afterwards.
 */
package com.bm.engine.wxapi;

/**
 * EventBus 事件：第三方授权结果，status 1 为成功，content 为授权得到的标识
 */
public class ThirdLoginEvent {
    private final int status;
    private final String content;

    public ThirdLoginEvent(int status, String content) {
        this.status = status;
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }
}
