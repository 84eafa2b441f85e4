package com.pelnelio.scm.module.menu.view.adapter_deligate

import com.pelnelio.scm.application.data.PreferenceHelper
import com.pelnelio.scm.application.validator.rules.BaseRule

// Accepts the input only when it equals the securely stored password
class StoredPasswordRule(message: String?) : BaseRule(message) {

    override fun validate(text: String?): Boolean {
        return text != null && text == PreferenceHelper.getSecureString("password");
    }
}
