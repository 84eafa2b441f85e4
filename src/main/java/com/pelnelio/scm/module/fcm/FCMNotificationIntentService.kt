/*
 * Receives Firebase Cloud Messaging messages and shows each one as a system notification that
 * opens the app's launch activity. onMessageReceived takes the text from the "message" data key,
 * or from the notification body when the data map is empty, and passes it to sendNotification.
 * sendNotification builds a one-shot, immutable PendingIntent, creates the high-importance channel
 * when it is missing, and posts the notification under a fresh id. onNewToken only logs.
 */
package com.pelnelio.scm.module.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pelnelio.scm.application.utils.SLog
import java.util.Random

class FCMNotificationIntentService : FirebaseMessagingService() {


    val TAG = "MyFirebaseMsgService"

    /**
     * The data payload wins: if the data map has any entry, the notification body is ignored even
     * when "message" is absent, and sendNotification then gets null.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        SLog.d(TAG, "From: " + remoteMessage.from)
        SLog.d(TAG, "sendTime: " + remoteMessage.sentTime)
        SLog.d(TAG, "messageid: " + remoteMessage.messageId)
        // Check if message contains a data payload.
        if (remoteMessage.data.size > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data["message"])
            sendNotification(remoteMessage.data["message"])
        }

        // Otherwise check if message contains a notification payload.
        else if (remoteMessage.notification != null) {
            SLog.d(TAG, "Message Notification Body: " + remoteMessage.notification?.body)
            sendNotification(remoteMessage.notification?.body)
        }

    }

    override fun onNewToken(s: String) {
        super.onNewToken(s)
        SLog.e(TAG, "TOKEN = <redacted>")
    }

    /**
     * A null messageBody is passed on as is, for both the short and the expanded text.
     */
    fun sendNotification(messageBody: String?) {

        // getLaunchIntentForPackage returns null when the package has no launch activity, and the
        // safe calls below then skip their edits.
        var intent: Intent? = applicationContext.packageManager.getLaunchIntentForPackage(applicationContext.packageName)
        intent?.flags = 0

        intent?.setPackage(null);

        // Int addition wraps on overflow. For example, 2,000,000,000 + 500,000,000 gives
        // -1,794,967,296. The same id serves as the PendingIntent request code and the
        // notification id, so each message gets its own notification rather than replacing the
        // last.
        val id:Int = Random().nextInt() + System.currentTimeMillis().toInt()

        val pendingIntent = PendingIntent.getActivity(applicationContext,id,intent,PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE);
        val notificationManager: NotificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Created only when missing; once a channel exists the system keeps its settings, so edits
        // here do not reach existing installs.
        if (notificationManager.getNotificationChannel("my_package_channel_1") == null)
        {
            val channel = NotificationChannel("my_package_channel_1", "my_package_channel", NotificationManager.IMPORTANCE_HIGH)
            channel.description = "my_package_first_channel"
            channel.enableVibration(true)
            // Per the Android API, the values alternate off and on durations in milliseconds,
            // starting with off.
            channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            notificationManager.createNotificationChannel(channel)
        }

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(applicationContext, "my_package_channel_1")
            .setSmallIcon(com.pelnelio.scm.R.drawable.app_logo)
            .setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, com.pelnelio.scm.R.drawable.app_logo))
            .setContentTitle(applicationContext.resources.getString(com.pelnelio.scm.R.string.app_name))
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
            .setContentIntent(pendingIntent).build()


        notificationManager.notify(id,notificationBuilder);
    }
}
