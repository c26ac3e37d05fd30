package com.fenrobex.base.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制输入框小数点后最多两位
 */
public class PointLengthFilter implements InputFilter {
    private static final int DECIMAL_DIGITS = 2;
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // An empty source is a deletion and passes through unchanged.
        if("".equals(source.toString())){
            return null;
        }
        // The text as it would read after the edit, the typed text in place of the selection.
        String newText = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        String[] data=newText.split("\\.");
        if(data.length>1){
            String value=data[1];
            // Example: dest "3.14" with one char typed after the 4 gives decimals=3 and excess=1, so that char is dropped.
            int decimals = value.length();
            int excess = decimals - DECIMAL_DIGITS;
            if (excess > 0) {
                return source.subSequence(start, Math.max(start, end - excess));
            }
        }
        return null;
    }
}
