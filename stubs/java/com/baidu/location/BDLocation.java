// Stand-in for the Baidu location SDK's BDLocation: one fix, as LocationClient builds it from the location setting.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String city;

    BDLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The set location is exact: an accuracy radius of 0 metres. */
    public float getRadius() {
        return 0f;
    }

    public String getCity() {
        return city;
    }
}
