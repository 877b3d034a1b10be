/*
 * Connects the web page to the QuickSDK channel SDK. Static entry points post login, logout, role
 * reporting, payment, exit and extension calls onto the activity's UI thread. SDK outcomes come
 * back through notifier objects, which turn each event into a JSON string with a numeric "result"
 * field and pass it to QuickSDKPluginCallback. Init must run before the other SDK calls: it caches
 * the product credentials, registers the notifiers once and starts the SDK. ReInit repeats Init
 * from that cache, and the init outcome is also kept in a static field that callers can poll.
 */
package com.taltarex.h5.plugin;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.taltarex.h5.YLActivity;
import com.taltarex.h5.logger.Logger;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Only static members; the fields below hold all state and are shared by every caller.
 */
public class QuickSDKPlugin {
    /**
     * These values go into the "result" key of every callback JSON, and the first two also go into
     * initResult; 2 is sent only by the login, switch account and pay notifiers.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILED = 1;
    public static final int CODE_CANCEL = 2;

    /**
     * Credentials from the last Init call, reused by ReInit so the caller need not supply them
     * again; null until Init has run once.
     */
    private static String cacheProductCode;
    private static String cacheProductKey;
    /**
     * -1 while initialization is pending, then CODE_SUCCESS or CODE_FAILED once the init notifier
     * fires.
     */
    private static int initResult = -1;
    /**
     * Makes SetNotifier register the notifiers only on the first Init; later Init or ReInit calls
     * keep the existing ones.
     */
    private static boolean hasSetNotifier = false;

