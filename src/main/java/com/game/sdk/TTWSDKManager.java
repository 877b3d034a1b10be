package com.game.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.View;

import com.game.sdk.domain.AppUpdateResult;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.OnInitListener;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.pay.PayDialogView;
import com.game.sdk.pay.PayFlow;
import com.game.sdk.ui.AppUpdateDialog;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.ixrenix.jiyansdk.AuthHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel SDK's entry point for the game: init (run once, from the splash), login, logout,
 * exit and the anti-addiction report.
 */
public class TTWSDKManager {
	/**
	 * Static state shared by the SDK's screens. mContext and mInitListener are replaced on every
	 * getInstance call.
	 */
	public static TTWSDKManager instance;
	public static Context mContext;
	public static OnInitListener mInitListener;
	public static OnLoginListener loginListener;
	public static TTWAppService ttwAppService;
	public static String is_skip;

	/** The game's listener for a logout made on the SDK's side (the exit dialog's "log out"). */
	private static OnLogoutListener logoutListener;
	/** The game's activity the login was opened from; the float button and exit dialog sit on it. */
	private Activity gameActivity;

	/**
	 * Told by the login screens whether the float button should show (true) or hide (false).
	 */
	public interface OnLoginFloatShowListener {
		void loginSuccessFloatEvent(boolean isShow);
	}

	private TTWSDKManager() {
	}

	/**
	 * Inits the SDK on the first call and on a call with a new listener (a splash run anew) and
	 * reports the result to the listener; a call with the listener it has only fetches the manager.
	 */
	public static TTWSDKManager getInstance(Context context, OnInitListener listener) {
		// This must be decided before mInitListener is overwritten, because it compares against
		// the previous listener. Passing the same listener object again skips init.
		boolean asked = instance == null || listener != mInitListener;
		mContext = context;
		mInitListener = listener;
		if (instance == null) {
			instance = new TTWSDKManager();
		}
		if (asked) {
			instance.init();
		}
		return instance;
	}

	private void init() {
		Context app = mContext.getApplicationContext();
		Util.getGameAndAppId(app);
		DeviceMsg dm = new DeviceMsg();
		dm.imeil = Util.getDeviceId(app);
		dm.deviceinfo = "android" + Build.VERSION.RELEASE;
		dm.userua = Util.getUserUa(app);
		// The device info is in place before the init request goes out, and register is reset to
		// empty on every init.
		TTWAppService.dm = dm;
		TTWAppService.register = "";

		// the carrier one-click SDK
		AuthHelper.init(app);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// True only when a SIM is present and ready. AutoLoginFragment uses it to choose one-click
		// login over goLogin(0).
		TTWAppService.hasSimCard = tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
		TTWAppService.currentPhone = AuthHelper.getMaskedNumber();

		Map<String, Object> params = new HashMap<>();
		params.put("gameid", TTWAppService.gameid);
		params.put("appid", TTWAppService.appid);
		params.put("agent", TTWAppService.agentid);
		params.put("imeil", dm.imeil);
		params.put("device", 2);
		params.put("version", TTWAppService.sdkVersion);
		// The callback reads the static mInitListener when the answer arrives, so a getInstance
		// call with another listener before then receives this result.
		OkhttpRequestUtil.get(mContext, ServiceInterface.getSdkInit, params,
				new TCallback<Object>(mContext, Object.class) {
					@Override
					public void onSuccess(Object response, int id) {
						mInitListener.initSuccess();
					}

					@Override
					public void onFaild(int code, String msg) {
						mInitListener.initError();
					}
				});
	}

