/*
 * Builds and shows a centred, title-less dialog from the xdg_two_bt layout each time showTwoDialog
 * is called. It fills in an optional title, a message and two button labels. Each button dismisses
 * the dialog and then reports to the listener given to the constructor. The caller's shopCarState
 * is handed back unchanged, so one listener can tell several callers apart.
 */
package com.bm.engine.wxapi;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bm.engine.utils.WidgetTools;
import com.bm.fenrobex.R;

public class XDialogTwo {


    public XDialogTwo(OnMyDialogTwoListener twoListener) {
        this.twoListener = twoListener;

    }
    /**
     * Set only by the constructor and called from both click handlers with no null check, so it
     * must be non-null before a button is tapped.
     */
    OnMyDialogTwoListener twoListener;
    /**
     * Every call builds a fresh Dialog and keeps no reference to it afterwards.
     */
    public void showTwoDialog(Context activity, String cont, String btnStr1, String btnStr2,String title,
                                 final int shopCarState) {
        Dialog dg = new Dialog(activity, R.style.Dialog_image);
        dg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dg.setContentView(R.layout.xdg_two_bt);
        Window window = dg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        TextView content = (TextView) dg.findViewById(R.id.text_message);
        TextView mtitle = (TextView) dg.findViewById(R.id.tv_title);
        Button btnQue = (Button) dg.findViewById(R.id.btn_one);
        Button btnNo = (Button) dg.findViewById(R.id.btn_two);
        // TextUtils.isEmpty treats both null and "" as empty, and the title view is then removed
        // from layout with GONE.
        if (TextUtils.isEmpty(title)){
            mtitle.setVisibility(View.GONE);
        }else {
            WidgetTools.setText(mtitle, title);
        }
        WidgetTools.setText(content, cont);
        // Labels and callbacks cross over: btn_one shows btnStr2 and reports onCancleClick, while
        // btn_two shows btnStr1 and reports onSubmitClick.
        WidgetTools.setText(btnQue, btnStr2);
        WidgetTools.setText(btnNo, btnStr1);
        dg.getWindow().setGravity(Gravity.CENTER);
        if (!dg.isShowing()) {
            dg.show();
        }
        // Writes back the window attributes that were read before show().
        dg.getWindow().setAttributes(lp);

        btnQue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the dialog already closed.
                dg.dismiss();
                twoListener.onCancleClick(shopCarState);
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dg.dismiss();
                twoListener.onSubmitClick(shopCarState);
            }
        });
    }
}
