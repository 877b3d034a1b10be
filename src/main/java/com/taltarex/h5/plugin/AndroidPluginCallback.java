/*
 * Delivers native events to page script by building JS_Android.CallFunc calls with an event name
 * and an optional argument, and running them through AndroidJSInterface.RunScript. Every method
 * posts its work with runOnUiThread on the activity from YLActivity.GetInstance, so callers may be
 * on any thread. Nothing runs in the page if no AndroidJSInterface has been created yet.
 */
package com.taltarex.h5.plugin;

import com.taltarex.h5.YLActivity;

import org.json.JSONArray;

public class AndroidPluginCallback {
    /**
     * Sends the bare event name with no argument; OnNetworkChanged below follows the same shape.
     */
    public static void OnEnterBackground() {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                AndroidJSInterface.RunScript("JS_Android.CallFunc(\"onEnterBackground\")");
            }
        });
    }
    
    public static void OnEnterForeground(final int stopTime) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                // The int is formatted unquoted as a JS number, e.g. a stopTime of 30 gives
                // JS_Android.CallFunc("onEnterForeground", 30).
                AndroidJSInterface.RunScript(String.format("JS_Android.CallFunc(\"onEnterForeground\", %s)", stopTime));
            }
        });
    }
    
    public static void OnKeyUp(final int keyCode) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                AndroidJSInterface.RunScript(String.format("JS_Android.CallFunc(\"onKeyUp\", %s)", keyCode));
            }
        });
    }
    
    public static void OnSelectImage(final String[] images) {
        // Nothing is sent for a null or empty array. An array holding only null or empty strings,
        // such as {"", null}, passes this check, and the page then receives an empty array.
        if (images == null || images.length == 0) {
            return;
        }
        
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONArray imageArray = new JSONArray();
                    for (int i = 0; i < images.length; ++i) {
                        // Null and empty entries are dropped, e.g. {"a.jpg", "", null} is sent as
                        // ["a.jpg"].
                        if (images[i] == null || "".equals(images[i])) {
                            continue;
                        }
                        
                        imageArray.put(images[i]);
                    }
                    
                    // The JSON text is embedded in a quoted JS string, so its backslashes and double
                    // quotes are escaped before JSON.parse reads it back.
                    AndroidJSInterface.RunScript(String.format("JS_Android.CallFunc(\"onSelectImage\", JSON.parse(\"%s\"))", imageArray.toString().replace("\\", "\\\\").replace("\"", "\\\"")));
                } catch (Exception e) {
                    
                }
            }
        });
    }
    
    /**
     * Unlike the image-path callbacks, this also escapes newlines and carriage returns, so
     * multi-line scanned text stays inside one JS string literal.
     */
    public static void OnScanQRCode(final String result) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                // scanned content is untrusted: escape it fully for the JS string literal
                AndroidJSInterface.RunScript(String.format("JS_Android.CallFunc(\"onScanQRCode\", \"%s\")", result.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")));
            }
        });
    }
    
    public static void OnPhotograph(final String imagePath) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                // Backslashes and double quotes are escaped here; a null path throws inside the runnable.
                AndroidJSInterface.RunScript(String.format("JS_Android.CallFunc(\"onPhotograph\", \"%s\")", imagePath.replace("\\", "\\\\").replace("\"", "\\\"")));
            }
        });
    }
    
    public static void OnCropImage(final String imagePath) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                // Backslashes are doubled before quotes are escaped, so the backslash added for a
                // quote is not doubled again; e.g. a"b becomes a\"b.
                AndroidJSInterface.RunScript(String.format("JS_Android.CallFunc(\"onCropImage\", \"%s\")", imagePath.replace("\\", "\\\\").replace("\"", "\\\"")));
            }
        });
    }
    
    public static void OnNetworkChanged() {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            public void run() {
                AndroidJSInterface.RunScript("JS_Android.CallFunc(\"onNetworkChanged\")");
            }
        });
    }
}
