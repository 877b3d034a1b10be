/*
 * Calls AndroidPlugin's static methods directly after launching the app, and checks them through
 * Robolectric's shadows and the platform APIs. These cover the edit dialog with its style, screen
 * scale, vibration, traffic counters, running process names and installed packages.
 */
package com.taltarex.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.EditText;

import com.game.sdk.ChannelApp;
import com.taltarex.client.MainActivity;
import com.taltarex.h5.view.GamePage;
import com.taltarex.h5.view.UnityEditTextStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** AndroidPlugin calls that a native caller makes directly, without the page bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GamePage.class)
public class AndroidPluginTest {
    @Test
    public void editBoxShowsStyledTextAndHides() throws Exception {
        // The app is launched first; the static calls below act on the running app.
        ChannelApp.launch();
        UnityEditTextStyle style = AndroidPlugin.NewEditTextStyle();
        style.hint = "昵称";
        // maxLength 4 is what truncates the longer text set later.
        style.maxLength = 4;

        AndroidPlugin.ShowEditDialog("abc", style);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The EditText is the first child of the dialog's content view.
        EditText edit = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("abc", edit.getText().toString());
        assertEquals("昵称", edit.getHint().toString());
        // No keyboard appears under Robolectric, so the height is expected to be 0.
        assertEquals(0, AndroidPlugin.GetKeyboardHeight());

        AndroidPlugin.SetEditText("abcdef");
        // "abcdef" is cut to its first 4 characters.
        assertEquals("abcd", edit.getText().toString()); // held to maxLength
        AndroidPlugin.HideEditDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void screenScaleVibrationTrafficProcessesAndPackages() throws Exception {
        RuntimeEnvironment.setQualifiers("xxhdpi");
        MainActivity main = ChannelApp.launch().main;
        // With xxhdpi qualifiers, the expected scale is 1.5.
        assertEquals(1.5f, AndroidPlugin.GetScreenScale(), 0.001f);

        AndroidPlugin.Vibrate();
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        // One vibration of 500 ms.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        int uid = main.getApplicationInfo().uid;
        // Both byte counts must match TrafficStats for the app's own uid.
        assertEquals(TrafficStats.getUidRxBytes(uid), AndroidPlugin.GetReceiveByteNum());
        assertEquals(TrafficStats.getUidTxBytes(uid), AndroidPlugin.GetTransmitByteNum());

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.talrovex.tsqt.quick:web";
        ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        // Exactly one running process is set, so the names come back as a one-element JSON array.
        shadowOf(am).setProcesses(Collections.singletonList(process));
        assertEquals("[\"com.talrovex.tsqt.quick:web\"]", AndroidPlugin.GetProcessNames());

        String packages = AndroidPlugin.GetAllPackageInfos();
        assertTrue(packages.contains("\"packageName\":\"com.talrovex.tsqt.quick\""));
        // Installed packages are listed as JSON objects with the package name and the app's label.
        assertTrue(packages.contains("\"appName\":\"H5游戏\""));
    }
}
