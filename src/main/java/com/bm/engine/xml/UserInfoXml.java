/*
 * Stores the user's profile strings in the UserInfo preferences file through SharedPreferencesUtil
 * and ties the member id to a JPush alias. setUserInfo writes the member id and then registers it,
 * with hyphens removed, as this device's push alias. clearJpushAlias undoes that binding, while
 * cleanXml wipes only the stored values. The two are separate, so signing out needs both calls.
 * Each getter passes its matching VALUE_ constant as the default.
 */
package com.bm.engine.xml;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bm.engine.utils.SharedPreferencesUtil;

import java.util.Set;

/**
 * description: 获取用户信息
 */
public class UserInfoXml {
    /**
     * 注册用过手机账号
     */
    public static final String KEY_MOBILE = "mobile";
    public static final String VALUE_MOBILE = "";
    /**
     * 昵称
     */
    public static final String KEY_NICKNAME = "nickName";
    public static final String VALUE_NICKNAME = "";

    public static final String KEY_REALNAME = "realName";
    public static final String VALUE_REALNAME = "";
    /**
     * 年龄
     */
    public static final String KEY_AGE = "age";
    public static final String VALUE_AGE = "";
    /**
     * 性别
     */
    public static final String KEY_SEX = "sex";
    public static final String VALUE_SEX = "";

    public static final String KEY_MEMBERID = "memberId";
    public static final String VALUE_MEMBERID = "";

    public static final String KEY_AVATAR = "avatar";
    public static final String VALUE_AVATAR = "";

    public static final String KEY_DEVICE = "device";
    public static final String VALUE_DEVICE = "";

    public static final String XML_NAME = "UserInfo";

    /**
     * The login argument is saved as the member id first, and only then is the alias registered.
     * setAlias calls contains on it, so it must be non-null.
     */
    public static void setUserInfo(Context context, String login) {
        SharedPreferencesUtil.setValue(context, XML_NAME, KEY_MEMBERID, login);
        setAlias(login, context);
    }

    public static String getMemberId(Context mContext) {
        return SharedPreferencesUtil.getValue(mContext,
                XML_NAME, KEY_MEMBERID, VALUE_MEMBERID);
    }

    /**
     * These profile setters each write one key and, unlike setUserInfo, do nothing with push
     * registration.
     */
    public static void setNickName(Context mContext, String value) {
        SharedPreferencesUtil.setValue(mContext, XML_NAME, KEY_NICKNAME, value);
    }

    public static void setRealName(Context mContext, String value) {
        SharedPreferencesUtil.setValue(mContext, XML_NAME, KEY_REALNAME, value);
    }

    public static void setAge(Context mContext, String value) {
        SharedPreferencesUtil.setValue(mContext, XML_NAME, KEY_AGE, value);
    }

    public static void setSex(Context mContext, String value) {
        SharedPreferencesUtil.setValue(mContext, XML_NAME, KEY_SEX, value);
    }

    public static String getNickName(Context mContext) {
        return SharedPreferencesUtil.getValue(mContext,
                XML_NAME, KEY_NICKNAME, VALUE_NICKNAME);
    }

    public static String getRealname(Context mContext) {
        return SharedPreferencesUtil.getValue(mContext,
                XML_NAME, KEY_REALNAME, VALUE_REALNAME);
    }

    public static String getMobile(Context mContext) {
        return SharedPreferencesUtil.getValue(mContext,
                XML_NAME, KEY_MOBILE, VALUE_MOBILE);
    }

    public static void setAvatar(Context mContext, String value) {
        SharedPreferencesUtil.setValue(mContext, XML_NAME, KEY_AVATAR, value);
    }

    public static String getAvatar(Context mContext) {
        return SharedPreferencesUtil.getValue(mContext,
                XML_NAME, KEY_AVATAR, VALUE_AVATAR);
    }

    /**
     * Shared by setAlias and clearJpushAlias. gotResult is empty, so the outcome of every alias
     * request is ignored.
     */
    public static TagAliasCallback tagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int i, String s, Set<String> set) {
        }
    };

    /**
     * 设置别名
     *
     * @param memberId 别名参数
     */
    public static void setAlias(String memberId, Context context) {
        //推送注册设备
        if (memberId.contains("-")) {
            // Example: "a1-b2-c3" becomes "a1b2c3". Only the local parameter changes; the stored
            // member id keeps its hyphens.
            memberId = memberId.replace("-", "");
        }
        // Registers the cleaned id as this device's alias, with the result going to
        // tagAliasCallback.
        JPushInterface.setAlias(context, memberId, tagAliasCallback);
    }

    /**
     * 根据别名做的解绑
     * 设置别名为null即是解绑
     */
    public static void clearJpushAlias(Context context) {
        JPushInterface.setAlias(context, null, tagAliasCallback);
    }

    /**
     * 清除登录信息
     */
    public static void cleanXml(Context context) {
        // Takes only the file name, so it acts on the UserInfo file as a whole rather than on any
        // single key.
        SharedPreferencesUtil.cleanXml(context, XML_NAME);
    }

}
