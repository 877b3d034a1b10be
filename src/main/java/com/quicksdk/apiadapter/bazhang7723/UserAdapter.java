/*
 * Handles login, logout and account switching between the channel SDK and QuickSDK. On a channel
 * login success, login takes the real-name flag and computes an age from the birthday. It stores
 * both in ExtendAdapter, registers a logout listener and then builds a UserInfo for server
 * verification through Connect. userInfo is shared state: the login and switch success paths set
 * it, and logoutSuccessed clears it. ExtendAdapter.submitUserInfo reads and edits it.
 * setGameRoleInfo and PayAdapter.pay both write to CheckGameRoleInfo, and pay reads the role from
 * there.
 */
package com.quicksdk.apiadapter.bazhang7723;

import android.app.Activity;
import android.util.Log;

import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnLogoutListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

/**
 * 用户接口适配器。必要
 * 
 */
public class UserAdapter implements IUserAdapter {
    /**
     * The single instance is created lazily and thread-safely when the holder class loads.
     */
    static class AdapterHolder {
        static UserAdapter instance = new UserAdapter();

        private AdapterHolder() {}
    }

    String logTag = ActivityAdapter.TAG;

    /**
     * This is null before the first login succeeds and again after logoutSuccessed.
     */
    private UserInfo userInfo = null;

    public static UserAdapter getInstance() {
        return AdapterHolder.instance;
    }

    /**
     * 查询登录用户信息
     * 
     * @return 用户信息（输出到服务端用于登陆验签）
     */
    @Override
    public UserInfo getUserInfo(final Activity activity) {
        // Returns the stored object itself, so ExtendAdapter's changes to its age and real-name
        // fields stay on this instance.
        return userInfo;
    }

    /**
     * 登录 需要传递给服务端的参数在UserInfo放置
     */
    @Override
    public void login(final Activity activity) {
        Log.d(logTag, "login");
        try {
            TTWSDKManager.instance.showLogin(activity, true, new OnLoginListener() {
                @Override
                public void loginSuccess(LogincallBack logincallBack) {
                    Log.d(logTag, "loginSuccess logintime:" + logincallBack.logintime + " username:" + logincallBack.username + " isAuthenticated:" + logincallBack.isAuthenticated + " birthday:" + logincallBack.birthday);

                    boolean realName = logincallBack.isAuthenticated;
                    // Age starts at 0. A birthday that cannot be parsed leaves it at 0, which
                    // ExtendAdapter reports as under 18.
                    int age = 0;
                    try {
                        age = AgeUtils.getAgeFromBirthTimeWithSplit(logincallBack.birthday);
                    } catch (Exception e) {
                        // 生日无法解析时年龄按0处理
                    }
                    //防沉迷结果写到这里
                    ExtendAdapter.getInstance().setRealNameChannel(realName);
                    ExtendAdapter.getInstance().setAgeChannel(age);

                    // The listener passed here calls logoutSuccessed whenever the channel fires
                    // logoutEvent. That clears userInfo and notifies QuickSDK's logout notifier.
                    TTWSDKManager.instance.logout(new OnLogoutListener() {
                        @Override public void logoutEvent() {
                            logoutSuccessed();
                        }
                    });
                    // The channel username is used as both uid and username, and the channel sign
                    // is used as the token.
                    loginSuccessed(activity, logincallBack.username, logincallBack.username, logincallBack.sign);
                }

                @Override
                public void loginError(LoginErrorMsg loginErrorMsg) {
                    // The channel error is flattened into one string, in the form "code=<code>;
                    // msg=<msg>".
                    loginFailed("code=" + loginErrorMsg.code + "; msg=" + loginErrorMsg.msg);
                }
            });
        } catch (Exception e) {
            // Exceptions raised while opening the channel login are sent to ExCollector under the
            // LOGIN node and reported as a login failure.
            ExCollector.reportError(e, ExNode.LOGIN);
            loginFailed(e);
        }
    }

