// Stand-in for ShareSDK's WechatTimelineNotSupportedException: reported when the installed WeChat cannot post to Moments (never, here: no WeChat is installed).
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Exception {
}
