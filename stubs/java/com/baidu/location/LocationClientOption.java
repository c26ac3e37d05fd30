// Stand-in for the Baidu location SDK's LocationClientOption: the options are taken and have no effect (there is no GPS here and the setting is already in the map's coordinates).
package com.baidu.location;

public class LocationClientOption {
    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
