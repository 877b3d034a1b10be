/*
 * Entry activity that hosts the web container. It sets up a fullscreen, screen-on window, shows
 * the splash dialog and starts QuickSDK, initializing it from manifest metadata. It then polls
 * every 200 ms until QuickSDKPlugin reports an init result, and only then creates the WebView and
 * adds the JS interface. When the WebView is ready it loads WEB_URL with a timestamp query, and
 * the splash is hidden once the page finishes. Each lifecycle callback is forwarded to
 * Sdk.getInstance(). A second handler loop re-hides the system bars every 10 seconds until
 * onDestroy clears the handler.
 */
package com.taltarex.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quicksdk.Sdk;
import com.taltarex.h5.YLActivity;
import com.taltarex.h5.logger.Logger;
import com.taltarex.h5.plugin.AndroidPlugin;
import com.taltarex.h5.plugin.QuickSDKJSInterface;
import com.taltarex.h5.plugin.QuickSDKPlugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 程序入口类
 */
public class MainActivity extends YLActivity {
    /**
     * Message 0 is the init poll and message 1 is the 10-second loop that reapplies
     * HideNavigation. Both re-post themselves, so only removeCallbacksAndMessages in onDestroy
     * stops them.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // While init has not answered (-1) this re-posts itself every 200 ms; the web view is
                // set up and the JS interface added once, on the pass that sees the answer, so a
                // page can still read a failed init and ReInit.
                if (QuickSDKPlugin.GetInitResult() == -1) { handler.sendEmptyMessageDelayed(0, 200); return; } // QuickSDK初始化失败重试
                Window window = getWindow();
                setNotFullScreenWindowLayoutInDisplayCutout(window); // 设置华为机型刘海屏不全面屏显示
                InitWebView(true, false); // 初始化Web容器
                AddJSInterface(new QuickSDKJSInterface());
            } else if (msg.what == 1) {
                HideNavigation(); // 隐藏系统杂项
                handler.sendEmptyMessageDelayed(1, 10000);
            }
        }
    };

    /**
     * 启动Activity
     * @param savedInstanceState 状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature is accepted only before content is added to the window, which is
        // why it comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen); // 设置主题NoTitleBar 全屏
        Window window = this.getWindow();
        window.setFormat(PixelFormat.RGBX_8888);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全面屏显示
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED); // 硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); // 透明导航
        setNotFullScreenWindowLayoutInDisplayCutout(window); // 设置华为机型刘海屏不全面屏显示
        HideNavigation(); // 隐藏系统杂项
        SplashDialog.Show(this, 2500); // 显示启动图 最少显示2.5秒
        Sdk.getInstance().onCreate(this); // 启动QuickSDK

        // 初始化QuickSDK
        String productCode = AndroidPlugin.GetAppMetaData("QUICK_PRODUCT_CODE");
        String productKey = AndroidPlugin.GetAppMetaData("QUICK_PRODUCT_KEY");
        // Both manifest values must carry a "meta_" prefix, which is stripped; for example,
        // "meta_123" gives "123". If either value is missing or unprefixed, Init is not called
        // here, and the message-0 poll keeps re-posting while GetInitResult stays -1.
        if (productCode != null && productKey != null && productCode.startsWith("meta_") && productKey.startsWith("meta_"))
            QuickSDKPlugin.Init(productCode.substring("meta_".length()), productKey.substring("meta_".length()));

        handler.sendEmptyMessageDelayed(0, 200); // QuickSDK初始化成功前需反复初始化WebView定时器
        handler.sendEmptyMessageDelayed(1, 10000); // 十秒定时器 隐藏系统杂项
    }

    /**
     * 启动新的Intent
     * @param newIntent Intent
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // setIntent makes later getIntent calls return the new intent before QuickSDK is told
        // about it.
        setIntent(newIntent);
        Sdk.getInstance().onNewIntent(newIntent);
    }

    /**
     * 启动前台Activity
     */
    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    /**
     * 重新启动前台Activity
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    /**
     * 销毁Activity
     */
    @Override
    protected void onDestroy() {
        // QuickSDK is told first, then pending messages are dropped so neither loop touches the
        // window after the activity is destroyed.
        Sdk.getInstance().onDestroy(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 暂停Activity
     */
    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);
    }

    /**
     * 启动/恢复 Activity
     */
    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(this);
    }

    /**
     * 停止Activity
     */
    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    /**
     * 反馈处理结果
     * @param requestCode 请求编号
     * @param resultCode  处理结果
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * WebView初始化完成回调函数
     */
    @Override
    protected void OnWebViewInitFinished() {
        super.OnWebViewInitFinished();

        String url = AndroidPlugin.GetAppMetaData("WEB_URL"); // Web容器默认网页地址
        // For example, "page.html" becomes "page.html?timestamp=<millis>", and a URL that already
        // contains "?" gets "&timestamp=" instead. If WEB_URL is empty or missing, only an error
        // is logged and nothing loads, so the splash stays up until its 6-second fallback.
        if (url != null && !url.equals(""))
            LoadUrl(String.format("%s%stimestamp=%d", url, url.contains("?") ? "&" : "?", System.currentTimeMillis())); // 加载Web容器默认网页地址 附加时间戳绕过缓存
        else Logger.e("没有配置网页地址WEB_URL");
    }

    /**
     * WebView加载完成回调函数
     */
    @Override
    protected void OnWebViewLoadFinished() {
        // Hide keeps the splash up until 2500 ms after it was shown, queuing a later dismiss if
        // the page loaded sooner.
        SplashDialog.Hide();
    }

    /**
     * 隐藏系统杂项
     */
    private void HideNavigation() {
        // The immersive flags need API 19 (KitKat), so older versions return without changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        View v = getWindow().getDecorView(); // getDecorView
        // Existing visibility bits are kept and these four are OR-ed in. The 10-second loop calls
        // this again, restoring them if they have been cleared.
        int uiOptions = v.getSystemUiVisibility(); // Get SystemUI Visibility
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN; // 全屏模式
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // 隐藏系统导航栏
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE; // 沉浸模式
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN; // 布局延伸到状态栏区域
        v.setSystemUiVisibility(uiOptions); // Set SystemUI Visibility
    }

    /**
     * 适当屏切刘海全面屏(华为)
     * @param window Window
     */
    private void setNotFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            // LayoutParamsEx exists only on Huawei builds. Elsewhere Class.forName throws and the
            // catch just logs, leaving the window unchanged.
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);// 通过反射构造方法
            Object layoutParamsExObject = con.newInstance(layoutParams);
            Method methodDispatch = layoutParamsExCls.getMethod("clearHwFlags", int.class);// 反射需要的方法
            methodDispatch.invoke(layoutParamsExObject, 0x10000);// 设置不适全屏
        } catch (Exception e) {
            Logger.d("huawei notch fail");
        }
    }
}
