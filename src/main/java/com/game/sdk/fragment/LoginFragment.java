/*
 * Runs the account login form for the SDK's login screen, prefilled from a saved account list in a
 * local "upsdk.db" file. Accounts are submitted either by username and password or through another
 * installed app's authorization, which returns an openid. onCreateView loads the shared UserInfo
 * from UserManager and opens the auto-login preferences. initView then wires the listeners,
 * restores the last account and asks the server whether the authorization entry should show. A
 * successful login fills the shared UserInfo from the response, stores it through UserManager and
 * moves the hosting activity to its small-account step. The dropdown popup and PwAdapter share the
 * userLoginInfos list, and deleting a row rewrites the file from a copy on a background thread.
 */
package com.game.sdk.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.game.sdk.ui.ChangeHostIPDialog;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host must be SDKLoginActivity, because several click branches and the success callbacks cast
 * getActivity() to that class.
 */
public class LoginFragment extends BaseFragment implements OnClickListener
{
    private TextView titleTxt, tvToChangeIPDialog;
    private EditText usernamEt, passwordEt;
    private ImageView dropownBtn;
    private CheckBox posswordVisible;
    private Button   loginBtn;
    private LinearLayout registerBtn;
    private TextView  forgetBtn;
    private View linLayout;
    private View rlBack;
    private TextView tvArerCode;
    private ImageView ivToClient;
    private View relClientLogin;
    private ImageView ivToPhoneLogin;
    private ProgressDialog progressDialog;
    
    
    /**
     * The one object from UserManager, changed in place by the login methods and by dropdown
     * selection, then written back with setUserInfo after a successful login.
     */
    private UserInfo userInfo;
    private UserData userinfo_select;
    /**
     * Backing list for PwAdapter; userselect replaces it with freshly parsed file content, and the
     * adapter reads whatever list this field holds at call time.
     */
    private List<UserData>  userLoginInfos;
    
    /**
     * Both onFaild callbacks call this without a null check, so setLoginListener must be called
     * before any login request can fail.
     */
    private OnLoginListener loginListener;
    /**
     * Created on the first dropdown open that finds saved accounts, then reused; later opens only
     * refresh the adapter.
     */
    private PopupWindow pw_select_user;
    private PwAdapter pw_adapter;
    
    /**
     * Tap counter for tvToChangeIPDialog; starting at 1 means the third tap reaches 4.
     */
    private int clickNum = 1;
    
    
    public OnLoginListener getLoginListener()
    {
        return loginListener;
    }
    
    public void setLoginListener(OnLoginListener loginListener)
    {
        this.loginListener = loginListener;
    }
    
    public static final LoginFragment newInstance()
    {
        return new LoginFragment();
    }
    
