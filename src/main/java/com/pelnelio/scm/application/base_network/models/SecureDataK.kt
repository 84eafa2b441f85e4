/*
 * Fills three strings once, at construction: the default FirebaseApp's application ID and API key,
 * each passed through clean, and a string resource read via GlobalAccess.
 */
package com.pelnelio.scm.application.base_network.models

import com.google.firebase.FirebaseApp
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.utils.clean

class SecureDataK {

    var a: String = ""
    var b: String = ""
    var c: String = ""

    init {
        // FirebaseApp.getInstance() throws if the default app is not initialized yet.
        a = clean(FirebaseApp.getInstance().options.applicationId)
        b = clean(FirebaseApp.getInstance().options.apiKey)

        val instance = GlobalAccess.getInstance()
        c = instance!!.getResources().getString(R.string.Android_App_RatingConstant_File)
    }
}
