/*
 * The host field is prefilled with the current TTWAppService.ip. Confirm stores the trimmed text
 * back into that field, and both buttons close the dialog.
 */
package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.TTWAppService;

/**
 * Hidden dialog (third tap on the login screen's corner) that changes the channel server host,
 * TTWAppService.ip, which the request URLs are built on.
 */
public class ChangeHostIPDialog extends Dialog implements View.OnClickListener {
	private EditText etHost;
	private TextView tvConfirm;
	private TextView tvCancel;

	public ChangeHostIPDialog(Context context, int theme) {
		super(context, theme);
		setContentView(context.getResources().getIdentifier("dialog_change_hostip", "layout",
				context.getPackageName()));
		etHost = (EditText) findViewById(getViewId("et_change_hostip_name"));
		tvConfirm = (TextView) findViewById(getViewId("tv_change_hostip_confirm"));
		tvCancel = (TextView) findViewById(getViewId("tv_change_hostip_cancel"));
		etHost.setText(TTWAppService.ip);
		tvConfirm.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	private int getViewId(String name) {
		return getContext().getResources().getIdentifier(name, "id", getContext().getPackageName());
	}

	@Override
	public void onClick(View v) {
		// Only confirm writes the host; cancel falls through to the dismiss.
		if (v.getId() == tvConfirm.getId()) {
			// The text is trimmed so that stray spaces are not carried into the request URLs.
			TTWAppService.ip = etHost.getText().toString().trim();
		}
		dismiss();
	}
}
