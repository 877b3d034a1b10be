/*
 * Collects a device snapshot through one path: the private constructor leaves GetDeviceInfo as the
 * only way to get an instance. It copies Build fields, asks the sensor service for a light sensor,
 * reads the telephony service and finally ANDROID_ID. A null context gives null, and a missing
 * system service leaves its fields at their defaults.
 */
package com.taltarex.h5.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * A snapshot of the device: Build fields, the light sensor, the telephony state and ANDROID_ID.
 * Telephony values the app may not read (no permission) stay null.
 */
public class DeviceInfo {
    public String device;
    public String display;
    public String manufacturer;
    public String model;
    public String product;
    public String hardware;
    public String host;
    public String brand;
    public String fingerprint;
    public String board;
    /**
     * Also false when the sensor service is unavailable.
     */
    public boolean hasLightSensor;
    public String sdkVersion;      // release name, e.g. "15"
    public int sdk;                // API level, e.g. 35
    /**
     * Null when the telephony service is absent or the read throws SecurityException.
     */
    public String deviceId;
    public String deviceSoftwareVersion;
    public String lineNumber;
    /**
     * A TelephonyManager NETWORK_TYPE_* value; 0 when the telephony service is absent.
     */
    public int networkType;
    /**
     * Stays null, not "unknown", when the telephony service is absent.
     */
    public String networkClass;    // "2G", "3G", "4G", "5G" or "unknown"
    public String networkOperator;
    public String networkOperatorName;
    public String simOperator;
    public String simOperatorName;
    /**
     * A TelephonyManager PHONE_TYPE_* value.
     */
    public int phoneType;
    public String androidId;

    private DeviceInfo() {

    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static DeviceInfo GetDeviceInfo(Context context) {
        if (context == null) {
            return null;
        }

        DeviceInfo info = new DeviceInfo();
        info.device = Build.DEVICE;
        info.display = Build.DISPLAY;
        info.manufacturer = Build.MANUFACTURER;
        info.model = Build.MODEL;
        info.product = Build.PRODUCT;
        info.hardware = Build.HARDWARE;
        info.host = Build.HOST;
        info.brand = Build.BRAND;
        info.fingerprint = Build.FINGERPRINT;
        info.board = Build.BOARD;
        info.sdkVersion = Build.VERSION.RELEASE;
        info.sdk = Build.VERSION.SDK_INT;

        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Both checks are needed: no service, or a service with no default light sensor, gives
        // false.
        info.hasLightSensor = sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // The three identifier reads share one try, so a throw on the first leaves the later
            // two null even if they are readable.
            try {
                info.deviceId = tm.getDeviceId();
                info.deviceSoftwareVersion = tm.getDeviceSoftwareVersion();
                info.lineNumber = tm.getLine1Number();
            } catch (SecurityException e) {
                // Without READ_PHONE_STATE (or, on newer systems, for any ordinary app).
            }
            // These reads sit outside the try, so any exception they throw leaves GetDeviceInfo.
            info.networkType = tm.getNetworkType();
            info.networkClass = GetNetworkClass(info.networkType);
            info.networkOperator = tm.getNetworkOperator();
            info.networkOperatorName = tm.getNetworkOperatorName();
            info.simOperator = tm.getSimOperator();
            info.simOperatorName = tm.getSimOperatorName();
            info.phoneType = tm.getPhoneType();
        }

        // Read from the context's content resolver, independent of the telephony service.
        info.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return info;
    }

    /**
     * Groups a NETWORK_TYPE_* constant by generation, e.g. NETWORK_TYPE_HSPA gives "3G",
     * NETWORK_TYPE_IWLAN is counted as "4G", and any value not listed, such as
     * NETWORK_TYPE_UNKNOWN, gives "unknown".
     */
    private static String GetNetworkClass(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "unknown";
        }
    }
}
