// Stand-in for the maker's base library tools: dp to pixels, and a map value as text.
package cn.bluemobi.dylan.base.utils;

import android.content.Context;

import java.util.Map;

public class Tools {

    public static int DPtoPX(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The value under key as text; "" when the map or the value is missing. */
    public static String getValue(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
