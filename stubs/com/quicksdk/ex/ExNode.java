// Stand-in for the outside QuickSDK aggregation SDK (not shipped with this project).
package com.quicksdk.ex;

/** The SDK step an error was caught in. */
public enum ExNode {
    INIT, LOGIN, LOGOUT, PAY, EXIT
}
