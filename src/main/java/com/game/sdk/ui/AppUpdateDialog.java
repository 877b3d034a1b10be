/*
 * Shows a non-cancelable dialog that downloads an update APK over HTTP with resume support,
 * records progress in preferences and launches the system installer. setAppUpdateData must run
 * first: it sets downloadUrl and appVersionName, which build the request and the file name, and
 * then either deletes a leftover file or restores saved progress through getData. The button's
 * text works as the state machine: onClick, toClike, the connectivity receiver and both handlers
 * read or set the same literal strings, so they must stay identical. Starting or resuming runs
 * runnable on a new thread, which appends bytes to the file, updates mLoadedByteLength, posts to
 * handler to redraw the bar and calls saveData after each chunk.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.game.sdk.util.Util;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用更新 Dialog
 */
@SuppressLint("NewApi")
public class AppUpdateDialog extends Dialog implements View.OnClickListener {
	/**
	 * Context from the constructor; used for resources, preferences, receiver registration and
	 * starting the installer activity.
	 */
	private Context mContext;

	private Button updateBtn;
	private View appIcon;
	private View currentProcessLayout;
	private TextView versionNameTxt;
	private TextView gameNameTxt;
	private TextView processTxt;
	private SeekBar downloadProcess;
	private ListView updateListView;

	/**
	 * Used only by makePath, below API 24, as a folder under the external storage root.
	 */
	private static final String FOLDER_PATH = "/7723game/"; // 下载文件夹名称
	/**
	 * getMemoryCacheSize substitutes this when mMemoryCacheSize is zero; the value is only written
	 * to and read from the saved record.
	 */
	private static final int DEFAULT_MEMORY_CACHE_SIZE = 100; // 内存缓存默认大小
	private String appVersionName = "";
	private String appName = "";
	private String downloadUrl = "";
	/**
	 * Written by the download thread and read on the UI thread by handler and getData.
	 */
	private long mLoadedByteLength;// 已加载的字节长度
	private long mTotalByteLength;// 总的字节长度
	/**
	 * The download loop checks this after every read, so clearing it stops the thread after at
	 * most one more chunk.
	 */
	private boolean mIsDownloading = false;// 是否正在下载
	private volatile Thread mDownloadThread;// 当前的下载线程，被暂停后又继续时换下的线程不再写文件
	/**
	 * Cleared on first use so handler opens the installer automatically only once, even if another
	 * 100 percent message arrives.
	 */
	private boolean mIsInstall = true;// 是否安装
	private int mMemoryCacheSize;// 内存缓存大小
	/**
	 * Filled lazily by getFilePath, or replaced by the saved record in getData.
	 */
	private String mFilePath;// 文件路径
	private String mFileName;// 文件名

