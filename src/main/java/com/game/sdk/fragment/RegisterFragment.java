/*
 * Drives the SDK sign-up screen in two modes: phone sign-up (country code plus an SMS code) and
 * username sign-up (no code, and the server suggests a name). Mode switches only change views, and
 * the rest of the code tells the modes apart by whether rlIdentification is visible. A tap on
 * register runs phoneRegisterSubmit, copies the fields into the shared userInfo and posts them
 * through postGameUserRegister; on success the user is stored through UserManager and the host
 * activity moves on. Asking for a code starts a one-second MyTimerTask on timer, which reports to
 * handler; handler, the back button and the code request's callbacks each reset that countdown by
 * replacing both timer and task. The host activity is cast to SDKLoginActivity in several places,
 * so it must be one.
 */
package com.game.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.PrivacySpan;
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
 * 注册界面
 *
 */
public class RegisterFragment extends BaseFragment implements OnClickListener {
    private OnLoginListener loginListener;// 回到上层的回调函数
    private TextView tvArerCode;
    private EditText phoneRegisterPwdEt;
    private EditText phoneRegisterIdentificationEt;
    private TextView getIdentificationTxt;
    private CheckBox cbRegisterProtocol;
    private EditText phoneRegisterEt;
    private View backBtn;
    private Button registerBtn;
    private CheckBox phoneRegister_pwd_view;
    private TextView agreementTxt;
    private TextView tvPhoneRegisterLine;
    private TextView tvUsernameRegisterLine;
    private TextView tvPhoneRegister;
    private TextView tvUsernameRegister;
    private View rlIdentification;
    private View linLayout;
    private View linOneClikeLayout;
    private TextView tvIdentificationLine;
    private View relArerCode;
    private SharedPreferences sp;
    /**
     * Country calling code sent to the server; it starts at 86 and changes only through the
     * country picker's result. The 11-digit phone length check applies only while it is 86.
     */
    private int mCountry_code = 86;
    /**
     * Links startActivityForResult for the country picker to the check in onActivityResult.
     */
    private int REQUEST_CODE = 2;
    /**
     * One record filled in stages: taken from UserManager or initData, then the phone number on a
     * code request, then the form fields on register, and finally the server's values on success.
     */
    private UserInfo userInfo;
    private ImageView ivCleanText;
    private ProgressDialog progressDialog;
    /**
     * Countdown length in seconds; secondsLeft starts here and is restored to it on every reset.
     */
    private int defaultGetIdentificationTime = 120;
    private int secondsLeft = defaultGetIdentificationTime;
    /**
     * A cancelled java.util.Timer cannot schedule again, and a TimerTask can be scheduled only
     * once, so every reset builds a new pair of these.
     */
    Timer timer = new Timer();
    MyTimerTask task = new MyTimerTask();

