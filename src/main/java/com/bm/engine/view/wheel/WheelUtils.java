/*
 * Shows a bottom dialog with a button bar above a single wheel filled from a string list. 完成 reads
 * the wheel's position back into that same list, writes the chosen text into the TextView and
 * optionally posts it to a Handler. Both buttons close the dialog through
 * AbDialogUtil.removeDialog before anything else happens.
 */
package com.bm.engine.view.wheel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.engine.utils.AbDialogUtil;

import java.util.List;

/**
 * One-wheel choosers shown at the bottom of the screen.
 */
public class WheelUtils {

    /**
     * Lets the user pick one of the texts on a wheel (starting at the text the TextView shows, if it is one of
     * them). 完成 puts the chosen text in the TextView and sends the handler a Message with what and the text as
     * obj; 取消 just closes.
     */
    public static void initWheelRadio(Activity activity, final Handler handler, final int what,
                                      final TextView textView, final List<String> items) {
        // Screen density is read once and used to turn the bar buttons' dp padding into pixels.
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFFF2F2F2);
        TextView cancel = barButton(activity, "取消", density);
        TextView complete = barButton(activity, "完成", density);
        bar.addView(cancel);
        // A zero-width view with weight 1 takes all the spare width, pushing 取消 to the left edge
        // and 完成 to the right.
        bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(complete);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final CustomWheelView wheel = new CustomWheelView(activity, null);
        wheel.setAdapter(new AbStringWheelAdapter(items));
        // indexOf gives -1 when the TextView's current text is not among the items, for example
        // while it is still empty; if a text appears twice, the first occurrence is picked.
        wheel.setCurrentItem(items.indexOf(textView.getText().toString()));
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbDialogUtil.removeDialog(v.getContext());
            }
        });
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is removed before the result is applied, so the handler's message
                // arrives after it has closed.
                AbDialogUtil.removeDialog(v.getContext());
                // The wheel's current index is looked up in the same list the adapter was built
                // from, so position n maps back to items.get(n).
                String chosen = items.get(wheel.getCurrentItem());
                textView.setText(chosen);
                // The handler is optional; with null, only the TextView changes.
                if (handler != null) {
                    Message message = new Message();
                    message.what = what;
                    message.obj = chosen;
                    handler.sendMessage(message);
                }
            }
        });
        AbDialogUtil.showDialog(root, Gravity.BOTTOM);
    }

    /**
     * Padding is given in dp and multiplied by density, then truncated by the int cast: density
     * 2.0 gives 32 by 24 pixels, and density 1.75 gives 28 by 21.
     */
    private static TextView barButton(Activity activity, String text, float density) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(0xFF333333);
        button.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
        return button;
    }
}
