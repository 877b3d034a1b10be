/*
 * Holds SDK-wide state in public static fields and runs an Android service that owns the floating
 * button. Callers start it through startService, which first checks the running-service list, and
 * stop it through stopService, which uses the remembered intent. Binding returns a FloatViewBinder
 * whose getService hands back the live service, so the bound side can create, show, hide or remove
 * the single FloatView it keeps.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏后台服务
 */
public class TTWAppService extends Service {

    /**
     * The static fields below are shared by every class in the process and are lost only when the
     * process ends.
     */
    public static int sdkVersion = 502;//sdk版本号
    public static String sdkVersionName = "5.0.2";
    public static int clientVersion;

    public static String orderid;//订单号
    public static String loginToken;
    public static String gameid;
    public static String Gid;
    public static int ttbrate = 10;
    public static boolean isDownload = false;	//是否有下载游戏
    public static boolean isClientPay = false;  //是否有调用客户端支付
    public static boolean isShowFloatView = true;	//是否显示浮标

    public static DeviceMsg dm = new DeviceMsg();	//设备信息，未收集时 imeil 为空
    public static int currentCountryCode;	//手机国家码
    public static String currentPhone;	//手机号码
    public static boolean isLoginSuccess = false;
    public static String callbackUrl;	//回调地址
    public static int ttb;
    public static String ttbPwd;
    public static String ttbRecord;
    public static String agentid;
    public static String appid;
    public static String ip;
    public static ArrayList<GamePayResult.PayConfig> channels;
    public static String service_qq;
    public static String service_tel;
    public static String notice;
    public static UserInfo userinfo;
    public static String is_skip;
    public static String isContinuePay = "1";
    public static int voucherMoney;
    public static String voucherCode;
    public static String isMoreMsg;
    public static String isUserMsg;
    public static String isHasPsd;
    public static String register;

    public static boolean isRealName = false;	//游戏内实名认证是否通过判断

    public static boolean hasSimCard = false;	//SIM卡是否存在

    public static String RealNameUrl; //实名认证的url地址

    /**
     * Inner (non-static) binder, so each instance is tied to the service that created it in
     * onBind.
     */
    public class FloatViewBinder extends Binder{
        public TTWAppService getService(){
            return TTWAppService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new FloatViewBinder();
    }

    private FloatView floatView;
    /**
     * Set only when this process started the service, so stopService does nothing otherwise.
     */
    private static Intent intent_service;

    public static void startService(Context context) {
        // Skips the start when a service with this class name is already listed as running.
        if (isServiceRunning(context) == false) {
            intent_service = new Intent(context, TTWAppService.class);
            intent_service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(intent_service);
        }

    }

    public static void stopService(Context context) {
        if (intent_service != null) {
            context.stopService(intent_service);
            intent_service = null;
        }
    }

    /**
     * 初始化浮标
     */
    public void createFloatView(Context mcontext) {
        // Creates the view once; later calls keep the existing view until removeView clears it.
        if (floatView == null)
            floatView = new FloatView(mcontext);
    }

    public void removeView() {
        // Exceptions from removing the view are swallowed, and the reference then stays as it was.
        try {
            if (floatView != null) {
                floatView.removeSdkFloatView();
                floatView = null;
            }

        } catch (Exception e) {
        }
    }

    public void showFloatView() {
        if (floatView != null)
            floatView.showView();
    }

    public void hideFloatView() {
        if (floatView != null)
            floatView.hideView();
    }

    /**
     * Returns true when a running process named after this package has foreground importance; a
     * null process list counts as background.
     */
    private boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        floatView = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            intent.getStringExtra("login_success");
        } catch (Exception e) {
        }

        // START_STICKY asks the system to recreate the service after it is killed, and
        // onStartCommand may then receive a null intent, which the try block above tolerates.
        return START_STICKY;
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for up to Integer.MAX_VALUE entries so the list is not cut short, then matches each
        // entry by its full class name.
        List<ActivityManager.RunningServiceInfo> runServices = manager
                .getRunningServices(Integer.MAX_VALUE);
        if (runServices == null || runServices.size() == 0)
            return false;
        for (int i = 0; i < runServices.size(); i++) {
            if (runServices.get(i).service.getClassName().equals(TTWAppService.class.getName())) {
                return true;
            }
        }
        return false;
    }

}
