// Stand-in for ShareSDK's Wechat platform: its name and share parameters (ShareSDK.getPlatform gives the platform, which has no client here).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {
    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
        /** One of Platform's SHARE_* kinds. */
        public int shareType;
    }
}
