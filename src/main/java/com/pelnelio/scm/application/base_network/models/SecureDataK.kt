package com.pelnelio.scm.application.base_network.models

import com.google.firebase.e_2
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.utils.clean

class SecureDataK {

    var a: String = ""
    var b: String = ""
    var c: String = ""

    init {
        a = clean(e_2.k().m().d())
        b = clean(e_2.k().m().c())

        // GlobalAccess must exist before construction; a null instance throws NullPointerException
        // here.
        val instance = GlobalAccess.getInstance()
        c = instance!!.getResources().getString(R.string.Android_App_RatingConstant_File)
    }
}
