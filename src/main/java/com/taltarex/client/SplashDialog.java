/*
 * Full-screen, non-cancelable dialog that shows the splash_screen drawable stretched over the
 * whole window. Show records the show time and a minimum duration of at least 1000 ms, and queues
 * a dismiss after 6000 ms as a fallback. Hide dismisses at once if the minimum has passed;
 * otherwise it queues a dismiss for the remaining time. The handler dismisses only if the dialog
 * is still showing, so extra queued messages have no effect.
 */
package com.taltarex.client;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talrovex.tsqt.quick.R;

/**
 * 程序启动时提前显示的启动图
 */
public class SplashDialog extends Dialog {
    /**
     * A single static instance holds the context last passed to Show; a Show from another
     * context (a new activity) replaces it.
     */
    private static SplashDialog instance;

    /**
     * 显示启动图
     * @param context  Context
     * @param duration 最小显示时长
     */
    public static void Show(@NonNull Context context, long duration) {
        // A dialog built with a theme keeps a wrapper around the given context, so the wrapper's
        // base context is compared with the caller's. The instance is reused for the same activity
        // and rebuilt for a different one.
        if (instance == null || ((ContextWrapper) instance.getContext()).getBaseContext() != context) instance = new SplashDialog(context);
        // For example, Show(this, 2500) keeps 2500, while Show(this, 300) is raised to 1000.
        instance.duration = Math.max(1000, duration);
        instance.show();
        instance.showTime = System.currentTimeMillis();
        // Hide does not cancel this message, so a splash whose duration is above 6000 ms still
        // closes at 6000 ms.
        instance.handler.sendEmptyMessageDelayed(0, 6000);
    }

    /**
     * 隐藏启动图
     */
    public static void Hide() {
        if (instance == null || !instance.isShowing()) return;
        // For example, a Hide 900 ms after showing with a duration of 2500 queues a dismiss 1600
        // ms later.
        long stay = System.currentTimeMillis() - instance.showTime;
        if (stay >= instance.duration) instance.dismiss();
        else instance.handler.sendEmptyMessageDelayed(0, instance.duration - stay);
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isShowing()) dismiss();
        }
    };

    /**
     * Wall-clock time in ms of the last Show. Hide subtracts it from the current time to find how
     * long the splash has stayed.
     */
    private long showTime;
    private long duration;

    /**
     * 构造函数
     * @param context Context
     */
    public SplashDialog(@NonNull Context context) {
        // The fullscreen no-title theme makes the dialog cover the whole screen, including the
        // status bar area.
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        window.setFormat(PixelFormat.RGBX_8888);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全面屏显示
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View v = window.getDecorView(); // getDecorView
            int uiOptions = v.getSystemUiVisibility(); // Get SystemUI Visibility
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN; // 全屏模式
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // 隐藏系统导航栏
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE; // 沉浸模式
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN; // 布局延伸到状态栏区域
            v.setSystemUiVisibility(uiOptions); // Set SystemUI Visibility
        }

        // 启动图
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.splash_screen);
        setContentView(imageView);

        // Back presses and outside taps cannot close it, so it closes through Hide or the queued
        // handler messages.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
