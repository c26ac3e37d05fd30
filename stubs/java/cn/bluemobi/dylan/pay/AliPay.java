// Stand-in for the maker's Alipay wrapper: no payment service here, so every payment answers unpaid (payFailed, on the main thread, after the listener is set); never paySuccess.
package cn.bluemobi.dylan.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AliPay {
    private PayListener payListener;

    public AliPay(Activity activity) {
        // Nothing is started in the activity: there is no payment app here.
    }

    /** Starts a payment; the answer (always unpaid) reaches the listener set next. */
    public AliPay pay(String partner, String seller, String privateKey, String notifyUrl, String orderNo,
                      String subject, String body, String price, boolean debug) {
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

    public AliPay setPayLisitener(PayListener payListener) {
        this.payListener = payListener;
        return this;
    }
}
