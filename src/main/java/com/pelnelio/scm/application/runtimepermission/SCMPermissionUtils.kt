package com.pelnelio.scm.application.runtimepermission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

/**
 * Asks for the runtime permissions the app needs (through Dexter) and checks whether one is held.
 */
class SCMPermissionUtils {

    companion object {
        const val PERMISSION_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
        const val PERMISSION_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE
        const val PERMISSION_PUSH_NOTIFICATION = "android.permission.POST_NOTIFICATIONS"

        interface OnPermissionResult {
            fun onPermissionGranted()

            fun onPermissionDenied(deniedPermissions: List<PermissionDeniedResponse>?)
        }

        fun checkSelfPermission(context: Context, permission: String): Boolean {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

        /** Asks for [permission] unless it is held, and tells [result] the outcome. */
        fun requestPermissions(activity: Activity, permission: String, result: OnPermissionResult) {
            Dexter.withContext(activity)
                .withPermission(permission)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                        result.onPermissionGranted()
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                        result.onPermissionDenied(response?.let { listOf(it) } ?: emptyList())
                    }

                    override fun onPermissionRationaleShouldBeShown(request: PermissionRequest?, token: PermissionToken?) {
                        token?.continuePermissionRequest()
                    }
                })
                .check()
        }
    }
}
