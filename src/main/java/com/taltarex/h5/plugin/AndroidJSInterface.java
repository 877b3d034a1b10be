/*
 * Exposes device functions to page JavaScript under the name SF_Android, and lets native code run
 * script back in the page. Each @JavascriptInterface method forwards to a static AndroidPlugin
 * call and returns its result unchanged. The two rotate methods are the exception: they set the
 * requested orientation on the activity from YLActivity.GetInstance. The last-constructed instance
 * is kept statically so that RunScript can reach the web view it was injected into. RunScript does
 * nothing until an instance exists.
 */
package com.taltarex.h5.plugin;

import android.content.pm.ActivityInfo;
import android.webkit.JavascriptInterface;

import com.taltarex.h5.YLActivity;

public class AndroidJSInterface extends JSInterface {
    /**
     * Holds the most recently constructed instance; each new construction replaces it, so
     * RunScript targets the web view of the latest one.
     */
    private static AndroidJSInterface instance;
    
    /**
     * Static entry point for callback code. Scripts are dropped silently while no instance exists,
     * and EvaluateJavascript skips null or empty scripts.
     */
    public static void RunScript(String script) {
        if (instance == null) {
            return;
        }
        
        instance.EvaluateJavascript(script);
    }
    
    public AndroidJSInterface() {
        instance = this;
    }
    
    @Override
    public String GetInjectedName() {
        // The window property name this object is bound under, which the injection check script
        // looks for.
        return "SF_Android";
    }
    
    /**
     * Annotated methods are callable from page script, and WebView invokes them on its own
     * background thread rather than the UI thread.
     */
    @JavascriptInterface
    public void Quit() {
        AndroidPlugin.Quit();
    }
    
    @JavascriptInterface
    public void SelectImage(int count) {
        AndroidPlugin.SelectImage(count);
    }
    
    @JavascriptInterface
    public boolean SaveThumbnail(String imagePath) {
        return AndroidPlugin.SaveThumbnail(imagePath);
    }
    
    @JavascriptInterface
    public void SaveImageToPhotoAlbum(String url) {
        AndroidPlugin.SaveImageToPhotoAlbum(url);
    }
    
    @JavascriptInterface
    public void CropImage(String sourceImage) {
        AndroidPlugin.CropImage(sourceImage);
    }
    
    @JavascriptInterface
    public void Photograph(String param) {
        AndroidPlugin.Photograph(param);
    }
    
    @JavascriptInterface
    public void ScanQRCode() {
        AndroidPlugin.ScanQRCode();
    }
    
    @JavascriptInterface
    public boolean CreateQRCode(String content) {
        return AndroidPlugin.CreateQRCode(content);
    }
    
    @JavascriptInterface
    public String GetMemoryInfo() {
        return AndroidPlugin.GetMemoryInfo();
    }
    
    @JavascriptInterface
    public String GetPackageInfo() {
        return AndroidPlugin.GetPackageInfo();
    }
    
    @JavascriptInterface
    public void SetClipboardText(String text) {
        AndroidPlugin.SetClipboardText(text);
    }
    
    @JavascriptInterface
    public String GetClipboardText() {
        return AndroidPlugin.GetClipboardText();
    }
    
    @JavascriptInterface
    public String GetDeviceInfo() {
        return AndroidPlugin.GetDeviceInfo();
    }
    
    @JavascriptInterface
    public String GetDeviceState() {
        return AndroidPlugin.GetDeviceState();
    }
    
    @JavascriptInterface
    public String GetNetworkInfo() {
        return AndroidPlugin.GetNetworkInfo();
    }
    
    @JavascriptInterface
    public String GetScreenEdges() {
        return AndroidPlugin.GetScreenEdges();
    }
    
    @JavascriptInterface
    public String GetAppMetaData(String key) {
        return AndroidPlugin.GetAppMetaData(key);
    }
    
    @JavascriptInterface
    public boolean CheckPermission(String permissionName) {
        return AndroidPlugin.CheckPermission(permissionName);
    }
    
    @JavascriptInterface
    public void RequestPermission(String permissionName) {
        AndroidPlugin.RequestPermission(permissionName);
    }
    
    @JavascriptInterface
    public String GetInternalStoragePath() {
        return AndroidPlugin.GetInternalStoragePath();
    }
    
    @JavascriptInterface
    public String GetExternalStoragePath() {
        return AndroidPlugin.GetExternalStoragePath();
    }
    
    @JavascriptInterface
    public String GetUniqueID() {
        return AndroidPlugin.GetUniqueID();
    }
    
    @JavascriptInterface
    public String GetAppLaunchInfo() {
        return AndroidPlugin.GetAppLaunchInfo();
    }
    
    @JavascriptInterface
    public String GetZipEntryComment(String filePath) {
        return AndroidPlugin.GetZipEntryComment(filePath);
    }
    
    @JavascriptInterface
    public void OpenUrl(String url) {
        AndroidPlugin.OpenUrl(url);
    }
    
    @JavascriptInterface
    public void RotateToPortrait() {
        // Locks the activity to portrait; RotateToLandscape below does the same for landscape.
        YLActivity.GetInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    @JavascriptInterface
    public void RotateToLandscape() {
        YLActivity.GetInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
