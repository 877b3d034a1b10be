// Stand-in for the outside QuickSDK aggregation SDK (not shipped with this project).
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

/** What the aggregation layer asks of a channel's extension adapter. */
public interface IExtendAdapter {
    String callFunction(Activity activity, int funcCode);

    void callFunctionWithParams(Activity activity, int funcCode, Object... params);

    void callFunctionWithParamsCallBack(Activity activity, int funcCode, BaseCallBack callBack,
                                        Object... params);

    boolean isFunctionSupported(int funcCode);
}