    public void loginCanceled() {
        Log.d(logTag, "login canceled");
        if (null == QuickSDK.getInstance().getLoginNotifier()) {
            return;
        }
        QuickSDK.getInstance().getLoginNotifier().onCancel();
    }

    public void loginFailed(String content) {
        Log.e(logTag, "login failed content：" + content);
        if (null == QuickSDK.getInstance().getLoginNotifier()) {
            return;
        }
        if (null == content) {
            content = "";
        }
        QuickSDK.getInstance().getLoginNotifier().onFailed(content, "");
    }

    public void loginFailed(Throwable throwable) {
        Log.e(logTag, "login failed");
        SdkAdapter.printThrowableInfo(throwable);
        if (null == QuickSDK.getInstance().getLoginNotifier()) {
            return;
        }
        QuickSDK.getInstance().getLoginNotifier()
                .onFailed(throwable.getMessage(), "");
    }

    public void loginSuccessed(Activity activity, String uid, String username, String token) {
        Log.d(logTag, "login successed");
        // Replaces any earlier user. Connect completes the login and reports it asynchronously
        // through the login notifier.
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(username);
        userInfo.setToken(token);

        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance()
                .getLoginNotifier());
    }

    @Override
    public void logout(final Activity activity) {
        Log.d(logTag, "logout");
        try {
            // The logout notifier fires only when the channel calls logoutEvent, not when recycle
            // returns.
            TTWSDKManager.instance.recycle(new OnLogoutListener() {
                @Override public void logoutEvent() {
                    logoutSuccessed();
                }
            });
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGOUT);
            // Exceptions from recycle are sent to ExCollector under the LOGOUT node and reported
            // as a logout failure.
            logoutFailed(e);
        }
    }

    public void logoutFailed(String content) {
        Log.e(logTag, "logout failed content：" + content);
        if (null == QuickSDK.getInstance().getLogoutNotifier()) {
            return;
        }
        if (null == content) {
            content = "";
        }
        QuickSDK.getInstance().getLogoutNotifier().onFailed(content, "");
    }

    public void logoutFailed(Throwable throwable) {
        Log.e(logTag, "logout failed");
        SdkAdapter.printThrowableInfo(throwable);
        if (null == QuickSDK.getInstance().getLogoutNotifier()) {
            return;
        }
        QuickSDK.getInstance().getLogoutNotifier()
                .onFailed(throwable.getMessage(), "");
    }

    public void logoutSuccessed() {
        Log.d(logTag, "logout successed");
        // This is cleared before the notifier check, so local state is reset even when no logout
        // notifier is registered.
        userInfo = null;
        if (null == QuickSDK.getInstance().getLogoutNotifier()) {
            return;
        }
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    /**
     * 保存角色相关信息，支付时使用。
     * 
     * @param gameRoleInfo
     *            角色相关信息
     * @param isCreateRole
     *            是否为创建角色
     */
    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo,
                                boolean isCreateRole) {
        Log.d(logTag, "setGameRoleInfo");
        // isCreateRole is ignored. The role overwrites the same store that pay refreshes before it
        // opens the payment UI.
        CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
    }

    public void switchAccountCanceled() {
        Log.d(logTag, "switchAccount canceled");
        if (null == QuickSDK.getInstance().getSwitchAccountNotifier()) {
            return;
        }
        QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
    }

    public void switchAccountFailed(String content) {
        Log.e(logTag, "switchAccount failed content：" + content);
        if (null == QuickSDK.getInstance().getSwitchAccountNotifier()) {
            return;
        }
        if (null == content) {
            content = "";
        }
        QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(content, "");
    }

    public void switchAccountSuccessed(Activity activity, String uid, String username,
                                       String token) {
        Log.d(logTag, "switchAccount successed");
        // Same steps as loginSuccessed, but the result is reported through the switch-account
        // notifier instead of the login notifier.
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(username);
        userInfo.setToken(token);

        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
    }

}