    /**
     * Repeats initialization on the UI thread with the cached product code and key.
     */
    public static void ReInit() {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset before calling Init, so GetInitResult reports -1 until the new attempt's
                // notifier fires and no longer shows the previous attempt's outcome.
                initResult = -1;
                QuickSDKPlugin.Init(QuickSDKPlugin.cacheProductCode, QuickSDKPlugin.cacheProductKey);
            }
        });
    }

    /**
     * Polling counterpart to the onInit callback; returns -1, 0 or 1.
     */
    public static int GetInitResult(){
        return initResult;
    }

    /**
     * Unlike the other action methods, this one does not post to the UI thread itself, so it runs
     * on the caller's thread; ReInit calls it from the UI thread.
     */
    public static void Init(String productCode, String productKey) {
        cacheProductCode = productCode;
        cacheProductKey = productKey;
        // Registration happens before the SDK init call, so the init notifier is already in place
        // when that call is made.
        SetNotifier();
        Sdk.getInstance().init(YLActivity.GetInstance(), productCode, productKey);
    }

    /**
     * Registers one notifier per SDK event, and each notifier forwards its JSON to the matching
     * QuickSDKPluginCallback method. If building the JSON throws, the exception is logged and the
     * page gets no callback for that event.
     */
    private static void SetNotifier() {
        if (hasSetNotifier) {
            return;
        }

        hasSetNotifier = true;

        // 初始化回调
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // Set outside the try, so GetInitResult still reflects the outcome even if
                // building or sending the JSON fails.
                initResult = CODE_SUCCESS;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", CODE_SUCCESS);
                    QuickSDKPluginCallback.OnInit(jsonObject.toString());
                } catch (Exception ex) {
                    Logger.e("QuickSDK OnInit " + ex.getMessage());
                }
            }

            @Override
            public void onFailed(String message, String trace) {
                initResult = CODE_FAILED;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", CODE_FAILED);
                    // With org.json, putting a null message or trace removes that key, so the page
                    // may receive the failure payload without these fields.
                    jsonObject.put("message", message);
                    jsonObject.put("trace", trace);
                    QuickSDKPluginCallback.OnInit(jsonObject.toString());
                } catch (Exception ex) {
                    Logger.e("QuickSDK OnInit " + ex.getMessage());
                }
            }
        });

        // 登录回调
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", CODE_SUCCESS);

                    // A null UserInfo still produces a success payload, only without the userInfo
                    // object, so the page cannot assume that object is present.
                    if (userInfo != null) {
                        JSONObject userInfoJson = new JSONObject();
                        // Switch account builds the same ten keys below; keep both lists in step
                        // when adding a field.
                        userInfoJson.put("uid", userInfo.getUID());
                        userInfoJson.put("userName", userInfo.getUserName());
                        userInfoJson.put("token", userInfo.getToken());
                        userInfoJson.put("channelToken", userInfo.getChannelToken());
                        userInfoJson.put("platformUsername", userInfo.getPlatformUsername());
                        userInfoJson.put("platformUid", userInfo.getPlatformUid());
                        userInfoJson.put("platformStatus", userInfo.getPlatformStatus());
                        userInfoJson.put("stopCreateTime", userInfo.getStopCreateTime());
                        userInfoJson.put("isStopCreateRole", userInfo.isStopCreateRole());
                        userInfoJson.put("isQGPay", userInfo.getIsQGPay());
                        jsonObject.put("userInfo", userInfoJson);
                    }

                    QuickSDKPluginCallback.OnLogin(jsonObject.toString());
                } catch (Exception ex) {
                    Logger.e("QuickSDK OnLogin " + ex.getMessage());
                }
            }

            @Override
            public void onFailed(String message, String trace) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", CODE_FAILED);
                    jsonObject.put("message", message);
                    jsonObject.put("trace", trace);
                    QuickSDKPluginCallback.OnLogin(jsonObject.toString());
                } catch (Exception ex) {
                    Logger.e("QuickSDK OnLogin " + ex.getMessage());
                }
            }

            @Override
            public void onCancel() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Cancel carries only result 2, with no message or trace.
                    jsonObject.put("result", CODE_CANCEL);
                    QuickSDKPluginCallback.OnLogin(jsonObject.toString());
                } catch (Exception ex) {
                    Logger.e("QuickSDK OnLogin " + ex.getMessage());
                }
            }
        });

        // 退出（注销账号）回调
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", CODE_SUCCESS);
                    QuickSDKPluginCallback.OnLogout(jsonObject.toString());
                } catch (Exception ex) {
                    Logger.e("QuickSDK OnLogout " + ex.getMessage());
                }
            }

            @Override
            public void onFailed(String message, String trace) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", CODE_FAILED);
                    jsonObject.put("message", message);
                    jsonObject.put("trace", trace);
                    QuickSDKPluginCallback.OnLogout(jsonObject.toString());
                } catch (Exception ex) {
                    Logger.e("QuickSDK OnLogout " + ex.getMessage());
                }
            }
        });

        // 切换账号回调
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", CODE_SUCCESS);

                    // Same payload shape as login success: result 0 plus an optional userInfo
                    // object with identical keys.
                    if (userInfo != null) {
                        JSONObject userInfoJson = new JSONObject();
                        userInfoJson.put("uid", userInfo.getUID());
                        userInfoJson.put("userName", userInfo.getUserName());
                        userInfoJson.put("token", userInfo.getToken());
                        userInfoJson.put("channelToken", userInfo.getChannelToken());
                        userInfoJson.put("platformUsername", userInfo.getPlatformUsername());
                        userInfoJson.put("platformUid", userInfo.getPlatformUid());
                        userInfoJson.put("platformStatus", userInfo.getPlatformStatus());
                        userInfoJson.put("stopCreateTime", userInfo.getStopCreateTime());
                        userInfoJson.put("isStopCreateRole", userInfo.isStopCreateRole());
                        userInfoJson.put("isQGPay", userInfo.getIsQGPay());
                        jsonObject.put("userInfo", userInfoJson);
                    }

                    QuickSDKPluginCallback.OnSwitchAccount(jsonObject.toString());
                } catch (Exception ex) {
                    Logger.e("QuickSDK OnSwitchAccount " + ex.getMessage());
                }
            }

            @Override
            public void onFailed(String message, String trace) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", CODE_FAILED);
                    jsonObject.put("message", message);
                    jsonObject.put("trace", trace);
                    QuickSDKPluginCallback.OnSwitchAccount(jsonObject.toString());
                } catch (Exception ex) {
                    Logger.e("QuickSDK OnSwitchAccount " + ex.getMessage());
                }
            }

            @Override
            public void onCancel() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", CODE_CANCEL);
                    QuickSDKPluginCallback.OnSwitchAccount(jsonObject.toString());
                } catch (Exception ex) {
                    Logger.e("QuickSDK OnSwitchAccount " + ex.getMessage());
                }
            }
        });

        // 支付回调
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderId, String extrasParams) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", CODE_SUCCESS);
                    // Success carries both the SDK order ID and the game-side cpOrderId; failure
                    // and cancel below carry only cpOrderId.
                    jsonObject.put("sdkOrderID", sdkOrderID);
                    jsonObject.put("cpOrderId", cpOrderId);
                    jsonObject.put("extrasParams", extrasParams);
                    QuickSDKPluginCallback.OnPay(jsonObject.toString());
                } catch (Exception ex) {
                    Logger.e("QuickSDK OnPay " + ex.getMessage());
                }
            }

            @Override
            public void onFailed(String cpOrderId, String message, String trace) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", CODE_FAILED);
                    // Failure adds message and trace on top of cpOrderId; a null in any of them
                    // removes that key.
                    jsonObject.put("cpOrderId", cpOrderId);
                    jsonObject.put("message", message);
                    jsonObject.put("trace", trace);
                    QuickSDKPluginCallback.OnPay(jsonObject.toString());
                } catch (Exception ex) {
                    Logger.e("QuickSDK OnPay " + ex.getMessage());
                }
            }

            @Override
            public void onCancel(String cpOrderId) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", CODE_CANCEL);
                    jsonObject.put("cpOrderId", cpOrderId);
                    QuickSDKPluginCallback.OnPay(jsonObject.toString());
                } catch (Exception ex) {
                    Logger.e("QuickSDK OnPay " + ex.getMessage());
                }
            }
        });

        // 退出游戏回调
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", CODE_SUCCESS);
                    QuickSDKPluginCallback.OnExit(jsonObject.toString());
                } catch (Exception ex) {
                    Logger.e("QuickSDK OnExit " + ex.getMessage());
                }
            }

            @Override
            public void onFailed(String message, String trace) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", CODE_FAILED);
                    jsonObject.put("message", message);
                    jsonObject.put("trace", trace);
                    QuickSDKPluginCallback.OnExit(jsonObject.toString());
                } catch (Exception ex) {
                    Logger.e("QuickSDK OnExit " + ex.getMessage());
                }
            }
        });
    }

    /**
     * Posts to the UI thread and returns at once; the outcome arrives later through the login
     * notifier.
     */
    public static void Login() {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(YLActivity.GetInstance());
            }
        });
    }

    /**
     * Expects a JSON object string such as
     * {"gameRoleInfo":{"serverID":"1","gameRoleName":"hero"},"createRole":true}; any role key
     * missing from gameRoleInfo is sent as an empty string.
     */
    public static void SetGameRoleInfo(final String info) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cast means a payload that is not a JSON object, such as an array, throws
                    // here; the exception is only logged and the SDK call is skipped.
                    JSONObject object = (JSONObject) new JSONTokener(info).nextValue();

                    JSONObject gameRoleInfo = object.optJSONObject("gameRoleInfo");
                    // false when the key is absent; the value is passed to setGameRoleInfo as its
                    // last argument.
                    boolean createRole = object.optBoolean("createRole");

                    GameRoleInfo roleInfo = new GameRoleInfo();
                    // If gameRoleInfo is absent, optJSONObject returned null and this first access
                    // throws; the catch logs it and no role info reaches the SDK.
                    roleInfo.setServerID(gameRoleInfo.optString("serverID", ""));
                    roleInfo.setServerName(gameRoleInfo.optString("serverName", ""));
                    roleInfo.setGameRoleName(gameRoleInfo.optString("gameRoleName", ""));
                    roleInfo.setGameRoleID(gameRoleInfo.optString("gameRoleID", ""));
                    roleInfo.setGameBalance(gameRoleInfo.optString("gameBalance", ""));
                    roleInfo.setVipLevel(gameRoleInfo.optString("vipLevel", ""));
                    roleInfo.setGameUserLevel(gameRoleInfo.optString("gameUserLevel", ""));
                    roleInfo.setPartyName(gameRoleInfo.optString("partyName", ""));
                    roleInfo.setRoleCreateTime(gameRoleInfo.optString("roleCreateTime", ""));
                    roleInfo.setPartyId(gameRoleInfo.optString("partyId", ""));
                    roleInfo.setGameRoleGender(gameRoleInfo.optString("gameRoleGender", ""));
                    roleInfo.setGameRolePower(gameRoleInfo.optString("gameRolePower", ""));
                    roleInfo.setPartyRoleId(gameRoleInfo.optString("partyRoleId", ""));
                    roleInfo.setPartyRoleName(gameRoleInfo.optString("partyRoleName", ""));
                    roleInfo.setProfessionId(gameRoleInfo.optString("professionId", ""));
                    roleInfo.setProfession(gameRoleInfo.optString("profession", ""));
                    roleInfo.setFriendlist(gameRoleInfo.optString("friendlist", ""));

                    User.getInstance().setGameRoleInfo(YLActivity.GetInstance(), roleInfo, createRole);
                } catch (Exception ex) {
                    Logger.e("QuickSDKPlugin.SetGameRoleInfo " + ex.getMessage());
                }
            }
        });
    }

    /**
     * Takes the same top-level shape as SetGameRoleInfo, with an orderInfo object beside
     * gameRoleInfo. The result reaches the page only through the pay notifier.
     */
    public static void Pay(final String info) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = (JSONObject) new JSONTokener(info).nextValue();
                    // As with gameRoleInfo, a missing orderInfo makes the first setter below
                    // throw, so the payment never starts.
                    JSONObject orderInfo = object.optJSONObject("orderInfo");
                    JSONObject gameRoleInfo = object.optJSONObject("gameRoleInfo");

                    // 调用SDK支付接口
                    OrderInfo order = new OrderInfo();
                    order.setGoodsID(orderInfo.optString("goodsID", ""));
                    order.setGoodsName(orderInfo.optString("goodsName", ""));
                    order.setGoodsDesc(orderInfo.optString("goodsDesc", ""));
                    order.setCpOrderID(orderInfo.optString("cpOrderID", ""));
                    // optDouble without a default yields NaN when price is absent or not numeric,
                    // and amount behaves the same; optInt yields 0 for a missing count. Numeric
                    // strings such as "6.00" are converted.
                    order.setPrice(orderInfo.optDouble("price"));
                    order.setCount(orderInfo.optInt("count"));
                    order.setAmount(orderInfo.optDouble("amount"));
                    order.setCallbackUrl(orderInfo.optString("callbackUrl", ""));
                    order.setExtrasParams(orderInfo.optString("extrasParams", ""));
                    order.setQuantifier(orderInfo.optString("quantifier", ""));
                    order.setExternalParams(orderInfo.optString("externalParams", ""));

                    // Role fields are filled exactly as in SetGameRoleInfo; change both places
                    // together when a field is added.
                    GameRoleInfo roleInfo = new GameRoleInfo();
                    roleInfo.setServerID(gameRoleInfo.optString("serverID", ""));
                    roleInfo.setServerName(gameRoleInfo.optString("serverName", ""));
                    roleInfo.setGameRoleName(gameRoleInfo.optString("gameRoleName", ""));
                    roleInfo.setGameRoleID(gameRoleInfo.optString("gameRoleID", ""));
                    roleInfo.setGameBalance(gameRoleInfo.optString("gameBalance", ""));
                    roleInfo.setVipLevel(gameRoleInfo.optString("vipLevel", ""));
                    roleInfo.setGameUserLevel(gameRoleInfo.optString("gameUserLevel", ""));
                    roleInfo.setPartyName(gameRoleInfo.optString("partyName", ""));
                    roleInfo.setRoleCreateTime(gameRoleInfo.optString("roleCreateTime", ""));
                    roleInfo.setPartyId(gameRoleInfo.optString("partyId", ""));
                    roleInfo.setGameRoleGender(gameRoleInfo.optString("gameRoleGender", ""));
                    roleInfo.setGameRolePower(gameRoleInfo.optString("gameRolePower", ""));
                    roleInfo.setPartyRoleId(gameRoleInfo.optString("partyRoleId", ""));
                    roleInfo.setPartyRoleName(gameRoleInfo.optString("partyRoleName", ""));
                    roleInfo.setProfessionId(gameRoleInfo.optString("professionId", ""));
                    roleInfo.setProfession(gameRoleInfo.optString("profession", ""));
                    roleInfo.setFriendlist(gameRoleInfo.optString("friendlist", ""));

                    // Reached only when both objects were built without error; otherwise the
                    // exception is only logged and no pay callback is sent to the page.
                    Payment.getInstance().pay(YLActivity.GetInstance(), order, roleInfo);
                } catch (Exception ex) {
                    Logger.e("QuickSDKPlugin.Pay " + ex.getMessage());
                }
            }
        });
    }

    /**
     * The outcome is reported through the logout notifier, not returned.
     */
    public static void Logout() {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().logout(YLActivity.GetInstance());
            }
        });
    }

    /**
     * The outcome is reported through the exit notifier as onExit with result 0 or 1.
     */
    public static void Exit() {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Sdk.getInstance().exit(YLActivity.GetInstance());
            }
        });
    }

    /**
     * Unlike the action methods, these queries run synchronously on the caller's thread and return
     * the SDK value directly.
     */
    public static int GetChannelType() {
        return Extend.getInstance().getChannelType();
    }

    public static String GetExtrasConfig(String key) {
        return Extend.getInstance().getExtrasConfig(key);
    }

    public static boolean IsShowExitDialog() {
        return QuickSDK.getInstance().isShowExitDialog();
    }

    public static boolean IsFunctionSupported(int funcCode) {
        return Extend.getInstance().isFunctionSupported(funcCode);
    }

    /**
     * Posted to the UI thread with nothing returned and no notifier wired here;
     * IsFunctionSupported takes the same funcCode.
     */
    public static void CallFunction(final int funcCode) {
        YLActivity.GetInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Extend.getInstance().callFunction(YLActivity.GetInstance(), funcCode);
            }
        });
    }
}
