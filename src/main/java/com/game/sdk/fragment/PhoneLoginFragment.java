/*
 * Runs a login-by-phone panel: the user picks a country code in a separate activity, asks the
 * server to send a verification code, then submits phone number and code to the login service.
 * Asking for a code starts a one-second Timer whose task lowers secondsLeft and posts to handler,
 * which redraws the code label on the main thread. The same reset (cancel the timer, make a new
 * Timer and task, restore the counter and label) runs on back, at zero, from both code-request
 * callbacks and in onDestroy. A successful login fills the shared UserInfo, saves phone, token and
 * country code to preferences and hands control to SDKLoginActivity. A failed login goes to the
 * OnLoginListener.
 */
package com.game.sdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Must be hosted by SDKLoginActivity, because the back and login-success paths cast getActivity()
 * to it.
 */
public class PhoneLoginFragment extends BaseFragment implements OnClickListener {
    private View rlBack;
    private View relArerCode;
    private TextView tvArerCode;
    private ImageView ivCleanText;
    private EditText etPnone;
    private EditText etCode;
    private TextView tvGetCode;
    private Button btnPhoneLogin;
    private UserInfo userInfo;
    private OnLoginListener loginListener;
    private View linLayout;
    private SharedPreferences sp;
    private Editor editor;
    /**
     * Changed only by the country picker result. It is sent with both requests and saved after
     * login, and the 11-character length check on the phone number applies only while it is 86.
     */
    private int mCountry_code = 86;
    /**
     * The picker result is accepted only when both this request code and a result code of 1 match.
     */
    private int REQUEST_CODE = 1;
    /**
     * The countdown length in seconds. For example, after three ticks secondsLeft is 117 and the
     * label reads 117秒.
     */
    private int defaultGetIdentificationTime = 120;
    private int secondsLeft = defaultGetIdentificationTime;

