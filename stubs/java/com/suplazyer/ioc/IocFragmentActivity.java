// Stand-in for the suplazyer IOC library's IocFragmentActivity: in onCreate it sets the @InjectLayer layout and injects the @InjectView fields.
package com.suplazyer.ioc;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.suplazyer.ioc.annotation.InjectLayer;

public class IocFragmentActivity extends FragmentActivity {

    /**
     * A screen with @InjectLayer gets that layout as its content and its @InjectView fields set, so
     * subclasses can use them right after super.onCreate. Screens without it set their own content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectLayer layer = getClass().getAnnotation(InjectLayer.class);
        if (layer != null) {
            setContentView(layer.value());
            Ioc_Util.injectView(this, getWindow().getDecorView());
        }
    }
}
