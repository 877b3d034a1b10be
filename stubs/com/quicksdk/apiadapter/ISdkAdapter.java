// Stand-in for the outside QuickSDK aggregation SDK (not shipped with this project).
package com.quicksdk.apiadapter;

import android.app.Activity;

/** What the aggregation layer asks of a channel's main adapter. */
public interface ISdkAdapter {
    void checkUpdate(Activity activity);

    void exit(Activity activity);

    String getChannelSdkVersion();

    String getSdkSubVersion();

    void init(Activity activity);

    boolean isShowExitDialog();
}
