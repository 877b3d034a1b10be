/*
 * Hosts an HTML5 app in either an X5 WebView wrapper or the system WebView, and exposes the live
 * activity through a static instance. onCreate records that instance, turns the URI of a VIEW
 * intent into launch JSON, runs screen and settings setup and starts logging. A subclass then
 * calls InitWebView, which picks a view, injects the JS interface and has the static handler poll
 * until injection is reported done, then calls OnWebViewInitFinished. LoadUrl goes to whichever
 * view exists and calls OnWebViewLoadFinished when loading ends. Lifecycle callbacks pass
 * background time, key-up codes and activity results on to plugin callbacks.
 */
package com.taltarex.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.taltarex.h5.logger.AndroidLogAdapter;
import com.taltarex.h5.logger.CsvFormatStrategy;
import com.taltarex.h5.logger.DiskLogAdapter;
import com.taltarex.h5.logger.Logger;
import com.taltarex.h5.logger.PrettyFormatStrategy;
import com.taltarex.h5.plugin.AndroidJSInterface;
import com.taltarex.h5.plugin.AndroidPlugin;
import com.taltarex.h5.plugin.AndroidPluginCallback;
import com.taltarex.h5.plugin.JSInterface;
import com.taltarex.h5.receiver.ReceiverManager;
import com.taltarex.h5.util.NativeAssetManager;
import com.taltarex.h5.util.ScreenAdapter;
import com.taltarex.h5.view.MainView;
import com.taltarex.h5.view.MainViewX5;
import com.taltarex.h5.view.ViewManager;
import com.taltarex.h5.view.WebViewLoadCallback;

import java.io.File;

import org.json.JSONObject;

