/*
 * Downloads an APK named by a Version into the app's files directory, shows progress in a
 * notification, then posts a tap-to-install notification. startService puts the Version under
 * "upgradeInfo", and onStartCommand reads it back. It starts a DownloadAsyncTask, or replaces a
 * running one when the new version code is higher. The task streams the HTTP body to a file and
 * publishes a percentage at most once per second, which updates the shared RemoteViews
 * notification. onPostExecute swaps that notification for either the install notice or an error,
 * then stops the service. The next request therefore starts with currentVersion null.
 */
package com.bravelix.taoapp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bravelix.base.utils.FileUtils;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.model.Version;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 更新APP的Service
 * 
 */
public class UpgradeService extends Service {

	/**
	 * Id 18 holds both the live progress notification and the failure notice, so the failure
	 * notice takes the progress notification's place.
	 */
	private static final int NOTIFI_DOWNLOADING_ID = 18;
	/**
	 * Id 19 holds the install notice; onPreExecute cancels it so a stale install prompt disappears
	 * when a new download begins.
	 */
	private static final int NOTIFI_DOWNLOADED_ID = 19;
	private static final String TAG = "UpgradeService";
	/**
	 * Version of the download in progress; onStartCommand compares later requests against it.
	 */
	private Version currentVersion = null;
	private DownloadAsyncTask mDownloadAsyncTask = null;
	private Notification mDownloadNotification = null;
	private NotificationManager downloadNotificationManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	// 初始化
	@SuppressWarnings("deprecation")
	private void init() {
		downloadNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// One Notification is built once and reused for every progress update; only its
		// RemoteViews change afterwards.
		mDownloadNotification = new Notification(android.R.drawable.stat_sys_download, getString(R.string.app_name),
				System.currentTimeMillis());
		mDownloadNotification.contentView = new RemoteViews(getPackageName(), R.layout.view_download_notify);
		mDownloadNotification.contentView.setProgressBar(R.id.pbDownloadNotify, 100, 0, false);
		mDownloadNotification.contentView.setTextViewText(R.id.tvDownloadNotifyPercent, "0%");
		Intent intent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mDownloadNotification.contentIntent = contentIntent;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Version upgradeVersion = null;
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				upgradeVersion = (Version) bundle.getSerializable("upgradeInfo");
			}
		}
		if (upgradeVersion != null) {
			if (currentVersion == null) {
				startDownlod(upgradeVersion);
				ToastUtil.showToast(this, "正在准备下载");
			} else {
				// Example: while code 5 downloads, a request for 6 cancels it and starts 6, but a
				// request for 5 or 4 only shows a toast.
				if (upgradeVersion.getVersionCode().intValue() > currentVersion.getVersionCode().intValue()) {
					stopDownload();
					startDownlod(upgradeVersion);
				} else {
					ToastUtil.showToast(this, "正在下载");
				}
			}
		}
		// The service is not recreated after its process is killed, so an interrupted download is
		// not resumed.
		return START_NOT_STICKY;
	}

	private synchronized void startDownlod(Version upgradeInfo) {
		this.currentVersion = upgradeInfo;
		// An AsyncTask can execute only once, so a new instance is created whenever none exists or
		// the previous one has finished.
		if (mDownloadAsyncTask == null || mDownloadAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			mDownloadAsyncTask = new DownloadAsyncTask();
			mDownloadAsyncTask.execute(upgradeInfo.getUrl());
		}
	}

	private synchronized void stopDownload() {
		if (mDownloadAsyncTask != null && mDownloadAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			// After cancel, onCancelled runs instead of onPostExecute, so stopSelf is skipped and
			// the replacement download keeps the service alive.
			mDownloadAsyncTask.cancel(true);
			mDownloadAsyncTask = null;
		}
	}

	public static void startService(Context context, Version version) {
		Intent intent = new Intent(context, UpgradeService.class);
		intent.putExtra("upgradeInfo", version);
		context.startService(intent);
	}

	private void notificationError() {
		Notification mNotification = new Notification(R.drawable.ic_launcher, getString(R.string.app_name), System.currentTimeMillis());
		mNotification.setLatestEventInfo(this, getString(R.string.app_name), "下载失败", null);
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentIntent;
		downloadNotificationManager.notify(NOTIFI_DOWNLOADING_ID, mNotification);
	}

	private void notificationProgress(int percent, String filename) {
		// The bar's maximum is 100, so percent is used directly as 0–100.
		mDownloadNotification.contentView.setProgressBar(R.id.pbDownloadNotify, 100, percent, false);
		mDownloadNotification.contentView.setTextViewText(R.id.tvDownloadNotifyTitle, getString(R.string.app_name) + "正在下载");
		mDownloadNotification.contentView.setTextViewText(R.id.tvDownloadNotifyPercent, percent + "%");
		downloadNotificationManager.notify(NOTIFI_DOWNLOADING_ID, mDownloadNotification);
	}

	class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private static final int BUFFER_SIZE = 1024;
		/**
		 * Set from Content-Length and used as the divisor for the percentage.
		 */
		private long totalSize;
		private long downloadSize;
		private String fileName = null;
		/**
		 * Zero means no update has been published yet; afterwards it throttles publishProgress to
		 * one call per second.
		 */
		private long notifyTime;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			downloadNotificationManager.cancel(NOTIFI_DOWNLOADED_ID);
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			super.onProgressUpdate(progresses);
			notificationProgress(progresses[0], fileName);
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			String url = arg0[0];
			fileName = "vipGYH.apk";
			File temp = new File(UpgradeService.this.getFilesDir(), fileName);
			// The file is opened with MODE_APPEND below, so without this delete the new bytes
			// would be appended to an older file.
			if (temp.exists()) {
				temp.delete();
			}
			byte[] buf = new byte[BUFFER_SIZE];
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = null;
			OutputStream output = null;
			try {
				// openFileOutput writes into getFilesDir, the same directory as temp and the file
				// later handed to the installer.
				output = UpgradeService.this.getApplicationContext().openFileOutput(fileName, Context.MODE_WORLD_READABLE | Context.MODE_APPEND);
				httpGet = new HttpGet(url);
				httpGet.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36");
				HttpResponse response = httpClient.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				HttpEntity httpEntity = response.getEntity();
				// A non-200 status or a missing body goes to the failure path in onPostExecute.
				if (statusCode != 200 || httpEntity == null) {
					return false;
				} else {
					totalSize = httpEntity.getContentLength();
					BufferedInputStream bis = new BufferedInputStream(response.getEntity().getContent());
					int readLen = 0;
					// The loop ends at end of stream or on cancellation; for a cancelled task the
					// returned value is not passed to onPostExecute.
					while ((readLen = bis.read(buf, 0, BUFFER_SIZE)) != -1 && !isCancelled()) {
						output.write(buf, 0, readLen);
						downloadSize += readLen;
						long currentTime = System.currentTimeMillis();
						if (notifyTime == 0 || currentTime - notifyTime >= 1000) {
							notifyTime = currentTime;
							// Example: 512000 of 2048000 bytes gives 512000*100/2048000 = 25.
							publishProgress((int) (downloadSize * 100 / totalSize));
						}
					}
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block runs on every path: abort releases the connection and the
				// output file is closed.
				if (httpGet != null) {
					httpGet.abort();
				}
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
					}
				}
			}
			// Reached only after an exception; onPostExecute then shows the failure notification
			// and toast.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			downloadNotificationManager.cancel(NOTIFI_DOWNLOADING_ID);
			// The Boolean is checked for null before unboxing; anything other than true takes the
			// failure branch.
			if (result != null && result) {
				File temp = new File(UpgradeService.this.getFilesDir(), fileName);
				notifyDownloadFinished(temp);
			} else {
				notificationError();
				Toast.makeText(UpgradeService.this, "下载失败", Toast.LENGTH_SHORT).show();
			}
			// The service stops after success or failure, so the next startService builds a new
			// instance.
			UpgradeService.this.stopSelf();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			downloadNotificationManager.cancel(NOTIFI_DOWNLOADING_ID);
		}

	}

	public void notifyDownloadFinished(File file) {
		Intent intent = new Intent();
		// Sets the file mode to 644, so the package installer opened from the notification, which
		// runs as another app, can read the file in this app's private directory.
		FileUtils.chmod("644", file.getAbsolutePath());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Tapping the notification fires an ACTION_VIEW intent with the APK MIME type, which opens
		// the system install prompt for the file.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		Notification mNotification = new Notification(R.drawable.ic_launcher, getString(R.string.app_name) + "下载完成", System.currentTimeMillis());
		mNotification.setLatestEventInfo(this, getString(R.string.app_name) + "下载完成", "点击安装", contentIntent);
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		downloadNotificationManager.notify(NOTIFI_DOWNLOADED_ID, mNotification);
	}

}
