/*
 * Shows one page in a WebView, chosen by a page code passed in the launching intent. Init reads
 * that code and the top-bar title from intent extras, then asks the server for page contents
 * through the getH5 call. The success callback picks one entry of the returned map by the code and
 * hands it to LoadWeb. The back arrow closes the activity.
 */
package com.bm.engine.ui;

import android.webkit.WebView;
import android.widget.TextView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;

import java.util.Map;

@InjectLayer(R.layout.tool_ac_web)
public class WebActivity extends BaseFragmentActivity {

    @InjectView
    WebView wvGG;
    @InjectView
    TextView mTv;
    String pageCode;

    @Override
    protected void Init() {

        setLayTopLeftIv(R.drawable.ic_back);

        // The code is read before the request starts, so the asynchronous callback below can
        // compare against it.
        pageCode = getIntent().getStringExtra("IntentKey.KEY");

        setLayTopTitle(getIntent().getStringExtra("IntentKey.FLAG"));

        Http.with(mContext).setObservable(Http.getApiService(ApiService.class).getH5("System", "H5")).setDataListener(new HttpCallBack() {

            @Override
            public void netOnSuccess(Map<String, Object> returnMap) {
                // Each known code maps to one key of the response map. A code that matches none of
                // them leaves the WebView unloaded.
                if (pageCode.equals("SHBZ")) {
                    LoadWeb(wvGG, JsonParse.getString(returnMap, "aftermarket"));
                } else if (pageCode.equals("ZCXY")) {
                    LoadWeb(wvGG, JsonParse.getString(returnMap, "protocol"));
                } else if (pageCode.equals("FPXZ")) {
                    LoadWeb(wvGG, JsonParse.getString(returnMap, "invoice"));
                } else if (pageCode.equals("FWCN")) {
                    LoadWeb(wvGG, JsonParse.getString(returnMap, "server"));
                } else if (pageCode.equals("SYBZ")) {
                    LoadWeb(wvGG, JsonParse.getString(returnMap, "help"));
                } else if (pageCode.equals("JFGZ")) {
                    LoadWeb(wvGG, JsonParse.getString(returnMap, "point"));
                } else if (pageCode.equals("CJWT")) {
                    LoadWeb(wvGG, JsonParse.getString(returnMap, "info"));
                } else if (pageCode.equals("FYSM")) {
                    LoadWeb(wvGG, JsonParse.getString(returnMap, "cost"));
                } else if (pageCode.equals("SGFee")) {
                    LoadWeb(wvGG, JsonParse.getString(returnMap, "labour"));
                }
            }
        });

    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        // After the base handler runs, finish closes this page.
        finish();
    }

}
