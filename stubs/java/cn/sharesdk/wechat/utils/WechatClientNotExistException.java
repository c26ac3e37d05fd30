// Stand-in for ShareSDK's WechatClientNotExistException: what a WeChat platform reports when WeChat is not installed (always, here).
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
