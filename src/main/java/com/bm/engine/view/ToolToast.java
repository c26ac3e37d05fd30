package com.bm.engine.view;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast the base screens keep and show again with each new message.
 */
public class ToolToast {

    private final Toast mToast;

    private ToolToast(Toast toast) {
        mToast = toast;
    }

    public static ToolToast makeText(Context context, String text) {
        return new ToolToast(Toast.makeText(context, text, Toast.LENGTH_SHORT));
    }

    public void setText(String text) {
        mToast.setText(text);
    }

    public void show() {
        mToast.show();
    }

    public void cancel() {
        mToast.cancel();
    }
}
