/*
 * Bridge object whose annotated methods a page in a WebView can call; they act on the hosting
 * Activity and on the static state in TTWAppService. Most methods close the page. On a page whose
 * title marks real-name verification, closing can instead log the user out and reopen
 * SDKLoginActivity, depending on is_skip. closeAuth handles a finished verification: with flag "1"
 * it fetches the birthday, then requests the small account, then reports the login and may send
 * the user to phone binding; with other flags it only posts screen time.
 */
package com.game.sdk.domain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;

public class JsCommonInterface {

    /**
     * Activity that the close methods finish; it also serves as the Context for intents,
     * preferences, requests and toasts.
     */
    public Activity context;
    public WebView wv;
    /**
     * title must be non-null before toLoginDialog, continuePay or closeActivity runs, and is_skip
     * or flag must be too on the branches that read them.
     */
    public String is_skip;
    public String title;
    public String flag;
    /**
     * Filled by the real-name lookup in closeAuth and read later by the small-account callback.
     */
    public String birthday;

    /**
     * Static, so one listener serves every instance; it must be set before the success path of
     * closeAuth with flag "1" calls it.
     */
    public static TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener;

    @JavascriptInterface
    public void onResult(String result) {

    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void goToGame() {

        context.finish();

    }

    /**
     * 点击登录按钮关闭认证页面
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void toLoginDialog() {
        // Set on every call, even when the title check below does nothing.
        TTWAppService.is_skip = "2";
        if (title.contains("实名认证")) {
            // "0".contains(is_skip) is true when is_skip is "0" or empty. On that branch the user
            // is logged out: the floating view is removed (any failure is ignored), stored user
            // info is cleared, and SDKLoginActivity opens with isExit.
            if ("0".contains(is_skip)) {
                try {
                    TTWSDKManager.ttwAppService.removeView();
                } catch (Exception e) {
                }
                UserManager userManager = UserManager.getInstance(context);
                userManager.setUserInfo(null);
                Intent loginIntent = new Intent(context, SDKLoginActivity.class);
                loginIntent.putExtra("isExit", true);
                context.startActivity(loginIntent);
                context.finish();
            } else {
                context.finish();
            }
        }
    }

    /**
     * 继续游戏
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void continuePay() {
        if (title.contains("实名认证")) {
            // Every branch finishes the page; only a verification page whose flag contains "2"
            // first sets isContinuePay to "2".
            if (flag.contains("2")) {
                TTWAppService.isContinuePay = "2";
                context.finish();
            } else {
                context.finish();
            }
        } else {
            context.finish();
        }
    }

        /**
         * 关闭整个实名认真
         */
        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void closeActivity() {
            // Same logout-or-close rule as toLoginDialog, but TTWAppService.is_skip stays
            // untouched, and the page is still finished when the title is not a verification page.
            if (title.contains("实名认证")) {
                if ("0".contains(is_skip)) {
                    try {
                        TTWSDKManager.ttwAppService.removeView();
                    } catch (Exception e) {
                    }
                    UserManager userManager = UserManager.getInstance(context);
                    userManager.setUserInfo(null);
                    Intent loginIntent = new Intent(context, SDKLoginActivity.class);
                    loginIntent.putExtra("isExit", true);
                    context.startActivity(loginIntent);
                    context.finish();
                } else {
                    context.finish();
                }
            } else {
                context.finish();
            }
        }

    /**
     * 去选择国家码界面
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void toSelecterCountryCode() {
        Intent intent = new Intent(context, CountrySelecterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 认证成功回调
     */
    @JavascriptInterface
    public void closeAuth(String data) {
        // Set before the flag check, so every flag value marks the user as verified.
        TTWAppService.isRealName = true;
        if ("1".equals(flag)) {
            TTWSDKManager.getInstance(TTWSDKManager.mContext, TTWSDKManager.mInitListener);
        /*
        对话框实名认证成功回调内容：
        1，请求gameid，token，sdk_uid，获取用户生日，
        2，请求gid,sdk_uid,gameid,游戏内username，token，请求发送小号，
        3，floatShowListener
        4，登录回调
        5，未绑定手机时跳转到绑定界面
        */
            SharedPreferences sp = context
                    .getSharedPreferences(Constants.REAL_NAME_INFO, 0);
            // The preferences are opened with mode 0 (MODE_PRIVATE), and missing keys become empty
            // strings. The lookup sends the stored appuid as sdk_uid, while the small-account
            // request below sends the same appuid as uid.
            Map<String, Object> realNameParams = new HashMap<String, Object>();
            realNameParams.put("game_id", TTWAppService.gameid);
            realNameParams.put("uid", sp.getString("uid", ""));
            realNameParams.put("sdk_uid", sp.getString("appuid", ""));
            realNameParams.put("token", TTWAppService.loginToken);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("gid", TTWAppService.Gid);
            params.put("uid", sp.getString("appuid", ""));
            params.put("game_id", TTWAppService.gameid);
            params.put("username", sp.getString("username", ""));
            params.put("token", TTWAppService.loginToken);
            params.put("imeil", sp.getString("imeil", ""));
            // 小号请求在生日取回之后再发，回调里才有生日
            final TCallback<GameSmallAccount> smallAccountCallback =
                    new TCallback<GameSmallAccount>(context, GameSmallAccount.class) {

                        @Override
                        public void onSuccess(GameSmallAccount entity, int id) {

                            LogincallBack info = new LogincallBack();
                            info.sign = entity.getSign();
                            info.logintime = entity.getLogintime();
                            info.username = entity.getGid();
                            info.birthday = birthday;
                            // Authenticated only when a non-empty birthday is present; if the
                            // lookup failed, birthday keeps whatever value the field already had.
                            if (!TextUtils.isEmpty(info.birthday)) {
                                info.isAuthenticated = true;
                            } else {
                                info.isAuthenticated = false;
                            }
                            // Order: the float listener, then the SDK login listener, then a
                            // toast, then the service starts with login_success before the page
                            // closes.
                            onLoginFloatShowListener.loginSuccessFloatEvent(true);
                            TTWSDKManager.loginListener.loginSuccess(info);
                            Util.toastText(context, "认证成功");
                            Intent app_intent = new Intent(context, TTWAppService.class);
                            app_intent.putExtra("login_success", "login_success");
                            context.startService(app_intent);
                            // With no stored mobile number, the user goes to SDKLoginActivity with
                            // goBangding before this page finishes.
                            if (TextUtils.isEmpty(sp.getString("mobile", ""))) {
                                Intent loginIntent = new Intent(
                                        context,
                                        SDKLoginActivity.class);
                                loginIntent.putExtra("goBangding", true);
                                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(loginIntent);
                                context.finish();
                            } else {
                                context.finish();
                            }
                        }

                        @Override
                        public void onFaild(int errorType, String errorMsg) {
                            try {
                                // Concatenating "" turns a null message into the text "null".
                                Util.toastText(context, errorMsg + "");
                            } catch (Exception e) {
                            }
                        }

                    };
            OkhttpRequestUtil.get(context, ServiceInterface.isUserRealName, realNameParams,
                    new TCallback<GameRealName>(context, GameRealName.class) {
                        @Override
                        public void onSuccess(GameRealName entity, int id) {
                            birthday = entity.getBirthday();
                            OkhttpRequestUtil.post(context, ServiceInterface.postTrumpetTct, params, smallAccountCallback);
                        }

                        @Override
                        public void onFaild(int errorType, String errorMsg) {
                            // A failed lookup still posts the small-account request, so the login
                            // completes without a fresh birthday.
                            OkhttpRequestUtil.post(context, ServiceInterface.postTrumpetTct, params, smallAccountCallback);
                        }
                    });
        } else if ("3".equals(flag) || "4".equals(flag)) {
            TTWSDKManager.instance.postUserScreenTime(1);
        } else {
            TTWSDKManager.instance.postUserScreenTime(0);

        }
    }

    /**
     * 复制礼品码
     */
    @SuppressLint("NewApi")
    public void goToGift(String code) {
        // Above API 11 the ClipData clipboard is used, while API 11 and below take the older text
        // clipboard. Without @JavascriptInterface, page script can reach this method only before
        // API 17.
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager mClipboard =
                    (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", code);
            mClipboard.setPrimaryClip(clip);
            if (context != null) {
                Util.toastText(context, "复制成功，请尽快使用");
            }
        } else {
            android.text.ClipboardManager Mclipboard =
                    (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            Mclipboard.setText(code);
            if (context != null) {
                Util.toastText(context, "复制成功，请尽快使用");
            }
        }
    }

}