    public static final PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    /**
     * The listener set here is the one that receives a LoginErrorMsg when the login request fails.
     */
    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layout_id = getLayoutId("login_phone_view_layout");
        View loginView = inflater.inflate(layout_id, null);
        // userInfo is the object held by UserManager. It is filled in place: phone when a code is
        // requested, and the account fields after login. The editor is kept for the login-success
        // callback.
        userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);
        editor = sp.edit();
        initView(loginView);
        return loginView;
    }

    private void initView(View loginView) {


        // 设置登录面板的固定宽高
        linLayout = loginView.findViewById(getViewId("lin_phone_login_layout"));
        // The sizes are converted from 310 by 265 dp to pixels, so the panel keeps the same
        // physical size on screens of any density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(getActivity(), 310),
                DensityUtil.dip2px(getActivity(), 265)
        );
        linLayout.setLayoutParams(lp);

        rlBack = loginView.findViewById(getViewId("rl_phone_login_back"));
        relArerCode = loginView.findViewById(getViewId("rel_phone_login_arer_code_layout"));
        tvArerCode = (TextView) loginView.findViewById(getViewId("tv_phone_login_arer_code"));
        ivCleanText = (ImageView) loginView.findViewById(getViewId("iv_clean_text"));
        etPnone = (EditText) loginView.findViewById(getViewId("et_phone_login_phonenumber"));
        etCode = (EditText) loginView.findViewById(getViewId("et_phone_login_code"));
        tvGetCode = (TextView) loginView.findViewById(getViewId("tv_phone_login_get_code"));
        btnPhoneLogin = (Button) loginView.findViewById(getViewId("btn_phone_login"));

        rlBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        btnPhoneLogin.setOnClickListener(this);
        // The button starts disabled. Only the phone field's watcher enables it, and only while
        // that field has text.
        btnPhoneLogin.setEnabled(false);
        relArerCode.setOnClickListener(this);

        etPnone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the phone field drives the button's look and enabled state. The code field
                // is checked later in phoneLoginSubmit.
                if (s.length() == 0) {
                    ivCleanText.setVisibility(View.GONE);
                    btnPhoneLogin.setBackgroundResource(getActivity().getResources().getIdentifier("shape_corner_gray_sel", "drawable", getActivity().getPackageName()));
                    btnPhoneLogin.setEnabled(false);
                } else {
                    ivCleanText.setVisibility(View.VISIBLE);
                    btnPhoneLogin.setBackgroundResource(getActivity().getResources().getIdentifier("shape_corner_6_green_sel", "drawable", getActivity().getPackageName()));
                    btnPhoneLogin.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The clear icon is hidden before every edit, and onTextChanged shows it again if
                // any text remains.
                ivCleanText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear listener is set again after every edit. Clearing the text fires this
                // watcher once more, which greys out and disables the button.
                ivCleanText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        etPnone.setText("");
                        ivCleanText.setVisibility(View.GONE);
                    }
                });

            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code field only changes the colour of the get-code label: the lighter shade
                // while it is empty, the stronger green once it has text.
                if (s.length() == 0) {
                    tvGetCode.setTextColor(Color.parseColor("#7ECAA5"));
                } else {
                    tvGetCode.setTextColor(Color.parseColor("#0F9D58"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The picked country comes back through onActivityResult.
        if (relArerCode != null && v.getId() == relArerCode.getId()) {
            Intent intent = new Intent(getActivity(), CountrySelecterActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
        // Going back runs the same countdown reset as the handler at zero, so a later visit shows
        // the label fresh and clickable. Any exception is swallowed so navigation still happens.
        if (rlBack != null && v.getId() == rlBack.getId()) {
            try {

                timer.cancel();
                timer.purge();
                task = new MyTimerTask();
                timer = new Timer();
                secondsLeft = defaultGetIdentificationTime;
                tvGetCode.setText(getStringId("bzsdk_get_identification"));
                tvGetCode.setClickable(true);
            } catch (Exception e) {
            }
            // The static fragmentTag in SDKLoginActivity chooses where back leads: 1 goes to
            // one-click login, anything else goes to goLogin(0).
            if (SDKLoginActivity.fragmentTag == 1) {
                ((SDKLoginActivity) getActivity()).goOneClikeLogin();
            } else {
                ((SDKLoginActivity) getActivity()).goLogin(0);
            }
        }
        if (tvGetCode != null && v.getId() == tvGetCode.getId()) {
            String phone = etPnone.getText().toString().trim();
            // The length check is exact after trimming, so a 10- or 12-character entry is rejected
            // with a toast. With any other country code every entry passes, even an empty one.
            if (mCountry_code == 86) {
                if (phone.length() != 11) {
                    makeToastShort("输入的手机号位数不对");
                    return;
                }
            }

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(etPnone.getWindowToken(), 0);
            }
            // The number is stored on the shared userInfo because getGameVerificationCode reads it
            // from there, not from the field.
            userInfo.phone = phone;
            // Ticks every second starting one second from now; each tick lowers secondsLeft and posts
            // message 1 so the label is redrawn on the main thread. The reset code must replace
            // timer and task before this line can run again.
            timer.schedule(task, 1000, 1000);
            // Making the label unclickable stops this branch from running while the countdown goes
            // on. Scheduling the same TimerTask a second time would throw IllegalStateException.
            // Every reset makes the label clickable again.
            tvGetCode.setClickable(false);
            getGameVerificationCode();
        }
        if (btnPhoneLogin != null && v.getId() == btnPhoneLogin.getId()) {
            // Only emptiness is checked here. Format and correctness of the code are left to the
            // server.
            if (phoneLoginSubmit()) {
                postUserLogin();
            }
        }
    }

    /**
     * Returns true only when both trimmed fields have text. The phone is checked first, so when
     * both are empty only the phone toast is shown.
     */
    private boolean phoneLoginSubmit() {
        boolean result = false;
        String phone = etPnone.getText().toString().trim();
        // 手机号校验
        if (TextUtils.isEmpty(phone)) {
            makeToastShort("请输入手机号");
        } else {
            String identification = etCode.getText().toString().trim();
            // 验证码校验
            if (TextUtils.isEmpty(identification)) {
                makeToastShort("请输入验证码");
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns name, en and code, but only code is used. A missing code falls back
        // to 86, and the label then reads, for example, "+ 44" for code 44.
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            String name_zh_cn = data.getExtras().getString("name");
            String name_en = data.getExtras().getString("en");
            mCountry_code = data.getExtras().getInt("code", 86);
            tvArerCode.setText("+ " + mCountry_code);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void postUserLogin() {
        // The verification code is sent in the password field, with is_mobile set to "1" and the
        // selected country code alongside.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", etPnone.getText().toString().trim());
        params.put("password", etCode.getText().toString().trim());
        params.put("is_mobile", "1");
        params.put("country_code", mCountry_code);
        params.put("device", userInfo.device);
        params.put("imeil", userInfo.imeil);
        params.put("gameid", TTWAppService.gameid);
        params.put("appid", TTWAppService.appid);
        params.put("agent", TTWAppService.agentid);

        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postGameUserLogin,
                params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {

                    @Override
                    public void onSuccess(GameUserResult response, int id) {
                        // The response is copied onto the shared userInfo. password is cleared and
                        // userType is set to "1", then the object is handed back to UserManager
                        // before Util.getGameMsg runs. Any exception ends the callback silently,
                        // so the later steps are skipped.
                        try {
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
                            UserManager.getInstance(getActivity()).setUserInfo(userInfo);
                            Util.getGameMsg(getActivity());
                            // commit() writes mobile, token and country_code to the
                            // AUTO_LOGIN_INFO preferences synchronously, before the activity
                            // switches to the small-account screen.
                            editor.putString("mobile", userInfo.phone);
                            editor.putString("token", userInfo.loginToken);
                            editor.putInt("country_code", mCountry_code);
                            editor.commit();
                            ((SDKLoginActivity) getActivity()).goSmallAccountLogin();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFaild(int code, String msg) {
                        // A failed login clears the global success flag, passes the server's code
                        // and message to the game through the listener, and shows the message.
                        TTWAppService.isLoginSuccess = false;
                        //回调给游戏的错误信息
                        LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
                        loginListener.loginError(errorMsg);
                        makeToastShort(msg);
                    }
                });
    }

    /**
     * Runs on the Timer's own thread, which must not touch views. It only lowers the shared
     * counter and posts message 1 to the main-thread handler.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            secondsLeft = secondsLeft - 1;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Timer and task are always replaced as a pair. A cancelled Timer cannot schedule again, and a
     * TimerTask can be scheduled only once.
     */
    Timer timer = new Timer();

    MyTimerTask task = new MyTimerTask();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // SDKLoginActivity may add this instance again once it has removed it, so the countdown is
        // reset as at its end, with a timer that has nothing to run.
        timer.cancel();
        task = new MyTimerTask();
        timer = new Timer();
        secondsLeft = defaultGetIdentificationTime;
    }

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // No code in this class sends message 0, so that case does nothing.
            switch (msg.what) {
                case 1:
                    // The remaining seconds are shown underlined. For example, the first tick
                    // after a request shows 119秒.
                    tvGetCode.setText(Html.fromHtml("<u>" + secondsLeft + "秒" + "</u>"));
                    // At zero (or below, when the timer ticked twice before a message was handled)
                    // the countdown resets itself: new Timer and task, counter back to
                    // defaultGetIdentificationTime, and the button becomes clickable again with
                    // its original text.
                    if (secondsLeft <= 0) {
                        try {
                            timer.cancel();
                            timer.purge();
                            task = new MyTimerTask();
                            timer = new Timer();
                            secondsLeft = defaultGetIdentificationTime;
                            tvGetCode.setText(getStringId("bzsdk_get_identification"));
                            tvGetCode.setClickable(true);
                        } catch (Exception e) {
                        }
                    }
                    break;
                case 0:
                    break;
            }
        }
    };

    private void getGameVerificationCode() {
        // The timer of the countdown this request starts; each reset puts a new one in its place.
        final Timer requestTimer = timer;
        // The request carries the phone number from userInfo, type "3", the current country code
        // and uid "0".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", userInfo.phone);
        params.put("type", "3");
        params.put("country_code", mCountry_code);
        params.put("uid", "0");
        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getGameVerificationCode,
                params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {

                    @Override
                    public void onSuccess(GameUserResult response, int id) {
                        // After a successful send the button is reset after 120000 ms, which
                        // matches the 120-second countdown, so this reset and the zero
                        // reset in handleMessage fire at about the same time. Changing
                        // defaultGetIdentificationTime does not change this delay. It does
                        // nothing once a reset has replaced the timer, which a later request
                        // may be counting down on.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (timer != requestTimer) {
                                    return;
                                }
                                try {
                                    timer.cancel();
                                    timer.purge();
                                    task = new MyTimerTask();
                                    timer = new Timer();
                                    secondsLeft = defaultGetIdentificationTime;
                                    tvGetCode.setText(getStringId("bzsdk_get_identification"));
                                    tvGetCode.setClickable(true);
                                } catch (Exception e) {
                                }
                            }
                        }, 120000);
                        // The server's message is toasted right away. The delayed reset above
                        // happens later.
                        makeToastShort(response.getMsg());
                    }

                    @Override
                    public void onFaild(int code, String errorMsg) {
                        // On failure the reset runs after only 100 ms and without the requestTimer
                        // check the success path uses, so the label becomes usable again almost at
                        // once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    timer.cancel();
                                    timer.purge();
                                    task = new MyTimerTask();
                                    timer = new Timer();
                                    secondsLeft = defaultGetIdentificationTime;
                                    tvGetCode.setText(getStringId("bzsdk_get_identification"));
                                    tvGetCode.setClickable(true);
                                } catch (Exception e) {
                                }
                            }
                        }, 100);
                        // The error text from the request callback is shown to the user.
                        makeToastShort(errorMsg);
                    }
                });
    }
}
