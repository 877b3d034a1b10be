/*
 * Inflates bangding_view_layout with two buttons and routes taps by view id. The first asks
 * SDKLoginActivity for the bind-phone step. The second finishes the host activity, so the login
 * window ends without binding.
 */
package com.game.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.game.sdk.ui.SDKLoginActivity;

/**
 * Offers to bind a phone after a login without one: "bind now" opens the bind-phone screen,
 * "later" closes the login window.
 */
public class BangdingFragment extends BaseFragment implements OnClickListener {
	private Button liJiBangDingBtn;
	private Button shaoHouBangDingBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId("bangding_view_layout"), null);
		liJiBangDingBtn = (Button) view.findViewById(getViewId("liJiBangDingBtn"));
		shaoHouBangDingBtn = (Button) view.findViewById(getViewId("shaoHouBangDingBtn"));
		liJiBangDingBtn.setOnClickListener(this);
		shaoHouBangDingBtn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Tapped views are matched against the buttons' own ids, which were resolved through
		// getViewId.
		if (v.getId() == liJiBangDingBtn.getId()) {
			((SDKLoginActivity) getActivity()).goBangdingPhone();
		} else if (v.getId() == shaoHouBangDingBtn.getId()) {
			// Finishing the activity is the only action on this path.
			getActivity().finish();
		}
	}
}
