/*
 * Static helpers for the SDK with no state of their own. Some results go back to the caller;
 * others are written into TTWAppService fields that requests read later, such as the ids from the
 * manifest and the customer-service contacts. The file helpers work on the shared external storage
 * root, so any game using the SDK sees the same files.
 */
package com.game.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GameMsgHint;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class Util {
	/**
	 * Both are requested together, although only the write permission is checked before asking.
	 */
	private static final String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	/**
	 * Matches one character from the common CJK ideograph block. Since isChineseChar uses find,
	 * "abc中" is true.
	 */
	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

	/**
	 * Asks for the storage permissions (request code 1, which SDKLoginActivity answers by reloading
	 * the saved accounts) when they are not granted yet.
	 */
	public static void checkPermission(Context context) {
		// requestPermissions needs an Activity, so any other context skips the request without
		// asking.
		if (!(context instanceof Activity)) {
			return;
		}
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_STORAGE, 1);
		}
	}

	/**
	 * Reads the game's ids from the manifest meta-data BZSDK_GAMEID, BZSDK_APPID and BZSDK_AGENT.
	 */
	public static void getGameAndAppId(Context context) {
		// If lookup of the app's own package fails, the ids keep their earlier values.
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			TTWAppService.gameid = metaString(meta, "BZSDK_GAMEID");
			TTWAppService.appid = metaString(meta, "BZSDK_APPID");
			TTWAppService.agentid = metaString(meta, "BZSDK_AGENT");
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	private static String metaString(Bundle meta, String key) {
		// aapt stores a number-looking value as an int
		Object value = meta == null ? null : meta.get(key);
		// A missing key or no meta-data gives "", never null. An integer 123 gives "123".
		return value == null ? "" : String.valueOf(value);
	}

	/**
	 * The device's Android id, or an id made once and kept in the CONFIG preferences when the
	 * device has none.
	 */
	public static String getDeviceId(Context context) {
		// ANDROID_ID can be null or empty on some devices, and the fallback below covers that
		// case.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
		id = sp.getString("device_id", "");
		if (TextUtils.isEmpty(id)) {
			// The UUID without dashes is 32 hex characters. commit writes it synchronously, so the
			// next call reads the same id.
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("device_id", id).commit();
		}
		return id;
	}

	public static String getUserUa(Context context) {
		return WebSettings.getDefaultUserAgent(context);
	}

	/**
	 * A short toast in the SDK's own look (toast_text_layout).
	 */
	public static void toastText(Context context, String text) {
		// The default toast view is replaced with the SDK layout, while the short duration is
		// kept.
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		View view = LayoutInflater.from(context).inflate(
				context.getResources().getIdentifier("toast_text_layout", "layout", context.getPackageName()), null);
		((TextView) view.findViewById(context.getResources().getIdentifier("tv_toast_text", "id",
				context.getPackageName()))).setText(text);
		toast.setView(view);
		toast.show();
	}

	/**
	 * True exactly when the package manager knows the package.
	 */
	public static boolean checkPackage(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns 0 when the package is not installed.
	 */
	public static int getAppVersion(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * MD5 of this app's signing certificate, lower-case hex.
	 */
	public static String getAppSignMd5(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// With no signatures the result is "", the same as on any error below.
			if (info.signatures == null || info.signatures.length == 0) {
				return "";
			}
			// Only the first signing certificate is hashed.
			byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// A Byte with %02x formats as unsigned, so -1 becomes "ff"; the 16 digest bytes
				// give 32 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Fetches the customer-service contacts and the notice for the account that just logged in.
	 */
	public static void getGameMsg(Context context) {
		Map<String, Object> params = new HashMap<>();
		params.put("gameid", TTWAppService.gameid);
		// A user must be logged in, because getUserInfo is null after a logout.
		params.put("sdk_uid", UserManager.getInstance(context).getUserInfo().appuid);
		params.put("token", UserManager.getInstance(context).getUserInfo().loginToken);
		OkhttpRequestUtil.get(context, ServiceInterface.getGameMsg, params,
				new TCallback<GameMsgHint>(context, GameMsgHint.class) {
					@Override
					public void onSuccess(GameMsgHint response, int id) {
						// These are overwritten only on success; a failure keeps the earlier
						// contacts and notice.
						TTWAppService.service_qq = response.getService_qq();
						TTWAppService.service_tel = response.getService_tel();
						TTWAppService.notice = response.getNotice();
					}

					@Override
					public void onFaild(int code, String msg) {
					}
				});
	}

	public static boolean isChineseChar(String str) {
		return CHINESE.matcher(str).find();
	}

	/**
	 * Reads a file in the external storage root (shared by every game using the SDK); "" when it
	 * does not exist.
	 */
	public static String loadDataFromFile(Context context, String fileName) {
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		if (!file.isFile()) {
			return "";
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The whole file is read into one array sized from its length.
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			// A single read may return fewer bytes than asked for, so the loop repeats it. At end
			// of stream only the n bytes read are decoded.
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			return new String(data, 0, n, StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A read error gives "", just like a missing file.
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Any existing file of that name is overwritten, and write errors are dropped without a
	 * result.
	 */
	public static void saveDataToFile(Context context, String data, String fileName) {
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String getCurrentApplicationName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static void toFloatWebActivity(Context context, String title, String url) {
		Intent intent = new Intent(context, FloatWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		// NEW_TASK lets the page start from an application or service context as well as from an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isScreenPORTRAIT(Context context) {
		// Square or undefined orientations count as not portrait.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static boolean isNetWorkConneted(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Only a mobile network with the LTE subtype counts; other mobile subtypes give false.
	 */
	public static boolean is4G(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated the same as having no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
