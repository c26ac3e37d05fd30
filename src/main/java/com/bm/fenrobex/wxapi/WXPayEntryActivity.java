/*
 * Supplies the WeChat app id to the library's payment callback activity.
 */
package com.bm.fenrobex.wxapi;

import cn.bluemobi.dylan.pay.wechatpay.WeChatCallBackActivity;

public class WXPayEntryActivity extends WeChatCallBackActivity {
    @Override
    public String getAppId() {
        return "YOUR_WECHAT_APP_ID";
    }
}
