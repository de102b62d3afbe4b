/*
 * Turns each incoming Firebase Cloud Messaging data payload into a system notification.
 * onMessageReceived passes the message's data map to showNotification. That method reads title,
 * body and content_type and picks what a tap opens. It makes sure the notification channel exists
 * on Android O and later, then posts the notification under a random id. An empty content_type
 * uses app_id as a link opened with ACTION_VIEW; a missing or other content_type opens UIActivity.
 * onCreate and onNewToken only log and then defer to the superclass.
 */
package com.syteza.vpnpro.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.syteza.vpnpro.R
import com.syteza.vpnpro.activity.UIActivity

import java.util.Random

class FCMService : FirebaseMessagingService() {
    /**
     * A missing title or body key yields null, so that text is simply left blank.
     */
    private fun showNotification(dataOfNotification: Map<String, String>) {
        val title = dataOfNotification.get("title")
        val body = dataOfNotification.get("body")
        var link: String? = ""
        // Without content_type link stays "", and a tap opens UIActivity.
        if (dataOfNotification.get("content_type") == null) {
            Log.e("FCMService_Tag", "null ha bhai ")
        } else {
            // The error branch cannot run, because the null case was already handled above.
            val contentTypeOfNotification = dataOfNotification.get("content_type") ?: error("null")
            // An empty content_type takes app_id as the link; "self" and any other value open
            // UIActivity when the notification is tapped.
            when (contentTypeOfNotification) {
                "" -> {
                    //open app notification
                    link = dataOfNotification.get("app_id")
                }
                "self" -> {
                    // The link stays "", so a tap on the notification opens UIActivity.
                }
                else -> {
                    //old and simple notification
                }
            }
        }

        Log.d("FCMService_Tag", "Foreground Called")
        // The same id names the channel here and is passed to the builder below.
        val NOTIFICATION_CHANNEL_ID = "com.syteza.vpnpro"
        val notificationManager =
            this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists is allowed; Android keeps that channel's existing
        // importance and other settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_MAX
            val notificationChannel =
                NotificationChannel(NOTIFICATION_CHANNEL_ID, "Notification", importance)
            notificationChannel.description = "My Channel"
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.BLUE
            // Wait 0 ms, vibrate 1000 ms, pause 500 ms, then vibrate 1000 ms.
            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        //create Notification Object
        val intent = if (link.isNullOrEmpty()) Intent(this, UIActivity::class.java)
            else Intent(Intent.ACTION_VIEW, Uri.parse(link))
        // The tap target starts in a fresh task, and any task it would join is cleared first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // Android 12 and later require a mutability flag; immutable works here because the intent
        // is fully built beforehand.
        val contentIntent =
            PendingIntent.getActivity(
                this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        val notificationBuilder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
        notificationBuilder.setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_ALL)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(contentIntent)
            .setContentInfo("Info")

        // A random id gives each message its own notification; only a repeated id would replace an
        // earlier one.
        notificationManager.notify(Random().nextInt(), notificationBuilder.build())
    }

    override fun onCreate() {
        Log.d("FCMService_Tag", "Service Started")
        super.onCreate()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("FCMService_Tag", "On Message Received Called")
        showNotification(remoteMessage.data)
    }

    override fun onNewToken(token: String) {
        Log.d("FCMService_Tag", token)
        super.onNewToken(token)
    }
}