    /**
     * Plain factory; the login listener must be set separately through setLoginListener.
     */
    public static final RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resources are looked up by name at runtime through BaseFragment helpers, not through
        // generated R ids.
        int layout_id = getLayoutId("login_register_view_layout");
        View loginView = inflater.inflate(layout_id, null);
        initView(loginView);
        return loginView;
    }

    // 初始化用户信息
    private void initData() {
        // Builds a new record only when UserManager had none. It holds the device id, the OS
        // version as "android" plus the release (for example "android13"), and the agent id from
        // TTWAppService.
        userInfo = new UserInfo();
        TelephonyManager systemService = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        userInfo.imeil = Util.getDeviceId(getActivity());
        // The preferences are loaded lazily, only on the first call.
        if (sp == null) {
            sp = getActivity().getSharedPreferences(Constants.CONFIG, Activity.MODE_PRIVATE);
        }
        userInfo.deviceinfo = "android" + Build.VERSION.RELEASE;
        userInfo.agent = TTWAppService.agentid;
    }

    private void initView(View loginView) {
        linLayout = loginView.findViewById(getViewId("lin_register_layout"));
        linOneClikeLayout = loginView.findViewById(getViewId("lin_one_clike_register_layout"));
        // Fixes the form area to 310 by 310 dp, converted to pixels; each mode switch in onClick
        // sets the same size again.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310),
                DensityUtil.dip2px(getActivity(), 310));
        linLayout.setLayoutParams(lp);
        // Prefers the user already stored by UserManager; if there is none, initData below fills
        // in a fresh record.
        userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        relArerCode = loginView.findViewById(getViewId("rel_register_arer_code_layout"));// pop
        // 布局区域
        tvArerCode = (TextView) loginView.findViewById(getViewId("tv_register_arer_code"));// 显示国家区号
        ivCleanText = (ImageView) loginView.findViewById(getViewId("iv_clean_text"));
        tvPhoneRegister = (TextView) loginView.findViewById(getViewId("tv_phoneRegister"));// 手机注册
        tvPhoneRegisterLine = (TextView) loginView.findViewById(getViewId("tv_phoneRegister_underline"));// 手机注册下划线
        tvUsernameRegister = (TextView) loginView.findViewById(getViewId("tv_usernameRegister"));// 用户名注册
        tvUsernameRegisterLine = (TextView) loginView.findViewById(getViewId("tv_usernameRegister_underline"));// 用户名注册下划线
        phoneRegisterEt = (EditText) loginView.findViewById(getViewId("register_phonenumber_et"));// 手机注册输入框
        phoneRegisterIdentificationEt = (EditText) loginView.findViewById(getViewId("register_identification_et"));// 注册验证码
        getIdentificationTxt = (TextView) loginView.findViewById(getViewId("getIdentificationTxt"));
        tvIdentificationLine = (TextView) loginView.findViewById(getViewId("tv_register_identification_line"));
        phoneRegisterPwdEt = (EditText) loginView.findViewById(getViewId("phoneRegister_pwd_et"));
        phoneRegister_pwd_view = (CheckBox) loginView.findViewById(getViewId("phoneRegister_pwd_view"));
        cbRegisterProtocol = (CheckBox) loginView.findViewById(getViewId("cb_register_protocol"));
        registerBtn = (Button) loginView.findViewById(getViewId("registerBtn"));
        backBtn = loginView.findViewById(getViewId("backBtn"));
        rlIdentification = loginView.findViewById(getViewId("rl_register_identification"));
        agreementTxt = (TextView) loginView.findViewById(getViewId("agreementTxt"));// 注册协议

        if (userInfo == null) {
            initData();
        }

        registerBtn.setOnClickListener(this);
        // Register stays disabled until the phone/username field has text; the watcher below keeps
        // the button's state and background in step with that.
        registerBtn.setEnabled(false);
        tvPhoneRegister.setOnClickListener(this);
        tvUsernameRegister.setOnClickListener(this);
        phoneRegister_pwd_view.setOnClickListener(this);
        cbRegisterProtocol.setOnClickListener(this);
        getIdentificationTxt.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        relArerCode.setOnClickListener(this);

        phoneRegisterEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field shows the gray background and disables register; any text enables
                // it with the green background and shows the clear icon.
                if (s.length() == 0) {
                    ivCleanText.setVisibility(View.GONE);
                    registerBtn.setBackgroundResource(getActivity().getResources().getIdentifier("shape_corner_gray_sel", "drawable", getActivity().getPackageName()));
                    registerBtn.setEnabled(false);
                } else {
                    ivCleanText.setVisibility(View.VISIBLE);
                    registerBtn.setBackgroundResource(getActivity().getResources().getIdentifier("shape_corner_6_green_sel", "drawable", getActivity().getPackageName()));
                    registerBtn.setEnabled(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Hides the clear icon before each edit; onTextChanged shows it again if text
                // remains.
                ivCleanText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sets the clear-icon listener again after every edit. Clearing the text fires
                // onTextChanged with length 0, which disables register again.
                ivCleanText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phoneRegisterEt.setText("");
                        ivCleanText.setVisibility(View.GONE);
                    }
                });
            }
        });

        phoneRegisterIdentificationEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only changes the colour of the get-code link (lighter when the code field is
                // empty, darker once a code is typed); it does not enable or disable anything.
                if (s.length() == 0) {
                    getIdentificationTxt.setTextColor(Color.parseColor("#7ECAA5"));
                } else {
                    getIdentificationTxt.setTextColor(Color.parseColor("#0F9D58"));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Consumes long presses on the agreement text so a long press on a link span does nothing.
        agreementTxt.setLongClickable(false);
        agreementTxt.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Posts configProtocol to the main looper, so it runs after onResume returns; it runs
        // again on each resume.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                configProtocol();
            }
        }.sendEmptyMessage(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the current countdown so no more ticks post to handler once the fragment is gone.
        timer.cancel();
    }


    private void configProtocol() {
        // Clears the text first; otherwise every resume would append a second copy of the
        // agreement line.
        agreementTxt.setText("");
        int linkColor = Color.parseColor("#23B929");
        agreementTxt.append("我已阅读并同意");
        SpannableString userAgreement = new SpannableString("《用户协议》");
        // Each span carries a tag ("userProtocol" or "privacyProtocol"), and the click callback
        // picks which page to open from that tag.
        userAgreement.setSpan(new PrivacySpan("userProtocol", linkColor, false, configPrivacyClickedEvent("《用户协议》")), 0, userAgreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTxt.append(userAgreement);
        SpannableString privacyAgreement = new SpannableString("《隐私协议》");
        privacyAgreement.setSpan(new PrivacySpan("privacyProtocol", linkColor, false, configPrivacyClickedEvent("《隐私协议》")), 0, privacyAgreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTxt.append(privacyAgreement);
        // Without a link movement method, taps on the spans in a TextView are not delivered to
        // them.
        agreementTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds the tap handler for an agreement span; it opens the matching agreement URL in the
     * host activity's web view with a Chinese title.
     */
    private PrivacySpan.ClickedCallback configPrivacyClickedEvent(final String defaultClause) {
        return new PrivacySpan.ClickedCallback() {

            @Override
            public void handler(String url) {
                if ("userProtocol".equals(url)) {
                    ((SDKLoginActivity) getActivity()).web("用户协议", Constants.URL_USER_AGREMENT);
                } else if ("privacyProtocol".equals(url)) {
                    ((SDKLoginActivity) getActivity()).web("隐私协议", Constants.URL_PRIVACY_AGREMENT);
                }
            }
        };
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 from the country picker updates the code; if the "code" extra is missing
        // it falls back to 86. For example, code 44 shows "+ 44", and phone numbers are then no
        // longer checked for 11 digits.
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            String countryname = data.getExtras().getString("name");
            String countryen = data.getExtras().getString("en");
            mCountry_code = data.getExtras().getInt("code", 86);
            tvArerCode.setText("+ " + mCountry_code);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // This test stands alone, outside the else-if chain below; every branch matches the
        // clicked view by id.
        if (relArerCode != null && v.getId() == relArerCode.getId()) {// 选择国际区号
            Intent intent = new Intent(getActivity(), CountrySelecterActivity.class);
            // 打开对应的Activity
            startActivityForResult(intent, REQUEST_CODE);
        }
        // The register path runs only when validation passes, then fills userInfo from the trimmed
        // fields.
        if (registerBtn != null && v.getId() == registerBtn.getId()) {// 注册
            if (phoneRegisterSubmit()) {
                String phoneregister = phoneRegisterEt.getText().toString().trim();
                String identification = phoneRegisterIdentificationEt.getText().toString().trim();
                String phoneregisterpwd = phoneRegisterPwdEt.getText().toString().trim();
                // Register stays unclickable for one second (restored below) whether or not a
                // request is sent, which blocks repeated taps.
                registerBtn.setClickable(false);
                userInfo.phone = phoneregister;
                // The same field holds a phone number in phone mode and a username in username
                // mode, so it fills both properties.
                userInfo.username = phoneregister;
                userInfo.password = phoneregisterpwd;
                userInfo.identification = identification;
                // Type "0" means phone sign-up, with a code and a country code; type "1" means
                // username sign-up.
                if (rlIdentification.getVisibility() == View.VISIBLE) {
                    userInfo.registerType = "0";
                } else {
                    userInfo.registerType = "1";
                }
                // Without the agreement box ticked no request is made; only the toast shows.
                if (cbRegisterProtocol.isChecked()) {// 同意协议
                    postGameUserRegister();
                } else {
                    makeToastShort("请阅读“协议”后勾选同意再注册");
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        registerBtn.setClickable(true);
                    }
                }, 1000);

            }
        } else if (tvPhoneRegister != null && v.getId() == tvPhoneRegister.getId()) {// 手机号注册
            // Phone mode: shows the country code and code rows, hides the one-click area, and
            // empties all three inputs so no username carries over.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310),
                    DensityUtil.dip2px(getActivity(), 310));
            linLayout.setLayoutParams(lp);
            linOneClikeLayout.setVisibility(View.GONE);
            relArerCode.setVisibility(View.VISIBLE);
            tvIdentificationLine.setVisibility(View.VISIBLE);
            tvPhoneRegister.setTextColor(Color.parseColor("#23B929"));
            tvPhoneRegisterLine.setVisibility(View.VISIBLE);
            tvUsernameRegister.setTextColor(Color.parseColor("#999999"));
            tvUsernameRegisterLine.setVisibility(View.GONE);

            rlIdentification.setVisibility(View.VISIBLE);// 验证码
            phoneRegisterEt.setText("");
            // Switches the keyboard to phone digits for the phone number.
            phoneRegisterEt.setInputType(InputType.TYPE_CLASS_PHONE);
            phoneRegisterEt.setHint("请输入手机号");
            phoneRegisterIdentificationEt.setText("");
            phoneRegisterPwdEt.setText("");
        } else if (tvUsernameRegister != null && v.getId() == tvUsernameRegister.getId()) {// 用户名注册
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310),
                    DensityUtil.dip2px(getActivity(), 310));
            linLayout.setLayoutParams(lp);
            linOneClikeLayout.setVisibility(View.VISIBLE);
            relArerCode.setVisibility(View.GONE);
            tvIdentificationLine.setVisibility(View.GONE);
            tvPhoneRegister.setTextColor(Color.parseColor("#999999"));
            tvPhoneRegisterLine.setVisibility(View.GONE);

            tvUsernameRegister.setTextColor(Color.parseColor("#23B929"));
            tvUsernameRegisterLine.setVisibility(View.VISIBLE);

            rlIdentification.setVisibility(View.GONE);// 验证码
            // Leaves the code field's text as it was; since the row is hidden, validation and the
            // request's type ignore it.
            phoneRegisterEt.setHint("请输入用户名");
            phoneRegisterEt.setInputType(InputType.TYPE_CLASS_TEXT);
            getGameUserName();
            phoneRegisterPwdEt.setText("");
        } else if (phoneRegister_pwd_view != null && v.getId() == phoneRegister_pwd_view.getId()) {// 密码显示隐藏
            // Checked shows the password in plain text; unchecked masks it again.
            if (phoneRegister_pwd_view.isChecked()) {
                phoneRegisterPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                phoneRegisterPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (cbRegisterProtocol != null && v.getId() == cbRegisterProtocol.getId()) {// 同意游戏的协议

        } else if (getIdentificationTxt != null && v.getId() == getIdentificationTxt.getId()) {// 获取验证码
            String phoneregister = phoneRegisterEt.getText().toString().trim();
            // Only +86 numbers are checked for length (exactly 11 characters after trimming);
            // numbers for other country codes go out unchecked.
            if (mCountry_code == 86 && phoneregister.length() != 11) {
                makeToastShort("输入的手机号位数不对");
                return;
            }
            // Hides the soft keyboard so the countdown shown in the link stays visible.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(phoneRegisterEt.getWindowToken(), 0); //强制隐藏键盘
            }
            userInfo.phone = phoneregister;
            // The first tick comes after 1 s, then one every 1 s. This needs the fresh timer and
            // task that the last reset created.
            timer.schedule(task, 1000, 1000);// TimerTask 开始执行后每隔1秒执行一次
            // Disables the link until a reset makes it clickable again.
            getIdentificationTxt.setClickable(false);
            getGameVerificationCode();

        } else if (backBtn != null && v.getId() == backBtn.getId()) {// 返回上一界面
            // Resets the countdown before leaving, so the next visit starts with a fresh timer,
            // 120 seconds and the default label; goLogin(0) runs even if the reset throws.
            try {
                timer.cancel();
                timer.purge();
                task = new MyTimerTask();
                timer = new Timer();
                secondsLeft = defaultGetIdentificationTime;
                getIdentificationTxt.setText(getStringId("bzsdk_get_identification"));
                getIdentificationTxt.setClickable(true);
            } catch (Exception e) {
            }
            ((SDKLoginActivity) getActivity()).goLogin(0);
        }

    }

    /**
     * Handles tick messages from MyTimerTask on the main thread. Message 1 redraws the remaining
     * seconds. When secondsLeft reaches 0, it stops the timer, rebuilds the timer and task for the next
     * request, and makes the "get code" text clickable again.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only message 1, sent by MyTimerTask, is handled.
            switch (msg.what) {
                case 1:
                    getIdentificationTxt.setText(Html.fromHtml("<u>" + secondsLeft + "秒</u>"));
                    // Zero or below ends the countdown (the timer may tick twice before a message
                    // is handled). The text is drawn just before it is replaced by the default label.
                    if (secondsLeft <= 0) {
                        try {
                            // Cancelling stops further ticks. The new Timer and task are needed
                            // because the cancelled pair cannot be scheduled again.
                            timer.cancel();
                            timer.purge();
                            task = new MyTimerTask();
                            timer = new Timer();
                            secondsLeft = defaultGetIdentificationTime;
                            getIdentificationTxt.setText(getStringId("bzsdk_get_identification"));
                            getIdentificationTxt.setClickable(true);
                        } catch (Exception e) {
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Runs on the Timer's background thread, so it only decrements the counter and hands the UI
     * update to the main-thread handler through message 1. With secondsLeft starting at 120 and a
     * 1-second period, the button shows 119 after the first second and reaches 0 after 120 ticks.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Counts down on the timer thread, while the view is only touched through handler on
            // the main thread.
            secondsLeft--;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast, returning false. For
     * example, in phone mode with +86, "1380000" (7 characters) fails with the wrong-length
     * message before the password is checked.
     */
    private boolean phoneRegisterSubmit() {
        boolean result = false;

        String registerUsernameEtString = phoneRegisterEt.getText().toString().trim();
        // In phone mode with +86, an empty field fails here (0 is not 11) before the emptiness
        // check below; in username mode only emptiness is tested.
        if (mCountry_code == 86 && rlIdentification.getVisibility() == View.VISIBLE && registerUsernameEtString.length() != 11) {
            makeToastShort("输入的手机号位数不对");
            return result;
        } else if (TextUtils.isEmpty(registerUsernameEtString)) {
            makeToastShort("请输入注册手机号");
            return result;
        }
        String pwd = phoneRegisterPwdEt.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            makeToastShort("请输入注册密码");
            return result;
        }
        String identification = phoneRegisterIdentificationEt.getText().toString().trim();
        // The code is required only in phone mode.
        if (rlIdentification.getVisibility() == View.VISIBLE && TextUtils.isEmpty(identification)) {
            makeToastShort("请输入验证码");
            return result;
        }

        // Only Chinese characters are checked here, through Util.isChineseChar; the field with
        // them is cleared so the user retypes it.
        if (Util.isChineseChar(registerUsernameEtString)) {
            phoneRegisterEt.setText("");
            makeToastShort("账号只能由8至12位英文或数字组成");
        } else if (Util.isChineseChar(pwd)) {
            phoneRegisterPwdEt.setText("");
            makeToastShort("密码只能由6至16位英文或数字组成");
        } else {
            result = true;
        }
        return result;
    }

    // 自动获取游戏的用户名
    private void getGameUserName() {
        // A GET with no parameters. The suggested name goes into both the input field and
        // userInfo.username.
        Map<String, Object> params = new HashMap<>();
        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getGameUserName, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
            @Override
            public void onSuccess(GameUserResult response, int id) {
                phoneRegisterEt.setText(response.getUsername());
                userInfo.username = response.getUsername();
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                // Any exception from showing the error toast is caught and ignored.
                try {
                    makeToastShort(errorMsg + "");
                } catch (Exception e) {
                }
            }
        });
    }

    // 游戏-用户注册接口
    private void postGameUserRegister() {
        // The dialog can be dismissed by touching outside it, but the request still goes on; both
        // callbacks dismiss it only if it is still showing.
        progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage("正在注册中");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(true);
        Map<String, Object> params = new HashMap<>();
        params.put("type", userInfo.registerType);
        // Country code is sent only for phone sign-up (type "0").
        if ("0".equals(userInfo.registerType)) {
            params.put("country_code", mCountry_code);
        }
        params.put("username", userInfo.username);
        params.put("mobile", userInfo.phone);
        params.put("code", userInfo.identification);
        params.put("password", userInfo.password);// 密码
        params.put("device", userInfo.device);
        params.put("imeil", userInfo.imeil);
        params.put("deviceinfo", userInfo.deviceinfo);
        // The game, app and agent ids come from static fields on TTWAppService.
        params.put("gameid", TTWAppService.gameid);
        params.put("appid", TTWAppService.appid);
        params.put("agent", TTWAppService.agentid);

        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postGameUserRegister, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
            @Override
            public void onSuccess(GameUserResult response, int id) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On success the server's values replace the local ones (username, sign, uid,
                // mobile, token and others), and userType is set to "1" before the record is saved
                // through UserManager.
                userInfo.userType = "1";
                userInfo.username = response.getApp_username();
                userInfo.sign = response.getApp_sign();
                userInfo.loginTime = response.getApp_logintime();
                userInfo.uid = response.getUid();
                userInfo.phone = response.getMobile();
                userInfo.appuid = response.getApp_uid();
                userInfo.birthday = response.getBirthday();
                userInfo.loginToken = response.getToken();
                UserManager.getInstance(getActivity()).setUserInfo(userInfo);

                // After saving, game messages are fetched through Util.getGameMsg and the host
                // activity switches to the small-account login screen.
                Util.getGameMsg(getActivity());
                // 做成功的反应
                ((SDKLoginActivity) getActivity()).goSmallAccountLogin();
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The server's error text is shown; the fields keep their contents so the user can
                // retry.
                makeToastShort(errorMsg + "");
            }
        });
    }


    /**
     * Requests an SMS code for userInfo.phone with type "0", the current country code and uid "0";
     * onClick sets the phone and starts the countdown just before calling this.
     */
    private void getGameVerificationCode() {

        // The timer of the countdown this request starts; each reset puts a new one in its place.
        final Timer requestTimer = timer;
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", userInfo.phone);
        params.put("type", "0");
        params.put("country_code", mCountry_code);
        params.put("uid", "0");

        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getGameVerificationCode, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
            @Override
            public void onSuccess(GameUserResult response, int id) {
                // On success, the countdown reset is delayed by 120000 ms, which matches the
                // 120-second countdown. This means the user cannot request another code earlier.
                // It does nothing once a reset has replaced the timer, which a later request may
                // be counting down on.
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
                            getIdentificationTxt.setText(getStringId("bzsdk_get_identification"));
                            getIdentificationTxt.setClickable(true);
                        } catch (Exception e) {
                        }
                    }
                }, 120000);
                makeToastShort(response.getMsg());

            }

            @Override
            public void onFaild(int code, String errorMsg) {
                // On failure, whichever countdown is current is reset after 100 ms, so the link
                // becomes clickable almost at once and a new code can be requested.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            timer.cancel();
                            timer.purge();
                            task = new MyTimerTask();
                            timer = new Timer();
                            secondsLeft = defaultGetIdentificationTime;
                            getIdentificationTxt.setText(getStringId("bzsdk_get_identification"));
                            getIdentificationTxt.setClickable(true);
                        } catch (Exception e) {
                        }
                    }
                }, 100);

                // Shows the server's error text after the reset has been scheduled.
                makeToastShort(errorMsg);
            }
        });
    }
}
