/*
 * Splash screen that routes the user either to the main screen or into the content behind a launch
 * ad. If the app is already running, it broadcasts a launch notice, brings the existing main
 * screen forward and closes. Otherwise, with a network, it starts auto-login, a background
 * resource load and CheckVersionTask; without one, it opens the main screen at once. After the
 * version check, invokeNextActivity shows the stored ad image for up to 3 s or moves straight on.
 * The shared isLaunched flag stops the delayed auto-advance once a tap, skip or destroy has
 * already chosen what happens next.
 */
package com.bravelix.taoapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.bravelix.base.exception.EXNetException;
import com.bravelix.base.exception.EXServiceException;
import com.bravelix.base.utils.AccountManager;
import com.bravelix.base.utils.AsyncTask;
import com.bravelix.base.utils.FileUtils;
import com.bravelix.base.utils.JavaScriptinterface;
import com.bravelix.base.utils.StringUtils;
import com.bravelix.base.utils.SystemUtils;
import com.bravelix.base.utils.ToastUtil;
import com.bravelix.base.utils.volley.VolleyError;
import com.bravelix.base.utils.volley.toolbox.ImageLoader;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.personcenter.MyBetuierActivity;
import com.bravelix.taoapp.activity.search.CategoryGoodsActivity;
import com.bravelix.taoapp.activity.search.JingbaoGoodsActivity;
import com.bravelix.taoapp.common.LaunchAction;
import com.bravelix.taoapp.common.ResouceManager;
import com.bravelix.taoapp.dao.SharedDao;
import com.bravelix.taoapp.model.Ad;
import com.bravelix.taoapp.model.Version;
import com.bravelix.taoapp.net.NetRequester;
import com.bravelix.taoapp.net.response.EditAddressResponse;
import com.bravelix.taoapp.service.UpgradeService;
import com.bravelix.taoapp.view.MessageDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * Ad clicks, the skip button, the 3 s timer and onDestroy all go through isLaunched; each path
 * that leaves the splash sets it first.
 */
public class LogoActivity extends BaseActivity {

	private WebView myWebView;

	private View vLogo = null;

	private CheckVersionTask mCheckVersionTask = null;

