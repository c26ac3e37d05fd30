// Stand-in for the maker's WeChat Pay result screen (the base of the app's WXPayEntryActivity): no WeChat client answers here, so it has nothing to report and closes at once.
package cn.bluemobi.dylan.pay.wechatpay;

import android.app.Activity;
import android.os.Bundle;

public abstract class WeChatCallBackActivity extends Activity {

    /** The WeChat app id the result belongs to. */
    public abstract String getAppId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
