/*
 * Shows one message in a WebView. It reads the MessageModel passed by MessageActivity, asks the
 * api service for that message's info using the member id and message id, and loads the returned
 * page address into wv_view.
 */
package com.bm.engine.ui.mine;

import android.webkit.WebView;

import cn.bluemobi.dylan.http.Http;
import cn.bluemobi.dylan.http.HttpCallBack;
import cn.bluemobi.dylan.http.JsonParse;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.engine.ui.mine.model.MessageModel;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;
import com.suplazyer.ioc.annotation.InjectView;
import com.fenrobex.base.ApiService;
import com.fenrobex.base.utils.LocatData;

import java.util.Map;

/**
 * 我的消息详情
 */
@InjectLayer(R.layout.activity_msg_details)
public class MsgDetailsActivity extends BaseFragmentActivity {
    @InjectView
    WebView wv_view;
    MessageModel model;
    @Override
    protected void Init() {
        setLayTopTitle("消息详情");
        setLayTopLeftIv(R.drawable.ic_back);

        // This activity has to be started with the "IntentKey.DATA" extra: if it is absent, model
        // is null and the model.getMessageId() call below throws.
        model = (MessageModel) getIntent().getSerializableExtra("IntentKey.DATA");

        Http.with(mContext)
                .setObservable(Http.getApiService(ApiService.class).messageInfo("System","MessageInfo",LocatData.Init().getMemberId(),model.getMessageId()))
                .setDataListener(new HttpCallBack() {
                    @Override
                    public void netOnSuccess(Map<String, Object> result) {
                        // The "h5_url" value from the response is the address that LoadWeb opens
                        // in the WebView.
                        String url = JsonParse.getString(result,"h5_url");
                        LoadWeb(wv_view,url);
                    }
                });
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }
}
