/*
 * Keeps a battery level in a single shared instance, created on the first GetCurrentState call;
 * the private constructor blocks other instances.
 */
package com.taltarex.h5.model;

public class DeviceState {
    public int batteryLevel;
    
    private static DeviceState currentState;
    public static DeviceState GetCurrentState() {
        if (currentState == null) {
            currentState = new DeviceState();
        }
        
        return currentState;
    }
    
    private DeviceState() {
        
    }
}
