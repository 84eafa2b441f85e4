package com.pelnelio.scm.application.utils.social_login.facebook_sign_in

/**
 * The profile that Facebook hands back after sign-in.
 */
data class FacebookUserData(
    val id: String,
    val name: String,
    val email: String,
    val firstName: String,
    val lastName: String
)
