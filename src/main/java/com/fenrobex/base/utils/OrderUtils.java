/*
 * Turns order status and pay-type codes, passed as strings, into display labels; unknown codes
 * give the empty string.
 */
package com.fenrobex.base.utils;

public class OrderUtils {
    /**
     * 获取服务订单状态的文本
     * 追加标记为 "1" 时返回追加支付,否则按订单状态返回
     */
    public static String getReapirOrderStatus (String status, String appendFlag) {
        String text = "";
        // appendFlag must not be null because equals is called on it, while a null status just
        // falls through to "". A flag of "1" overrides any status.
        if (appendFlag.equals("1")) {
            text = "追加支付";
        } else {
            if ("1".equals(status)) {
                text = "待支付";
            } else if ("2".equals(status)) {
                text = "待处理";
            } else if ("3".equals(status)) {
                text = "在处理";
            } else if ("4".equals(status)) {
                text = "待评价";
            } else if ("5".equals(status)) {
                text = "完成";
            }
        }
        return text;
    }

    /**
     * 获取服务订单支付类型
     * 1.微信支付/2.支付宝支付/3.余额
     */
    public static String getPayType (String type) {
        String text = "";
        // Code "0" and any unlisted code both yield "", so callers cannot tell them apart.
        if ("0".equals(type)) {
            text = "";
        } else if ("1".equals(type)) {
            text = "微信支付";
        } else if ("2".equals(type)) {
            text = "支付宝支付";
        } else if ("3".equals(type)) {
            text = "余额";
        }
        return text;
    }
}
