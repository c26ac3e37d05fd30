// Stand-in for the Easemob helpdesk demo's chat LoginActivity: a plain screen saying the customer-service chat is not available here.
package com.easemob.helpdeskdemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("在线客服在此不可用");
        setContentView(text);
    }
}