    /**
     * Preferences named by Constants.AUTO_LOGIN_INFO; only the authorization path writes to them
     * here, storing mobile, token, openid and a country code.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout and every view id are resolved by resource name at runtime through
        // getLayoutId and getViewId, so the names must match the packaged resources.
        int layout_id = getLayoutId("login_bzsdk_view_layout");
        // Inflated without a parent, so the root's layout params are not applied; initView sets an
        // explicit size on the inner panel instead.
        View loginView = inflater.inflate(layout_id ,null);

        userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        
        // Starts empty; the dropdown path replaces this list with the parsed file.
        userLoginInfos = new ArrayList<UserData>();

        sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO,Context.MODE_PRIVATE);
        editor = sp.edit();
        
        initView(loginView);
        return loginView;
    }
    
    private void initView(View loginView){
    	
    	linLayout = loginView.findViewById(getViewId("lin_bzsdk_login_layout"));
    	// Fixes the login panel at 310 by 310 dp, converted to pixels for the current screen
    	// density.
    	LayoutParams lp = new LayoutParams(DensityUtil.dip2px(getActivity(), 310), DensityUtil.dip2px(getActivity(), 310));
    	linLayout.setLayoutParams(lp);
    	
    	rlBack = loginView.findViewById(getViewId("rl_bzsdk_login_back"));
    	
    	tvArerCode = (TextView) loginView.findViewById(getViewId("tv_login_arer_code"));
    	
    	titleTxt = (TextView) loginView.findViewById(getViewId("titleTxt"));
    	tvToChangeIPDialog = (TextView) loginView.findViewById(getViewId("tv_bzsdk_to_change_ip"));
    	
    	usernamEt = (EditText) loginView.findViewById(getViewId("usernamEt"));
    	dropownBtn = (ImageView) loginView.findViewById(getViewId("dropownBtn"));
    	ivToClient = (ImageView) loginView.findViewById(getViewId("iv_bzsdk_client_login"));
    	ivToPhoneLogin = (ImageView) loginView.findViewById(getViewId("iv_bzsdk_phone_login"));
    	passwordEt = (EditText) loginView.findViewById(getViewId("passwordEt"));
    	posswordVisible = (CheckBox) loginView.findViewById(getViewId("posswordVisible"));
    	loginBtn = (Button) loginView.findViewById(getViewId("loginBtn"));
    	forgetBtn = (TextView) loginView.findViewById(getViewId("forgetBtn"));
    	titleTxt = (TextView) loginView.findViewById(getViewId("titleTxt"));
    	registerBtn = (LinearLayout) loginView.findViewById(getViewId("registerBtn"));
        relClientLogin = loginView.findViewById(getViewId("rel_bzsdk_client_login"));

        titleTxt.setOnClickListener(this);
        
        tvToChangeIPDialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Example: from 1, three taps give 2, 3, then 4. On the third tap the host-change
				// dialog opens with a style found by name, and the counter resets to 1, so every
				// further three taps open it again.
				clickNum++;
				if(clickNum == 4){
					int style_id = getActivity().getResources().getIdentifier("BzsdkPayDialogThemeTransparent", "style", getActivity().getPackageName());
					ChangeHostIPDialog changeHostIPDialog = 
							new ChangeHostIPDialog(getActivity(), style_id);
					changeHostIPDialog.show();
					clickNum = 1;
				}
			}
		});
        
        // Returning false leaves the long press unconsumed, so lifting the finger still delivers
        // the click that shows the SDK version toast.
        titleTxt.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				return false;
			}
		});
        
        // The one-click login entry appears only when TTWAppService.hasSimCard is set.
        if(TTWAppService.hasSimCard){
			rlBack.setVisibility(View.VISIBLE);
		}else {
			rlBack.setVisibility(View.GONE);
		}
        
        rlBack.setOnClickListener(this);
        dropownBtn.setOnClickListener(this);
        posswordVisible.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        forgetBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        titleTxt.setOnClickListener(this);
        ivToClient.setOnClickListener(this);
        ivToPhoneLogin.setOnClickListener(this);
        
        /*回显上次登录用户名和密码*/
        loadOnlineUserInfo();

