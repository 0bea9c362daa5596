package com.gardevik.scheduling.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One AMap location client for the app. Screens register a listener under their context and get
 * every fix until they unregister.
 */
public class LocationUtils implements AMapLocationListener {

    // Fixes are repeated at this interval while location runs.
    private static final long INTERVAL = 10 * 1000;
    private static LocationUtils instance;

    private AMapLocationClient client;
    private final Map<Context, AMapLocationListener> listeners = new LinkedHashMap<>();

    private LocationUtils(Context context) {
        client = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(INTERVAL);
        // The address is needed for the POI name shown with a punch.
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(this);
    }

    public static LocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtils(context);
        }
        return instance;
    }

    public void register(Context context, AMapLocationListener listener) {
        listeners.put(context, listener);
    }

    public void unregister(Context context) {
        listeners.remove(context);
    }

    public void startLocation() {
        client.startLocation();
    }

    public void stopLocation() {
        client.stopLocation();
    }

    /**
     * Releases the client; the next getInstance builds a new one.
     */
    public void onFinish() {
        client.onDestroy();
        listeners.clear();
        instance = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        for (AMapLocationListener listener : new ArrayList<>(listeners.values())) {
            listener.onLocationChanged(aMapLocation);
        }
    }
}
