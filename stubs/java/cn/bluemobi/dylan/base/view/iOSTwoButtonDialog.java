// Stand-in for the maker's base library two-button dialog: a message with a left button (default "取消") that closes it and a right button (default "确定") that closes it and calls back, built in code.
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

public class iOSTwoButtonDialog extends Dialog {
    private final TextView tvMessage;
    private final TextView btLeft;
    private final TextView btRight;
    private RightButtonOnClick rightButtonOnClick;

    public interface RightButtonOnClick {
        void buttonRightOnClick();
    }

    public iOSTwoButtonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        tvMessage = new TextView(context);
        LinearLayout box = box(context, tvMessage);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btLeft = button(context, "取消", 0xFF666666);
        btRight = button(context, "确定", 0xFF007AFF);
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, (int) (44 * density), 1);
        buttons.addView(btLeft, half);
        buttons.addView(line(context), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(btRight, new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        box.addView(buttons);

        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (rightButtonOnClick != null) {
                    rightButtonOnClick.buttonRightOnClick();
                }
            }
        });
        setContentView(box);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** The white rounded box with the message on top and a line under it; the dialog adds its buttons below. */
    static LinearLayout box(Context context, TextView message) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(12 * density);
        box.setBackground(bg);
        box.setMinimumWidth((int) (270 * density));

        message.setGravity(Gravity.CENTER);
        message.setTextColor(Color.BLACK);
        message.setTextSize(16);
        message.setPadding(pad, pad * 3 / 2, pad, pad * 3 / 2);
        box.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        box.addView(line(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return box;
    }

    static TextView button(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    static View line(Context context) {
        View line = new View(context);
        line.setBackgroundColor(0xFFDDDDDD);
        return line;
    }

    public iOSTwoButtonDialog setMessage(String message) {
        tvMessage.setText(message);
        return this;
    }

    public iOSTwoButtonDialog setLeftButtonText(String text) {
        btLeft.setText(text);
        return this;
    }

    public iOSTwoButtonDialog setRightButtonText(String text) {
        btRight.setText(text);
        return this;
    }

    public iOSTwoButtonDialog setRightButtonOnClickListener(RightButtonOnClick listener) {
        this.rightButtonOnClick = listener;
        return this;
    }
}
