/*
 * Carries one openid string on a bus; it stays empty until setOpenId replaces it.
 */
package com.bm.engine.wxapi;

/**
 * RxBus 消息：微信授权得到的 openid
 */
public class WxOpenIdEvent {
    String openId = "";

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
