/*
 * Base for full-screen dialogs: it applies the app dialog theme at creation, stretches the window
 * to match its parent on start, and picks the status bar icon contrast from the window's status
 * bar color. It also logs the class name on resume and shows or hides the shared progress dialog.
 */
package com.pelnelio.scm.application.baseview

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.pelnelio.scm.R
import com.pelnelio.scm.application.utils.SCMProgressDialog
import com.pelnelio.scm.application.utils.SCMUIUtils
import com.pelnelio.scm.application.utils.SLog

open class BaseDialogFragment : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppDialogTheme)
    }

    override fun onResume() {
        super.onResume()
        SLog.i("Current_Activity:","(" + javaClass.simpleName + ".kt:0)")
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT
        )

        // A light status bar color gets dark status icons. A dark color resets systemUiVisibility
        // to 0, which clears every system UI flag.
        if (dialog?.window?.statusBarColor != null && !SCMUIUtils.isColorDark(dialog?.window?.statusBarColor!!))
            dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else
            dialog?.window?.decorView?.systemUiVisibility = 0
    }
    open fun showLoader() {
        // The loader is shown only while the fragment is attached to an activity; otherwise
        // nothing happens.
        activity?.let { SCMProgressDialog.showProgressDialog(it) }
    }

    open fun hideLoader() {
        SCMProgressDialog.hideProgressDialog()
    }

}
