// Stand-in for the outside QuickSDK aggregation SDK (not shipped with this project).
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
