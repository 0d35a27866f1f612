/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation, a vendor jar with a native
 * library): one location fix.
 */
package com.tencent.map.geolocation;

public interface TencentLocation {
    String getCity();

    String getProvince();

    String getCityCode();
}
