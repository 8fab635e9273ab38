package com.zalmeno.firebasenotification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.zalmeno.ablecore.AbleApplication
import com.zalmeno.firebasenotification.DownloadService.DownadloadService

import org.json.JSONArray
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        // Parent method for handling all incoming messages
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every message from Android O on, because a notification posted to a channel
            // that does not exist is not shown. Re-creating an existing channel is allowed, and
            // the user's changes to that channel are kept.
            createNotificationChannel()
        }
        // Data is checked first, so a message that has both a data map and a notification payload
        // always takes the data route.
        if (remoteMessage!!.data.isNotEmpty()) {
            Log.d(Tag(), String.format("FCM Message recieved With Data: {%s}", remoteMessage.data))
            notificationWithData(remoteMessage) // This notification type has a data array attached
        } else if (remoteMessage.notification != null) {
            notificationWithoutData(remoteMessage.notification!!) // Notification sent without a data array
            // Message has no data attached
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val name = "H2b Safer Alerts"
        val description = "Alerts and Warnings about key child protection issues"
        val importance = NotificationManager.IMPORTANCE_HIGH
        // The channel id must equal the id passed to NotificationCompat.Builder in
        // buildNotification, or those notifications have no channel.
        val mNotificationChannel = NotificationChannel(name, name, importance)
        mNotificationChannel.description = description
        mNotificationChannel.enableLights(true)
        mNotificationChannel.lightColor = Color.GREEN
        mNotificationChannel.enableVibration(true)
        // Alternates wait and vibrate times in milliseconds: wait 100, vibrate 200, wait 30, and
        // so on.
        mNotificationChannel.vibrationPattern = longArrayOf(100, 200, 30, 400, 500, 400, 300, 200, 400)
        mNotificationManager.createNotificationChannel(mNotificationChannel)
    }

    private fun Tag(): String {
        return "FireBasePushService"
    }

    private fun notificationWithData(remoteMessage: RemoteMessage) {              // Notification has a data array attached so lets check its contents
        val data = remoteMessage.data
        // Only a JSON object or array under "updates" goes to the download service. Any other
        // value falls through and is shown as a notification.
        if (data.containsKey("updates") && isValidJson(data["updates"]!!)) {        // If the data array contains a key named "updates" and that key contains valid json download that data

            startDownloadService(data["updates"]!!)
        } else {                                                                    // Any other type of notification send information to user and title of the notifications given text (assuming the file path contains a valid path to the file attached)
            val extras = Bundle()
            data["path"]?.let { extras.putString("pathsArray", getPathsArray(it).toString()) }
            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // A fixed id of 0 means each new notification replaces the one still on screen.
            mNotificationManager.notify(0, buildNotification(remoteMessage.notification?.title, remoteMessage.notification?.body, extras))
        }
    }

    /**
     * Any parse failure is caught, including valid JSON that is not an array. For example,
     * "docs/a.pdf" becomes ["docs/a.pdf"].
     */
    private fun getPathsArray(paths: String): JsonArray {
        var pathArray: JsonArray
        try {
            pathArray = JsonParser().parse(paths).asJsonArray
        } catch (e: Exception) {
            pathArray = JsonArray()
            pathArray.add(paths) // Not a json array, so wrap the single path in one
        }

        return pathArray
    }

    private fun startDownloadService(filesListArray: String) {
        val ctx = applicationContext
        val intent = Intent(ctx, DownadloadService::class.java)
        val extras = Bundle()
        extras.putString("list", filesListArray)
        intent.putExtras(extras)
        ctx.startService(intent)
    }

    private fun notificationWithoutData(notification: RemoteMessage.Notification) {   // Handles notifications that have no data array attached
        if (notification.body != null && isValidJson(notification.body!!)) {   // If the body of the notification contains valid json then send that to the download service
            startDownloadService(notification.body!!) // Update array sent as body of notification
        } else {
            // This notification does not contain any updates or files, just show message to user
            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.notify(0, buildNotification(notification.title, notification.body, null))
        }
    }

    private fun getPendingIntent(extras: Bundle): PendingIntent {
        // Opens the app's launch activity when the notification is tapped
        val newIntent = Intent(this, Class.forName(application.packageManager.getLaunchIntentForPackage(packageName)!!.component!!.className))
        newIntent.putExtras(extras)
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets the intent fire only once. Request code 0 is shared by every
        // notification from this service; FLAG_CANCEL_CURRENT drops the one with older extras.
        return PendingIntent.getActivity(this, 0, newIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT)
    }

    private fun buildNotification(title: String?, text: String?, extras: Bundle?): Notification {
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(applicationContext, "H2b Safer Alerts").apply {

            var iconID = resources.getIdentifier("notification", "drawable", packageName)
            // getIdentifier returns 0 when the drawable is absent, so "notification_icon" is tried
            // next.
            if (iconID == 0)
                iconID = resources.getIdentifier("notification_icon", "drawable", packageName)

            setSmallIcon(iconID)

            if (AbleApplication.getInstance().tintAppColor.isNullOrEmpty())
                color = Color.parseColor("#30bbea")  // TODO - replace with theme color
            else
                color = Color.parseColor(AbleApplication.getInstance().tintAppColor)

            setSound(defaultSoundUri)
            setAutoCancel(true)
            setContentIntent(getPendingIntent(extras ?: Bundle()))
            setContentText(text)
            // With no title, the app's label is shown instead.
            setContentTitle(if (title == null) getApplicationName(applicationContext) else title)
        }
        return notificationBuilder.build()
    }

    private fun getApplicationName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        // labelRes is 0 when the label was given as a literal string rather than a resource.
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(stringId)
    }

    private fun isValidJson(input: String): Boolean {
        // Accepts either a JSON object or a JSON array; any other text returns false.
        var valid: Boolean
        try {
            JSONObject(input)
            valid = true
        } catch (e: Exception) {
            try {
                JSONArray(input)
                valid = true
            } catch (e1: Exception) {
                valid = false
            }
        }

        return valid
    }

}
