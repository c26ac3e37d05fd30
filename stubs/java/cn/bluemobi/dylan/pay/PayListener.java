// Stand-in for the maker's base library payment listener: the result of an AliPay or WeChatPay request.
package cn.bluemobi.dylan.pay;

public interface PayListener {
    void paySuccess();

    void payFailed();

    void payCancel();
}
