package com.baidu.appx;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the app-wall ad SDK's BDAppWallAd, which no registry here serves. It holds only the
 * members the app calls: loadAd() marks the ad loaded at once, and doShowAppWall() shows no wall,
 * it only logs that it was asked.
 */
public class BDAppWallAd {

    private final String appKey;
    private final String placeId;
    private volatile boolean loaded;

    public BDAppWallAd(Activity activity, String appKey, String placeId) {
        this.appKey = appKey;
        this.placeId = placeId;
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void doShowAppWall() {
        Log.i("BDAppWallAd", "app wall asked for " + appKey + "/" + placeId + " (stand-in: no wall shown)");
    }
}
