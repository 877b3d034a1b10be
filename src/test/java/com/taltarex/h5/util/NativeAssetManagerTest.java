/*
 * Checks NativeAssetManager against the settings file shipped with the app: known entries and
 * files are found, and unknown ones give null.
 */
package com.taltarex.h5.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAssetManagerTest {
    @Test
    public void settingsAreReadFromTheShippedFileAndMissingAssetsGiveNull() throws Exception {
        // Settings must be loaded before any lookup below.
        NativeAssetManager.LoadLocalSettings(RuntimeEnvironment.getApplication());

        // "game" has an entry in the shipped settings; "other" does not.
        assertNotNull(NativeAssetManager.GetLocalAssetInfo("game"));
        assertNull(NativeAssetManager.GetLocalAssetInfo("other"));
        assertNotNull(NativeAssetManager.LoadLocalAsset("nativefiles.json"));
        assertNull(NativeAssetManager.LoadLocalAsset("no-such-file.js"));
    }
}
