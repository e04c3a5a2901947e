/*
 * A stateless singleton that reads the Android release, manufacturer and model straight from
 * android.os.Build on every call. Nothing needs initialising, and the values never go stale.
 */
package com.bratevio.sdk.inner.base;

import android.os.Build;

/**
 * This device, as reported to the SDK server on init. This build ships no channel, so the channel
 * getters answer null and the server sees no channel.
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getDecryptChannel() {
        return null;
    }

    public String getUnDecryptChannel() {
        return null;
    }

    public String getOldChannel() {
        return null;
    }

    public String getAndroidVersion() {
        // RELEASE is the user-visible version string, not the API level number.
        return Build.VERSION.RELEASE;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }
}
