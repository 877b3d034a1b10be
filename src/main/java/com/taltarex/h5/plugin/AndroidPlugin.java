/*
 * Exposes device, package, storage, clipboard, image and permission features as static methods
 * that take and return plain strings, mostly JSON text, so a caller outside Java can reach them
 * without holding Android objects. Every method reaches the Android context through the shared
 * activity returned by YLActivity.GetInstance(). Methods that open another screen only start it
 * with one of the request codes below; the host activity must later pass its activity result into
 * SetActivityResult, which turns it into an AndroidPluginCallback call. Static state is shared
 * across calls: the cached uniqueID, the reused memory-info objects and the pending
 * photographParam that Photograph sets and the camera result consumes. Nearly every failure is
 * caught, logged and turned into null, false, -1, 0 or no action.
 */
package com.taltarex.h5.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.taltarex.h5.YLActivity;
import com.taltarex.h5.imagecrop.Crop;
import com.taltarex.h5.imageloader.MainActivity;
import com.taltarex.h5.logger.Logger;
import com.taltarex.h5.model.DeviceInfo;
import com.taltarex.h5.model.DeviceState;
import com.taltarex.h5.model.NetworkInfo;
import com.taltarex.h5.util.BitmapUtil;
import com.taltarex.h5.util.ParamValidator;
import com.taltarex.h5.util.QRCodeUtil;
import com.taltarex.h5.util.ScreenAdapter;
import com.taltarex.h5.view.UnityEditTextStyle;
import com.taltarex.h5.zxing.ActivityCapture;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AndroidPlugin
{
	/**
	 * Request codes 1 to 4 go to startActivityForResult and are matched again in
	 * SetActivityResult, so they must stay distinct from each other.
	 */
	private static final int RC_SELECT_IMAGE = 1;
	private static final int RC_SCAN_QRCODE = 2;
	private static final int RC_CROP_IMAGE = 3;
	private static final int RC_CAPTURE_IMAGE = 4;
	

	// 关闭应用
	public static void Quit() {
		// Finishing the activity is the only step here; static state such as the cached uniqueID
		// or a pending photographParam is not reset.
		YLActivity.GetInstance().finish();
	}
	
	// 选择图片
	public static void SelectImage(int maxSelection)
	{
		try {
			Intent intent = new Intent(YLActivity.GetInstance(), MainActivity.class);
			// The picker gets the limit under the key maxSelection; the chosen paths arrive later
			// through SetActivityResult, never from this call.
			intent.putExtra("maxSelection", maxSelection);
			YLActivity.GetInstance().startActivityForResult(intent, RC_SELECT_IMAGE);
		} catch (Throwable e) {
			// If the launch fails, the error is only logged and no selection callback will ever
			// follow.
			Logger.e("AndroidPlugin.SelectImage " + e.toString());
		}
	}

	// 扫二维码
	public static void ScanQRCode() {
		try {
			Intent intent = new Intent(YLActivity.GetInstance(), ActivityCapture.class);
			// The decoded text comes back through SetActivityResult under the extra named result.
			YLActivity.GetInstance().startActivityForResult(intent, RC_SCAN_QRCODE);
		} catch (Throwable e) {
			Logger.e("AndroidPlugin.ScanQRCode " + e.toString());
		}
	}

	// 获取内存信息
	// 这2个对象被重复使用，非线程安全
	private static final ActivityManager.MemoryInfo activityMemInfo = new ActivityManager.MemoryInfo();
	private static final android.os.Debug.MemoryInfo debugMemInfo = new android.os.Debug.MemoryInfo();
	/**
	 * Returns JSON with totalMem and availMem in megabytes for the device and usedMem in megabytes
	 * for this process, or null if anything throws.
	 */
	public static String GetMemoryInfo() {
		try {
			ActivityManager am = (ActivityManager)YLActivity.GetInstance().getSystemService(Context.ACTIVITY_SERVICE);
			am.getMemoryInfo(activityMemInfo);
			Debug.getMemoryInfo(debugMemInfo);
			
			JSONObject jO = new JSONObject();
			// API level 16 itself is not above JELLY_BEAN, so on it and older systems totalMem is
			// reported as 0.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {// >4.1才获取系统总内存
				// Bytes to megabytes by two integer divisions, for example 3221225472 / 1024 /
				// 1024 = 3072.
				jO.put("totalMem", activityMemInfo.totalMem / 1024l / 1024l);
			}else {
				jO.put("totalMem", 0);
			}
			jO.put("availMem", activityMemInfo.availMem / 1024l / 1024l);	

			// Adds six kilobyte counters for this process from Debug.MemoryInfo: proportional,
			// private dirty and shared dirty, each for the Dalvik and native heaps.
			int usedMemInKb = debugMemInfo.dalvikPss
					+ debugMemInfo.nativePss + debugMemInfo.dalvikPrivateDirty
					+ debugMemInfo.nativePrivateDirty + debugMemInfo.dalvikSharedDirty
					+ debugMemInfo.nativeSharedDirty;
			// Integer division truncates, so 150000 KB becomes 146 MB.
			jO.put("usedMem", usedMemInKb / 1024);

			return jO.toString();
		} catch (Throwable e) {
			Logger.e("AndroidPlugin.GetMemoryInfo " + e.toString());
			return null;
		}
	}

	// -----------------------------------------------------------------------------------
	// 获取当前包信息
	private static PackageInfo GetCurrentPackageInfo() {
		// Shared by GetPackageInfo and the two traffic counters; a null result means the lookup
		// threw and has already been logged.
		try {
			return YLActivity.GetInstance().getPackageManager().getPackageInfo(
					YLActivity.GetInstance().getPackageName(),
					PackageManager.GET_ACTIVITIES
					| PackageManager.GET_RECEIVERS
					| PackageManager.GET_SERVICES
					| PackageManager.GET_PROVIDERS
					| PackageManager.GET_INSTRUMENTATION
					| PackageManager.GET_SIGNATURES
					| PackageManager.GET_GIDS	// appid gid
					| PackageManager.GET_PERMISSIONS
					| PackageManager.GET_UNINSTALLED_PACKAGES
					| PackageManager.GET_CONFIGURATIONS
					);
		} catch (Throwable e) {
			Logger.e("AndroidPlugin.GetCurrentPackageInfo " + e.toString());
			return null;
		}
	}
	//-----------------------------------------------------------------------------------
	private static String ParseSignature(Signature sig)
	{
		// A null signature yields null, which the callers store as a null entry in their
		// signatures array.
		if(sig == null)
			return null;
		
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// The signature bytes are parsed as an X.509 certificate, so anything that is not a
			// valid certificate falls into the catch and yields null.
			X509Certificate cert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(sig.toByteArray()));

			JSONObject jO = new JSONObject();
			jO.put("SigAlgName", cert.getSigAlgName());
			jO.put("SigAlgOID", cert.getSigAlgOID());
			jO.put("SerialNumber", cert.getSerialNumber());
			jO.put("Version", cert.getVersion());
			jO.put("Issuer", cert.getIssuerDN().toString());
			jO.put("Subject", cert.getSubjectDN().toString());
			// Both validity dates are stored as milliseconds since the epoch.
			jO.put("NotBefore", cert.getNotBefore().getTime());
			jO.put("NotAfter", cert.getNotAfter().getTime());
			// The certificate fields are returned as JSON text, so callers put a string into their
			// array and each element is nested JSON text rather than an object.
			return jO.toString();

		} catch (Throwable e) {
			Logger.e("AndroidPlugin.ParseSignature " + e.toString());
			return null;
		}
	}
	
	// 获取包信息
	public static String GetPackageInfo() {
		try {
			PackageInfo packageInfo = GetCurrentPackageInfo();
			if (packageInfo == null)
				return null;
			
			JSONObject jO = new JSONObject();
			jO.put("packageName", packageInfo.packageName);
			// processName is left out when the package has no application info.
			if(packageInfo.applicationInfo != null) {
				jO.put("processName", packageInfo.applicationInfo.processName);
			}
			jO.put("firstInstallTime", packageInfo.firstInstallTime);
			jO.put("lastUpdateTime", packageInfo.lastUpdateTime);
			jO.put("versionCode", packageInfo.versionCode);
			jO.put("versionName", packageInfo.versionName);

			// The signatures key is omitted entirely when the package reports none.
			if(packageInfo.signatures != null && packageInfo.signatures.length != 0)
			{
				JSONArray sigArray = new JSONArray();
				for(int i=0; i<packageInfo.signatures.length; i++)
				{
					Signature sig = packageInfo.signatures[i];
					String sigStr = ParseSignature(sig);
					sigArray.put(sigStr);
				}
				jO.put("signatures", sigArray);
			}

			return jO.toString();
		} catch (Throwable e) {
			Logger.e("AndroidPlugin.GetPackageInfo " + e.toString());
			return null;
		}
	}
	// ---------------------------------------------------------------
	// 设置剪贴板
	public static void SetClipboardText(String txt) {
		// Null is ignored silently; an empty string is still copied.
		if (txt == null)
			return;

		try {
			ClipboardManager cm = (ClipboardManager)YLActivity.GetInstance().getSystemService(Context.CLIPBOARD_SERVICE);
			// CopyText is only the clip's label; the copied content is txt.
			ClipData cd = ClipData.newPlainText("CopyText", txt);
			cm.setPrimaryClip(cd);
		} catch (Throwable e) {
			Logger.e("AndroidPlugin.SetClipboardText " + e.toString());
		}
	}
	// 读取剪贴板
	public static String GetClipboardText() {
		try {
			ClipboardManager cm = (ClipboardManager)YLActivity.GetInstance().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData cd = cm.getPrimaryClip();
			// No clip, or a clip with no items, gives null.
			if (cd == null || cd.getItemCount() <= 0)
				return null;
			
			ClipData.Item item = cd.getItemAt(0);
			if (item != null) {
				// Only the first item's text is read; any exception here goes to the log and the
				// final null.
				return item.getText().toString();
			}
		} catch (Throwable e) {
			Logger.e("AndroidPlugin.GetClipboardText " + e.toString());
		}
		return null;
	}
	//-----------------------------------------------------------------------------------
	// 显示编辑框
	public static void ShowEditDialog(String text, UnityEditTextStyle editTextStyle) {
		try {
			// Runs on the caller's thread; unlike OpenUrl, CropImage, Vibrate and Photograph, it
			// does not post through runOnUiThread.
			YLActivity.GetInstance().GetViewManager().ShowEditDialog(text, editTextStyle);
		} catch (Throwable e) {
			Logger.e("AndroidPlugin.ShowEditDialog " + e.toString());
		}
	}

	// 隐藏编辑框
	public static void HideEditDialog() {
		try {
			YLActivity.GetInstance().GetViewManager().HideEditDialog();
		} catch (Throwable e) {
			Logger.e("AndroidPlugin.HideEditDialog " + e.toString());
		}
	}
	
	// 供Unity端创建编辑框样式对象
	public static UnityEditTextStyle NewEditTextStyle()
	{
		// A blank style the caller fills in and then hands to ShowEditDialog.
		return new UnityEditTextStyle();
	}

	// 刷新编辑框
	public static void SetEditText(String editText) {
		try {
			YLActivity.GetInstance().GetViewManager().SetEditText(editText);
		} catch (Throwable e) {
			Logger.e("AndroidPlugin.SetEditText " + e.toString());
		}
	}

	// 获取硬件设备信息
	public static String GetDeviceInfo() {
		try {
			// A null DeviceInfo is passed on as a null result.
			DeviceInfo deviceInfo = DeviceInfo.GetDeviceInfo(YLActivity.GetInstance());
			if (deviceInfo == null)
				return null;

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("device", deviceInfo.device);
			jsonObj.put("display", deviceInfo.display);
			jsonObj.put("manufacturer", deviceInfo.manufacturer);
			jsonObj.put("model", deviceInfo.model);
			jsonObj.put("product", deviceInfo.product);
			jsonObj.put("hardware", deviceInfo.hardware);
			jsonObj.put("host", deviceInfo.host);
			jsonObj.put("brand", deviceInfo.brand);
			jsonObj.put("fingerprint", deviceInfo.fingerprint);
			jsonObj.put("board", deviceInfo.board);
			jsonObj.put("hasLightSensor", deviceInfo.hasLightSensor);
			jsonObj.put("sdkVersion", deviceInfo.sdkVersion);
			jsonObj.put("sdk", deviceInfo.sdk);
			jsonObj.put("deviceId", deviceInfo.deviceId);
			jsonObj.put("deviceSoftwareVersion", deviceInfo.deviceSoftwareVersion);
			jsonObj.put("lineNumber", deviceInfo.lineNumber);
			jsonObj.put("networkType", deviceInfo.networkType);
			jsonObj.put("networkClass", deviceInfo.networkClass);
			jsonObj.put("networkOperator", deviceInfo.networkOperator);
			jsonObj.put("networkOperatorName", deviceInfo.networkOperatorName);
			jsonObj.put("simOperator", deviceInfo.simOperator);
			jsonObj.put("simOperatorName", deviceInfo.simOperatorName);
			jsonObj.put("phoneType", deviceInfo.phoneType);

			// androidId is written only when present.
			if (deviceInfo.androidId != null) {
				jsonObj.put("androidId", deviceInfo.androidId);
			}

			return jsonObj.toString();
		} catch (Throwable e) {
			Logger.e("GetDeviceInfo " + e.toString());
		}
		return null;
	}

	// 获取当前网络信息
	public static String GetNetworkInfo() {
		try {
			NetworkInfo info = NetworkInfo.GetNetworkInfo(YLActivity.GetInstance());
			if (info == null) {
				return null;
			}

			JSONObject jsonObj = new JSONObject();
			// Four fields are copied from NetworkInfo; nothing else about the connection is
			// reported.
			jsonObj.put("available", info.available);
			jsonObj.put("networkType", info.networkType);
			jsonObj.put("rssiLevel", info.rssiLevel);		// 当前wifi的信号强度等级
			jsonObj.put("wifiState", info.wifiState);		// 当前wifi的连接状态

			return jsonObj.toString();
		} catch (Throwable e) {
			Logger.e("GetNetworkInfo " + e.toString());
		}
		return null;
	}

	// 获取当前设备状态
	public static String GetDeviceState() {
		try {
			// Only the battery level is reported; if the state lookup throws, the catch returns
			// null.
			DeviceState deviceState = DeviceState.GetCurrentState();

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("batteryLevel", deviceState.batteryLevel);

			return jsonObj.toString();
		} catch (Throwable e) {
			Logger.e("GetDeviceState " + e.toString());
		}
		return null;
	}

	
	//-----------------------------------------------------------------------------------
	// 获取屏幕边缘信息
	public static String GetScreenEdges() {
		try {
			JSONObject jsonObj = new JSONObject();
			// The four edge values come as they are from ScreenAdapter, in whatever units it uses.
			jsonObj.put("left", ScreenAdapter.GetScreenLeftEdge());
			jsonObj.put("right", ScreenAdapter.GetScreenRightEdge());
			jsonObj.put("top", ScreenAdapter.GetScreenTopEdge());
			jsonObj.put("bottom", ScreenAdapter.GetScreenBottomEdge());

			return jsonObj.toString();
		} catch (Throwable e) {
			Logger.e("GetScreenEdges " + e.toString());
		}
		return null;
	}

	//-----------------------------------------------------------------------------------
	// 生成二维码
	public static boolean CreateQRCode(String jsonStr) {
		try {
			// Input must be a JSON object; null input or any other top-level value throws and the
			// method returns false.
			JSONObject jsonObj = (JSONObject)new JSONTokener(jsonStr).nextValue();
			// Missing keys become empty strings; savePath and text must pass ParamValidator, while
			// imagePath is passed on even when empty.
			String savePath = jsonObj.optString("savePath", "");
			String text = jsonObj.optString("text", "");
			String imagePath = jsonObj.optString("imagePath", "");
			if (ParamValidator.IsParamInvalid(savePath) ||
				ParamValidator.IsParamInvalid(text)) {
				return false;
			}
			
			Bitmap bitmap = QRCodeUtil.CreateQRImage(text, imagePath);
			if (bitmap == null) {
				return false;
			}
			
			// Saved without alpha here; the returned flag is the save result.
			boolean result = BitmapUtil.SaveBitmap(savePath, bitmap, false);
			// The bitmap is recycled once written and must not be used afterwards.
			bitmap.recycle();
			return result;
		} catch (Throwable e) {
			Logger.e("CreateQRCode " + e.toString());
		}
		return false;
	}
	//-----------------------------------------------------------------------------------
	// 缩略图
	public static boolean SaveThumbnail(String jsonStr) {
		try {
			JSONObject jsonObj = (JSONObject)new JSONTokener(jsonStr).nextValue();
			String sourcePath = jsonObj.optString("sourcePath", "");
			String savePath = jsonObj.optString("savePath", "");
			// Width and height must both be positive or nothing is done; note that the JSON key
			// circle feeds the circled flag.
			int width = jsonObj.optInt("width", 0);
			int height = jsonObj.optInt("height", 0);
			boolean crop = jsonObj.optBoolean("crop", false);
			boolean alpha = jsonObj.optBoolean("alpha", false);
			boolean circled = jsonObj.optBoolean("circle", false);
			if (ParamValidator.IsParamInvalid(sourcePath) ||
				ParamValidator.IsParamInvalid(savePath) ||
				width <= 0 || height <= 0) {
				return false;
			}
			
			Bitmap bitmap = BitmapUtil.GetThumbnail(sourcePath, width, height, crop, circled);
			if (bitmap == null) {
				return false;
			}
			
			// Unlike CreateQRCode, the caller's alpha flag decides how the file is saved.
			boolean result = BitmapUtil.SaveBitmap(savePath, bitmap, alpha);
			bitmap.recycle();
			return result;
		} catch (Throwable e) {
			Logger.e("SaveThumbnail " + e.toString());
		}
		return false;
	}
	// ---------------------------------------------------------------
	// 保存图片到相册
	public static void SaveImageToPhotoAlbum(String imagePath) {
		try
		{
			// A null or empty path, or a file that does not exist, is skipped without any log.
			if(imagePath == null || "".equals(imagePath))
				return;

			File imageFile = new File(imagePath);
			if (!imageFile.exists())
				return;

			// The image is copied into the media store, with the file name as its title, before
			// the scan broadcast for the original path.
			MediaStore.Images.Media.insertImage(YLActivity.GetInstance().getContentResolver(), imageFile.getAbsolutePath(), imageFile.getName(), null);

			// The media scanner is pointed at the original file through a file URI built from its
			// absolute path.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imageFile.getAbsolutePath()));
			YLActivity.GetInstance().sendBroadcast(intent);
		} catch (Throwable e) {
			Logger.e("AndroidPlugin.SaveImageToPhotoAlbum " + e.toString());
		}
	}
	// ---------------------------------------------------------------
	// 获取App的元信息
	public static String GetAppMetaData(String key) {
		try {
			Context context = YLActivity.GetInstance();
			// If the manifest declares no meta-data, metaData is null, the check below throws and
			// the catch returns null.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(!info.metaData.containsKey(key))
				return null;

			Object obj = info.metaData.get(key);
			if(obj == null)
				return null;

			// Any stored type comes back as text, so an integer 10 becomes "10" and a boolean
			// becomes "true" or "false".
			return String.valueOf(obj);
		} catch (Throwable e) {
			Logger.e("AndroidPlugin.GetAppMetaData " + e.toString());
		}
		return null;
	}

	//-----------------------------------------------------------------------------------
	// 录音功能检测（权限都有，但是录音功能被占用）
	private static boolean IsMicrophoneAvailable()
	{
		AudioRecord audioRecord = null;
		try {
		    // 44100 Hz, mono and 16-bit PCM with the smallest buffer the platform accepts; the
		    // point is only to see whether recording can start.
		    int sampleRateInHz = 44100;
		    int channelConfig = AudioFormat.CHANNEL_IN_MONO;//单声道
		    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;//量化位数
		    int bufferSizeInBytes = 0;
		    bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
		        channelConfig, audioFormat);
		    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz,
		        channelConfig, audioFormat, bufferSizeInBytes);
		    //开始录制音频
		    audioRecord.startRecording();
		    // The state is read right after startRecording; a state still STOPPED is taken to mean
		    // the microphone could not be started.
		    int status = audioRecord.getRecordingState();
		    // The recorder is released before the result is returned so the microphone is not kept
		    // open.
		    audioRecord.release();
		    //结束录制音频
		    
		    if(status == AudioRecord.RECORDSTATE_STOPPED){
		    
		    	return false;
		    }else {
		    
		    	return true;
		    }

		} catch (Throwable e) {
		    Logger.e("AndroidPlugin.IsMicrophoneAvailable " + e.toString());
		    // On failure the recorder, if it was created, is released too, and the microphone
		    // counts as unavailable.
		    if (audioRecord != null) audioRecord.release();
		    return false;
		}
	}

	//检测权限是否拥有
	public static boolean CheckPermission(String permissionStr) {
		try {
			// Null or empty names count as not granted.
			if (permissionStr == null || "".equals(permissionStr)) {
				return false;
			}

			// Any result other than PERMISSION_GRANTED means false; only RECORD_AUDIO gets the
			// extra live check below.
			int permissionResult = ActivityCompat.checkSelfPermission(YLActivity.GetInstance(),permissionStr);
			if (permissionResult != PackageManager.PERMISSION_GRANTED) {
				//没有授权
				return false;
			}
			//如果是录音权限，再判断是否可用状态
			if (permissionStr.equals(Manifest.permission.RECORD_AUDIO)) {
				//有权限 但是否正常可用，true则为支持，false则为不支持
				return IsMicrophoneAvailable();
			}
			//授权
			return true;
		} catch (Throwable e) {
			Logger.e("AndroidPlugin.CheckPermission " + e.toString());
		}
		return false;
	}

	//申请多权限
	public static void RequestPermission(String jsonStr) {
		try {

			if (jsonStr == null || "".equals(jsonStr)) {
				return;
			}

			JSONObject jsonObj = (JSONObject) new JSONTokener(jsonStr).nextValue();
			// A missing or non-array permissions key throws here and is only logged.
			JSONArray jsonArray = jsonObj.getJSONArray("permissions");
			if (jsonArray == null || jsonArray.length() == 0) {
				return;
			}

			String[] permissions = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				permissions[i] = jsonArray.getString(i);
			}

			// Request code 0 is used; the user's answer goes to the activity's permission-result
			// callback, not to SetActivityResult.
			ActivityCompat.requestPermissions(YLActivity.GetInstance(), permissions, 0);
		} catch (Throwable e) {
			Logger.e("AndroidPlugin.RequestPermission " + e.toString());
		}
	}
	
	/**
	 * Returns the absolute path of this app's private files directory, or null.
	 */
	public static String GetInternalStoragePath() {
		try {
			File path = YLActivity.GetInstance().getFilesDir();
			if (path == null) {
				return null;
			}
			
			return path.getAbsolutePath();
		} catch (Throwable e) {
			Logger.e("AndroidPlugin.GetInternalStoragePath " + e.toString());
		}
		return null;
	}

	public static String GetExternalStoragePath() {
		try {
			String state = Environment.getExternalStorageState();
			// The literal mounted is the value of Environment.MEDIA_MOUNTED; in any other state,
			// such as unmounted or read-only, null is returned.
			if (!"mounted".equals(state)) {
				return null;
			}

			File path = Environment.getExternalStorageDirectory();
			if (path == null) {
				return null;
			}

			return path.getAbsolutePath();
		} catch (Throwable e) {
			Logger.e("AndroidPlugin.GetExternalStoragePath " + e.toString());
		}
		return null;
	}
	

	// 获取本应用接收字节数
	public static long GetReceiveByteNum() {
		try {
			PackageInfo packageInfo = GetCurrentPackageInfo();
			if (packageInfo == null)
				return -1;

			// Traffic is counted by the app's Linux uid.
			int uid = packageInfo.applicationInfo.uid;
			// Bytes received since boot for that uid; the platform returns -1 when counting is
			// unsupported, the same value this method uses for failure.
			return TrafficStats.getUidRxBytes(uid);
		} catch (Throwable e) {
			Logger.e("AndroidPlugin.GetReceiveByteNum " + e.toString());
		}
		return -1;
	}

	// 获取本应用发送字节数
	public static long GetTransmitByteNum() {
		try {
			PackageInfo packageInfo = GetCurrentPackageInfo();
			if (packageInfo == null)
				return -1;

			int uid = packageInfo.applicationInfo.uid;
			// Bytes sent since boot, with the same -1 meaning as the receive counter.
			return TrafficStats.getUidTxBytes(uid);
		} catch (Throwable e) {
			Logger.e("AndroidPlugin.GetTransmitByteNum " + e.toString());
		}
		return -1;
	}

	// 获取正在运行的进程名
	public static String GetProcessNames() {
		try {
			ActivityManager am = (ActivityManager)YLActivity.GetInstance().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> pis = am.getRunningAppProcesses();
			// Only process names are returned, in the order the ActivityManager lists them; a null
			// or empty list gives null rather than an empty array.
			if (pis != null && pis.size() != 0) {
				JSONArray jA = new JSONArray();
				for (int i = 0; i < pis.size(); i++) {
					jA.put(pis.get(i).processName);
				}
				return jA.toString();
			}
		} catch (Throwable e) {
			Logger.e("AndroidPlugin.GetProcessNames" + e.toString());
		}
		return null;
	}
	
	// 获取所有包信息
	public static String GetAllPackageInfos() {
		try {
			PackageManager pm = YLActivity.GetInstance().getPackageManager();
			// Only what the reply reads: the signatures (the application info always comes).
			List<PackageInfo> infos = pm.getInstalledPackages(
					PackageManager.GET_SIGNATURES
					 | PackageManager.GET_UNINSTALLED_PACKAGES
					);
			// No packages gives null rather than an empty array.
			if (infos == null || infos.size() == 0) {
				return null;
			}
			
			JSONArray infoArray = new JSONArray();
			for(int i=0; i<infos.size(); i++)
			{
				PackageInfo packageInfo = infos.get(i);
				
				JSONObject jO = new JSONObject();
				jO.put("packageName", packageInfo.packageName);
				if(packageInfo.applicationInfo != null) {
					jO.put("processName", packageInfo.applicationInfo.processName);
					// appName is the label shown to users, loaded through the PackageManager for
					// each package.
					jO.put("appName", packageInfo.applicationInfo.loadLabel(pm).toString());
				}
				jO.put("firstInstallTime", packageInfo.firstInstallTime);
				jO.put("lastUpdateTime", packageInfo.lastUpdateTime);
				jO.put("versionCode", packageInfo.versionCode);
				jO.put("versionName", packageInfo.versionName);

				if(packageInfo.signatures != null && packageInfo.signatures.length != 0)
				{
					JSONArray sigArray = new JSONArray();
					for(int k=0; k<packageInfo.signatures.length; k++)
					{
						Signature sig = packageInfo.signatures[k];
						String sigStr = ParseSignature(sig);
						sigArray.put(sigStr);
					}
					jO.put("signatures", sigArray);
				}

				// One object per package, in the order the PackageManager returned them.
				infoArray.put(jO);
			}
			
			return infoArray.toString();
		} catch (Throwable e) {
			Logger.e("AndroidPlugin.GetAllPackageInfos " + e.toString());
		}
		return null;
	}
	// ---------------------------------------------------------------
	public static void SetActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == RC_SELECT_IMAGE)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				// Paths come back in the Files extra; an empty array is reported as null, the same
				// as a cancel.
				String[] files = data.getStringArrayExtra("Files");
				if(files.length == 0)
				{
					AndroidPluginCallback.OnSelectImage(null);
				}
				else
				{
					AndroidPluginCallback.OnSelectImage(files);
				}
			}
			else
			{
				AndroidPluginCallback.OnSelectImage(null);
			}
		}
		else if(requestCode == RC_SCAN_QRCODE)
		{
			// A cancelled scan sends no callback at all, unlike image selection, which reports
			// null.
			if(resultCode == Activity.RESULT_OK)
			{
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				AndroidPluginCallback.OnScanQRCode(result);
			}
		}
		else if (requestCode == RC_CROP_IMAGE) {
			try {
				JSONObject jsonObj = new JSONObject();
				// result is 1 only for RESULT_OK; cancel and error both give 0.
				jsonObj.put("result", (resultCode == Activity.RESULT_OK) ? 1 : 0);
				
				// 404: 裁剪出错
				if (resultCode == Crop.RESULT_ERROR) {
					// The error extra is cast to Throwable and only its message goes into the
					// JSON.
					Serializable error = data.getSerializableExtra("error");
					if (error != null) {
						Throwable e = (Throwable) error;
						jsonObj.put("error", e.getMessage());
					}
				}
				AndroidPluginCallback.OnCropImage(jsonObj.toString());
			} catch (Exception e) {
				Logger.e("SetActivityResult cropImage " + e.getMessage());
			}
		}
		else if (requestCode == RC_CAPTURE_IMAGE)
		{
			try 
			{
				JSONObject jsonObj = new JSONObject();
				String resultError = null;
				// Each step stops at the first failure and records its message; resultError stays
				// null only when the bitmap was saved.
				if (resultCode == Activity.RESULT_OK)
				{
					if (data == null || data.getExtras() == null) {
						resultError = "data is null";
					}
					else
					{
						Bundle extras = data.getExtras();
						// Because Photograph gives the camera no output URI, the camera returns a
						// small bitmap in the data extra.
						Bitmap bitmap = (Bitmap) extras.get("data");
						if (bitmap == null) {
							resultError = "bitmap is null";
						}
						else
						{
							if (photographParam == null) 
							{
								resultError = "photographParam is null ";
							}
							else
							{
								// Resizing happens only when both sizes are positive; otherwise
								// the captured bitmap is saved at its own size.
								if(photographParam.width > 0 && photographParam.height > 0) 
								{
									Bitmap oldBitmap = bitmap;
									bitmap = BitmapUtil.GetThumbnail(oldBitmap, photographParam.width, photographParam.height, photographParam.crop);
									oldBitmap.recycle();
								}
								
								if (bitmap == null)
								{
									resultError = "get thumbnail fail";
								}
								else
								{
									// Uses the two-argument SaveBitmap, with the path stored by
									// Photograph.
									boolean result = BitmapUtil.SaveBitmap(photographParam.savePath, bitmap);
									bitmap.recycle();
									
									if (result) {
										resultError = null;
									}
									else
									{
										resultError = "save bitmap fail";
									}
								}
							}
						}
					}
				}
				else
				{
					resultError = "resultCode=" + resultCode;
				}
				// The pending parameters are cleared once the outcome is known, so each capture
				// needs its own Photograph call.
				photographParam = null;
				
				// A cancel, where RESULT_CANCELED is 0, produces
				// {"result":false,"msg":"resultCode=0"}.
				if (resultError == null) {
					jsonObj.put("result", true);
				}
				else
				{
					jsonObj.put("result", false);
					jsonObj.put("msg", resultError);
				}
				AndroidPluginCallback.OnPhotograph(jsonObj.toString());
			}
			catch(Exception e)
			{
				Logger.e("SetActivityResult photograph " + e.getMessage());
			}
		}
	}
	// ---------------------------------------------------------------
	// 获取唯一标识
	private static String uniqueID;
	/**
	 * The ID is cached after the first success; a failed attempt caches nothing, so the next call
	 * tries again.
	 */
	public static String GetUniqueID() {
		try {
			if(uniqueID != null)
				return uniqueID;

			TelephonyManager tm = (TelephonyManager) YLActivity.GetInstance().getSystemService(Context.TELEPHONY_SERVICE);
			// If this or any later lookup throws, for example for a missing permission, the whole
			// method logs and returns null.
			String deviceId = tm.getDeviceId();

			// Twelve digits, each the length of a build string modulo 10; a 14-character BRAND
			// gives 4 and a 7-character MODEL gives 7.
			String serial = String.format("%d%d%d%d%d%d%d%d%d%d%d%d",
					Build.BOARD.length() % 10,
					Build.BRAND.length() % 10,
					Build.DEVICE.length() % 10,
					Build.DISPLAY.length() % 10,
					Build.HOST.length() % 10,
					Build.ID.length() % 10,
					Build.MANUFACTURER.length() % 10,
					Build.MODEL.length() % 10,
					Build.PRODUCT.length() % 10,
					Build.TAGS.length() % 10,
					Build.TYPE.length() % 10,
					Build.USER.length() % 10); // 12 digits

			String androidId= Settings.Secure.getString(YLActivity.GetInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
			WifiManager wifi = (WifiManager) YLActivity.GetInstance().getSystemService(Context.WIFI_SERVICE);
			String macAdress = wifi.getConnectionInfo().getMacAddress();

			// Sources are joined in a fixed order and null ones are skipped, so a source that is
			// present in one run and missing in another changes the hash.
			String sourceId = "";
			if(deviceId != null)
				sourceId += deviceId;
			if(serial != null)
				sourceId += serial;
			if(androidId != null)
				sourceId += androidId;
			if(macAdress != null)
				sourceId += macAdress;

			// 求MD5,32位
			MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(sourceId.getBytes(), 0, sourceId.length());
			byte[] digestArray=mDigest.digest();

			String md5 = new String();
			for(int i=0; i<digestArray.length; i++)
			{
				int num = 0;
				// Masking with 0xff makes the byte unsigned; values up to 15 get a leading zero,
				// so 10 becomes "0a" and -16 becomes 240, "f0".
				num=digestArray[i] & 0xff;
				if(num<=15)
				{
					md5+="0";
				}
				md5+=Integer.toHexString(num);
			}
			// Sixteen digest bytes give 32 uppercase hex characters, which are cached for later
			// calls.
			uniqueID = md5.toUpperCase();// 大写形式
			return uniqueID;

		}catch (Throwable e){
			Logger.e("AndroidPlugin.GetUniqueID " + e.toString());
		}
		return null;
	}
	// ---------------------------------------------------------------
	// 获取App启动信息
	public static String GetAppLaunchInfo() {
		// Passed straight through from the activity with no catch, so an exception reaches the
		// caller.
		return YLActivity.GetInstance().GetLaunchInfo();
	}

	// 打开外部网页
	public static void OpenUrl(final String url) {
		// Returns at once; the URL check and the launch happen later on the UI thread.
		YLActivity.GetInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try
				{
					if(url == null || "".equals(url))
						return;

					// The system picks the viewer; if none can handle the URI, the exception is
					// logged.
					Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					YLActivity.GetInstance().startActivity(intent);
				} catch (Throwable e) {
					Logger.e("AndroidPlugin.OpenUrl " + e.toString());
				}
			}
		});
	}
	// ---------------------------------------------------------------
	// 获取键盘高度
	public static int GetKeyboardHeight() {
		try
		{
			// 0 is also what the caller gets when the view manager throws.
			return YLActivity.GetInstance().GetViewManager().GetKeyboardHeight();
		}catch(Throwable e) {
			Logger.e("AndroidPlugin.GetKeyboardHeight " + e.toString());
		}
		return 0;
	}
	// ---------------------------------------------------------------
	// 获取屏幕缩放倍数（density >= 2 时为 density / 2，否则为 1）
	public static float GetScreenScale() {
		try
		{
			Resources resources = YLActivity.GetInstance().getResources();
			if(resources == null)
			{
				return 1.0f;
			}
			
			DisplayMetrics dm = resources.getDisplayMetrics();
			if(dm == null || dm.density < 2.0f)
			{
				return 1.0f;
			}
			
			// For a density of 3.0 this gives 1.5; 2.625 gives 1.3125, and 1.5 falls into the
			// branch above and gives 1.0.
			return dm.density / 2.0f;
			
		}catch(Throwable e){
			Logger.e("AndroidPlugin.GetScreenScale " + e.toString());
		}
		return 1.0f;
	}
	// ---------------------------------------------------------------
	// 裁剪图片
	public static void CropImage(final String param) {
		// Empty input is dropped before anything is posted to the UI thread.
		if(param == null || "".equals(param))
			return;
	
		YLActivity.GetInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject jsonObj = (JSONObject)new JSONTokener(param).nextValue();
					// optString with no default yields an empty string for a missing key, which
					// ParamValidator then checks.
					final String sourcePath = jsonObj.optString("sourcePath");
					final String savePath = jsonObj.optString("savePath");
					final boolean isPng = jsonObj.optBoolean("isPng", false);
					// Both maximum sizes default to 512 when absent.
					final int maxWidth = jsonObj.optInt("maxWidth", 512);
					final int maxHeight = jsonObj.optInt("maxHeight", 512);

					if (ParamValidator.IsParamInvalid(sourcePath)) {
						Logger.e("CropImage sourcePath can't be empty");
						return;
					}
					
					if (ParamValidator.IsParamInvalid(savePath)) {
						Logger.e("CropImage savePath can't be empty");
						return;
					}
					
			        // Starts a square crop from file URIs; the outcome comes back through
			        // SetActivityResult under RC_CROP_IMAGE as JSON for OnCropImage.
			        Crop.of(Uri.fromFile(new File(sourcePath)), Uri.fromFile(new File(savePath))).asSquare().asPng(isPng).withMaxSize(maxWidth, maxHeight).start(YLActivity.GetInstance(), RC_CROP_IMAGE);
					
				} catch (Throwable e) {
					Logger.e("CropImage " + e.toString());
				}
			}
		});
	}
	// ---------------------------------------------------------------
	// 调用系统震动
	public static void Vibrate() {
		YLActivity.GetInstance().runOnUiThread(new Runnable() {
			
			@Override
			@SuppressLint("MissingPermission")
			public void run() {
				try
				{
					Vibrator vibrator;
					vibrator = (Vibrator)YLActivity.GetInstance().getSystemService(Context.VIBRATOR_SERVICE);
					// One fixed 500 ms pulse.
					vibrator.vibrate(500);
				} catch (Throwable e) {
					Logger.e("AndroidPlugin.Vibrate " + e.toString());
				}
		}});
	}
	// ---------------------------------------------------------------
	// 拍照
	private static PhotographParam photographParam;
	
	public static void Photograph(final String param)
	{
		if(param == null || "".equals(param))
			return;
	
		YLActivity.GetInstance().runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				try
				{
					JSONObject jsonObj = (JSONObject)new JSONTokener(param).nextValue();
					
					// A missing savePath becomes null here, which ParamValidator checks.
					String savePath = jsonObj.optString("savePath", null);
					
					if (ParamValidator.IsParamInvalid(savePath))
					{
						Logger.e("Photograph savePath can't be empty");
						return;
					}
					
					// Stored before the camera starts because SetActivityResult reads it when the
					// picture comes back.
					photographParam = new PhotographParam();
					photographParam.savePath = savePath;
					photographParam.width = jsonObj.optInt("width", 0);
					photographParam.height = jsonObj.optInt("height", 0);
					photographParam.crop = jsonObj.optBoolean("crop", false);
					// No output URI is set, which is why the result handler reads the bitmap from
					// the data extra.
					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					YLActivity.GetInstance().startActivityForResult(takePictureIntent, RC_CAPTURE_IMAGE);
				} catch (Throwable e) {
					Logger.e("AndroidPlugin.Photograph " + e.toString());
				}
			}
		});
	}

	// ---------------------------------------------------------------
	// 获取APK内部zip包注释
	public static String GetZipEntryComment(String entryName)
	{
		if (entryName == null || "".equals(entryName)) {
			return null;
		}

		// The APK of this app is opened as an ordinary zip archive.
		String apkPath = YLActivity.GetInstance().getApplicationInfo().sourceDir;
		String result = null;
		
		ZipFile file = null;
		try {
			file = new ZipFile(apkPath);
			// A missing entry, or an entry without a comment, leaves the result null.
			ZipEntry entry = file.getEntry(entryName);
			if (entry != null) {
				result = entry.getComment();
			}
		} catch (IOException e) {
			// Only IOException is caught, so an open or read error is logged and yields null.
			Logger.e("AndroidPlugin.GetChannel " + e.getMessage());
		} finally {
			// The archive is closed on both the success and the error path.
			if (file != null) {				
				try {
					file.close();
				} catch (IOException e) {
					Logger.e("AndroidPlugin.GetChannel " + e.getMessage());
				}
			}
		}
		
		return result;
	}
	// ---------------------------------------------------------------
	
	private static class PhotographParam
	{
		/**
		 * Set by Photograph and read once by SetActivityResult; width or height 0 means the
		 * captured bitmap is saved at its own size.
		 */
		public String savePath;
		public int width;
		public int height;
		public boolean crop;
	}
}