	/**
	 * Asks the server for its newest client; a newer one than this app opens the (forced) update
	 * dialog on the game's activity.
	 */
	private void checkAppUpdate(final Activity activity) {
		// The installed versionCode. Only a strictly greater server version opens the dialog:
		// installed 12 and server 13 shows it, while 12 and 12 does nothing.
		final int version = Util.getAppVersion(activity, activity.getPackageName());
		Map<String, Object> params = new HashMap<>();
		params.put("gameid", TTWAppService.gameid);
		params.put("version", version);
		OkhttpRequestUtil.get(activity, ServiceInterface.getAppUpdate, params,
				new TCallback<AppUpdateResult>(activity, AppUpdateResult.class) {
					@Override
					public void onSuccess(AppUpdateResult response, int id) {
						if (response.getVersion() > version) {
							AppUpdateDialog dialog = new AppUpdateDialog(activity, activity.getResources()
									.getIdentifier("BzsdkDialogThemeTransparent", "style", activity.getPackageName()));
							dialog.setAppUpdateData(response.getUrl(), response.getSize(),
									response.getVersionName(), response.getDescription());
							dialog.show();
						}
					}

					// A failed check is ignored and the login goes on.
					@Override
					public void onFaild(int code, String msg) {
					}
				});
	}

	/**
	 * Checks for a newer client and opens the login screens; the listener hears the small account
	 * entered, or a failure.
	 */
	public void showLogin(Activity activity, boolean isShowFloatView, OnLoginListener listener) {
		// Kept for the float button and the exit dialog, which both need an activity.
		gameActivity = activity;
		// The check runs asynchronously and does not hold back the login screen.
		checkAppUpdate(activity);
		TTWAppService.isShowFloatView = isShowFloatView;
		loginListener = listener;
		// The login activity reads its listeners from static fields, so these must be set before
		// startActivity.
		SDKLoginActivity.loginListener = listener;
		SDKLoginActivity.onLoginFloatShowListener = floatShowListener;
		activity.startActivity(new Intent(activity, SDKLoginActivity.class));
	}

	/**
	 * Only stores the listener; nothing is logged out here. The listener is called when the user
	 * picks "log out" in the exit dialog of onKeyDownEvent.
	 */
	public void logout(OnLogoutListener listener) {
		logoutListener = listener;
	}

	/**
	 * The game logs the user out: the session and the float button go, then the listener hears it.
	 */
	public void recycle(OnLogoutListener listener) {
		// Order: the session is cleared, then the float button is removed, then the listener is
		// told.
		UserManager.getInstance(mContext).setUserInfo(null);
		TTWAppService.isLoginSuccess = false;
		// The service is bound only after a float button was asked for, so it may still be null.
		if (ttwAppService != null) {
			ttwAppService.removeView();
		}
		listener.logoutEvent();
	}