        // Runs after the saved account is restored; the authorization entry keeps its layout
        // visibility until the server answers.
        getAuthLoginIsOpen();
    }

    /*盒子授权是否开启*/
    private void getAuthLoginIsOpen(){

        Map<String, Object> params = new HashMap<>();

        // Sends no parameters. Only an is_open value equal to the string "1" shows the
        // authorization entry; any other value, null included, hides it.
        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getIndexCal, params, new TCallback<GameMsgHint>(getActivity(),GameMsgHint.class) {
            @Override
            public void onSuccess(GameMsgHint response, int id) {


                if("1".equals(response.getIs_open())){
                    relClientLogin.setVisibility(View.VISIBLE);

                }else {
                    relClientLogin.setVisibility(View.GONE);

                }

            }

            // A failed request leaves the entry as the layout declared it.
            @Override
            public void onFaild(int code, String message) {

            }
        });
    }

    @Override
    public void onClick(View v)
    {

        // Each branch matches the clicked view by id and returns, so one click triggers at most
        // one action.
        if(titleTxt != null && v.getId() == titleTxt.getId()){
            makeToastLong("SDK版本为V"+TTWAppService.sdkVersionName);
            return;
        }
        if (dropownBtn != null && v.getId() == dropownBtn.getId())
        {
            // Checks storage permission before userselect reads the saved-account file.
            Util.checkPermission(getActivity());
            userselect(usernamEt);

            return;
        }
        // 密码可见
        if (posswordVisible != null && v.getId() == posswordVisible.getId())
        {
            // Checked shows the password as plain text; unchecked masks it again.
            if (posswordVisible.isChecked())
            {
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            else
            {
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            return;
        }
        
        if(loginBtn !=null && v.getId() == loginBtn.getId()){
        	loginEvent();
        	return;
        }
        
        if(forgetBtn != null && v.getId() == forgetBtn.getId()){
        	((SDKLoginActivity) getActivity()).goForgetPassword();
        	return;
        }
        
        if(registerBtn != null && v.getId() == registerBtn.getId()){
        	 ((SDKLoginActivity) getActivity()).goRegister();
        	 return;
        }
        
        if(rlBack != null && v.getId() == rlBack.getId()){
        	 ((SDKLoginActivity) getActivity()).goOneClikeLogin();
        	 return;
        }
        
        if(ivToClient != null && v.getId() == ivToClient.getId()){

            // Three outcomes: the app is installed with version code 440 or higher and
            // authorization starts; it is installed but older and a toast explains that; it is not
            // installed and a web page opens in a viewer.
            if(Util.checkPackage(this.getActivity(),"com.upgadata.up7723")){

                int version = Util.getAppVersion(getActivity(),"com.upgadata.up7723");
                if(version >= 440){
                    /*开始授权*/
                    BzLoginSDKManager.getInstance(getActivity()).authLogin(TTWAppService.gameid, getActivity().getPackageName(), Util.getAppSignMd5(getActivity()), new OnAuthLoginListener() {
                        @Override
                        public void loginSuccess(LogincallBack logincallback) {

                            /*授权成功拿到openid 去登录*/
                            postUserAuthLogin(logincallback.openid);

                        }

                        @Override
                        public void loginError(LoginErrorMsg errorMsg) {

                        }
                    });
                }else{
                    Util.toastText(getActivity(),"当前盒子版本较低,暂不支持授权登录");
                }
            }else {

                Uri uri = Uri.parse("http://www.gamebox.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

        	 return;
        }
        
        if(ivToPhoneLogin != null && v.getId() == ivToPhoneLogin.getId()){
        	 ((SDKLoginActivity) getActivity()).goPhoneLogin();
        	 // After switching screens, the static SDKLoginActivity.fragmentTag is set to 2.
        	 SDKLoginActivity.fragmentTag = 2;
        	 return;
        }
    }
    
    private void loginEvent(){
    	 // Validation runs first; the progress dialog and request happen only when loginSubmit
    	 // returns true.
    	 if (loginSubmit())
         {
             // Kept in a field because postUserLogin's callbacks dismiss it. A touch outside only
             // closes the dialog; the request keeps running.
             progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
             progressDialog.setMessage("登录中...");
             progressDialog.show();
             progressDialog.setCanceledOnTouchOutside(true);

             String username = usernamEt.getText().toString().trim();
             String password = passwordEt.getText().toString().trim();
             // Written into the shared userInfo before the request because postUserLogin reads its
             // credentials from there, not from the fields.
             userInfo.username = username;
             userInfo.password = password;
             
             postUserLogin();
         }
    }
    
    /**
     * Request code passed with the storage permission prompt.
     */
    public int REQUEST_EXTERNAL_STORAGE = 1;
    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Any exception from the permission check or the restore is printed and dropped, so initView
     * continues with an empty form.
     */
    private void loadOnlineUserInfo(){
    	try {
        	permissionForM();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
    /**
     * Without write permission it only shows the prompt, and no account is restored in this call;
     * with permission it restores at once.
     */
    private void permissionForM() {
        int permission = ActivityCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
             if (permission != PackageManager.PERMISSION_GRANTED) {
        	// We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
            		getActivity(),
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }else {
        	loadSavedUsers();
        }
    }
    
    
    /**
     * Posts a message to the main looper so that parsing and the setText calls run on the main
     * thread, after the current message finishes.
     */
    public void loadSavedUsers(){
    	
    	/*读取本地存储的持久化用户信息*/
        @SuppressLint("HandlerLeak")
		Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

        		
        		// The file holds a JSON array of UserData. getA or getP feeds the username field,
        		// getB the password field, and getC is compared with the current application name.
        		String usersdk = Util.loadDataFromFile(getActivity(), "upsdk.db");
        		boolean isEmpty = TextUtils.isEmpty(usersdk);
        		try {
        			if(!isEmpty){
        				Gson gson = new Gson();
        				List<UserData>  userinfoList = new ArrayList<UserData>();
        				List<UserData>  newUserList = new ArrayList<UserData>();
        				
        				userinfoList = gson.fromJson(usersdk.toString(),new TypeToken<ArrayList<UserData>>() {}.getType());
        				
        				// An empty array restores nothing and leaves the file in place.
        				if(userinfoList.size() == 0)
        				{
        					return;
        				}
        				
        				// Only the first entry is checked. If its P and C are both "" (here) or
        				// both null (next check), the file at the external storage root is deleted
        				// and nothing is restored.
        				if("".equals(userinfoList.get(0).getP()) && ("".equals(userinfoList.get(0).getC()))){
        					//删除持久化信息
        		    		File sdFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"upsdk.db");
        					if (sdFile.exists() && sdFile.isFile()) {
        					    sdFile.delete();
        					}
        		    		return;
        				}
        				
        				if(userinfoList.get(0).getP() == null && userinfoList.get(0).getC() == null){
        					//删除持久化信息
        		    		File sdFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"upsdk.db");
        					if (sdFile.exists() && sdFile.isFile()) {
        					    sdFile.delete();
        					}
        					
        					return;
        				}

        	        	// Copies four fields of each entry and keeps, in file order, only those
        	        	// whose C equals the current application name.
        	        	for(int i=0;i<userinfoList.size();i++){
        	        		UserData singleUser = new UserData();
        	        		
        	        		singleUser.setA(userinfoList.get(i).getA());
        	        		singleUser.setB(userinfoList.get(i).getB());
        	        		singleUser.setC(userinfoList.get(i).getC());
        	        		singleUser.setP(userinfoList.get(i).getP());
        	        		
        	    			if(Util.getCurrentApplicationName(getActivity()).equals(userinfoList.get(i).getC())){
        	    				newUserList.add(singleUser);
        	    			}
        	        	}
        	        	
        	        	// Example: entries for apps X, Y, Y with the current app Y use the first Y
        	        	// entry; with no match, the first entry of the whole file is used. The
        	        	// username comes from P unless P is empty or contains "*", in which case A
        	        	// is used.
        	        	if(newUserList == null || newUserList.size() == 0){
        	        		
        	        		if(TextUtils.isEmpty(userinfoList.get(0).getP()) || userinfoList.get(0).getP().contains("*")){
        	            		usernamEt.setText(userinfoList.get(0).getA());
        	        		}else {
        	        			usernamEt.setText(userinfoList.get(0).getP());
        					}
        	        		passwordEt.setText(userinfoList.get(0).getB());
        	            	
        	        	}else {
        	        		if(TextUtils.isEmpty(newUserList.get(0).getP()) || newUserList.get(0).getP().contains("*")){
        	            		usernamEt.setText(newUserList.get(0).getA());
        	        		}else {
        	        			usernamEt.setText(newUserList.get(0).getP());
        					}
        	        		passwordEt.setText(newUserList.get(0).getB());
        				}
        			}
			} catch (Exception e) {
				e.printStackTrace();
				String errorString = e.toString();
				// Only exceptions whose text contains "gson", such as Gson's own parse exceptions,
				// delete the file; other failures keep it for the next attempt.
				if(errorString.contains("gson")){
					//删除持久化信息
		    		File sdFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"upsdk.db");
					if (sdFile.exists() && sdFile.isFile()) {
					    sdFile.delete();
					}
				}
			}


            }
        };
        // The message content is unused; posting it just schedules handleMessage.
        handler.sendEmptyMessage(0);
    	

    }
    
    
    
    /**
     * Logs in with the openid from authorization instead of a password, sending login_type "0"
     * with the device and app identifiers.
     */
    private void postUserAuthLogin(final String openid){

        Map<String, Object> params = new HashMap<>();
        params.put("login_type", "0");
        params.put("openid", openid);
        params.put("device", userInfo.device);
        params.put("imeil", userInfo.imeil);
        params.put("gameid", TTWAppService.gameid);
        params.put("appid", TTWAppService.appid);
        params.put("agent", TTWAppService.agentid);

        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberAl, params, new TCallback<GameUserResult>(getActivity(),GameUserResult.class) {
            @Override
            public void onSuccess(GameUserResult response, int id) {


                try {
                    // Password is set to empty because this account came from authorization, not
                    // from typed credentials.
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
                    // A local editor that shadows the field; commit writes the preferences
                    // synchronously before navigation.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("mobile",userInfo.phone);
                    editor.putString("token",userInfo.loginToken);
                    editor.putString("openid",openid);
                    // The country code is always the fixed value 10001 on this path.
                    editor.putInt("country_code",10001);
                    editor.commit();
                    //保存当前的用户信息
                    UserManager.getInstance(getActivity()).setUserInfo(userInfo);
                    Util.getGameMsg(getActivity());


                    /*二次登录*/
                    ((SDKLoginActivity)getActivity()).goSmallAccountLogin();
                } catch (Exception e) {
                }
            }

            // Reports the failure through the listener and a toast; no dialog is dismissed because
            // the authorization path never shows one.
            @Override
            public void onFaild(int code, String errorMsg) {
                TTWAppService.isLoginSuccess =false;
                com.game.sdk.domain.LoginErrorMsg errormsg = new com.game.sdk.domain.LoginErrorMsg(code,errorMsg);
                loginListener.loginError(errormsg);
                makeToastShort(errorMsg);
            }
        });

    }

    /**
     * 用户登录
     */
    private void postUserLogin()
    {

        // Sends the trimmed typed credentials that loginEvent placed in userInfo.
        Map<String, Object> params = new HashMap<>();
        params.put("username", userInfo.username);
        params.put("password", userInfo.password);
        params.put("device", userInfo.device);
        params.put("imeil", userInfo.imeil);
        params.put("gameid", TTWAppService.gameid);
        params.put("appid", TTWAppService.appid);
        params.put("agent", TTWAppService.agentid);

        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postGameUserLogin, params, new TCallback<GameUserResult>(getActivity(),GameUserResult.class) {
            @Override
            public void onSuccess(GameUserResult response, int id) {

                // Dismisses the dialog before updating state, so it closes even if a later step
                // throws.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                
                // Unlike the authorization path, this keeps the typed password in userInfo.
                userInfo.userType = "1";
                userInfo.username = response.getApp_username();
                userInfo.sign = response.getApp_sign();
                userInfo.loginTime = response.getApp_logintime();
                userInfo.uid = response.getUid();
                userInfo.phone = response.getMobile();
                userInfo.appuid = response.getApp_uid();
                userInfo.birthday = response.getBirthday();
                userInfo.loginToken = response.getToken();

                // Stores the user, then fetches game messages and moves to the small-account step,
                // the same order as the authorization path.
                UserManager.getInstance(getActivity()).setUserInfo(userInfo);
                Util.getGameMsg(getActivity());
                ((SDKLoginActivity)getActivity()).goSmallAccountLogin();
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                TTWAppService.isLoginSuccess =false;
                com.game.sdk.domain.LoginErrorMsg errormsg = new com.game.sdk.domain.LoginErrorMsg(code,errorMsg);
                loginListener.loginError(errormsg);
                makeToastShort(errorMsg);
            }
        });


    }

    /**
     * 用户登录验证
     */
    private boolean loginSubmit()
    {
        // Checks run in order: empty username, empty password, Chinese characters in the username
        // (clears that field), Chinese characters in the password (clears that field). The first
        // failure shows a toast and returns false.
        boolean result = false;
        
        String usernamEtString = usernamEt.getText().toString().trim();
        
        if (TextUtils.isEmpty(usernamEtString))
        {
            makeToastShort("请输入用户名或手机号");
            return result;
        }
        String passwordEtString = passwordEt.getText().toString().trim();
        if (TextUtils.isEmpty(passwordEtString))
        {
            makeToastShort("请输入游戏密码");
            return result;
        }
        
        if ((Util.isChineseChar(usernamEtString)))
        {
            usernamEt.setText("");
            makeToastShort("账号只能由8至12位英文或数字组成");
            return result;
        }
        
        if ((Util.isChineseChar(passwordEtString)))
        {
            passwordEt.setText("");
            makeToastShort("密码只能由6至16位英文或数字组成");
            return result;
        }
        
        
        
        result = true;
        
        return result;
    }
    
    /**
     * Releases the authorization manager; the fragment is still attached in onDestroy, so
     * getActivity() is available here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BzLoginSDKManager.getInstance(getActivity()).onBzLoginDestroy();
    }
    
    /**
     * Toggles the popup: if it is showing it closes. Otherwise the file is read again on each
     * open, so the list matches what is stored.
     */
    private void userselect(View v)
    {
        if (pw_select_user != null && pw_select_user.isShowing())
        {
            pw_select_user.dismiss();
        }
        else
        {
            // Cleared first so that, if the file is empty or fails to parse, the list stays empty
            // and no popup appears.
            if (userLoginInfos != null)
                userLoginInfos.clear();
            
        	String usersdk = Util.loadDataFromFile(getActivity(), "upsdk.db");
    		boolean isEmpty = TextUtils.isEmpty(usersdk);
            if(!isEmpty){
        		try {
        			Gson gson = new Gson();
        			userLoginInfos = gson.fromJson(usersdk.toString(),new TypeToken<ArrayList<UserData>>() {}.getType());
        			
        			
				} catch (Exception e) {
					
				}
			}
        	
        	// Also covers Gson returning null for a file whose JSON is null.
        	if (userLoginInfos == null || userLoginInfos.size() == 0)
                
                return;
            
            if (pw_adapter == null)
            {
                pw_adapter = new PwAdapter();
            }
            
            // Measured username width in pixels plus DensityUtil.px2dip of 10. It is used only
            // when the popup is first built, so later opens keep the first width.
            int pwidth = usernamEt.getMeasuredWidth() + DensityUtil.px2dip(getActivity(), 10);
            
            if (pw_select_user == null)
            {
                View view = LayoutInflater.from(getActivity()).inflate(getLayoutId("dialog_user_pw_list"), null);
                ListView lv_pw = (ListView) view.findViewById(getViewId("lv_pw"));
                lv_pw.setCacheColorHint(Color.TRANSPARENT);
                lv_pw.setAdapter(pw_adapter);
                
                // The listener reads the userLoginInfos field at click time, so it sees the list
                // from the latest open even though it is set up once.
                lv_pw.setOnItemClickListener(new OnItemClickListener() {
                    
                    @Override
                    public void onItemClick(AdapterView<?> adapterview, View view, int position, long row)
                    {
                        pw_select_user.dismiss();
                        // Fills the form with the same P-or-A rule used elsewhere and copies the
                        // result into userInfo, marking the user type as "1".
                        userinfo_select = userLoginInfos.get(position);

                        if(TextUtils.isEmpty(userinfo_select.getP())){
                    		usernamEt.setText(userinfo_select.getA());
                    	}else {
                    		if(userinfo_select.getP().contains("*")){
                    			usernamEt.setText(userinfo_select.getA());
                    		}else {
                    			usernamEt.setText(userinfo_select.getP());
							}
						}
                        
                       
                        passwordEt.setText(userinfo_select.getB());
                        usernamEt.setEnabled(true);   
                        
                        userInfo.username = usernamEt.getText().toString().trim();
                        userInfo.password = userinfo_select.getB();
                        userInfo.userType = "1";

                         
                    }
                });
                
                // Height is fixed at 213 dp. Focusable, together with the background drawable,
                // lets an outside touch or back press dismiss it.
                pw_select_user = new PopupWindow(view, pwidth, DensityUtil.dip2px(getActivity(), 213), true);
                pw_select_user.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pw_select_user.setContentView(view);
                
            }
            else
            {
                // The popup already exists, so only the adapter is refreshed for the replaced
                // list.
                pw_adapter.notifyDataSetChanged();
            }
            pw_select_user.showAsDropDown(v, 0, 0);
        }
    }
    
    /**
     * Every method reads the outer userLoginInfos field, so notifyDataSetChanged picks up a list
     * replaced by userselect.
     */
    private class PwAdapter extends BaseAdapter
    {
        /**
         * Overwritten on each getView call; each row's listener uses its own captured position,
         * not this field.
         */
        private ImageView iv_delete;
        
        @Override
        public int getCount()
        {
        	return userLoginInfos.size();
        }
        
        @Override
        public Object getItem(int position)
        {
         
            return userLoginInfos.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
        	
            // Row views are reused, but the child lookups and the delete listener are redone on
            // every bind.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getActivity()).inflate(getLayoutId("item_user_pw_list"), null);
            }
            
            TextView tvUserName = (TextView) convertView.findViewById(getViewId("tv_username"));
            TextView tvLoginInfo = (TextView) convertView.findViewById(getViewId("tv_login_info"));
            
             iv_delete = (ImageView) convertView.findViewById((getViewId("iv_delete")));
             iv_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Clears the form when it shows this row's A or P, so a deleted account does
					// not stay filled in.
					if(usernamEt.getText().toString().trim().equals(userLoginInfos.get(position).getA()) ||
							usernamEt.getText().toString().trim().equals(userLoginInfos.get(position).getP())){
						usernamEt.setText("");
						passwordEt.setText("");
				    }
				
					
					// Uses the position captured at bind time; the refresh below rebinds rows, so
					// later rows get new positions.
					userLoginInfos.remove(position);
					// The thread below writes this copy: the list may change on the UI thread meanwhile.
					final List<UserData> userLoginInfos = new ArrayList<UserData>(LoginFragment.this.userLoginInfos);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							try {
								Gson gson = new Gson();
							
								List<UserData>  singleUserList = new ArrayList<UserData>();
								// When the last account is removed, the file is deleted instead of
								// written as an empty array.
								if(userLoginInfos.size() == 0)
				                {
				                	//删除持久化信息
					        		File sdFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"upsdk.db");
				        			if (sdFile.exists() && sdFile.isFile()) {
				        			    sdFile.delete();
				        			}
				                   return;
					        	}
								
								// Copies each entry and converts it through Gson into a
								// JSONObject, building a JSONArray in list order.
								for(int i=0;i<userLoginInfos.size();i++){
									UserData singleUser = new UserData();
					        		
									singleUser.setA(userLoginInfos.get(i).getA());
									singleUser.setB(userLoginInfos.get(i).getB());
									singleUser.setC(userLoginInfos.get(i).getC());
									singleUser.setP(userLoginInfos.get(i).getP());
									singleUserList.add(singleUser); 
					        		
					        	}
					        	
					        	JSONArray singleUserArray = new JSONArray();
					        	for(int i=0;i<singleUserList.size();i++){
					        		String singleUserStr = gson.toJson(singleUserList.get(i));
									// 把singleUserStr转换成json对象
									JSONObject singleUserObj = new JSONObject(singleUserStr);
							        singleUserArray.put(i,singleUserObj);
					        	}
					        	// Overwrites the file off the main thread; any exception here is
					        	// dropped.
					        	Util.saveDataToFile(getActivity(), singleUserArray.toString(), "upsdk.db");
							} catch (Exception e) {
								
							}
				        	
							
						}
					}).start();
					
					
					// Refreshes the list at once without waiting for the file write.
					if(pw_adapter != null){
						 pw_adapter.notifyDataSetChanged();
					}
				}
			});
             
             
             
             
             // Shows P unless it is empty or contains "*", in which case A is shown, matching the
             // form fill rule.
             if(TextUtils.isEmpty(userLoginInfos.get(position).getP())){
         		tvUserName.setText(userLoginInfos.get(position).getA());
         	}else {
         		if(userLoginInfos.get(position).getP().contains("*")){
         			tvUserName.setText(userLoginInfos.get(position).getA());
         		}else {
         			tvUserName.setText(userLoginInfos.get(position).getP());
				}
 			}
            // The expression "".contains(c) is true only for an empty c. Example: C "abc" makes it
            // false, so the line shows "最近登录: abc"; C "" or null hides the line.
            if(userLoginInfos.get(position).getC() != null && !"".contains(userLoginInfos.get(position).getC())){
            	tvLoginInfo.setVisibility(View.VISIBLE);
            	tvLoginInfo.setText("最近登录: "+userLoginInfos.get(position).getC());
            }else {
            	tvLoginInfo.setVisibility(View.GONE);
            }
            
            
            
            return convertView;
        }
    }
    
   
}
