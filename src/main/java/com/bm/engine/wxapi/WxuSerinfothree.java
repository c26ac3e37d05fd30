/*
 * A mutable holder for one entertype string, with a plain getter and setter.
 */
package com.bm.engine.wxapi;

public class WxuSerinfothree {
    String entertype = "";

    public String getEntertype() {
        return entertype;
    }

    public void setEntertype(String entertype) {
        this.entertype = entertype;
    }
}
