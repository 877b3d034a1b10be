/*
 * Lets a logged-in user bind a phone number to their account in two requests: first a verification
 * code is fetched for the typed number, then the number and code are posted to bind it. initView
 * looks up every widget by resource name and routes clicks to onClick, which validates input,
 * starts a one-second countdown and calls getGameVerificationCode or bindMobile. The countdown is
 * shared state: the timer thread decrements secondsLeft, the handler redraws the label on the main
 * thread, and three places reset timer, task and secondsLeft together. The chosen country code, 86
 * by default, is kept in mCountry_code and sent with both requests.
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
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnClickListener itself so a single onClick serves every clickable widget, telling
 * them apart by view id.
 */
public class BangdingPhoneFragment extends BaseFragment implements
		OnClickListener {
	/**
	 * Taken from UserManager in initView; onClick writes phone and identification into it before
	 * the requests read them back as parameters.
	 */
	private UserInfo userInfo;
	// 绑定手机
	private LinearLayout bindPhone;
	/**
	 * Result panel that replaces bindPhone once bindMobile gets any answer, success or failure.
	 */
	private LinearLayout bindStateLayout;

	private EditText bindPhonenumberET;
	private EditText bindIdentificationET;
	private TextView bindPhoneBdentificationTxt;
	private ImageView ivCleanText ;
	private Button bindPhoneBtn;

	private ImageView bindStateIcon;
	private TextView bindStateTxt;

	private ImageView bindBackBtn;
	public static final BangdingPhoneFragment newInstance() {
		return new BangdingPhoneFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Layouts and ids are resolved by name at run time through BaseFragment, so a renamed
		// resource gives id 0 rather than a compile error.
		int layout_id = getLayoutId("bangding_phone_view_layout");
		View bindingPhoneView = inflater.inflate(layout_id, null);
		initView(bindingPhoneView);
		return bindingPhoneView;
	}

	private void initView(View bindingPhoneView) {
		userInfo = UserManager.getInstance(getActivity()).getUserInfo();
		relArerCode = bindingPhoneView.findViewById(getViewId("rel_bangding_phone_arer_code_layout"));
		tvArerCode = (TextView)bindingPhoneView.findViewById(getViewId("tv_bangding_phone_arer_code"));
		// 绑定手机
		bindPhone = (LinearLayout) bindingPhoneView
				.findViewById(getViewId("bindPhone"));
		bindStateLayout = (LinearLayout) bindingPhoneView
				.findViewById(getViewId("bindStateLayout"));

		ivCleanText = (ImageView)bindingPhoneView.findViewById(getViewId("iv_bangding_phone_clean_text"));
		bindPhonenumberET = (EditText) bindingPhoneView
				.findViewById(getViewId("bindPhonenumberET"));
		bindIdentificationET = (EditText) bindingPhoneView
				.findViewById(getViewId("bindIdentificationET"));
		bindPhoneBdentificationTxt = (TextView) bindingPhoneView
				.findViewById(getViewId("bindPhoneBdentificationTxt"));
		bindPhoneBtn = (Button) bindingPhoneView
				.findViewById(getViewId("bindPhoneBtn"));

		bindStateIcon = (ImageView) bindingPhoneView
				.findViewById(getViewId("bindStateIcon"));

		bindStateTxt = (TextView) bindingPhoneView
				.findViewById(getViewId("bindStateTxt"));

		bindBackBtn = (ImageView) bindingPhoneView
				.findViewById(getViewId("bindBackBtn"));

		bindPhoneBdentificationTxt.setOnClickListener(this);
		ivCleanText.setOnClickListener(this);
		bindPhoneBtn.setOnClickListener(this);
		// Stays disabled until the phone field's watcher sees at least one character.
		bindPhoneBtn.setEnabled(false);
		bindBackBtn.setOnClickListener(this);
		relArerCode.setOnClickListener(this);


		bindPhonenumberET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty field hides the clear icon and greys out and disables submit; any text
				// re-enables it, so the button tracks only emptiness, not whether the number is
				// valid.
				if(s.length() == 0){
					ivCleanText.setVisibility(View.GONE);
					bindPhoneBtn.setBackgroundResource(getActivity().getResources().getIdentifier("shape_corner_gray_sel", "drawable", getActivity()
							.getPackageName()));
					bindPhoneBtn.setEnabled(false);
				}else {
					ivCleanText.setVisibility(View.VISIBLE);
					bindPhoneBtn.setBackgroundResource(getActivity().getResources().getIdentifier("shape_corner_6_green_sel", "drawable", getActivity()
							.getPackageName()));
					bindPhoneBtn.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		bindIdentificationET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the label colour follows this field; the submit button's state depends on
				// the phone field alone.
				if(s.length() == 0){
					bindPhoneBdentificationTxt.setTextColor(Color.parseColor("#7ECAA5"));
				}else {
					bindPhoneBdentificationTxt.setTextColor(Color.parseColor("#0F9D58"));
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

	private TextView tvArerCode;
	private View relArerCode;
	/**
	 * Stays 86 until a country is picked; the 11-character length rule applies only while it is
	 * 86.
	 */
	private int mCountry_code = 86;
	// 选择国家
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 from the country picker counts; the code extra falls back to 86 if
		// absent, and the label shows e.g. "+ 44" for code 44.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == 1) {
				String name = data.getExtras().getString("name");
				String en = data.getExtras().getString("en");
				mCountry_code = data.getExtras().getInt("code", 86);
				tvArerCode.setText("+ "+ mCountry_code);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	private int REQUEST_CODE = 4;

	@Override
	public void onClick(View v) {

		// These two checks stand apart from the else-if chain below, which is still evaluated for
		// the same clicked view.
		if (ivCleanText != null && v.getId() == ivCleanText.getId()) {
			bindPhonenumberET.setText("");
		}

		if (relArerCode != null && v.getId() == relArerCode.getId()) {
			Intent intent = new Intent(getActivity(),
					CountrySelecterActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
		}
		// 手机绑定获取验证码
		if (bindPhoneBdentificationTxt != null
				&& v.getId() == bindPhoneBdentificationTxt.getId()) {
			String phoneBangding = bindPhonenumberET.getText().toString()
					.trim();
			// With code 86 exactly 11 characters are required, so an 11-character entry passes and
			// a 10-character one is rejected; other codes skip the length check.
			if(mCountry_code == 86 && phoneBangding.length() != 11){
				makeToastShort("输入的手机号位数不对");
				return;
			}else {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(bindPhonenumberET.getWindowToken(), 0);
				}
				// Stored in userInfo because getGameVerificationCode reads the number from there.
				userInfo.phone = phoneBangding;
				// Counts down once per second from 120; the handler resets the timer when secondsLeft
				// reaches 0. A java.util.Timer cannot be rescheduled after cancel, so every reset
				// must create both a fresh Timer and a fresh MyTimerTask before the next schedule
				// call.
				timer.schedule(task, 1000, 1000);
				// Made unclickable so the same task is not scheduled twice, which Timer would
				// reject with IllegalStateException; only a reset makes it clickable again.
				bindPhoneBdentificationTxt.setClickable(false);
				getGameVerificationCode();
			}
		} else if (bindPhoneBtn != null //手机绑定提交
				&& v.getId() == bindPhoneBtn.getId()) {
			// After posting, the button is locked for one second so a double tap does not send two
			// bind requests; the delayed Runnable unlocks it whatever the request's outcome.
			if (phoneBangdingSubmit()) {
				String identification = bindIdentificationET.getText()
						.toString().trim();
				userInfo.identification = identification;
				bindPhoneBtn.setClickable(false);
				bindMobile();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						bindPhoneBtn.setClickable(true);
					}
				}, 1000);
			}
		} else if (bindBackBtn != null
				&& v.getId() == bindBackBtn.getId()) {
			getActivity().finish();
		}
	}

	// 绑定提交前校验输入
	private boolean phoneBangdingSubmit() {
		// 验证手机号码
		String phoneBangding = bindPhonenumberET.getText()
				.toString().trim();
		// Order matters: with code 86 an empty field fails the length check first, so the
		// empty-number message only appears for other country codes.
		if(mCountry_code == 86 && phoneBangding.length() != 11){
			makeToastShort("输入的手机号位数不对");
			return false;
		}else if (TextUtils.isEmpty(phoneBangding)) {
			makeToastShort("请输入注册手机号");
			return false;
		}

		String identification = bindIdentificationET.getText().toString()
				.trim();
		if (TextUtils.isEmpty(identification)) {
			makeToastShort("请输入验证码");
			return false;
		}
		return true;

	}

	/**
	 * Shared between the main thread and the Timer thread: the task decrements secondsLeft, the
	 * handler reads and resets it.
	 */
	int defaultGetIdentificationTime = 120;
	int secondsLeft = defaultGetIdentificationTime;
	Timer timer = new Timer();
	MyTimerTask task = new MyTimerTask();

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so no further ticks are posted once the fragment is destroyed.
		timer.cancel();
	}

	/**
	 * Runs on the Timer's own thread, so it only counts and hands off; every view update happens
	 * in handler on the main thread.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			secondsLeft--;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * Handler bound to the main looper: it updates the countdown label and, at zero, cancels the
	 * timer, builds a new Timer and task, restores secondsLeft to 120 and makes the label clickable
	 * again.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// With a one-second period the first message shows 119 and the 120th shows 0,
				// about 120 seconds after the click.
				bindPhoneBdentificationTxt.setText(Html.fromHtml("<u>"
						+ secondsLeft + "秒</u>"));
				// Reaching 0 (or below, when the timer ticked twice before a message was handled)
				// and the delayed reset in getGameVerificationCode both do the same reset; whichever
				// runs first wins, and the later one does nothing once the timer has been replaced.
				if (secondsLeft <= 0) {
					try {
						timer.cancel();
						timer.purge();
						task = new MyTimerTask();
						timer = new Timer();
						secondsLeft = defaultGetIdentificationTime;
						bindPhoneBdentificationTxt
								.setText(getStringId("bzsdk_get_identification"));
						bindPhoneBdentificationTxt.setClickable(true);
					} catch (Exception e) {

					}
				}

				break;
			}
		}
	};

	// 获取手机绑定验证码
	private void getGameVerificationCode() {
		// The timer of the countdown this request starts; each reset puts a new one in its place.
		final Timer requestTimer = timer;
		// Sends the number, type "1", the country code and the account uid as a GET request.
		Map<String, Object> params = new HashMap<String, Object>();// 这里我写了个Map传递数据过去
		params.put("mobile", userInfo.phone);// 手机号码
		params.put("type", "1");
		params.put("country_code", mCountry_code);
		params.put("uid", userInfo.uid);
		OkhttpRequestUtil.get(getActivity(),
						ServiceInterface.getGameVerificationCode, params,
						new TCallback<GameUserResult>(getActivity(),
								GameUserResult.class) {

							@Override
							public void onSuccess(GameUserResult response, int id) {
								// On success the button is unlocked again only after 120 seconds,
								// the same span as the countdown, so the user cannot request a
								// second code early. It does nothing once a reset has replaced the
								// timer, which a later request may be counting down on.
								new Handler().postDelayed(new Runnable() {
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
											bindPhoneBdentificationTxt
													.setText(getStringId("bzsdk_get_identification"));
											bindPhoneBdentificationTxt.setClickable(true);
										} catch (Exception e) {
										}
									}
								}, 1000 * 120);
								makeToastShort(response.getMsg());

							}

							@Override
							public void onFaild(int code, String errorMsg) {
								// On failure the countdown is reset after 100 ms without the
								// requestTimer check that onSuccess makes, so the user can request
								// again almost at once.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										try {
											timer.cancel();
											timer.purge();
											task = new MyTimerTask();
											timer = new Timer();
											secondsLeft = defaultGetIdentificationTime;
											bindPhoneBdentificationTxt
													.setText(getStringId("bzsdk_get_identification"));
											bindPhoneBdentificationTxt.setClickable(true);
										} catch (Exception e) {
										}
									}
								}, 100);

								makeToastShort(errorMsg);
							}
						});
	}

	// 手机绑定
	private void bindMobile() {
		// Reads phone and identification from userInfo, so onClick must store both before calling
		// this.
		Map<String, Object> params = new HashMap<String, Object>();// 这里我写了个Map传递数据过去
		params.put("mobile", userInfo.phone);// 手机号码
		params.put("code", userInfo.identification);// 验证码
		params.put("uid", userInfo.uid);// 用户id
		params.put("country_code", mCountry_code);
		params.put("sdk_uid", userInfo.appuid);// 用户id
		params.put("token", userInfo.loginToken);// token
		params.put("gameid", TTWAppService.gameid);
		OkhttpRequestUtil
				.post(getActivity(), ServiceInterface.isGameBangdingPhone,
						params, new TCallback<GameUserResult>(getActivity(),
								GameUserResult.class) {

							@Override
							public void onSuccess(GameUserResult response,
									int id) {

								// Both outcomes hide the form and show the result panel, differing
								// only in icon and text; nothing here makes the form visible
								// again.
								bindPhone.setVisibility(View.GONE);
								bindStateLayout.setVisibility(View.VISIBLE);
								bindStateIcon
										.setImageResource(getActivity()
												.getResources()
												.getIdentifier(
														"bind_state_true",
														"drawable",
														getActivity()
																.getPackageName()));
								bindStateTxt.setText("手机号绑定成功！");
							}

							@Override
							public void onFaild(int code, String errorMsg) {

								bindPhone.setVisibility(View.GONE);
								bindStateLayout.setVisibility(View.VISIBLE);
								bindStateIcon
										.setImageResource(getActivity()
												.getResources()
												.getIdentifier(
														"bind_state_false",
														"drawable",
														getActivity()
																.getPackageName()));
								bindStateTxt.setText("手机号绑定失败！");

								try {
									// Appending "" turns a null errorMsg into the text "null",
									// which then passes the empty check in makeToastShort.
									makeToastShort(errorMsg + "");
								} catch (Exception e) {
								}
							}
						});
	}

}
