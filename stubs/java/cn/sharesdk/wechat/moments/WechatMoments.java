// Stand-in for ShareSDK's WechatMoments platform: its name and share parameters (ShareSDK.getPlatform gives the platform, which has no client here).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {
    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
        /** One of Platform's SHARE_* kinds. */
        public int shareType;
    }
}
