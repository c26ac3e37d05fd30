// Stand-in for the maker's base library one-button dialog: a message with a "确定" button that closes it, built in code.
package cn.bluemobi.dylan.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class iOSOneButtonDialog extends Dialog {
    private final TextView tvMessage;

    public iOSOneButtonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(12 * density);
        box.setBackground(bg);
        box.setMinimumWidth((int) (270 * density));

        tvMessage = new TextView(context);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setTextColor(Color.BLACK);
        tvMessage.setTextSize(16);
        tvMessage.setPadding(pad, pad * 3 / 2, pad, pad * 3 / 2);
        box.addView(tvMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        box.addView(iOSTwoButtonDialog.line(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TextView btOk = iOSTwoButtonDialog.button(context, "确定", 0xFF007AFF);
        box.addView(btOk, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(box);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public iOSOneButtonDialog setMessage(String message) {
        tvMessage.setText(message);
        return this;
    }
}