	/**
	 * Starts false; the delayed runnable in invokeNextActivity opens the main screen only while it
	 * is still false.
	 */
	private boolean isLaunched = false;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (SystemUtils.isApplicationStartBefore(this)) {
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.bravelix.ACTION.launch.from.notify"));
			Intent intent = new Intent(this, MainActivity.class);
			// Reorder-to-front reuses the running MainActivity instance instead of stacking a new
			// one over it.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.activiy_logo);
			vLogo = findViewById(R.id.lytLogoAd);

			// The no-network path never runs CheckVersionTask, so no ad is shown and the main
			// screen opens immediately.
			if (SystemUtils.isNetworkEnabled(this)) {
				loadDataFirst();
				checkVersion();
			} else {
				MainActivity.launch(this);
				finish();
			}

			// Both callbacks are empty, so the splash flow does not wait for or react to this
			// initialisation.
			AlibabaSDK.asyncInit(this, new InitResultCallback() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onFailure(int code, String msg) {
				}
			});

		}
	}

	/**
	 * Login starts on the calling thread; the resource fetch runs on a plain thread and rechecks
	 * the network because it may start later. Its failures are only printed.
	 */
	private void loadDataFirst() {
		AccountManager.getInstance(getApplicationContext()).autoLogin();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (SystemUtils.isNetworkEnabled(LogoActivity.this)) {
						ResouceManager.getInstance(getApplicationContext()).getIndexResouce(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling makes isCancelled() true, so onPostExecute shows no dialog and calls no
		// navigation on a destroyed activity.
		if (mCheckVersionTask != null) {
			mCheckVersionTask.cancel(true);
		}
		// A splash left before its ad's 3 s are up must not open the main screen afterwards.
		isLaunched = true;
		if (vLogo != null) {
			// Once shown, the ad bitmap is recycled here. The same bitmap may still sit in the
			// image loader's memory cache, which is why invokeNextActivity checks isRecycled
			// before reusing a cached one.
			Drawable bd = vLogo.getBackground();
			if (bd != null && bd instanceof BitmapDrawable) {
				if (((BitmapDrawable) bd).getBitmap() != null) {
					((BitmapDrawable) bd).getBitmap().recycle();
				}
			}
		}
	}

	private void checkVersion() {
		mCheckVersionTask = new CheckVersionTask();
		mCheckVersionTask.execute();
	}

	private void checkPopularize() {
		// The asset name is reused to hold the file's text once it is read; if reading fails, the
		// text stays empty.
		String tuiwguserid = "tui.txt";
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(tuiwguserid);
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		tuiwguserid = result;
		// 获取手机IMEI号
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		// The address is sent empty; only the code and IMEI carry values.
		String ip = "";

		CheckPopularizeTask popularizeTask = new CheckPopularizeTask(tuiwguserid, imei, ip);
		popularizeTask.execute();
	}

	/**
	 * The ad fields were saved by an earlier run of loadLogoAdInBackgroad, so the image shown here
	 * is the one fetched on a previous launch.
	 */
	private void invokeNextActivity() {
		// 启动图
		SharedDao sharedDao = new SharedDao(this);
		final String adPicUrl = sharedDao.getLogoAdPic();
		final String adLinkUrl = sharedDao.getLogoAdLink();
		final String pageid = sharedDao.getLogoAdPageid();// 用于点击后的判断 跳转页面
		final String cateid = sharedDao.getLogoAdCateid();// 用于点击某个分类时
		final String cname = sharedDao.getLogoAdCname();// 用于点击某个分类时

		if (StringUtils.isNotBlank(adPicUrl)) {
			ImageLoader mImageLoader = ImageLoader.getSingleDefautLoader(this);
			// 先取内存缓存，没有再取本地保存的启动图
			Bitmap bmpLogo = mImageLoader.getCachedBitmap(ImageLoader.getCacheKey(adPicUrl, 0, 0, 0));
			if (bmpLogo == null || bmpLogo.isRecycled()) {
				bmpLogo = FileUtils.getLogoBitmap(LogoActivity.this, adPicUrl);

			}
			// Runs whether or not a bitmap was found, so the stored ad is refreshed for the next
			// launch.
			loadLogoAdInBackgroad();
			if (bmpLogo != null && StringUtils.isNotBlank(adPicUrl)) {
				final View lytLogoAd = findViewById(R.id.lytLogoAd);
				lytLogoAd.setBackgroundDrawable(new BitmapDrawable(bmpLogo));
				lytLogoAd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Set before any navigation so the pending 3 s runnable cannot open the
						// main screen as well.
						isLaunched = true;
						if (StringUtils.isNotBlank(adLinkUrl)) {
							if (adLinkUrl.indexOf("item.htm") != -1 && isAppInstalled(getBaseContext(), "com.taobao.taobao")) {
								Intent i = new Intent();
								i.setAction(Intent.ACTION_VIEW);
								Uri content_url = Uri.parse(adLinkUrl);
								i.setData(content_url);

								// The loop pins the intent to an activity from the named package.
								// If several match, the last one found wins. If none match, the
								// implicit view intent is used.
								List<ResolveInfo> resInfo = getBaseContext().getPackageManager().queryIntentActivities(i, 0);
								for (int j = 0; j < resInfo.size(); j++) {
									ResolveInfo resolve = resInfo.get(j);
									String className = resolve.activityInfo.name;
									String packageName = resolve.activityInfo.packageName;
									if ("com.taobao.taobao".equals(packageName)) {
										ComponentName cn = new ComponentName(packageName, className);
										i.setComponent(cn);
									}
								}
								startActivity(i);
								// Returns before the finish() below, so the splash remains in the
								// back stack behind the opened link.
								return;
							} else {
								WebViewActivity.launch_logo(LogoActivity.this, adLinkUrl, cname);
							}
						} else {
							// With no link, pageid picks the target: 1 for a category, 2 to 4 for
							// main-screen tabs, 5 for the personal page, 6 for another goods list.
							// Any other value only finishes the splash, without opening the main
							// screen.
							if ("1".equals(pageid)) {
								// A non-empty name makes the lookup use both id and name;
								// otherwise the id alone is used.
								if (cname != null && cname.length() > 0) {
									CategoryGoodsActivity.launch(LogoActivity.this, ResouceManager.getInstance(LogoActivity.this).getCategoryList(), ResouceManager.getInstance(LogoActivity.this)
											.getCategoryByIdAndName(cateid, cname));
								} else {
									CategoryGoodsActivity.launch(LogoActivity.this, ResouceManager.getInstance(LogoActivity.this).getCategoryList(), ResouceManager.getInstance(LogoActivity.this)
											.getCategoryById(cateid));
								}
							} else if ("2".equals(pageid)) {
								startActivity(new Intent(LogoActivity.this, MainActivity.class).putExtra("tab", R.id.vTabBrand));
							} else if ("3".equals(pageid)) {
								startActivity(new Intent(LogoActivity.this, MainActivity.class).putExtra("tab", R.id.vTabPoint));
							} else if ("4".equals(pageid)) {
								startActivity(new Intent(LogoActivity.this, MainActivity.class).putExtra("tab", R.id.vTabShare));
							} else if ("5".equals(pageid)) {
								// The personal page is opened through LaunchAction rather than
								// directly, with this activity supplied as its context.
								LaunchAction.createAndAct(new LaunchAction() {
									@Override
									public Activity getContext() {
										return LogoActivity.this;
									}

									@Override
									public void action() {
										MyBetuierActivity.lanuch(LogoActivity.this);
									}
								});
							} else if ("6".equals(pageid)) {
								JingbaoGoodsActivity.launch_logo(LogoActivity.this);
							}
						}
						finish();
					}
				});

				lytLogoAd.findViewById(R.id.vSkipAd).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isLaunched = true;
						MainActivity.launch(LogoActivity.this);
						finish();
					}
				});
				lytLogoAd.setVisibility(View.VISIBLE);

				Runnable skipRunnable = new Runnable() {
					@Override
					public void run() {
						// Runs only if neither the ad nor the skip button was tapped within the
						// delay, and the splash was not closed.
						if (!isLaunched) {
							MainActivity.launch(LogoActivity.this);
							finish();
						}
					}
				};
				// Example: with no tap within 3000 ms, the runnable sees isLaunched false and
				// opens the main screen. A skip at 1 s sets the flag, so the later run does
				// nothing.
				new Handler().postDelayed(skipRunnable, 3000);
				return;
			}
		} else {
			loadLogoAdInBackgroad();
		}
		// Reached when there is no ad URL or no bitmap from either the cache or the file.
		MainActivity.launch(this);
		finish();
	}

	public boolean isAppInstalled(Context context, String packagename) {
		// Builds the list of every installed package name and checks membership. If the package
		// manager returns null, the list is empty and the result is false.
		List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packagename);
	}

	private void loadLogoAdInBackgroad() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The network call runs off the main thread. Only EXNetException and
					// EXServiceException are caught, and both leave the stored ad unchanged.
					final Ad ad = new NetRequester(getApplicationContext()).getLogoAd();
					if (ad != null) {
						SharedDao sharedDao = new SharedDao(getApplicationContext());
						sharedDao.setLogoAdPic(ad.getPicUrl());
						sharedDao.setLogoAdLink(ad.getLinkUrl());
						// The server's act value becomes the pageid that the click handler in
						// invokeNextActivity switches on.
						sharedDao.setLogoAdPageid(ad.getAct());
						sharedDao.setLogoAdCateid(ad.getDataId());
						sharedDao.setLogoAdCname(ad.getCname());

						// The image request is issued from the UI thread. Its listener saves the
						// bitmap to a file keyed by the URL, where FileUtils.getLogoBitmap looks
						// first on the next launch if the memory cache has no entry.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ImageLoader.getSingleDefautLoader(getApplicationContext()).get(ad.getPicUrl(), new ImageLoader.ImageListener() {
									@Override
									public void onErrorResponse(VolleyError error) {

									}

									@Override
									public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
										if (response != null && response.getBitmap() != null && !response.getBitmap().isRecycled()) {
											FileUtils.saveLogoBitmap(LogoActivity.this, ad.getPicUrl(), response.getBitmap());
										}
									}
								});
							}
						});

					}
				} catch (EXNetException e) {
					e.printStackTrace();
				} catch (EXServiceException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void showWelcomePage() {
		myWebView = (WebView) findViewById(R.id.myWebView);
		myWebView.setVisibility(View.VISIBLE);
		vLogo.setVisibility(View.GONE);
		myWebView.getSettings().setJavaScriptEnabled(true);
		// Methods of JavaScriptinterface become callable from page script under the name
		// "android".
		myWebView.addJavascriptInterface(new JavaScriptinterface(this), "android");
		myWebView.loadUrl("https://m.shop.example/app/index.html");
	}

	private class CheckPopularizeTask extends AsyncTask<Void, Void, EditAddressResponse> {
		private String tuiCode;
		private String imei;
		private String ip;

		public CheckPopularizeTask(String tuiCode, String imei, String ip) {
			this.tuiCode = tuiCode;
			this.imei = imei;
			this.ip = ip;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected EditAddressResponse doInBackground(Void... params) {
			try {
				EditAddressResponse response = new NetRequester(getApplicationContext()).savePopularize(tuiCode, imei, ip);
				return response;
			} catch (EXNetException e) {
				e.printStackTrace();
			} catch (EXServiceException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(EditAddressResponse result) {
			// The response is not inspected, so the outcome of the request affects nothing on
			// screen.
			super.onPostExecute(result);
		}
	}

	private class CheckVersionTask extends AsyncTask<Void, Void, Version> {

		/**
		 * Written in doInBackground and read in onPostExecute. When set, it marks a failed check,
		 * and the splash closes after showing it.
		 */
		private String error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Version doInBackground(Void... params) {
			long startTime = System.currentTimeMillis();
			try {
				Version version = new NetRequester(getApplicationContext()).checkUpgrade();
				// 保证启动页至少显示2秒
				long delay = (System.currentTimeMillis() - startTime) - 2 * 1000;
				if (delay < 0) {
					try {
						Thread.sleep(-delay);
						return version;
					} catch (Exception e) {
						e.printStackTrace();
						return version;
					}
				}
				return version;
			} catch (EXNetException e) {
				e.printStackTrace();
				error = "网络错误";
			} catch (EXServiceException e) {
				e.printStackTrace();
				error = "升级检查发生错误：" + e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Version result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				// An error shows a toast and closes the splash without opening the main screen.
				if (error != null) {
					ToastUtil.showToast(getApplicationContext(), error);
					finish();
				} else if (result != null) {
					int versioncode = SystemUtils.getVersionCode(LogoActivity.this);
					// Example: a server code of 12 against an installed 11 with type "1" shows the
					// optional dialog. Type "2" forces the upgrade. Any other type, or a code that
					// is not greater, falls through to invokeNextActivity.
					if (result.getVersionCode() > versioncode) {
						if ("1".equals(result.getVersionType())) {
							showUpgradeDialog(LogoActivity.this, result);
							return;
						} else if ("2".equals(result.getVersionType())) {
							showForceUpgradeDialog(LogoActivity.this, result);
							return;
						}
					}
					invokeNextActivity();
				}
			}
		}

		/**
		 * The left button exits the app and the right one starts the download. With auto-dismiss
		 * off, the dialog stays up after tapping upgrade, so there is no route past it into the
		 * app.
		 */
		public void showForceUpgradeDialog(final Activity applicationContext, final Version result) {
			MessageDialog.createDialogForText(applicationContext, "检测到新版本", result.getDescribe(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UpgradeService.startService(applicationContext, result);
				}
			}, "退出程序", "现在升级").setAutoDismiss(false).show();
		}

		/**
		 * "Later" dismisses the dialog and continues the normal splash flow, and "upgrade" hands
		 * the version to UpgradeService.
		 */
		public void showUpgradeDialog(final Activity context, final Version result) {

			MessageDialog.createDialogForText(context, "检测到新版本\t", result.getDescribe(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					invokeNextActivity();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UpgradeService.startService(context, result);
				}
			}, "以后再说", "现在升级").show();
		}
	}
}
