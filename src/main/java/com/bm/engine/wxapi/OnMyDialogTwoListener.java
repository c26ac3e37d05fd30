/*
 * Two click callbacks, each handed back the int code its caller supplied.
 */
package com.bm.engine.wxapi;

public interface OnMyDialogTwoListener {
    void onSubmitClick(int code);

    void onCancleClick(int code);
}
