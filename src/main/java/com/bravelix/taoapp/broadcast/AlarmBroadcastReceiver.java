/*
 * Posts a daily sign-in reminder. On each broadcast it checks whether the send time falls within
 * five minutes of 20:00 today and whether SharedDao reports that a reminder is due. If both hold,
 * it records the reminder time and posts a notification that opens SignActivity.
 */
package com.bravelix.taoapp.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;

import com.bravelix.base.utils.LogUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.SignActivity;
import com.bravelix.taoapp.dao.SharedDao;

import java.util.Calendar;

public class AlarmBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Calendar now = Calendar.getInstance();
        // Uses the sender's send_time extra when present, otherwise the current time.
        long curTime = intent.getLongExtra("send_time", now.getTimeInMillis());
        // Moves the calendar to 20:00:00 today, leaving milliseconds unchanged. For example, a
        // send_time of 19:57 is 3 minutes away and passes the check below; 20:06 is 6 minutes away
        // and is ignored.
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.HOUR_OF_DAY, 20);
        now.set(Calendar.SECOND, 0);
        long targetTime = now.getTimeInMillis();
        if (Math.abs(targetTime - curTime) < 60 * 1000L * 5) {
            if (new SharedDao(context).needNotifySign()) {
                LogUtils.logMethod("进行一次");
                // Stores the time of this reminder before posting it.
                new SharedDao(context).setLastSignNotifyTime(System.currentTimeMillis());
                notifyUpgrade(context);
            } else {
                LogUtils.logMethod("不需要提醒");
            }
        }
    }


    private void notifyUpgrade(Context context) {
        // Casts the launcher icon to BitmapDrawable, so the icon resource must be a bitmap.
        Bitmap icon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
        Notification downloadNotification = new NotificationCompat.Builder(context).setLargeIcon(icon)
                .setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher).setContentTitle("签到提醒")
                .setContentText("签到的时间到啦，速度点我增加V币").setDefaults(Notification.FLAG_AUTO_CANCEL | Notification.DEFAULT_ALL)
                .build();
        NotificationManager downloadNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        downloadNotification.tickerText = "签到提醒";
        Intent notificationIntent = new Intent(context, SignActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every reminder.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        downloadNotification.contentIntent = contentIntent;
        // The fixed id 20008 makes each new reminder replace one that is still showing.
        downloadNotificationManager.notify(20008, downloadNotification);
    }
}
