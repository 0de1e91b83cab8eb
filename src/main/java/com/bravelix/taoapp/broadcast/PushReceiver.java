/*
 * Handles broadcasts from the push SDK, keyed by the int extra action. Action 10001 carries a
 * payload, which is decoded as UTF-8 JSON into a PushMsg and sent to a handler by its type. Action
 * 10002 logs the client id. For type 8, dealMsgOpenBuy posts a notification whose tap opens
 * LogoActivity or WebViewActivity, depending on the message's act.
 */
package com.bravelix.taoapp.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.bravelix.base.utils.LogUtils;
import com.bravelix.taoapp.R;
import com.bravelix.taoapp.activity.LogoActivity;
import com.bravelix.taoapp.activity.WebViewActivity;
import com.bravelix.taoapp.model.PushMsg;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.logMethod(intent);
        Bundle bundle = intent.getExtras();

        // Action codes without a case fall to default and are ignored.
        switch (bundle.getInt("action")) {
            //this is message
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                bundle.getString("taskid");
                bundle.getString("messageid");
                if (payload != null) {
                    String msg = "";
                    // A single catch covers decoding, JSON parsing and dispatch, so any failure in
                    // them is logged and the message is dropped without crashing the receiver.
                    try {
                        msg = new String(payload, "UTF-8");
                        LogUtils.logMethod("[push message]:" + msg);
                        PushMsg pms = PushMsg.fromJson(new JSONObject(msg));
                        dealMsg(context, pms);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logMethod("[push message]:parser error");
                    }
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                LogUtils.logMethod("[push get client id]" + bundle.getString("clientid"));
                break;

            default:
                break;
        }
    }

    private void dealMsg(Context context, PushMsg msg) {
        // Types without a case, such as 3, fall to default and are ignored.
        switch (msg.getType()) {
            case 1:
                dealMsgCoupon(msg, context);
                break;
            case 2:
                dealMsgUpgrade(msg, context);
                break;
            case 4:
                dealMsgJiang(msg, context);
                break;
            case 5:
                dealMsgSend(msg, context);
                break;
            case 6:
                dealMsgAuctionNotify(msg, context);
                break;
            case 7:
                dealMsgComment(msg, context);
                break;
            case 8:
                dealMsgOpenBuy(msg, context);
                break;
            default:
                break;
        }
    }

    private void dealMsgOpenBuy(PushMsg msg, Context context) {
        Notification notification = createNormalNotification(msg, context);
        notification.contentIntent = createNormalIntent(msg, context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 8 makes each new open-buy push replace the previous one if it is still
        // showing.
        notificationManager.notify(8, notification);
    }

    private PendingIntent createNormalIntent(PushMsg msg, Context context) {
        Intent intent = new Intent();
        // act 1 opens LogoActivity; act 2 opens WebViewActivity with the message data as its url
        // extra and the title as its title extra.
        switch (msg.getAct()) {
            case 1:
                intent.setClass(context, LogoActivity.class);
                break;
            case 2:
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("url", msg.getData());
                intent.putExtra("title", msg.getTitle());
                break;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means every call shares one PendingIntent, whose
        // extras are overwritten with the latest message.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Notification createNormalNotification(PushMsg msg, Context context) {
        // setAutoCancel(false) keeps the notification in the shade after it is tapped.
        Notification notification = new NotificationCompat.Builder(context)
                .setAutoCancel(false)
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getMsg())
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(msg.getTitle())
                .setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap())
                .setDefaults(Notification.FLAG_AUTO_CANCEL | Notification.DEFAULT_ALL)
                .build();
        return notification;
    }

    private void dealMsgComment(PushMsg msg, Context context) {
    }

    private void dealMsgAuctionNotify(PushMsg msg, Context context) {
    }

    private void dealMsgSend(PushMsg msg, Context context) {
    }

    private void dealMsgJiang(PushMsg msg, Context context) {
    }

    private void dealMsgUpgrade(PushMsg msg, Context context) {
    }

    private void dealMsgCoupon(PushMsg msg, Context context) {
    }

}
