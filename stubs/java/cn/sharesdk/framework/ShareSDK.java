// Stand-in for ShareSDK's entry point: nothing to initialise; hands out platforms by name, none of which has its client installed here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
