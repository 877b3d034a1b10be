/*
 * Shows a real-name verification prompt whose confirm button opens RealNameWebActivity. The
 * constructor saves the login token to the REAL_NAME_INFO preferences and builds the verification
 * URL into the shared TTWAppService.RealNameUrl. The click handler then passes that stored URL to
 * the web activity, together with flag and is_skip.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.floatwindow.RealNameWebActivity;
import com.game.sdk.util.Constants;

public class RealNameDialog extends Dialog{
	
	private Button btnConfirm;
	private TextView tvText;
	
	private String realNameText;
	private String realNameUrl;
	private String loginToken;
	private Context mContext;
	
	private String flag;
	private String is_skip;
	
	public RealNameDialog(Context context,String flag,String is_skip,String realNameUrl,String realNameText,String loginToken, int theme) {
		super(context, theme);
		mContext = context;
		this.flag = flag;
		this.is_skip = is_skip;
		this.realNameUrl = realNameUrl;
		this.realNameText = realNameText;
		this.loginToken = loginToken;
		init(context);
	}
	
	private void init(Context context) {
		// appuid falls back to an empty string when none is stored, so the URL then carries an
		// empty sdk_uid.
		SharedPreferences sp = mContext.getSharedPreferences(Constants.REAL_NAME_INFO, Context.MODE_PRIVATE);
		String appuid = sp.getString("appuid","");
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("loginToken", loginToken);
		editor.commit();
		
		// The appended part starts with "&", so realNameUrl must already end in a query string.
		// For example, with appuid 42 and is_skip "0" the URL gains
		// &sdk_uid=42&sdk_token=<token>&version=...&gameid=...&is_skip=0.
		TTWAppService.RealNameUrl = realNameUrl + "&sdk_uid=" + appuid  + "&sdk_token=" 
				+ loginToken + "&version=" + TTWAppService.sdkVersion + "&gameid=" + TTWAppService.gameid + "&is_skip=" + is_skip;

		int layout_id = context.getResources().getIdentifier("dialog_real_name", "layout",
				context.getPackageName());
		setContentView(layout_id);
        // setCancelable(false) comes last, so in the end neither Back nor an outside touch cancels
        // the dialog. Swapping the two calls would turn cancelling back on, because
        // setCanceledOnTouchOutside(true) also sets the dialog cancelable.
        setCanceledOnTouchOutside(true);
        setCancelable(false);
		
		btnConfirm = (Button) findViewById(getContext().getResources().getIdentifier("btn_confirm", "id", getContext().getPackageName()));
		tvText = (TextView) findViewById(getContext().getResources().getIdentifier("tv_real_name_text", "id", getContext().getPackageName()));
		
		// If the text is empty, the layout's own default text stays in place.
		if(!TextUtils.isEmpty(realNameText)){
			tvText.setText(realNameText);
		}
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				web("实名认证", realNameUrl);
				dismiss();
			}
		});
	}
	
	private void web(String name, String url) {
		Intent intent_view = new Intent(mContext, RealNameWebActivity.class);
		// The intent carries the URL assembled in init, with the uid, token, version, game id and
		// is_skip already appended.
		intent_view.putExtra("url", TTWAppService.RealNameUrl);
		intent_view.putExtra("title", name);
		intent_view.putExtra("is_skip", is_skip);
		intent_view.putExtra("flag", flag);
		
		// NEW_TASK lets startActivity work when mContext is not an Activity.
		intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent_view);

		// With flag "1" the host is finished as well, which needs mContext to be an Activity, or
		// the cast throws.
		if("1".equals(flag)){
			((Activity)mContext).finish();
		}
	}
	
}