public class YLActivity extends Activity {
    /**
     * Reaches the activity only through the static instance, so polling stops quietly once
     * instance is null; otherwise it re-posts itself every 200 ms until one of the views reports
     * its injection finished.
     */
    @SuppressLint("HandlerLeak")
    private static final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null || instance == null) {
                return;
            }

            // Either view's result is enough; only one of the two is normally set after
            // InitWebView.
            if ((instance.mainViewX5 != null && instance.mainViewX5.GetInjectResult()) || (instance.mainView != null && instance.mainView.GetInjectResult())) {
                instance.OnWebViewInitFinished();
            } else {
                handler.sendEmptyMessageDelayed(0, 200);
            }
        }
    };

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at that activity, so
     * destroying an older activity does not wipe a newer one's instance.
     */
    protected static YLActivity instance = null;

    public static YLActivity GetInstance() {
        return instance;
    }

    /**
     * Returns 0 when there is no activity or an argument is null, the same value getIdentifier
     * gives for a resource it cannot find.
     */
    public static int GetIdentifier(String key, String entry) {
        return (instance == null || key == null || entry == null) ? 0 : instance.getResources().getIdentifier(key, entry, instance.getPackageName());
    }

    private ViewManager viewManager;
    private MainViewX5 mainViewX5;
    private MainView mainView;
    /**
     * Wall-clock milliseconds recorded in onStop; 0 means no background entry is pending.
     */
    private long enterBgTime;
    /**
     * JSON built from the most recent VIEW intent; a later intent without URI data leaves the
     * previous value in place.
     */
    private String launchInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        viewManager = new ViewManager(this);

        // Null for non-VIEW intents or intents without data, in which case nothing is stored.
        String launchInfo = GetLaunchInfo(getIntent());
        if (launchInfo != null) {
            this.launchInfo = launchInfo;
        }

        ScreenAdapter.Process();

        NativeAssetManager.LoadLocalSettings(this);

        InitLogger();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the launch
        // intent.
        setIntent(intent);
        String launchInfo = GetLaunchInfo(intent);
        if (launchInfo != null) {
            this.launchInfo = launchInfo;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A restart with no recorded stop reports 0 seconds.
        if (enterBgTime == 0) {
            AndroidPluginCallback.OnEnterForeground(0);
        } else {
            // Example: stop at 10,000 ms and restart at 25,500 ms gives 15,500 / 1000 = 15
            // seconds, truncated. The reset keeps a stale time from being reused.
            AndroidPluginCallback.OnEnterForeground((int) ((System.currentTimeMillis() - enterBgTime) / 1000));
            enterBgTime = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so receivers are active only while the
        // activity is in the foreground.
        ReceiverManager.UnregisterReceivers(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 程序设置    屏幕常亮
        ReceiverManager.RegisterReceivers(this);
    }

    @Override
    protected void onStop() {
        // Plugins are told before the system stop completes, and the time stamp is taken for
        // onRestart.
        AndroidPluginCallback.OnEnterBackground();
        enterBgTime = System.currentTimeMillis();
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false reports every touch as unhandled.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Overriding without super skips Activity's default key-down handling.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //通知js
        AndroidPluginCallback.OnKeyUp(keyCode);
        // Because super is not called, the Activity's default key-up handling, including back-key
        // finishing, does not run; each key code goes to the plugin callback instead.
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Forwards every result so activities started by plugins can deliver their data.
        AndroidPlugin.SetActivityResult(requestCode, resultCode, result);
    }

    //初始化logger
    private void InitLogger() {
        // Null when external storage is unavailable; in that case no log adapter is added at all.
        File homeDir = getExternalFilesDir(null);
        if (null == homeDir) {
            return;
        }
        String logFolder = homeDir.getAbsolutePath();
        if (logFolder != null) {
            logFolder += File.separator + "log";
        }

        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)  // Whether to show thread info or not
                .methodCount(0)         // How many method lines to show
                .tag("talrovex")   // Global tag for every log
                .build();
        CsvFormatStrategy csvFormatStrategy = CsvFormatStrategy.newBuilder()
                .folder(logFolder)
                .tag("talrovex")
                .build();

        // Logs go both to the console, without thread info or stack lines, and to CSV files in a
        // "log" folder under the external files directory.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
        Logger.addLogAdapter(new DiskLogAdapter(csvFormatStrategy));
    }

    /**
     * Must run before AddJSInterface or LoadUrl, which do nothing while no view exists. Any
     * exception while setting up X5 falls back to the system WebView with the same debug flag.
     */
    protected void InitWebView(boolean enableX5, boolean enableDebug) {
        boolean isDebug = isDebugMode(enableDebug);

        if (enableX5) {
            try {
                mainViewX5 = new MainViewX5();
                mainViewX5.InitWebView(this, isDebug);
            } catch (Exception ex) {
                // X5 unavailable, fall back to the system WebView
                Logger.e("X5 init Fail: " + ex.getMessage());
                mainViewX5 = null;
                mainView = new MainView();
                mainView.InitWebView(this, isDebug);
            }
        } else {
            mainView = new MainView();
            mainView.InitWebView(this, isDebug);
        }

        // Injection follows view creation; the handler's first check comes 500 ms later, and
        // retries then run every 200 ms.
        AddJSInterface(new AndroidJSInterface());

        //等待JsApi注入完成
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Null interfaces are ignored; the X5 view takes precedence when both fields are set.
     */
    protected void AddJSInterface(JSInterface jsi) {
        if (jsi == null) {
            return;
        }

        if (mainViewX5 != null) {
            mainViewX5.Inject(jsi);
        } else if (mainView != null) {
            mainView.Inject(jsi);
        }
    }

    protected void LoadUrl(String url) {
        // Only the finish event is used, and it leads to the OnWebViewLoadFinished hook.
        WebViewLoadCallback callback = new WebViewLoadCallback() {
            @Override
            public void OnLoadStart(String url) {

            }

            @Override
            public void OnLoadFinish(String url) {
                OnWebViewLoadFinished();
            }
        };

        if (mainViewX5 != null) {
            mainViewX5.LoadUrl(url, callback);
        } else if (mainView != null) {
            mainView.LoadUrl(url, callback);
        }
    }

    public ViewManager GetViewManager() {
        return this.viewManager;
    }

    public String GetLaunchInfo() {
        return launchInfo;
    }

    private String GetLaunchInfo(Intent intent) {
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return null;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }

        try {
            JSONObject json = new JSONObject();
            if (uri.getScheme() != null) {
                json.put("scheme", uri.getScheme());
            }

            if (uri.getHost() != null) {
                json.put("host", uri.getHost());
            }

            if (uri.getPath() != null) {
                json.put("path", uri.getPath());
            }

            if (uri.getQuery() != null) {
                json.put("query", uri.getQuery());

                JSONObject args = new JSONObject();
                // For a key that repeats, getQueryParameter returns its first value, so args holds
                // one value per key.
                for (String key : uri.getQueryParameterNames()) {
                    args.put(key, uri.getQueryParameter(key));
                }
                json.put("args", args);
            }
            return json.toString();
        } catch (Exception ex) {
            Logger.e("GetLaunchInfo Fail: " + ex.getMessage());
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Debug is on when the caller asks for it or when dev.txt exists in the external files
     * directory; if that directory is null, the exception is swallowed and the result is false.
     */
    private boolean isDebugMode(boolean requestDebug) {
        if (requestDebug) {
            return true;
        }

        try {
            String homeDir = getExternalFilesDir(null).getAbsolutePath();
            File inspectFile = new File(homeDir + "/dev.txt");
            return inspectFile.exists();
        } catch (Exception ex) {

        }

        return false;
    }

    /**
     * Empty hook for subclasses, called from the handler once JS injection is complete.
     */
    protected void OnWebViewInitFinished() {

    }

    /**
     * Empty hook for subclasses, called each time a page passed to LoadUrl finishes loading.
     */
    protected void OnWebViewLoadFinished() {

    }
}
