/*
 * Loads a JSON index of bundled assets and then answers lookups in it and opens asset streams.
 * Both fields are static and shared, so LoadLocalSettings must run first: until then
 * GetLocalAssetInfo and LoadLocalAsset return null.
 */
package com.taltarex.h5.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.taltarex.h5.logger.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public final class NativeAssetManager
{
    private static AssetManager assetManager = null;
    private static JSONObject nativeFiles = null;
    
    /**
     * Lines are joined without separators before parsing; any failure is only logged and leaves
     * the previous index in place. The first context's AssetManager is reused by all later calls.
     */
    public static void LoadLocalSettings(Context context)
    {
        try
        {
            if (assetManager == null)
            {
                assetManager = context.getAssets();
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open("nativefiles.json")));
            StringBuilder buf = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null)
            {
                buf.append(line);
            }
            br.close();
            nativeFiles = new JSONObject(buf.toString());
        }
        catch (Exception error)
        {
            Logger.e("load nativefiles error " + error.getMessage());
        }
    }
    
    public static JSONObject GetLocalAssetInfo(String appName)
    {
        if (nativeFiles == null || appName == null)
        {
            return null;
        }
        
        // Null when the name is absent or its value is not a JSON object.
        return nativeFiles.optJSONObject(appName);
    }
    
    public static InputStream LoadLocalAsset(String fileName)
    {
        if (fileName == null || "".equals(fileName) || assetManager == null)
        {
            return null;
        }
        
        try
        {
            return assetManager.open(fileName);
        }
        catch (Exception error)
        {
            Logger.e("load local asset error: " + fileName);
            return null;
        }
    }
}
