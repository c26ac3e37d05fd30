// Stand-in for the maker's base library map holder: carries a Map<String,Object> through an Intent extra as a Serializable.
package cn.bluemobi.dylan.base.utils;

import java.io.Serializable;
import java.util.Map;

public class SeralizableMap implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