	/**
	 * init builds and binds every view here, so the widgets already exist when setAppUpdateData is
	 * called.
	 */
	public AppUpdateDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * 初始化
	 */
	private void init(Context context) {
		mContext = context;
		// Resolved by name at runtime, so the host package must contain a layout named
		// dialog_game_update; getIdentifier returns 0 when it does not.
		int layoutId = context.getResources().getIdentifier(
				"dialog_game_update", "layout", context.getPackageName());

		// 透明状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			// On API 19 and 20 only the status bar is made translucent.
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// 透明状态栏和导航栏
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			// On API 21+ the translucent flags are swapped for full-screen layout flags and
			// transparent bar colors, so content draws behind both bars without the system scrim.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}

		// Must precede initWidget, because findViewById only finds views after the layout is set.
		setContentView(layoutId);
		setCanceledOnTouchOutside(false);
		// Neither the back key nor taps outside the window dismiss the dialog.
		setCancelable(false);
		initWidget();
		PackageManager pm = context.getPackageManager();
		appName = context.getApplicationInfo().loadLabel(pm).toString();
		this.gameNameTxt.setText(appName);
		Util.checkPermission(mContext);// 动态申请读写存储器的权限
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		// Every view is looked up by name, so each of these ids must exist in dialog_game_update
		// or the listener and setEnabled calls below fail.
		updateBtn = (Button) findViewById(getContext().getResources()
				.getIdentifier("updateBtn", "id",
						getContext().getPackageName()));
		appIcon = findViewById(getContext().getResources()
				.getIdentifier("appIcon",
			"id", getContext().getPackageName()));
		currentProcessLayout = findViewById(getContext().getResources()
				.getIdentifier("currentProcessLayout", "id",
						getContext().getPackageName()));
		versionNameTxt = (TextView) findViewById(getContext().getResources()
				.getIdentifier("versionNameTxt", "id",
						getContext().getPackageName()));
		gameNameTxt = (TextView) findViewById(getContext().getResources()
				.getIdentifier("gameNameTxt", "id",
						getContext().getPackageName()));
		processTxt = (TextView) findViewById(getContext().getResources()
				.getIdentifier("processTxt", "id", getContext().getPackageName()));
		downloadProcess = (SeekBar) findViewById(getContext().getResources()
				.getIdentifier("downloadProcess", "id",
						getContext().getPackageName()));
		updateListView = (ListView) findViewById(getContext().getResources()
				.getIdentifier("update_listview_msg", "id",
						getContext().getPackageName()));

		updateBtn.setOnClickListener(this);
		// Disabled so the user cannot drag it; progress is set only from code.
		downloadProcess.setEnabled(false);

		// 获取手机软件icon和名称
		PackageManager pm = mContext.getPackageManager();
		// Local variable; it shadows the field that init fills.
		String appName = mContext.getApplicationInfo().loadLabel(pm).toString();
		gameNameTxt.setText(appName);
		Drawable background = mContext.getApplicationInfo().loadIcon(
				mContext.getPackageManager());
		// Set as a background, so the drawable is stretched to the view's bounds.
		appIcon.setBackground(background);
	}

	// 更新描述信息
	String[] descriptions = new String[] {};

