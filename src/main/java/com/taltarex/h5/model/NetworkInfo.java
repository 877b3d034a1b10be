/*
 * Takes a one-time snapshot of Wi-Fi and active-network status into plain public fields.
 * GetNetworkInfo is the only way to build one: it reads the Wi-Fi state and signal level from
 * WifiManager, then the type and availability of the active network from ConnectivityManager. It
 * fills in -1 and false when either source reports nothing.
 */
package com.taltarex.h5.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkInfo {
    public int wifiState;
    public int rssiLevel;
    
    public int networkType;
    public boolean available;
    
    private NetworkInfo() {
        
    }
    
    public static NetworkInfo GetNetworkInfo(Context context) {
        NetworkInfo info = new NetworkInfo();
        
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        info.wifiState = wifiManager.getWifiState();
        
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            // The raw RSSI is bucketed into five signal levels, 0 to 4, so -1 can never be
            // mistaken for a real level.
            info.rssiLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
        }
        else {
            info.rssiLevel = -1;
        }
        
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            info.networkType = networkInfo.getType();
            info.available = networkInfo.isAvailable();
        }
        else {
            info.networkType = -1;
            info.available = false;
        }
        
        return info;
    }
}
