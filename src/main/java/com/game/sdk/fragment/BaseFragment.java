/*
 * Base class for the SDK's fragments, giving them toast helpers that post to the UI thread,
 * run-time resource-id lookup by name, and a privacy-agreement request. Subclasses call the
 * lookups instead of generated R constants, so those need an attached activity when called.
 */
package com.game.sdk.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment {
	private Toast toast;

	/**
	 * The int overloads toast the text of the string resource the id refers to.
	 */
	protected void makeToastLong(final int resId) {
		// Any exception, such as the NullPointerException from getActivity() on a detached
		// fragment, is caught and dropped, so the toast is simply not shown.
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Util.toastText(getActivity(), getActivity().getString(resId));
				}
			});

		} catch (Exception e) {

		}
	}

	protected void makeToastShort(final int resId) {
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Util.toastText(getActivity(), getActivity().getString(resId));
				}
			});

		} catch (Exception e) {

		}
	}

	protected void makeToastLong(final String content) {
		// Null or empty text is skipped before posting to the UI thread; the long and short
		// variants both end in Util.toastText with no duration argument.
		if (!TextUtils.isEmpty(content)) {
			try {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Util.toastText(getActivity(), content + "");
					}
				});

			} catch (Exception e) {

			}
		}

	}

	protected void makeToastShort(final String content) {
		if (!TextUtils.isEmpty(content)) {
			try {

				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Util.toastText(getActivity(), content + "");
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public int getViewId(String idName) {
		// getIdentifier returns 0 when no resource of that name and type exists, so a misspelt
		// name only shows up where the 0 is used.
		return getActivity().getResources().getIdentifier(idName, "id",
				getActivity().getPackageName());
	}

	public int getLayoutId(String layoutName) {
		return getActivity().getResources().getIdentifier(layoutName, "layout",
				getActivity().getPackageName());
	}

	public int getStringId(String stringName) {
		return getActivity().getResources().getIdentifier(stringName, "string",
				getActivity().getPackageName());
	}

	public int getColorId(String colorName) {
		return getActivity().getResources().getIdentifier(colorName, "color",
				getActivity().getPackageName());
	}

	public int getDrawableId(String drawableName) {
		return getActivity().getResources().getIdentifier(drawableName,
				"drawable", getActivity().getPackageName());
	}

	/**
	 * Posts gameid plus the current user's sdk_uid, token and username; a success response is
	 * ignored and a failure only toasts its message.
	 */
	public void AgreePrivacy() {

		Map<String, Object> params = new HashMap<String, Object>();// 这里我写了个Map传递数据过去
		params.put("gameid", TTWAppService.gameid);
		params.put("sdk_uid", UserManager.getInstance(getActivity())
				.getUserInfo().appuid);// 用户id
		params.put("token", UserManager.getInstance(getActivity()).getUserInfo()
				.loginToken);// token
		params.put("username", UserManager.getInstance(getActivity())
				.getUserInfo().username);// 用户名
		
		OkhttpRequestUtil
				.post(getActivity(), ServiceInterface.postMemberA, params,
						new TCallback<GameUserResult>(this.getActivity(),
								GameUserResult.class) {

							@Override
							public void onSuccess(GameUserResult response, int id) {
							}

							@Override
							public void onFaild(int code, String errorMsg) {
								makeToastShort(errorMsg);
							}
						});
	}
}
