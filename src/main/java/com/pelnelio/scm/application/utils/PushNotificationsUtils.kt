package com.pelnelio.scm.application.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat

object PushNotificationsUtils {

    /**
     * Get the current state of the POST_NOTIFICATIONS setting/permission.
     *
     * @param context current context
     * @return TRUE if notification permission is granted, FALSE otherwise
     */
    fun checkNotificationPermissionGranted(context: Context): Boolean {
        // The runtime POST_NOTIFICATIONS grant exists only on Android 13+, and only applies when
        // the app also targets 13+.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
        ) {
            context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        } else {
            // Older devices or targets have no runtime grant, so the user's per-app notification
            // toggle decides.
            val notificationManagerCompat = NotificationManagerCompat.from(context)
            notificationManagerCompat.areNotificationsEnabled()
        }
    }
}
