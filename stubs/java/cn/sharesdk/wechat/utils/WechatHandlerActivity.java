// Stand-in for ShareSDK's WechatHandlerActivity: a plain Activity with the two hooks for messages from WeChat, which never come here.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