	/**
	 * The exit confirmation: "exit" removes the float button and calls the listener; "log out"
	 * logs the user out and tells the game through the listener given to logout(); the others
	 * close the dialog.
	 */
	public void onKeyDownEvent(final OnLogoutListener listener) {
		// Requires showLogin to have run first; the dialog is built on the activity given there.
		final Activity activity = gameActivity;
		final Dialog dialog = new Dialog(activity,
				activity.getResources().getIdentifier("BzsdkCustomDialog", "style", activity.getPackageName()));
		dialog.setContentView(activity.getResources().getIdentifier("dialog_logout_layout", "layout",
				activity.getPackageName()));
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		// "Exit" keeps the session. Only the float button goes before the game's listener runs.
		button(dialog, "exitBtn").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (ttwAppService != null) {
					ttwAppService.removeView();
				}
				listener.logoutEvent();
			}
		});
		button(dialog, "userExitBtn").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Uses the listener stored by logout(), not the one passed to this method.
				recycle(logoutListener);
			}
		});
		button(dialog, "continueBtn").setOnClickListener(close);
		button(dialog, "userContinueBtn").setOnClickListener(close);
		dialog.show();
	}

	/**
	 * Looks up a view of the dialog by resource name in the app's package; the name must exist in
	 * dialog_logout_layout.
	 */
	private static View button(Dialog dialog, String name) {
		return dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id",
				dialog.getContext().getPackageName()));
	}

	/**
	 * Opens the pay panel (ChargeActivity) for an order of the game; the listener hears the outcome.
	 * The user's pay channels and usable voucher count are fetched first.
	 */
	public void showPay(final Activity activity, String roleId, String roleName, String money, String serverId,
			String serverName, String goodsName, String goodsDes, String orderId, final OnPaymentListener listener) {
		final Bundle bundle = new Bundle();
		bundle.putString("roleid", roleId);
		bundle.putString("rolename", roleName);
		// money must be a decimal integer string. Anything else throws NumberFormatException here,
		// before any request is made.
		bundle.putInt("money", Integer.parseInt(money));
		bundle.putString("serverid", serverId);
		bundle.putString("servername", serverName);
		bundle.putString("productname", goodsName);
		bundle.putString("productdes", goodsDes);
		bundle.putString("orderid", orderId);
		PayDialogView.paymentListener = listener;
		// a new order starts with no voucher chosen
		TTWAppService.voucherCode = null;
		TTWAppService.voucherMoney = 0;

		// The pay panel opens only once the channels arrive. On failure the game hears
		// paymentError with the order's money, and the panel never opens.
		OkhttpRequestUtil.get(activity, ServiceInterface.getPayChannel, PayFlow.userParams(activity),
				new TCallback<GamePayResult>(activity, GamePayResult.class) {
					@Override
					public void onSuccess(GamePayResult response, int id) {
						// ChargeActivity reads the channels and voucher count from statics, so
						// they are set before startActivity.
						TTWAppService.channels = response.getList();
						ChargeActivity.usable_num = response.getUsable_num();
						bundle.putInt("usable_num", response.getUsable_num());
						activity.startActivity(new Intent(activity, ChargeActivity.class).putExtras(bundle));
					}

					@Override
					public void onFaild(int code, String msg) {
						Util.toastText(activity, msg);
						PaymentErrorMsg errorMsg = new PaymentErrorMsg();
						errorMsg.code = code;
						errorMsg.msg = msg;
						errorMsg.money = bundle.getInt("money");
						listener.paymentError(errorMsg);
					}
				});
	}

	/**
	 * Reports the anti-addiction play-time state after a real-name check: 1 counted as a minor's
	 * time, 0 not.
	 */
	public void postUserScreenTime(int type) {
		Map<String, Object> params = new HashMap<>();
		params.put("gameid", TTWAppService.gameid);
		// Requires a logged-in user, since the uid and username come from UserManager's current
		// user info.
		params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
		params.put("token", TTWAppService.loginToken);
		params.put("username", UserManager.getInstance(mContext).getUserInfo().username);
		params.put("type", type);
		// The answer is ignored either way.
		OkhttpRequestUtil.post(mContext, ServiceInterface.postUserScreenTime, params,
				new TCallback<Object>(mContext, Object.class) {
					@Override
					public void onSuccess(Object response, int id) {
					}

					@Override
					public void onFaild(int code, String msg) {
					}
				});
	}

	/**
	 * After a small account is entered the float button is shown, through TTWAppService bound
	 * once for the session.
	 */
	private final OnLoginFloatShowListener floatShowListener = new OnLoginFloatShowListener() {
		@Override
		public void loginSuccessFloatEvent(boolean isShow) {
			// A hide request only hides the button; the view stays attached and the service stays
			// bound.
			if (!isShow) {
				if (ttwAppService != null) {
					ttwAppService.hideFloatView();
				}
				return;
			}
			// The flag comes from the game's showLogin call. When it is false, no button appears
			// even after a login.
			if (!TTWAppService.isShowFloatView) {
				return;
			}
			if (ttwAppService != null) {
				showFloat();
			} else {
				// Bound through the application context, so the binding is tied to the app and not
				// to an activity. The button appears in onServiceConnected.
				gameActivity.getApplicationContext().bindService(new Intent(gameActivity, TTWAppService.class),
						connection, Context.BIND_AUTO_CREATE);
			}
		}
	};

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Any other binder type is ignored, and no button is shown.
			if (service instanceof TTWAppService.FloatViewBinder) {
				ttwAppService = ((TTWAppService.FloatViewBinder) service).getService();
				showFloat();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared so the next show request binds again.
			ttwAppService = null;
		}
	};

	private void showFloat() {
		ttwAppService.createFloatView(gameActivity);
		ttwAppService.showFloatView();
	}
}
