// Stand-in for the outside QuickSDK aggregation SDK (not shipped with this project).
package com.quicksdk;

import org.json.JSONObject;

public interface BaseCallBack {
    void onSuccess(JSONObject result);
}
