// Stand-in for the maker's base library JSON helper: typed reads from the fastjson maps Http hands on, with empty values for missing keys.
package cn.bluemobi.dylan.http;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads values out of the maps that {@link Http} parses. A missing key (or a null map) gives "",
 * 0, false, an empty map or an empty list. Maps and lists are handed on as they are, not copied.
 */
public class JsonParse {

    private static Object get(Map<String, Object> map, String key) {
        return map == null ? null : map.get(key);
    }

    public static String getString(Map<String, Object> map, String key) {
        Object value = get(map, key);
        return value == null ? "" : String.valueOf(value);
    }

    public static int getInt(Map<String, Object> map, String key) {
        return getInt(map, key, 0);
    }

    public static int getInt(Map<String, Object> map, String key, int defaultValue) {
        Object value = get(map, key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return new BigDecimal(String.valueOf(value).trim()).intValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double getDouble(Map<String, Object> map, String key) {
        Object value = get(map, key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The value as money text with two decimals, e.g. "12.50"; "0.00" when missing. */
    public static String getMoney(Map<String, Object> map, String key) {
        return BigDecimal.valueOf(getDouble(map, key)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static boolean getBoolean(Map<String, Object> map, String key) {
        Object value = get(map, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return "true".equalsIgnoreCase(String.valueOf(value)) || "1".equals(String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMap(Map<String, Object> map, String key) {
        Object value = get(map, key);
        if (value instanceof Map) {
            return (Map<String, Object>) value;
        }
        return new HashMap<>();
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> getList(Map<String, Object> map, String key) {
        Object value = get(map, key);
        if (value instanceof List) {
            return (List<Map<String, Object>>) value;
        }
        return new ArrayList<>();
    }

    public static <T> List<T> getList(Map<String, Object> map, String key, Class<T> cls) {
        Object value = get(map, key);
        if (value instanceof List) {
            List<T> list = JSON.parseArray(JSON.toJSONString(value), cls);
            if (list != null) {
                return list;
            }
        }
        return new ArrayList<>();
    }
}
