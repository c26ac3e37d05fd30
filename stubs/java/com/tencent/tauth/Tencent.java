// Stand-in for the QQ SDK's Tencent: there is no QQ here, so sign-in reports cancel at once and no session becomes valid unless a token is set.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private String accessToken;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Nothing here reads the open id. */
    public void setOpenId(String openId) {
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public QQToken getQQToken() {
        return new QQToken();
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
    }

    /** No QQ screen is ever opened, so no result is QQ's: false, the listener is not called. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        listener.onCancel();
    }
}
