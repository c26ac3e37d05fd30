/*
 * Carries one string message on a bus; it starts as empty, not null.
 */
package com.bm.engine.wxapi;

/**
 * RxBus 消息："1" 表示第三方登录已完成，绑定手机等页面关闭
 */
public class BusMg {
    String message = "";

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
