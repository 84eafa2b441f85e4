/*
 * Groups registration forms, security questions and phone types in one value; only the form list
 * can be replaced after construction.
 */
package com.pelnelio.scm.module.registration.model

import com.pelnelio.scm.module.common.model.PhoneType
import com.pelnelio.scm.module.common.model.SecurityQuestion

data class RegistrationFormData(var registrationForms: ArrayList<RegistrationForm>,
                                val securityQuestions: ArrayList<SecurityQuestion>,
                                val phoneTypes: ArrayList<PhoneType>)
