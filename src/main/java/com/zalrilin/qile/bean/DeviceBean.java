/*
 * Reads device identifiers and build details for the reports, querying the system on every call
 * instead of caching anything. getDevice_id prefers the Android ID. Otherwise it reads a random id
 * from the "qile_device" preferences, creating and storing one the first time it is needed, so
 * later launches get the same value.
 */
package com.zalrilin.qile.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zalrilin.qile.util.IsEmpty;

import java.util.UUID;

/**
 * This device as the reports name it. Values the system withholds are "", except the device id,
 * which falls back to an id made once for this install.
 */
public class DeviceBean {
    private final Context mContext;

    public DeviceBean(Context context) {
        mContext = context;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        // getDeviceId needs the phone-state permission; without it, the SecurityException is
        // caught and "" is returned to the caller.
        try {
            TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public String getDevice_id() {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!IsEmpty.isEmpty(androidId)) {
            return androidId;
        }
        // The reports of a first launch ask at once, on several threads: the id is made by one.
        synchronized (DeviceBean.class) {
            android.content.SharedPreferences preferences = mContext.getSharedPreferences("qile_device", Context.MODE_PRIVATE);
            String deviceId = preferences.getString("device_id", "");
            // Checked again inside the lock, so a thread that was waiting finds the id the first
            // thread stored and does not make a second one.
            if (IsEmpty.isEmpty(deviceId)) {
                // A UUID with its four hyphens removed, which leaves 32 hex characters.
                deviceId = UUID.randomUUID().toString().replace("-", "");
                // commit writes synchronously, so the id is saved before the lock is released and
                // the value returned.
                preferences.edit().putString("device_id", deviceId).commit();
            }
            return deviceId;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getMac() {
        WifiManager manager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getPhone_model() {
        return Build.MODEL;
    }

    public String getDevice_version() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String toString() {
        // Calls every getter, so printing a DeviceBean may create and store the fallback id.
        return "DeviceBean{imei=" + getImei() + ", device_id=" + getDevice_id() + ", mac=" + getMac()
                + ", brand=" + getBrand() + ", phone_model=" + getPhone_model() + ", device_version=" + getDevice_version() + "}";
    }
}
