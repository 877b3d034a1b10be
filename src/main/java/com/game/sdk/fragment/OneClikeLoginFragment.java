/*
 * Login screen fragment offering carrier one-click login, authorized login through a separately
 * installed client app, and switches to the phone or account login screens of SDKLoginActivity.
 * onCreateView loads the shared user info and the auto-login preferences, then initView wires the
 * controls and asks the server whether client login is enabled. onResume rebuilds the clickable
 * agreement text for the detected carrier. Both login paths post to the server, copy the returned
 * account fields into the shared UserInfo, persist mobile and token, then hand off to
 * goSmallAccountLogin. Agreement links are opened in-app or in a browser by the span callback.
 */
package com.game.sdk.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.bzlogin.BzLoginSDKManager;
import com.game.sdk.bzlogin.LoginErrorMsg;
import com.game.sdk.bzlogin.LogincallBack;
import com.game.sdk.bzlogin.OnAuthLoginListener;
import com.game.sdk.domain.GameMsgHint;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserData;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.PrivacySpan;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.ixrenix.jiyansdk.AuthHelper;
import com.ixrenix.jiyansdk.GlobalAuthInfo;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.JiYanException;
import com.ixrenix.jiyansdk.utils.NetworkInfo;
import com.ixrenix.jiyansdk.utils.OperatorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneClikeLoginFragment extends BaseFragment implements View.OnClickListener {
	private View linLayout;
	private ImageView ivLogo,ivClientLogin,ivPhoneLogin,ivUserLogin;
	private TextView tvCurrentPhone,mTextCarrier,mTextProtocol;
	private Button btnOneClikeLogin;
	private CheckBox cbProtocol;
	private OnLoginListener loginListener;
	/**
	 * Taken from UserManager when the view is created, filled in place by a successful login, then
	 * stored back through setUserInfo.
	 */
	private UserInfo userInfo;
	private ProgressDialog progressDialog;
	/**
	 * Auto-login preferences and their editor, opened in onCreateView; the one-click success path
	 * writes through this editor.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	//用户所有账号
	private List<UserData> userLoginInfos;
	private View relClientLogin;


	public static final   OneClikeLoginFragment newInstance() {
		return new OneClikeLoginFragment();
	}

	public OnLoginListener getLoginListener() {
		return loginListener;
	}

	public void setLoginListener(OnLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Layout and view ids are looked up by name at runtime through BaseFragment helpers rather
		// than compile-time R constants.
		int layout_id = getLayoutId("login_one_clike_view_layout");
		View loginView = inflater.inflate(layout_id, null);	
		userInfo = UserManager.getInstance(getActivity()).getUserInfo();
		userLoginInfos = new ArrayList<>();
		sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);
		editor = sp.edit();
		
		initView(loginView);

		return loginView;
	}

	//初始化控件
	private void initView(View loginView) {
		linLayout = loginView.findViewById(getViewId("lin_one_clike_layout"));
		// Forces the container to a fixed 310dp square, converted to pixels for the current screen
		// density.
		LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310), DensityUtil.dip2px(getActivity(), 310));
		linLayout.setLayoutParams(lp);
		ivLogo = (ImageView) loginView.findViewById(getViewId("iv_bzsdk_logo"));
		tvCurrentPhone = (TextView) loginView.findViewById(getViewId("tv_one_clike_phone"));
		mTextProtocol = (TextView) loginView.findViewById(getViewId("tv_one_clike_protocol"));
		mTextCarrier = (TextView) loginView.findViewById(getViewId("tv_one_clike_phone_carrier"));
		btnOneClikeLogin = (Button) loginView.findViewById(getViewId("btn_one_clike_login"));
		cbProtocol = (CheckBox) loginView.findViewById(getViewId("cb_one_clike_protocol"));
		ivClientLogin = (ImageView) loginView.findViewById(getViewId("iv_one_clike_client_login"));
		ivPhoneLogin = (ImageView) loginView.findViewById(getViewId("iv_one_clike_phone_login"));
		ivUserLogin = (ImageView) loginView.findViewById(getViewId("iv_one_clike_user_login"));
		relClientLogin = loginView.findViewById(getViewId("rel_one_clike_client_login"));
		
		ivLogo.setOnClickListener(this);
		btnOneClikeLogin.setOnClickListener(this);
		ivClientLogin.setOnClickListener(this);
		ivPhoneLogin.setOnClickListener(this);
		ivUserLogin.setOnClickListener(this);
		tvCurrentPhone.setText(TTWAppService.currentPhone);

	    SharedPreferences sp = getActivity().getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
	   	// A missing key reads as true, so the agreement box starts checked only when the stored
	   	// flag is explicitly false.
	   	boolean isFirst = sp.getBoolean(Constants.NEWVERSION_ISFIRST_INSTALL, true);
		if (!isFirst) {
			cbProtocol.setChecked(true);
		} 

		// Sets the "provided by" carrier label; an unrecognized operator leaves the label empty.
		whichCarrier();
		//设置用户协议不可长按
		mTextProtocol.setLongClickable(false);
		// Setting a long-click listener makes the view long-clickable again, but returning true
		// consumes the press so no selection or context menu appears on the agreement text.
		mTextProtocol.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// Asynchronous; the client-login row keeps its layout visibility until the server answers.
		getAuthLoginIsOpen();
	}

	//判断授权登录开关是否打开
	private void getAuthLoginIsOpen() {
		Map<String, Object> params = new HashMap<>();
		// Sends a GET with no parameters and shows the client-login row only when is_open is
		// exactly "1"; any other value hides it, and a failed request changes nothing.
		OkhttpRequestUtil.get(getActivity(), ServiceInterface.getIndexCal, params, new TCallback<GameMsgHint>(getActivity(),GameMsgHint.class) {

			@Override
			public void onSuccess(GameMsgHint response, int id) {
				if("1".equals(response.getIs_open())){
					relClientLogin.setVisibility(View.VISIBLE);
				}else{
					relClientLogin.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFaild(int code, String errorMsg) {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		//配置协议
		(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message message) {
            	configProtocol();
            }
        }).sendEmptyMessage(0);
	}

	//判断运营商
	private void whichCarrier () {
		String carrierFormat = "%s提供认证服务";
		// Converts the network operator to its string form and back to an OperatorType so the
		// three known carriers can be switched on.
		switch (OperatorType.getOperatorType(OperatorType.getString(NetworkInfo.getOperatorType()))) {
			case CMCC:
				this.mTextCarrier.setText(String.format(carrierFormat, "中国移动"));
				break;
			case CUCC:
				this.mTextCarrier.setText(String.format(carrierFormat, "中国联通"));
				break;
			case CTCC:
				this.mTextCarrier.setText(String.format(carrierFormat, "中国电信"));
				break;
			default:
				this.mTextCarrier.setText("");
				break;
		}


	}


	@Override
	public void onClick(View v) {
		// Each control is checked in its own if, so one click runs only the branch whose view id
		// matches.
		if(ivLogo != null && v.getId() == ivLogo.getId()){
			makeToastLong("SDK版本为V" + TTWAppService.sdkVersionName);
		}
		if(btnOneClikeLogin != null && v.getId() == btnOneClikeLogin.getId()){
			// One-click login is blocked until the agreement box is checked; the user only gets a
			// toast.
			if (!cbProtocol.isChecked()) {
				makeToastShort("请阅读“协议”后勾选同意再登录");
			} else {
				oneClikeLogin();
			}
		}
		//通过盒子客户端授权登录，未安装时打开下载页
		if(ivClientLogin != null && v.getId() == ivClientLogin.getId()){
				// If the client package is installed, its version code must be at least 440 for
				// authorized login; lower versions get a toast, and a missing package opens a
				// download page in a browser.
				if(Util.checkPackage(getActivity(), "com.upgadata.up7723")){
					int clientVersion = Util.getAppVersion(getActivity(), "com.upgadata.up7723");
					if(clientVersion >= 440){
						// Passes the game id, this app's package name and its signature MD5; on
						// success the returned openid drives postUserAuthLogin, while an error is
						// ignored.
						BzLoginSDKManager.getInstance(getActivity()).authLogin(TTWAppService.gameid, getActivity().getPackageName(), Util.getAppSignMd5(getActivity()), new OnAuthLoginListener() {
							@Override
							public void loginSuccess(LogincallBack logincallback) {
								postUserAuthLogin(logincallback.openid);
							}

							@Override
							public void loginError(LoginErrorMsg errorMsg) {

							}
						});
					}else{
						Util.toastText(getActivity(),"当前盒子版本较低,暂不支持授权登录");
					}
				}else{
					Uri uri = Uri.parse( "http://www.appbox.example" ) ;
					Intent  intent = new  Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
		}

		if(ivPhoneLogin != null && v.getId() == ivPhoneLogin.getId()){
			((SDKLoginActivity)getActivity()).goPhoneLogin();
			// Set after switching to the phone login screen; the value is read by
			// SDKLoginActivity.
			SDKLoginActivity.fragmentTag = 1;
		}
		if(ivUserLogin != null && v.getId() == ivUserLogin.getId()){
			((SDKLoginActivity)getActivity()).goLogin(0);
		}
	}

	/**
	 * 一键登录
	 */
	private void oneClikeLogin () {
		// A new dialog is created on each attempt; tapping outside dismisses it without cancelling
		// the request, so every callback checks isShowing before dismissing.
		this.progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setMessage("登录中...");
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(true);
		// The carrier SDK either reports a JiYanException, which ends the attempt with a toast, or
		// hands back a token that is forwarded to the server.
		AuthHelper.oneClickLogin(new CompletionCallback() {
			@Override
			public <T> void handler(T t, JiYanException e) {
				if (e != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Log.e("OneClikeLoginFragment", e.getMsg());
					makeToastShort("一键登录失败，请使用其他方式登录");
				} else {
					final Map<String, Object> params = new HashMap<>();
					params.put("app_name", Util.getCurrentApplicationName(getActivity()));
					params.put("package_name", getActivity().getPackageName());
					params.put("package_sign", Util.getAppSignMd5(getActivity()));
					// The carrier is sent as the operator's string name; concatenating with ""
					// turns a null into the text "null".
					params.put("carrier", new StringBuilder(OperatorType.getString(NetworkInfo.getOperatorType(getActivity()))+"").toString());
					// The generic result is cast to String, so the carrier SDK must deliver the
					// token as a string.
					params.put("token",(String) t);
					// Only the telecom carrier needs the extra authCode from GlobalAuthInfo
					// alongside the token.
					if ("telecom".equals(OperatorType.getString(NetworkInfo.getOperatorType(getActivity())))) {
						String authCode  = GlobalAuthInfo.getAuthCode();
						params.put("authCode",authCode);
					}
					//设备信息
					params.put("device", userInfo.device);
					params.put("imeil", userInfo.imeil);
					params.put("gameid", TTWAppService.gameid);
					params.put("appid", TTWAppService.appid);
					params.put("agent", TTWAppService.agentid);
					params.put("deviceinfo", userInfo.deviceinfo);

					// Server exchange of the carrier token for an account; both outcomes dismiss
					// the dialog first.
					OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberOp, params, new TCallback<GameUserResult>(getActivity(),GameUserResult.class) {
						@Override
						public void onSuccess(GameUserResult response, int id) {
							try {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								// Copies the account from the response, clearing password since
								// this login has none, and marks userType as "1".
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
								editor.putString("mobile", userInfo.phone);
								editor.putString("token", userInfo.loginToken);
								// This path stores 10000 as country_code; the client-login path
								// stores 10001 and also saves the openid.
								editor.putInt("country_code", 10000);
								// commit writes synchronously, so the stored mobile and token are
								// on disk before the screen changes.
								editor.commit();

								UserManager.getInstance(getActivity()).setUserInfo(userInfo);

								// Runs after setUserInfo so later steps see the new account.
								Util.getGameMsg(getActivity());
								((SDKLoginActivity)getActivity()).goSmallAccountLogin();
							}catch (Exception e){

							}
						}

						@Override
						public void onFaild(int code, String msg) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							// Marks the login as failed and reports code and message through the
							// listener set by setLoginListener, then shows the message.
							TTWAppService.isLoginSuccess = false;
							com.game.sdk.domain.LoginErrorMsg errorMsg = new com.game.sdk.domain.LoginErrorMsg(code, msg);
							loginListener.loginError(errorMsg);
							makeToastShort(msg);
						}
					});
				}
			}
		});
	}

	//用户自动授权登录
	private void postUserAuthLogin(String openid) {
		final Map<String, Object> params = new HashMap<>();
		// Client-authorized login sends login_type "0" with the openid returned by the client,
		// plus the same device and game identifiers as one-click login.
		params.put("login_type","0");
		params.put("openid",openid);
		//设备信息
		params.put("device", userInfo.device);
		params.put("imeil", userInfo.imeil);
		params.put("gameid", TTWAppService.gameid);
		params.put("appid", TTWAppService.appid);
		params.put("agent", TTWAppService.agentid);

		OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberAl, params, new TCallback<GameUserResult>(getActivity(),GameUserResult.class) {
			@Override
			public void onSuccess(GameUserResult response, int id) {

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
				// Opens the same preferences file as the fields do, through a local editor, adding
				// the openid to mobile and token.
				SharedPreferences sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("mobile", userInfo.phone);
				editor.putString("token", userInfo.loginToken);
				editor.putString("openid", openid);
				editor.putInt("country_code", 10001);
				editor.commit();

				UserManager.getInstance(getActivity()).setUserInfo(userInfo);

				Util.getGameMsg(getActivity());
				((SDKLoginActivity)getActivity()).goSmallAccountLogin();
			}

			@Override
			public void onFaild(int code, String msg) {
				TTWAppService.isLoginSuccess = false;
				com.game.sdk.domain.LoginErrorMsg errorMsg = new com.game.sdk.domain.LoginErrorMsg(code, msg);
				loginListener.loginError(errorMsg);
				makeToastShort(msg);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the client login manager when the fragment is destroyed.
		BzLoginSDKManager.getInstance(getActivity()).onBzLoginDestroy();
	}

	//配置用户协议和运营商协议
	private void configProtocol () {
		// Clearing first matters because onResume rebuilds this text each time; without it every
		// resume would append another full agreement sentence.
		this.mTextProtocol.setText("");
		int linkColor = Color.parseColor("#23B929");
		boolean isUnderline = false;


		mTextProtocol.append("登录即同意");

		// The carrier comes from GlobalAuthInfo's init-time operator type, which can differ from
		// the network check used for the carrier label; unknown types get a generic carrier
		// agreement title.
		switch (OperatorType.getOperatorType(GlobalAuthInfo.getInitOpType())) {
			case CMCC:
				SpannableString cmccClause = new SpannableString("《中国移动认证服务条款》");
				// Each span covers the whole clause, so a click anywhere on the title passes the
				// span's URL to configPrivacyClickedEvent's handler.
				cmccClause.setSpan(new PrivacySpan("https://wap.cmpassport.com/resources/html/contract.html", linkColor, isUnderline, configPrivacyClickedEvent("《中国移动认证服务条款》")), 0, cmccClause.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				mTextProtocol.append(cmccClause);
				break;
			case CUCC:
				SpannableString cuccClause = new SpannableString("《联通统一认证服务条款》");
				cuccClause.setSpan(new PrivacySpan("https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true", linkColor, isUnderline, configPrivacyClickedEvent("《联通统一认证服务条款》")), 0, cuccClause.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				mTextProtocol.append(cuccClause);
				break;
			case CTCC:
				SpannableString ctccClause = new SpannableString("《中国电信认证服务条款》");
				ctccClause.setSpan(new PrivacySpan("https://e.189.cn/sdk/agreement/detail.do?hidetop=true", linkColor, isUnderline, configPrivacyClickedEvent("《中国电信认证服务条款》")), 0, ctccClause.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				mTextProtocol.append(ctccClause);
				break;
			default:
				SpannableString carrierClause = new SpannableString("《运营商认证服务协议》");
				carrierClause.setSpan(new PrivacySpan("https://wap.cmpassport.com/resources/html/contract.html", linkColor, isUnderline, configPrivacyClickedEvent("《运营商认证服务协议》")), 0, carrierClause.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				mTextProtocol.append(carrierClause);
				break;
		}
		SpannableString userAgreement = new SpannableString("《用户协议》");
		// "userProtocol" and "privacyProtocol" are marker strings, not URLs; the click handler
		// maps them to in-app pages.
		userAgreement.setSpan(new PrivacySpan("userProtocol", linkColor, isUnderline, configPrivacyClickedEvent("《用户协议》")), 0, userAgreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextProtocol.append(userAgreement);
		SpannableString privacyAgreement = new SpannableString("《隐私协议》");
		privacyAgreement.setSpan(new PrivacySpan("privacyProtocol", linkColor, isUnderline, configPrivacyClickedEvent("《隐私协议》")), 0, privacyAgreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextProtocol.append(privacyAgreement);
		// Without LinkMovementMethod the spans would be drawn but would not receive clicks.
		this.mTextProtocol.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * @param defaultClause
	 * @return 隐私条款点击反馈
	 */
	private PrivacySpan.ClickedCallback configPrivacyClickedEvent (String defaultClause) {
		return new PrivacySpan.ClickedCallback() {
			@Override
			public void handler(String url) {
              try {
				  // The two marker values open the agreement pages inside SDKLoginActivity; any
				  // other value is treated as a real URL and sent to an external viewer.
				  if("userProtocol".equals(url)){
					  ((SDKLoginActivity)getActivity()).web("用户协议",Constants.URL_USER_AGREMENT);
				  }else if("privacyProtocol".equals(url)){
					  ((SDKLoginActivity)getActivity()).web("隐私协议",Constants.URL_PRIVACY_AGREMENT);
				  }else{
					  Uri uri = Uri.parse(url);
					  Context context = getContext();
					  Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					  // Tags the intent with this app's package, as the platform URLSpan does, so
					  // a browser can reuse one tab for links from this app.
					  intent.putExtra("com.android.browser.application_id", context.getPackageName());
					  try {
						  context.startActivity(intent);
					  } catch (ActivityNotFoundException ex) {
						  // When no app can handle the link, the click is only logged.
						  Log.w("URLSpan", "Actvity was not found for intent, " + intent.toString());
					  }
				  }
			  }catch (Exception e){
			  }
			}
		};
	}
}
