/*
 * Hosts every SDK login and account screen as fragments inside one container view and shows one of
 * them at a time. onCreate fills a shared UserInfo from the device details and picks the first
 * screen. The go* methods switch screens through addFragment, which hides or removes the current
 * fragment before it shows or adds the next. The static loginListener and onLoginFloatShowListener
 * are read only when a fragment is created, so callers must set them before the matching screen is
 * first opened.
 */
package com.game.sdk.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.fragment.AutoLoginFragment;
import com.game.sdk.fragment.BangdingFragment;
import com.game.sdk.fragment.BangdingPhoneFragment;
import com.game.sdk.fragment.ForgetPasswordFragment;
import com.game.sdk.fragment.LoginFragment;
import com.game.sdk.fragment.OneClikeLoginFragment;
import com.game.sdk.fragment.PhoneLoginFragment;
import com.game.sdk.fragment.RegisterFragment;
import com.game.sdk.fragment.SmallAccountFragment;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class SDKLoginActivity extends FragmentActivity {
	/**
	 * Support fragment manager, cached in onCreate and used by every fragment transaction below.
	 */
	private FragmentManager sfm;
	/**
	 * Handed to each login fragment when it is created, so later changes do not reach fragments
	 * that already exist.
	 */
	public static OnLoginListener loginListener;
	/**
	 * Tag of the visible fragment; it starts empty, so the first addFragment call has nothing to
	 * hide.
	 */
	private String currentTag = "";

	public static TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener;


	private LoginFragment loginFragment;
	private AutoLoginFragment autoLoginFragment;
	private PhoneLoginFragment phoneLoginFragment;
	private BangdingFragment bangdingFragment;
	
	private RegisterFragment registerFragment;
	private OneClikeLoginFragment oneClikeLoginFragment;
	private ForgetPasswordFragment forgetPasswordFragment;
	private BangdingPhoneFragment bangdingPhoneFragment;
	private SmallAccountFragment smallAccountFragment;

	private static final String TAG_AUTOLOGIN = "autologin";
	private static final String TAG_PHONE_LOGIN = "phone_login";
	private static final String TAG_LOGIN = "login";
	private static final String TAG_ONE_CLIKE_LOGIN = "one_clike_login";
	private static final String TAG_REGISTER = "register";
	private static final String TAG_BANGDING = "bangding";
	private static final String TAG_FORGET_PASSWORD = "forget_password";
	private static final String TAG_BANGDING_PHONE = "bangding_phone";
	private static final String TAG_SMALL_ACCOUNT_LOGIN = "samll_acconut_login";

	private View content;

	public static int fragmentTag;

	private boolean isExit = false;
	private boolean goBangding = false;
	/**
	 * Set by goLogin and read by hideFragmentByTag. Any nonzero value makes leaving a screen
	 * remove its fragment instead of hiding it.
	 */
	public static int smallAccountTag = 0;

	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = super.getResources();
		Configuration config = new Configuration();
		// Resets the resources to a default configuration, so the screens ignore the user's
		// settings, such as font scale, in their layout.
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			// On API 21 and later the translucent flags set above are cleared again, and
			// transparent bar colours with a fullscreen layout are used instead.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}

		setFinishOnTouchOutside(false);

		// 获取相应的权限
		Util.checkPermission(SDKLoginActivity.this);

		sfm = getSupportFragmentManager();

		int layout_id = getResources().getIdentifier("activity_sdklogin_layout",
				"layout", getPackageName());
		setContentView(layout_id);

		content = findViewById(getResources().getIdentifier("content", "id", getPackageName()));

		isExit = getIntent().getBooleanExtra("isExit", false);
		goBangding = getIntent().getBooleanExtra("goBangding", false);
		
		// The binding path shows only the binding fragment and skips the user info setup, the
		// initial screen choice and the pay-text request.
		if(goBangding){
			goBangding();
		} else {

			userInfo = new UserInfo();
			// Device details are gathered only once per process; later launches reuse
			// TTWAppService.dm while its imeil is set.
			if (TextUtils.isEmpty(TTWAppService.dm.imeil)) {
				Util.getGameAndAppId(this);
				TelephonyManager systemService = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				final DeviceMsg dm = new DeviceMsg();
				
				dm.deviceinfo = "android"
						+ android.os.Build.VERSION.RELEASE;
				dm.imeil = Util.getDeviceId(SDKLoginActivity.this);

				// The handler runs later on the main looper, so dm is published before userua is
				// set; the userInfo copy below takes only imeil and deviceinfo, set already.
				Handler handler = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message message) {
						dm.userua = Util.getUserUa(SDKLoginActivity.this);
					}
				};
				handler.sendEmptyMessage(0);
				TTWAppService.dm = dm;
			}
			userInfo.imeil = TTWAppService.dm.imeil;
			userInfo.deviceinfo = TTWAppService.dm.deviceinfo;
			userInfo.agent = TTWAppService.agentid;
			// Every login request built from this object reports device type 2.
			userInfo.device = 2;
			userInfo.appid = TTWAppService.appid;
			userInfo.gameid = TTWAppService.gameid;

			setUserInfo(userInfo);
			
			
			// The same object is stored both here and in UserManager, so the login fragments read
			// the device and app ids from it.
			UserManager.getInstance(this).setUserInfo(userInfo);

			SharedPreferences sp = getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
			// Defaults to true when the key is missing, so a first launch chooses between
			// one-click and manual login.
			boolean isFirst = sp.getBoolean(Constants.NEWVERSION_ISFIRST_INSTALL, true);
			// isExit comes first: a relaunch after logout always opens manual login. Otherwise a
			// first install opens one-click login if a SIM card is present and manual login if
			// not, and any later launch opens auto login.
			if (isExit) {
				// 直接弹出登录界面
				goLogin(0);
			} else if (isFirst) {
				if (TTWAppService.hasSimCard) {
					goOneClikeLogin();
				} else {
					goLogin(0);
				}
			} else {
				goAutoLogin();
			}

			getQibiPayText();
		}
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void goAutoLogin() {
		// Auto login is shown at the top of the window, while every other screen is centred.
		getWindow().setGravity(Gravity.TOP);
		// Each fragment is created once for each activity instance and gets the listener at that
		// moment; later calls reuse it.
		if (autoLoginFragment == null) {
			autoLoginFragment = new AutoLoginFragment();
			autoLoginFragment.setLoginListener(loginListener);
		}
		addFragment(autoLoginFragment, TAG_AUTOLOGIN);
	}

	public void goOneClikeLogin() {
		getWindow().setGravity(Gravity.CENTER);
		if (oneClikeLoginFragment == null) {
			oneClikeLoginFragment = new OneClikeLoginFragment();
			oneClikeLoginFragment.setLoginListener(loginListener);
		}
		addFragment(oneClikeLoginFragment, TAG_ONE_CLIKE_LOGIN);
	}

	public void goPhoneLogin() {
		getWindow().setGravity(Gravity.CENTER);
		if (phoneLoginFragment == null) {
			phoneLoginFragment = new PhoneLoginFragment();
			phoneLoginFragment.setLoginListener(loginListener);
		}
		addFragment(phoneLoginFragment, TAG_PHONE_LOGIN);
	}

	public void goLogin(int flag) {
		// The flag changes how hideFragmentByTag treats the screens that follow, so it is set
		// before the switch.
		smallAccountTag = flag;
		getWindow().setGravity(Gravity.CENTER);
		if (loginFragment == null) {
			loginFragment = new LoginFragment();
			loginFragment.setLoginListener(loginListener);
		}
		addFragment(loginFragment, TAG_LOGIN);
	}
	
	public void goForgetPassword(){
		getWindow().setGravity(Gravity.CENTER);
		if(forgetPasswordFragment == null){
			forgetPasswordFragment = new ForgetPasswordFragment();
			forgetPasswordFragment.setLoginListener(loginListener);
		}
		
		addFragment(forgetPasswordFragment, TAG_FORGET_PASSWORD);
	}
	
	public void goSmallAccountLogin(){
		getWindow().setGravity(Gravity.CENTER);
		// Unlike the other screens, a new instance is built on every call. addFragment still shows
		// an older one if a fragment with this tag is still in the manager.
		smallAccountFragment = new SmallAccountFragment();
		smallAccountFragment.setLoginListener(loginListener);
		smallAccountFragment.setOnLoginFloatShowListener(onLoginFloatShowListener);
		addFragment(smallAccountFragment, TAG_SMALL_ACCOUNT_LOGIN);
	}

	public void goRegister() {
		getWindow().setGravity(Gravity.CENTER);
		if (registerFragment == null) {
			registerFragment = new RegisterFragment();
			registerFragment.setLoginListener(loginListener);
		}
		addFragment(registerFragment, TAG_REGISTER);
	}

	public void goBangding() {
		getWindow().setGravity(Gravity.CENTER);
		// The binding screens get no login listener.
		if (bangdingFragment == null)
			bangdingFragment = new BangdingFragment();

		addFragment(bangdingFragment, TAG_BANGDING);
	}

	public void goBangdingPhone() {
		getWindow().setGravity(Gravity.CENTER);
		if (bangdingPhoneFragment == null)
			bangdingPhoneFragment = new BangdingPhoneFragment();

		addFragment(bangdingPhoneFragment, TAG_BANGDING_PHONE);
	}

	// 隐藏或移除某个Fragment
	public void hideFragmentByTag(String tag) {
		try {
			Fragment fragment = sfm.findFragmentByTag(tag);
			if (fragment != null) {
				// With smallAccountTag nonzero, any screen except registration is removed, so it
				// is rebuilt fresh next time. With 0, or when leaving registration, the fragment
				// is only hidden and keeps its state. Exceptions from the transaction are
				// swallowed.
				if(!TAG_REGISTER.equals(tag) && smallAccountTag != 0){
					FragmentTransaction transaction = sfm.beginTransaction();
					transaction.remove(fragment);
					transaction.commitAllowingStateLoss();
				} else {
					FragmentTransaction transaction = sfm.beginTransaction();
					transaction.hide(fragment);
					transaction.commitAllowingStateLoss();
				}
			}
		} catch (Exception e) {
		}
	}

	// 添加Fragment
	protected void addFragment(Fragment fragment, String tag) {
		// The previous screen is hidden first, and currentTag then points at the new one before
		// the transaction runs.
		if (currentTag.length() > 0) {
			hideFragmentByTag(currentTag);
		}
		currentTag = tag;

		FragmentTransaction transaction = sfm.beginTransaction();
		// If a fragment with this tag is still in the manager, it is shown and the passed instance
		// is not used; otherwise the passed one is added to the content container.
		Fragment f = sfm.findFragmentByTag(tag);

		if (f != null)
			transaction.show(f);
		else
			transaction.add(content.getId(), fragment, tag);
		// commitAllowingStateLoss lets the switch run even after the activity state has been
		// saved, without throwing.
		transaction.commitAllowingStateLoss();
	}
	
	
	public void web(String name, String url) {
		Intent intent_view = new Intent(this, FloatWebActivity.class);
		// url is a path on the H5 domain: the protocol and domain constants are put in front of
		// it.
		intent_view.putExtra("url", Constants.H5_PROTOCOL + Constants.H5_DOMAIN + url);
		intent_view.putExtra("title", name);
		intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent_view);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	   
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if(this.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE){  
	      }else{
	    }
		
		 int ori=this.getResources().getConfiguration().orientation;

	}

	/**
	 * Fetches the pay texts into shared TTWAppService fields. On failure they are reset to empty
	 * strings and version 0, so readers never see values left from an earlier response.
	 */
	private void getQibiPayText() {
		Map<String, Object> params = new HashMap<>();
		OkhttpRequestUtil.get(this, ServiceInterface.getGameTTBText, params, new TCallback<GamePayResult>(SDKLoginActivity.this, GamePayResult.class) {
			@Override
			public void onSuccess(GamePayResult response, int id) {
				TTWAppService.ttbRecord = response.getTtb_record();
				TTWAppService.ttbPwd = response.getTtb_pwd();
				TTWAppService.clientVersion = response.getVersion();
			}

			@Override
			public void onFaild(int code, String errorMsg) {
				TTWAppService.ttbRecord = "";
				TTWAppService.ttbPwd = "";
				TTWAppService.clientVersion = 0;
			}
		});
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 

	
		boolean result;
		    // Back is always consumed, so the user cannot leave the login flow with it. It only
		    // closes the soft keyboard when an input method is active. Other keys get the default
		    // handling.
		    if (event.getKeyCode()== KeyEvent.KEYCODE_BACK){
		    	
		    	View view = getWindow().peekDecorView();
		    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		    	if (imm.isActive() && event.getKeyCode()== KeyEvent.KEYCODE_BACK) {
			        if (imm != null) {
			        	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			        }
		    	}
		       result=true;
		    }else {
		         result=super.onKeyDown(keyCode, event); 
		    }
	    return result; }
	public int REQUEST_EXTERNAL_STORAGE = 1;
	private String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// All results must be granted before saved users are reloaded into the login screen; the
		// first denial returns without reloading. An empty grant array counts as all granted.
		if(requestCode  == REQUEST_EXTERNAL_STORAGE)
		{
			for(int i=0;i<grantResults.length;i++)
			{
				if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
				{
					boolean b = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
					return;
				}
			}
			if( loginFragment != null)
				loginFragment.loadSavedUsers();
		}
	}
}
