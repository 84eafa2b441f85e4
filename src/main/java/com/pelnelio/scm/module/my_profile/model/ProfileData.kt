/*
 * Profile screen payload pairing the user's details with the available security questions.
 */
package com.pelnelio.scm.module.my_profile.model

import com.pelnelio.scm.module.common.model.SecurityQuestion

data class ProfileData(
    var userDetail: UserDetail,
    val securityQuestions: ArrayList<SecurityQuestion>
) {
}
