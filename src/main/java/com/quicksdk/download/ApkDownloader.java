package com.quicksdk.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an apk on a background thread and reports its progress to a handler.
 */
public final class ApkDownloader {

   private static final String LOG_TAG = "BaseLib U";

   private Activity activity;

   private Handler handler;

   /**
    * These flags are written by the caller's thread and read by the download thread.
    */
   private volatile boolean downloading = false;

   private volatile boolean cancelRequested = false;

   public String apkFileName = "";

   private String downloadDir = "";

   private int totalMb = 0;

   private int downloadedMb = 0;

   /**
    * creator。
    *
    * @param activity used for the cache dir when no external storage is mounted。
    */
   public ApkDownloader(Activity activity, Handler handler) {
      this.activity = activity;
      this.handler = handler;
      // This runs after the activity is assigned because createDownloadDir reads it for the cache
      // dir fallback.
      this.downloadDir = createDownloadDir();
   }

   /**
    * start download。the download goes to a temp file, which is renamed to the given file name when finished。
    *
    * @param downloadUrl the download url
    * @param targetFileName the target file name。
    */
   public final void startDownload(final String downloadUrl,
   final String targetFileName) {
      // A call made while a download is running is ignored.
      if (!downloading) {
         downloading = true;
         new Thread() {
            @Override
            public final void
            run() {
               InputStream is = null;
               FileOutputStream fos = null;
               try {
                  HttpURLConnection urlConn = (HttpURLConnection) new URL(
                  downloadUrl).openConnection();
                  // This asks the server not to compress the body, so the content length matches
                  // the bytes that are read.
                  urlConn.setRequestProperty("Accept-Encoding", "identity");
                  urlConn.connect();
                  int fileSize = urlConn.getContentLength();
                  // Integer division truncates: 1,572,864 bytes gives 1, anything under 1 MB gives
                  // 0, and an unknown length of -1 gives 0.
                  totalMb = fileSize / 1024 / 1024;
                  // 2: size known, download started
                  handler.sendMessage(handler.obtainMessage(2));
                  is = urlConn.getInputStream();
                  // A millisecond timestamp gives each run a fresh temp name, and deleteApkFile
                  // deletes by this same field.
                  apkFileName = System.currentTimeMillis() + ".apk";
                  File apkFile = new File(downloadDir, apkFileName);
                  fos = new FileOutputStream(apkFile);
                  byte buffer[] = new byte[512];
                  int totalReaded = 0;
                  do {
                     int readed = is.read(buffer);
                     totalReaded += readed;
                     downloadedMb = totalReaded / 1024 / 1024;
                     // 3: progress update
                     handler.sendMessage(handler.obtainMessage(3));
                     if (readed > 0) {
                        fos.write(buffer, 0, readed);
                     }
                     else {
                        apkFile.renameTo(new File(downloadDir,
                                                  targetFileName));
                        // 5: download complete
                        handler.sendEmptyMessage(5);
                        break;
                     }
                  } while (cancelRequested == false);
                  if (cancelRequested) {
                     deleteApkFile();
                     // The flag is cleared so the next download is not stopped as soon as it
                     // starts.
                     cancelRequested = false;
                     // 6: download cancelled
                     handler.sendEmptyMessage(6);
                  }
                  fos.close();
                  is.close();
               } catch (Exception ex) {
                  Log.e(LOG_TAG, "beginDownload ex");
                  ExUtils.printThrowableInfo(ex);
                  try {
                     if (fos != null) fos.close();
                     if (is != null) is.close();
                  } catch (Exception closeEx) {
                  }
                  // 4: download failed
                  handler.sendMessage(handler.obtainMessage(
                     4, ex.getMessage()));
                  // A failed download leaves no partial file behind. Message 4 carries the
                  // exception text as its obj.
                  deleteApkFile();
               } finally {
                  Log.d(LOG_TAG, "download finish");
                  // The flag is cleared on success, cancel or failure, so a new download can
                  // always start afterwards.
                  downloading = false;
               }
            }
         }.start();
      }
   }

   /**
    * to cancel download。
    */
   public final void cancel() {
      cancelRequested = true;
   }

   /**
    * get downloaded file size, the unit is M。
    *
    * @return downloaded file size
    */
   public final int getDownloadedMb() {
      return downloadedMb;
   }

   /**
    * get apk total size, the unit is M。
    *
    * @return apk total size
    */
   public final int getTotalMb() {
      return totalMb;
   }

   /**
    * delete download file。
    */
   private void deleteApkFile() {
      File apkFile = new File(downloadDir, apkFileName);
      if (apkFile.exists()) {
         apkFile.delete();
      }
   }

   /**
    * create download dir。
    */
   public final String createDownloadDir() {
      String productCode = AppConfig.getInstance().getProductCode();
      String dir = "/gameApk/" + productCode;
      
      // Without mounted external storage, files go under the app's cache dir.
      if (Environment.getExternalStorageState()
          .equals(Environment.MEDIA_MOUNTED)) {
         dir = Environment.getExternalStorageDirectory() + dir;
      } else {
         dir = activity.getCacheDir() + dir;
      }

      File file = new File(dir);
      if (!file.exists()) {
         file.mkdirs();
      }
      Log.e("quicksdk", "path:"+ dir);
      return dir;
   }
}
