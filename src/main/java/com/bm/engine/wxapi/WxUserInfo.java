/*
 * Mutable holder for third-party profile fields. Each field starts as an empty string, so its
 * getter returns "" rather than null until it is set. The fields are package-private, so classes
 * in com.bm.engine.wxapi can also read or write them directly without the accessors.
 */
package com.bm.engine.wxapi;

/**
 * RxBus 消息：微信（或 QQ）用户信息；message 为 "1" 时表示第三方登录已完成，登录页关闭
 */
public class WxUserInfo {
    String nickName = "";
    String headimgurl = "";
    String openid = "";
    String unionid = "";
    String sex = "";
    String city = "";
    String province = "";
    String country = "";
    String message = "";

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    /**
     * unionid, sex, city, province and country have setters but no getters here, so outside this
     * package their values cannot be read back.
     */
    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
