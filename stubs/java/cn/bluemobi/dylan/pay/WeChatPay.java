// Stand-in for the maker's WeChat Pay wrapper: no payment service here, so every payment answers unpaid (payFailed, on the main thread, after the listener is set); never paySuccess.
package cn.bluemobi.dylan.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class WeChatPay {
    private PayListener payListener;

    public WeChatPay(Activity activity) {
        // Nothing is started in the activity: there is no payment app here.
    }

    /** Starts a payment; the answer (always unpaid) reaches the listener set next. */
    public WeChatPay pay(String appId, String mchId, String partnerId, String body, String orderNo, String price,
                         String notifyUrl) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (payListener != null) {
                    payListener.payFailed();
                }
            }
        });
        return this;
    }

    public WeChatPay setPayLisitener(PayListener payListener) {
        this.payListener = payListener;
        return this;
    }
}
