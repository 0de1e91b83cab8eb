/*
 * Runs a repeating five-minute timer on a main-thread Handler and, on each tick, broadcasts the
 * current time to two receivers. onStart creates the Handler if needed, removes any pending tick
 * and runs one at once. The runnable then re-posts itself, so ticks continue until onDestroy
 * removes it. The AlarmBroadcastReceiver broadcast is sent only while the stored notify toggle is
 * on. The DingyueBroadcastReceiver broadcast is sent on every tick.
 */
package com.bravelix.taoapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.bravelix.taoapp.broadcast.AlarmBroadcastReceiver;
import com.bravelix.taoapp.broadcast.DingyueBroadcastReceiver;
import com.bravelix.taoapp.dao.SharedDao;

public class AlarmService extends Service {

	/**
	 * Delay between ticks in milliseconds: 300000 ms is five minutes.
	 */
	public final static int PERIO = 300000;
	public final static String KEY_SEND_TIME = "send_time";

	/**
	 * Created in onStart and cleared in onDestroy; timerJon dereferences it, so it must be set
	 * whenever the runnable runs.
	 */
	Handler mHandler = null;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (mHandler == null) {
			mHandler = new Handler();
		}
		// Removing the pending tick first keeps repeated starts from stacking several loops; each
		// start restarts the five-minute cycle from now.
		mHandler.removeCallbacks(timerJon);
		timerJon.run();
	}

	private Runnable timerJon = new Runnable() {
		public void run() {
			sendTimerIntent();
			// Self-rescheduling is what keeps the loop alive, and nothing else posts the next
			// tick.
			mHandler.postDelayed(this, PERIO);
		}
	};

	protected void sendTimerIntent() {
		// One timestamp is taken per tick so both broadcasts carry the same value under
		// KEY_SEND_TIME.
		long sendTime = System.currentTimeMillis();
		SharedDao sharedDao = new SharedDao(getApplicationContext());

		if (sharedDao.getToggleNotifySign()) {
			Intent intent = new Intent(getApplicationContext(), AlarmBroadcastReceiver.class);
			intent.putExtra(KEY_SEND_TIME, sendTime);
			getApplicationContext().sendBroadcast(intent);
		}

		// 发送订阅的广播
		Intent intent2 = new Intent(getApplicationContext(), DingyueBroadcastReceiver.class);
		intent2.putExtra(KEY_SEND_TIME, sendTime);
		getApplicationContext().sendBroadcast(intent2);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the callback stops the self-rescheduling loop; nulling the field lets a later
		// onStart build a fresh Handler.
		if (mHandler != null) {
			mHandler.removeCallbacks(timerJon);
			mHandler = null;
		}

	}

	public static void startService(Context context) {
		context.startService(new Intent(context, AlarmService.class));
	}

}
