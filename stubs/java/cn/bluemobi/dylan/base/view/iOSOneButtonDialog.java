// Stand-in for the maker's base library one-button dialog: a message with a "确定" button that closes it, built in code.
package cn.bluemobi.dylan.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
        tvMessage = new TextView(context);
        LinearLayout box = iOSTwoButtonDialog.box(context, tvMessage);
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
