/*
 * Drives a phone-based password reset: the user enters a phone number, requests a verification
 * code, then types the code and a new password and submits them. onCreateView loads the stored
 * UserInfo and initView wires the listeners, after which onClick dispatches every tap by comparing
 * view ids. Requesting a code starts a one-second Timer whose MyTimerTask decrements secondsLeft
 * and posts to the handler, which redraws the countdown on the UI thread and resets everything at
 * zero. The timer, task, secondsLeft, mCountry_code and userInfo are shared by the click handler,
 * the handler and both network callbacks.
 */
package com.game.sdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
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
 * @Desc: 忘记密码页面
 * @Package com.game.sdk.fragment
 */
public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener {

    private View linLayout;//主布局
    private View rlBack;//返回
    private View relArerCode;//国家区号
    private TextView tvArerCode;//地区号
    private ImageView ivCleanText;//清除手机号中的数据
    private View relToKefu;//客服中心
    private EditText etPnone;//验证手机号
    private EditText etCode;//验证码
    private TextView tvGetCode;//获取验证码
    private EditText etPwd;//新密码
    private CheckBox cbPwd;//密码是否可见
    private Button btnSubmit;//提交按钮

    private UserInfo userInfo ;//用户信息
    private OnLoginListener loginListener;//登录回调

    //请求国家编号选项界面
    private int mCountry_code = 86;
    /**
     * Identifies the country picker's reply in onActivityResult; it is the code passed to
     * startActivityForResult in onClick.
     */
    private int REQUEST_CODE = 3;
    private int defaultGetIdentificationTime = 120;//设置倒计时的时间
    private int secondsLeft = defaultGetIdentificationTime;
    /**
     * A java.util.Timer cannot schedule again once cancelled, and a TimerTask can be scheduled
     * only once, so every reset below replaces timer and task together.
     */
    Timer timer = new Timer();
    MyTimerTask task = new MyTimerTask();

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Shows the value already decremented by the task, e.g. the third tick after a
                    // request shows an underlined "117秒".
                    tvGetCode.setText(Html.fromHtml("<u>" + secondsLeft + "秒</u>"));
                    // When the count reaches zero (or below, when the timer ticked twice before a
                    // message was handled) the countdown is torn down and the button restored; the
                    // text set just above shows only until the default label below replaces it.
                    if (secondsLeft <= 0) {//等于0时把时定器清除，初始化状态
                        try {
                            timer.cancel();
                            timer.purge();
                            task = new MyTimerTask();
                            timer = new Timer();
                            // secondsLeft is reset to the full countdown so the next request starts
                            // from 120 again.
                            secondsLeft = defaultGetIdentificationTime;
                            tvGetCode.setText(getStringId("bzsdk_get_identification"));
                            tvGetCode.setClickable(true);
                        } catch (Exception e) {
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the Timer thread so no further countdown messages are sent after the fragment is
        // destroyed.
        timer.cancel();
    }

    public static final ForgetPasswordFragment newInstance() {
        return new ForgetPasswordFragment();
    }

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout_id = getLayoutId("login_forget_password_view_layout");
        View loginView = inflater.inflate(layout_id, null);
        // onClick later writes phone, code and password into this object, so it must be non-null
        // before either button is used.
        userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        initView(loginView);
        return loginView;
    }

    private void initView(View loginView) {
        linLayout = loginView.findViewById(getViewId("lin_forget_password_layout"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310), DensityUtil.dip2px(getActivity(), 310));
        linLayout.setLayoutParams(lp);

        rlBack = loginView.findViewById(getViewId("rl_forget_password_back"));
        relArerCode = loginView.findViewById(getViewId("rel_forget_password_arer_code_layout"));
        tvArerCode = (TextView) loginView.findViewById(getViewId("tv_forget_password_arer_code"));
        ivCleanText = (ImageView) loginView.findViewById(getViewId("iv_clean_text"));
        relToKefu = loginView.findViewById(getViewId("rel_forget_password_kefu"));
        etPnone = (EditText) loginView.findViewById(getViewId("et_forget_password_phone"));
        etCode = (EditText) loginView.findViewById(getViewId("et_forget_password_code"));
        tvGetCode = (TextView) loginView.findViewById(getViewId("tv_forget_password_get_code"));
        etPwd = (EditText) loginView.findViewById(getViewId("et_forget_password_pwd"));
        cbPwd = (CheckBox) loginView.findViewById(getViewId("cb_forget_password_pwd_view"));
        btnSubmit = (Button) loginView.findViewById(getViewId("btn_forget_password_submit"));

        rlBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        cbPwd.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Submit stays disabled until the phone watcher sees at least one character; the code and
        // password are only checked in findPwdSubmit.
        btnSubmit.setEnabled(false);
        relArerCode.setOnClickListener(this);
        relToKefu.setOnClickListener(this);

        /*手机号监听*/
        etPnone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only phone emptiness decides the submit state, e.g. typing one digit turns it
                // green and enabled, and deleting it turns it gray and disabled again.
                if (s.length() == 0) {
                    ivCleanText.setVisibility(View.GONE);
                    btnSubmit.setBackgroundResource(getActivity().getResources().getIdentifier("shape_corner_gray_sel", "drawable", getActivity().getPackageName()));
                    btnSubmit.setEnabled(false);

                } else {
                    ivCleanText.setVisibility(View.VISIBLE);
                    btnSubmit.setBackgroundResource(getActivity().getResources().getIdentifier("shape_corner_6_green_sel", "drawable", getActivity().getPackageName()));
                    btnSubmit.setEnabled(true);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Hidden before every edit; onTextChanged shows it again when text remains.
                ivCleanText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-registered after each edit with the same behaviour; clearing the text fires
                // the watcher again, which also disables submit.
                ivCleanText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        etPnone.setText("");
                        ivCleanText.setVisibility(View.GONE);
                    }
                });
            }
        });
        /*验证码监听*/
        etCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    // The get-code label is drawn in a lighter green while the code field is empty
                    // and a darker green once it holds text.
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
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Only result code 1 from the picker is applied; the name and en extras are read but not
        // kept, and a missing code falls back to 86.
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            data.getExtras().getString("name");
            data.getExtras().getString("en");
            mCountry_code = data.getExtras().getInt("code", 86);
            // Shows the chosen prefix, e.g. a returned code of 852 becomes "+ 852".
            tvArerCode.setText("+ " + mCountry_code);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        //客服中心
        if (relToKefu != null && v.getId() == relToKefu.getId()) {
            Util.toFloatWebActivity(getActivity(), "客服中心", Constants.URL_Float_Kefu);
        }
        //国家区号
        if (relArerCode != null && v.getId() == relArerCode.getId()) {
            intent = new Intent(getActivity(), CountrySelecterActivity.class);
            // The chosen country comes back through onActivityResult with REQUEST_CODE.
            startActivityForResult(intent, REQUEST_CODE);
        }
        //返回登录页面
        if (rlBack != null && v.getId() == rlBack.getId()) {
            ((SDKLoginActivity) getActivity()).goLogin(0);
        }
        //密码显示
        if (cbPwd != null && v.getId() == cbPwd.getId()) {
            // Checked shows the new password as plain text; unchecked masks it again.
            if (cbPwd.isChecked()) {
                etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

        }

        //获取验证码
        if (tvGetCode != null && v.getId() == tvGetCode.getId()) {
            String phone = etPnone.getText().toString().trim();
            // The 11-digit rule applies only to country code 86; for any other code a phone of any
            // length, even empty, goes on to the request.
            if (mCountry_code == 86 && phone.length() != 11) {
                makeToastShort("输入的手机号位数不对");
                return;
            }
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(etPnone.getWindowToken(), 0);
            }
            /**开始获取验证码倒计时*/
            userInfo.phone = phone;
            // First tick one second after the tap and then every second, so 120 ticks bring
            // secondsLeft to 0; the label is made unclickable so the same task is never scheduled
            // a second time, which TimerTask rejects.
            timer.schedule(task, 1000, 1000);
            tvGetCode.setClickable(false);
            getGameVerificationCode();
        }
        //提交新密码
        if (btnSubmit != null && v.getId() == btnSubmit.getId()) {
            // Fields are read and trimmed again after validation, so the request carries the same
            // values that were checked.
            if (findPwdSubmit()) {
                userInfo.phone = etPnone.getText().toString().trim();
                userInfo.identification = etCode.getText().toString().trim();
                userInfo.password = etPwd.getText().toString().trim();
                postFindPwd();
            }
        }

    }

    /**
     * @desc 已有账户，忘记密码提交验证
     */
    private boolean findPwdSubmit() {
        //手机号
        String phone = etPnone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            makeToastShort("请输入手机号");
            return false;
        }
        //验证码
        String identification = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(identification)) {
            makeToastShort("请输入验证码");
            return false;
        }
        //密码
        String pwd = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            makeToastShort("请输入新密码");
            return false;
        }
        //不能包含中文，长度6至16位
        if (Util.isChineseChar(pwd) || pwd.length() < 6 || pwd.length() > 16) {
            etPwd.setText("");
            makeToastShort("密码只能由6至16位英文或数字组成");
            return false;
        }

        return true;
    }


    /**
     * @desc 忘记密码上传参数
     */
    private void postFindPwd() {
        // Phone, code and password come from userInfo as set in onClick just before this call; the
        // country code is the current picker value.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", userInfo.phone);
        params.put("country_code", mCountry_code);
        params.put("password", userInfo.password);
        params.put("code", userInfo.identification);
        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberFp, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
            @Override
            public void onSuccess(GameUserResult response, int id) {
                try {
                    // Only a result of "1" counts as success and returns to the login page; any
                    // other result leaves the page unchanged without a message.
                    if ("1".equals(response.getResult())) {
                        makeToastShort(response.getMsg());
                        ((SDKLoginActivity) getActivity()).goLogin(0);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFaild(int code, String msg) {
                // Failure clears the global login flag and reports the code and message to
                // loginListener, which must have been set through setLoginListener first.
                TTWAppService.isLoginSuccess = false;
                LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
                loginListener.loginError(errorMsg);
                makeToastShort(msg);
            }
        });
    }


    private void getGameVerificationCode() {
        // The timer of the countdown this request starts; each reset puts a new one in its place.
        final Timer requestTimer = timer;
        Map<String, Object> params = new HashMap<String, Object>();
        // The phone and country code match the ones the countdown was started for; type and uid
        // are sent as fixed strings.
        params.put("mobile", userInfo.phone);
        params.put("type", "2");
        params.put("country_code", mCountry_code);
        params.put("uid", "0");
        // The countdown is already running when this request is made, so both callbacks have to
        // restore the label themselves.
        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getGameVerificationCode, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
            @Override
            public void onSuccess(GameUserResult response, int id) {
                // After a successful send the button stays locked for 120000 ms, which equals the
                // 120-second countdown in defaultGetIdentificationTime; changing one without the
                // other makes the label and the re-enable time disagree. It does nothing once a
                // reset has replaced the timer, which a later request may be counting down on.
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
                }, 120000); // 延时2分钟
                // The server's message is shown at once, while the unlock above fires two minutes
                // later.
                makeToastShort(response.getMsg());
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                /**获取验证码失败*/
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Same reset as the handler's zero case: cancel and purge the old
                            // Timer, build a fresh task and Timer, restore 120 seconds and the
                            // default label.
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
                }, 100); // 延时100毫秒
                makeToastShort(errorMsg);
            }
        });
    }

    /**
     * Runs on the Timer's background thread, so it only changes the counter and leaves all view
     * work to the handler.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Decremented before the message is sent, so the handler displays and tests the new
            // value; a tap at 120 shows 119 on the first tick.
            secondsLeft--;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }
}
