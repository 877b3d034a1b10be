/*
 * A main-thread handler schedules the token login 1500 ms after the view is built, or schedules
 * the switch to the login screens at once when no token is saved. The request sends the saved
 * token, mobile, openid and country code along with the device and app ids. On success, the answer
 * fills the shared UserInfo and replaces the saved token, game messages are fetched, and
 * SDKLoginActivity moves on to small accounts. On failure, the game is told and the login screens
 * open.
 */
package com.game.sdk.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Auto login on a later start: logs in again with the token that the last phone, one-click or box
 * login saved in AUTO_LOGIN_INFO, then goes on to the small accounts. "Switch account", a missing
 * token or a refused token lead to the login screens.
 */
public class AutoLoginFragment extends BaseFragment implements OnClickListener {
	private TextView loginingUname;
	private TextView switchAccount;
	private OnLoginListener loginListener;
	private UserInfo userInfo;
	private SharedPreferences sp;
	/**
	 * Main-looper handler, so the delayed login and the switch both run on the UI thread and the
	 * pending autoLogin can be cancelled.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/** Gives the player a moment to tap "switch account" before the saved token is used. */
	private Runnable autoLogin = new Runnable() {
		@Override
		public void run() {
			postTokenLogin();
		}
	};

	public void setLoginListener(OnLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId("login_rotate_view_layout"), null);
		userInfo = UserManager.getInstance(getActivity()).getUserInfo();
		sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);

		loginingUname = (TextView) view.findViewById(getViewId("logining_uname"));
		switchAccount = (TextView) view.findViewById(getViewId("switch_account"));
		switchAccount.setOnClickListener(this);
		// The label is empty when no mobile has been saved.
		loginingUname.setText(sp.getString("mobile", ""));

		// With no token, the switch is posted rather than called, so it runs on a later loop pass,
		// after this view has been returned.
		if (TextUtils.isEmpty(sp.getString("token", ""))) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					goSwitchAccount();
				}
			});
		} else {
			// The 1500 ms delay is the window in which "switch account" can still cancel the
			// login.
			handler.postDelayed(autoLogin, 1500);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == switchAccount.getId()) {
			goSwitchAccount();
		}
	}

	private void goSwitchAccount() {
		// This cancels a pending auto login. Once postTokenLogin has already run, removing the
		// callback no longer stops the request that was sent.
		handler.removeCallbacks(autoLogin);
		// hasSimCard was set at init, true only for SIM state READY.
		if (TTWAppService.hasSimCard) {
			((SDKLoginActivity) getActivity()).goOneClikeLogin();
		} else {
			((SDKLoginActivity) getActivity()).goLogin(0);
		}
	}

	private void postTokenLogin() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", sp.getString("token", ""));
		params.put("mobile", sp.getString("mobile", ""));
		params.put("openid", sp.getString("openid", ""));
		// The country code defaults to 86 when none was saved.
		params.put("country_code", sp.getInt("country_code", 86));
		params.put("device", userInfo.device);
		params.put("imeil", userInfo.imeil);
		params.put("gameid", TTWAppService.gameid);
		params.put("appid", TTWAppService.appid);
		params.put("agent", TTWAppService.agentid);

		OkhttpRequestUtil.post(getActivity(), ServiceInterface.postGameTokenLogin, params,
				new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
					@Override
					public void onSuccess(GameUserResult response, int id) {
						// The session is filled from the answer, and no password is kept for a
						// token login.
						userInfo.userType = "1";
						userInfo.username = response.getApp_username();
						userInfo.password = "";
						userInfo.sign = response.getApp_sign();
						userInfo.loginTime = response.getApp_logintime();
						userInfo.uid = response.getUid();
						userInfo.phone = response.getMobile();
						userInfo.appuid = response.getApp_uid();
						userInfo.birthday = response.getBirthday();
						userInfo.loginToken = response.getToken();
						// The answer's token replaces the saved one. commit writes it
						// synchronously before the flow moves on.
						sp.edit().putString("token", userInfo.loginToken).commit();

						// The session is stored before the game messages are fetched and the
						// small-account step opens.
						UserManager.getInstance(getActivity()).setUserInfo(userInfo);
						Util.getGameMsg(getActivity());
						((SDKLoginActivity) getActivity()).goSmallAccountLogin();
					}

					@Override
					public void onFaild(int code, String errorMsg) {
						// A refused token is reported to the game, and the player is still sent on
						// to the login screens to try again.
						TTWAppService.isLoginSuccess = false;
						loginListener.loginError(new LoginErrorMsg(code, errorMsg));
						makeToastShort(errorMsg);
						goSwitchAccount();
					}
				});
	}
}