	/**
	 * Shows one row per entry of the outer descriptions array, read on every call, so it reflects
	 * the array setAppUpdateData assigned before setting the adapter.
	 */
	class UpdateMsgAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return descriptions.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			// Inflates a row only when no recycled view is offered, and keeps its TextView in the
			// tag so reuse skips the lookup.
			if (convertView == null) {
				// Inflated with a null parent, so the item layout's root layout parameters are not
				// applied.
				convertView = LayoutInflater.from(mContext).inflate(
								mContext.getResources()
										.getIdentifier("item_update_list_msg", "layout", mContext.getPackageName()),
										null);
				viewholder = new ViewHolder();
				viewholder.description = (TextView) convertView
						.findViewById(mContext.getResources()
								.getIdentifier("tv_item_update_msg", "id", mContext.getPackageName()));
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			viewholder.description.setText(descriptions[position]);
			return convertView;
		}
	}

	class ViewHolder {
		TextView description;// 描述
	}

	/**
	 * 初始化数据
	 * 
	 * @param downloadUrl
	 *            更新应用的地址
	 */
	public void setAppUpdateData(String downloadUrl, String size, String versionname,
			String[] description) {
		// Order matters: appVersionName feeds getFileName, and downloadUrl is compared in getData,
		// so both must be set before the preference check below.
		this.downloadUrl = downloadUrl;
		this.appVersionName = versionname;
		versionNameTxt.setText("V" + appVersionName);
		// Arrays.toString wraps entries in brackets joined by ", ", so dropping the first and last
		// characters leaves the joined text: {"a","b"} gives "[a, b]" then "a, b", while {} or
		// {""} gives "[]" then "" and hides the list.
		String str = Arrays.toString(description);
		str = str.substring(1, str.length() - 1);
		if (description != null && !TextUtils.isEmpty(str)) {
			descriptions = description;
			// 更新描述信息
			UpdateMsgAdapter adapter = new UpdateMsgAdapter();
			updateListView.setAdapter(adapter);
		} else {
			updateListView.setVisibility(View.GONE);
		}

		// A non-empty "downloadTool" record means an earlier download can be resumed.
		SharedPreferences sp = mContext.getSharedPreferences("downloadTool",
				Context.MODE_PRIVATE);
		// 从当前 SharedPreferences 对象中查找出 downloadTool = String 对象
		String info = sp.getString("downloadTool", null);
		// 初始化
		if (TextUtils.isEmpty(info)) {
			// With no record, a file at the computed path was never tracked, so it is removed
			// rather than appended to later.
			File file = new File(getFilePath());
			// 没有下载记录时，删除残留的旧文件
			if (file.exists() && file.isFile()) {
				file.delete();
				System.gc();
			}
		} else {
			// 获取下载的相关数据
			getData();
		}
	}

	@Override
	public void onClick(View view) {// 立即更新、暂停、继续下载、立即安装

		// Read before any confirmation dialog, so the later callback acts on the state at click
		// time.
		String btnTxt = updateBtn.getText().toString();
		if (view.getId() == updateBtn.getId()) {
			if (!Util.isNetWorkConneted(mContext)) {
				Util.toastText(mContext, "当前网络不可用，请检查网络");
			} else {
				// On mobile data the user is asked once; "yes" stores isDownload=true, so later
				// clicks skip the prompt.
				if (Util.is4G(mContext)) {
					SharedPreferences sp = mContext.getSharedPreferences(
							"isDownload", Context.MODE_PRIVATE);
					boolean info = sp.getBoolean("isDownload", false);
					if (!info) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext,
								AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
						builder.setTitle("温馨提示");
						builder.setMessage("当前为流量状态，是否继续下载？");
						builder.setCancelable(false);
						builder.setPositiveButton("     是          ",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										SharedPreferences settings = mContext
												.getSharedPreferences(
														"isDownload",
														Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = settings
												.edit();
										editor.putBoolean("isDownload", true);
										// commit writes synchronously before the action starts.
										editor.commit();
										toClike(btnTxt);
									}
								});
						// "No" only closes the prompt; the button text and download state stay as
						// they were.
						builder.setNeutralButton("     否          ",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								});
						builder.show();
					} else {
						toClike(btnTxt);
					}
				} else {
					toClike(btnTxt);
				}
			}
		}
	}

	/**
	 * 根据按钮文字执行相应的动作
	 */
	private void toClike(String btnTxt) {
		// Dispatches on the exact button text.
		if (btnTxt.equals("立即更新")) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// The receiver lets a paused download resume automatically once Wi-Fi connects.
			mContext.registerReceiver(connectionReceiver, intentFilter);
			currentProcessLayout.setVisibility(View.VISIBLE);
			updateBtn.setText("暂停");
			// Set before the thread starts so its first loop test passes; the thread is stored in
			// mDownloadThread before start(), so it matches that field from its first iteration
			// and any older thread drops out.
			mIsDownloading = true;
			// 开启线程加载文件
			(mDownloadThread = new Thread(runnable)).start();
		} else if (btnTxt.equals("暂停")) {
			// Pausing only clears the flag; the file keeps its bytes, and the next run resumes
			// from its length.
			mIsDownloading = false;
			updateBtn.setText("继续下载");
		} else if (btnTxt.equals("继续下载")) {
			// Same as the first start except the progress layout is already visible.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(connectionReceiver, intentFilter);
			updateBtn.setText("暂停");
			mIsDownloading = true;
			// 开启线程加载文件
			(mDownloadThread = new Thread(runnable)).start();
		} else if (btnTxt.equals("立即安装")) {
			installAPK();
		}
	}

	/**
	 * 安装 apk
	 */
	private void installAPK() {
		System.gc();// 回收资源
		// Opens the APK with the system viewer for package archives.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= 24) { // 适配android7.0
			// On API 24+ the file is exposed through a FileProvider content URI whose authority is
			// the package name plus ".fileprovider", which the host manifest must declare; below
			// 24 a file URI to external storage is used.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = FileProvider.getUriForFile(
					mContext,
					mContext.getPackageName() + ".fileprovider",
					new File(mFilePath));
		} else {
			uri = Uri.fromFile(new File(mFilePath));
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * 检查网络改变的广播
	 */
	private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Resumes only when connected on Wi-Fi and the button reads "继续下载", which covers both
			// a network-loss pause and a user pause.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (Util.isNetWorkConneted(mContext) && Util.isWifi(mContext)) {
					if (!updateBtn.getText().toString().equals("继续下载")) {
						return;
					}
					mIsDownloading = true;
					updateBtn.setText("暂停");
					// 开启线程加载文件
					(mDownloadThread = new Thread(runnable)).start();
				}
			}
		}
	};

	/**
	 * 获得应用数据流的总长度
	 * 
	 * @param downloadUrl
	 * @return 数据流的总长度
	 * @throws Exception
	 */
	protected long getContentLength(String downloadUrl) throws Exception {
		// Issues a separate GET only to read the body's declared length; this is 0 when the
		// response fails and -1 when the server sends no length.
		long contentLength = 0;
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url(downloadUrl).build();
		Response response = client.newCall(request).execute();
		if (response != null && response.isSuccessful()) {
			contentLength = response.body().contentLength();
		}
		if (response != null) {
			// The body is never read, only closed to release the connection.
			response.close();
		}
		return contentLength;
	}

	/**
	 * 加载文件的线程
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			InputStream inputStream = null;
			RandomAccessFile savedFile = null;
			try {
				String filePath = getFilePath();
				File file = new File(filePath);
				// Creates the parent folder and an empty file on first run, so file.length() below
				// is 0.
				if (!file.exists()) {// 文件不存在，直接下载
					File parentFile = file.getParentFile();
					if (parentFile.exists() || parentFile.mkdirs()) {// 目录存在或创建成功
						file.createNewFile();// 创建文件
					}
				}
				// The resume offset comes from the real file length, not from the saved
				// mLoadedByteLength.
				long downloadedLength = file.length();// 已下载的文件字节数

				// Fetched fresh on every run, so a changed server file updates the total.
				mTotalByteLength = getContentLength(downloadUrl); // 更新文件的总大小

				// 断点续传
				OkHttpClient client = new OkHttpClient();
				Request request;
				// Requests from the offset to the end, e.g. 3 MB on disk gives "bytes=3145728-".
				request = new Request.Builder()
						.addHeader("RANGE", "bytes=" + downloadedLength + "-")
						.url(downloadUrl).build();
				Response response = client.newCall(request).execute();

				if (response == null) {
					return;
				}
				if (!response.isSuccessful()) {// 错误页不写入文件
					response.close();
					return;
				}
				inputStream = response.body().byteStream();
				savedFile = new RandomAccessFile(file, "rw");
				// A 206 reply continues at the end of the existing data; any other success reply
				// carries the whole file, so writing restarts at byte 0 and the offset is reset
				// for progress math.
				if (downloadedLength > 0 && response.code() == 206) {// 服务器按 RANGE 续传
					savedFile.seek(downloadedLength);
				} else {// 服务器发来整个文件，从头写
					downloadedLength = 0;
				}
				byte[] buffer = new byte[1024 * 4];
				int total = 0;
				int len = 0;
				// The read happens before the flag and thread checks, so the chunk read on the
				// stopping pass is discarded without being written, keeping the file length
				// consistent for the next resume.
				while ((len = inputStream.read(buffer)) != -1 && mIsDownloading
						&& Thread.currentThread() == mDownloadThread) {

					// 没网了，停止下载
					if (!Util.isNetWorkConneted(mContext)) {
						// Clearing the flag makes the loop end at its next test; continue skips
						// writing this chunk.
						mIsDownloading = false;
						// Posts to the main looper because the toast and the button change must
						// run on the UI thread.
						new Handler(Looper.getMainLooper()) {
							@Override
							public void handleMessage(Message msg) {
								Util.toastText(mContext, "当前网络不可用，已暂停下载");
								updateBtn.setText("继续下载");
							}
						}.sendEmptyMessage(0);
						continue;
					}

					// 写入数据到文件中
					total += len;
					savedFile.write(buffer, 0, len);
					// Bytes from earlier runs plus this run, e.g. 1,000,000 resumed plus 8,192
					// written gives 1,008,192.
					mLoadedByteLength = total + downloadedLength;
					// 通知界面刷新进度
					handler.sendEmptyMessage(0);
					// Saved after every chunk with a synchronous commit, so progress survives a
					// kill at any point.
					saveData();// 本地缓存下载的数据
				}
				response.body().close();
			} catch (Exception e) {
				// Errors are only logged, and the partial file stays on disk for resume.
				e.printStackTrace();
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (savedFile != null) {
						savedFile.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 写入数据时的通知
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Truncated integer percent: 26,214,400 of 52,428,800 bytes gives 50.
			int progress = Double.valueOf((mLoadedByteLength * 1.0)
					/ mTotalByteLength * 100).intValue();
			// Rounded to two decimals, then parsed back to a double, which drops trailing zeros:
			// 1,572,864 bytes gives "1.50", then 1.5, shown as "1.5M".
			float downData = mLoadedByteLength / (1024.0f * 1024);
			DecimalFormat decimalformat = new DecimalFormat("0.00");
			double downSize = Double.parseDouble(decimalformat.format(downData));
			float totalData = mTotalByteLength / (1024.0f * 1024);
			DecimalFormat decimalformat1 = new DecimalFormat("0.00");
			double totalSize = Double.parseDouble(decimalformat1.format(totalData));
			String processtxt = downSize + "M/" + totalSize + "M("+appVersionName+")";
			processTxt.setText(processtxt);

			// Decoded on every message; half its pixel width is used as a threshold in percent
			// units.
			Bitmap thumb = BitmapFactory.decodeResource(
					mContext.getResources(),
					getContext()
					.getResources()
					.getIdentifier("thumb", "drawable",
							getContext().getPackageName()));
            int thumbWidth = thumb.getWidth()/2;
            // At 100 the installer opens once and the button switches to install mode for later
            // taps.
            if (progress == 100) {
				if (mIsInstall) {
					mIsInstall = false;
					installAPK();
				}
				updateBtn.setText("立即安装");
            }else if (progress >= 0 && progress <= thumbWidth) {
                downloadProcess.setThumbOffset(progress < thumbWidth/2 ? progress*2:progress);
                downloadProcess.invalidate();
            } else if (progress >= 100-thumbWidth) {
            	downloadProcess.setThumbOffset(100-progress-2);
            	downloadProcess.invalidate();
			} else {
                downloadProcess.setThumbOffset(thumbWidth);
                downloadProcess.invalidate();
            }
            // Assumes the bar's default maximum of 100.
            downloadProcess.setProgress(progress);
		}
	};

	/**
	 * 取出本地已缓存的数据
	 */
	private void getData() {
		// Loads the saved record and rebuilds the progress text, bar and button state without
		// starting a download.
		SharedPreferences sp = mContext.getSharedPreferences("downloadTool",
				Context.MODE_PRIVATE);
		String info = sp.getString("downloadTool", null);
		try {
			if (!TextUtils.isEmpty(info)) { // 非初始化，加载数据
				JSONObject object = new JSONObject(info);
				// A record for another URL is ignored, leaving the path to be derived from the
				// current version.
				if (!downloadUrl.equals(object.optString("targetURL"))) {
					return;// 记录是更早的更新包的，重新下载这次的
				}
				downloadUrl = object.optString("targetURL");// 服务器下载路径
				mLoadedByteLength = object.optLong("loadedByteLength");
				mTotalByteLength = object.optLong("totalByteLength");
				mMemoryCacheSize = object.optInt("memoryCacheSize");
				// The saved path replaces the lazy one, so getFilePath returns the file that was
				// actually being written.
				mFilePath = object.optString("filePath");
				mFileName = object.optString("fileName");

				currentProcessLayout.setVisibility(View.VISIBLE);

				/**
				 * 已下载完成，打开对话框，显示进度条
				 */
				File file = new File(getFilePath());
				// The file on disk decides the loaded length, since that is what a resume appends
				// to.
				if (file.exists() && file.isFile()
						&& file.length() == mTotalByteLength) {
					mLoadedByteLength = mTotalByteLength;
				} else {
					mLoadedByteLength = file.length();
				}
				// 计算进度百分百、进度
				int progress = Double.valueOf(
						(mLoadedByteLength * 1.0) / mTotalByteLength * 100)
						.intValue();
				
				float downData = mLoadedByteLength / (1024.0f * 1024);
				DecimalFormat decimalformat = new DecimalFormat("0.00");
				double downSize = Double.parseDouble(decimalformat.format(downData));
				float totalData = mTotalByteLength / (1024.0f * 1024);
				DecimalFormat decimalformat1 = new DecimalFormat("0.00");
				double totalSize = Double.parseDouble(decimalformat1.format(totalData));
				String processtxt = downSize + "M/" + totalSize + "M("+appVersionName+")";
				processTxt.setText(processtxt);

				// 100 offers install, anything above 0 offers resume, and 0 resets to the initial
				// state with the bar hidden.
				if (progress == 100) {
					updateBtn.setText("立即安装");
				} else if (progress > 0) {
					updateBtn.setText("继续下载");
				} else if (progress == 0) {
					currentProcessLayout.setVisibility(View.GONE);
					updateBtn.setText("立即更新");
				}
				downloadProcess.setProgress(progress);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取内存缓存大小
	 */
	private int getMemoryCacheSize() {
		return mMemoryCacheSize == 0 ? DEFAULT_MEMORY_CACHE_SIZE
				: mMemoryCacheSize;
	}

	/**
	 * 获取文件路径（7.0 及以上：应用内部文件目录 + 文件名，经 FileProvider 交给安装器；
	 * 7.0 以下安装器只能读 file URI，读不到应用内部文件，放在 SD 卡上）
	 */
	private String getFilePath() {
		// Computed once and cached; it depends on getFileName, so appVersionName must already be
		// set.
		if (mFilePath == null) {
			// API 24+ uses internal files shared via FileProvider; older versions use makePath.
			setFilePath(Build.VERSION.SDK_INT >= 24 ? this.mContext.getFilesDir() + "/" + getFileName()
					: makePath(mContext, FOLDER_PATH, getFileName()));
		}

		return mFilePath;
	}

	/**
	 * 获取需要缓存的数据
	 */
	private JSONObject getJsonObject() {
		// Builds the record that getData reads back, using the same keys.
		JSONObject object = new JSONObject();

		try {
			object.put("targetURL", downloadUrl);
			object.put("loadedByteLength", mLoadedByteLength);
			object.put("totalByteLength", mTotalByteLength);
			object.put("memoryCacheSize", getMemoryCacheSize());
			object.put("filePath", getFilePath());
			object.put("fileName", getFileName());
		} catch (JSONException e) {
			e.printStackTrace();
			// A null result here makes saveData fail when it calls toString.
			object = null;
		}

		return object;
	}

	/**
	 * 获取文件名称
	 */
	private String getFileName() {
		// Built as the app label plus "_V", the version and ".apk", e.g. label "Game" and version
		// "1.2" give "Game_V1.2.apk".
		if (mFileName == null) {
			PackageManager pm = this.mContext.getPackageManager();
			mFileName = mContext.getApplicationInfo().loadLabel(pm).toString();
			mFileName += "_V" + appVersionName;
			mFileName += ".apk";
		}

		return mFileName;
	}

	/**
	 * 生成文件的完整路径（SD卡已挂载时放在SD卡上，否则放在应用缓存目录）
	 */
	private String makePath(Context context, String folderPath, String fileName) {
		// Uses the external storage root plus the folder when storage is mounted, otherwise the
		// app cache directory.
		File destDir = null;
		// 判断SD卡是否挂载
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 挂载
			destDir = new File(Environment.getExternalStorageDirectory(),
					folderPath);// SD卡上的下载目录
		} else {// 没有挂载
			destDir = context.getApplicationContext().getCacheDir();// 应用缓存目录
		}
		// 判断该目录是否可用，如果不可用 没有该目录，创建该目录
		if (!destDir.exists() || !destDir.isDirectory()) {
			destDir.mkdirs();// 创建该目录
		}
		StringBuilder sb = new StringBuilder(destDir.getAbsolutePath());
		// Adds a separator only when the absolute path lacks a trailing one, so the file name is
		// never glued to the folder name.
		if (!sb.toString().endsWith("/")) {
			sb.append("/");
		}
		sb.append(fileName);

		return sb.toString();
	}

	/**
	 * 设置文件路径
	 */
	private void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}

	/**
	 * 保存下载的相关数据到 SharedPreferences
	 */
	private void saveData() {
		// Overwrites the one "downloadTool" entry, so only the latest download is remembered.
		JSONObject obj = getJsonObject();

		SharedPreferences settings = mContext.getSharedPreferences(
				"downloadTool", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("downloadTool", obj.toString());
		editor.commit();
	}
}
