/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation). Location is a device
 * service that this host does not have: registering answers error 1 (the SDK's "device lacks
 * the needed components") and no fix is ever reported, so the callers' fallback runs; no
 * listener is kept, so removing one has nothing to drop.
 */
package com.tencent.map.geolocation;

import android.content.Context;

public class TencentLocationManager {
    public static final int ERROR_NO_DEVICE = 1;
    private static TencentLocationManager instance;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        return ERROR_NO_DEVICE;
    }

    public void removeUpdates(TencentLocationListener listener) {
    }
}
