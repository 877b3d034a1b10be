package com.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.DeviceMsg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangeHostIPDialogTest {
	private final String savedIp = TTWAppService.ip;

	@After
	public void restoreHost() {
		TTWAppService.ip = savedIp;
	}

	@Test
	public void thirdTapOnHiddenCornerOpensDialogThatSetsTheHost() {
		// Nothing listens on this loopback port, so the screen's own requests fail at once.
		TTWAppService.ip = "127.0.0.1:1";
		TTWAppService.dm = new DeviceMsg();
		TTWAppService.dm.imeil = "test-device";
		// The login window as it opens after a logout: straight on the account screen.
		SDKLoginActivity activity = Robolectric.buildActivity(SDKLoginActivity.class,
				new Intent().putExtra("isExit", true)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View corner = activity.findViewById(id(activity, "tv_bzsdk_to_change_ip"));
		corner.performClick();
		corner.performClick();
		assertFalse(ShadowDialog.getLatestDialog() instanceof ChangeHostIPDialog);
		corner.performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ChangeHostIPDialog);
		assertTrue(dialog.isShowing());
		EditText host = (EditText) dialog.findViewById(id(activity, "et_change_hostip_name"));
		assertEquals("127.0.0.1:1", host.getText().toString());
		host.setText("127.0.0.1:18080");
		dialog.findViewById(id(activity, "tv_change_hostip_confirm")).performClick();

		assertEquals("127.0.0.1:18080", TTWAppService.ip);
		assertFalse(dialog.isShowing());
	}

	private static int id(SDKLoginActivity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}
}
