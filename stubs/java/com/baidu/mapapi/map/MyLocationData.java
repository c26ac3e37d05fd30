// Stand-in for the Baidu map SDK's MyLocationData: the "my location" dot's data, taken and not drawn (the stand-in map draws nothing).
package com.baidu.mapapi.map;

public class MyLocationData {
    private MyLocationData() {
    }

    public static class Builder {
        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
