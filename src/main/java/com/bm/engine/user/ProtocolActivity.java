/*
 * Shows the user agreement screen: Init sets the back icon and the protocol title, and the
 * top-left button closes the screen.
 */
package com.bm.engine.user;

import com.bm.engine.base.BaseFragmentActivity;
import com.bm.fenrobex.R;
import com.suplazyer.ioc.annotation.InjectLayer;

/**
 * 显示协议
 */
@InjectLayer(R.layout.ac_user_protocol)
public class ProtocolActivity extends BaseFragmentActivity {

    @Override
    protected void Init() {
        setLayTopLeftIv(R.drawable.ic_back);
        setLayTopTitle(getResources().getString(R.string.txt_protocol));


    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }
}
