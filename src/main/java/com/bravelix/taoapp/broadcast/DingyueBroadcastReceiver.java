/*
 * On each broadcast, fetches the subscribed goods that DingYueDao lists as due at the current
 * time. It posts a sale-start notification for each item whose start time is within five minutes
 * of now, then deletes that subscription. Items whose start passed more than five minutes ago are
 * deleted without a notification. Items starting more than five minutes ahead stay stored for a
 * later broadcast.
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

import com.bravelix.base.utils.CollectionUtils;
import com.bravelix.base.utils.LogUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.GoodsInfoActivity;
import com.bravelix.taoapp.dao.DingYueDao;
import com.bravelix.taoapp.model.Goods;

import java.util.List;

public class DingyueBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logMethod("处理一次订阅");
        DingYueDao dingYueDao = new DingYueDao(context);

        long now = System.currentTimeMillis();

        final List<Goods> tobeNotify = dingYueDao.listNeedNotify(now);
        if (CollectionUtils.isNotEmpty(tobeNotify)) {

            // Notification ids start at 10 and go up by one per notification, so goods notified
            // together show separately. The count restarts at 10 on each broadcast, so a later
            // broadcast reuses the same ids.
            int index = 10;
            for (Goods tb : tobeNotify) {
                // upTime is scaled into milliseconds, and a positive subTime means the start is
                // already past. Starting 3 minutes from now gives -180000, within 300000, so a
                // notification is posted. Starting 6 minutes ago gives 360000, so the item is
                // deleted. Starting 6 minutes from now gives -360000, which matches neither
                // branch, so the item is kept.
                long subTime = now - tb.getUpTime() * 1000L;
                if (Math.abs(subTime) <= 1000 * 60 * 5) {
                    notifyUpgrade(context, tb, index++);
                    // Deleting right after notifying keeps the same item from being notified by
                    // the next broadcast.
                    dingYueDao.delete(tb);
                } else if (subTime > 1000 * 60 * 5) {
                    //超过5分钟噶掉
                    dingYueDao.delete(tb);
                }
            }


        }
    }


    private void notifyUpgrade(Context context, Goods goods, int id) {
        Bitmap icon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
        Notification downloadNotification = new NotificationCompat.Builder(context).setLargeIcon(icon)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("开卖提醒")
                .setContentText("您关注的商品[" + goods.getTitle() + "]马上就要开卖了")
                .setDefaults(Notification.FLAG_AUTO_CANCEL | Notification.DEFAULT_ALL)
                .build();
        NotificationManager downloadNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        downloadNotification.tickerText = "【开卖提醒】您关注的商品[" + goods.getTitle() + "]马上就要开卖了";
        Intent notificationIntent = new Intent(context, GoodsInfoActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // putExtra with a Goods compiles only because Goods is Serializable or Parcelable, and
        // GoodsInfoActivity reads it under the key goods.
        notificationIntent.putExtra("goods", goods);

        // one request code per notification so each keeps its own goods extra
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        downloadNotification.contentIntent = contentIntent;
        // The same id serves as the request code and the notification id, pairing each
        // notification with its own intent.
        downloadNotificationManager.notify(id, downloadNotification);
    }
}
