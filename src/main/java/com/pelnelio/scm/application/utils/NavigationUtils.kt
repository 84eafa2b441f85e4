/*
 * Builds and launches Android intents that move the user between the app's feature screens and
 * outside viewers. Dashboard and login replace the whole task and finish the caller. The other
 * routes add FLAG_ACTIVITY_NEW_TASK and keep the caller, which lets them start from a non-Activity
 * context such as the application context from GlobalAccess. openSelectedModule maps a module id
 * string to the activity for that feature. Attachments go either to an in-app viewer or to a PDF
 * opener, chosen by type. Map navigation starts only when some installed app can handle the
 * navigation URI.
 */
package com.pelnelio.scm.application.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.model.LatLng
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.billing.view.BillingActivity
import com.pelnelio.scm.module.common.view.AttachmentViewerActivity
import com.pelnelio.scm.module.common.view.CommonActivity
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.efficiency.view.EfficiencyActivity
import com.pelnelio.scm.module.electric_vehicle.view.EVActivity
import com.pelnelio.scm.module.feedback.view.FeedbackActivity
import com.pelnelio.scm.module.guest_user.view.GuestUserActivity
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.message.view.MessagingActivity
import com.pelnelio.scm.module.my_profile.view.MyProfileActivity
import com.pelnelio.scm.module.my_profile.view.MyProfileFragment
import com.pelnelio.scm.module.notificationpreff.view.NotificationfPreffActivity
import com.pelnelio.scm.module.outage.view.OutageActivity
import com.pelnelio.scm.module.payment_method.view.ManagePaymentMethodActivity
import com.pelnelio.scm.module.services.view.ServiceActivity
import com.pelnelio.scm.module.smart_form.view.SmartFormActivity
import com.pelnelio.scm.module.smart_home.view.SmartHomeActivity
import com.pelnelio.scm.module.switch_account.view.ServiceAccountActivity
import com.pelnelio.scm.module.switch_account.view.ServiceAccountsFragment
import com.pelnelio.scm.module.usage.view.UsageActivity
import java.io.File

object NavigationUtils {

    fun navigateToDashboard(activity: AppCompatActivity) {
        val intent = DashboardActivity.createIntent(activity, "HOME")
        // NEW_TASK together with CLEAR_TASK removes every activity already in the task, so Back
        // from the new screen cannot return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        // The caller is finished after the start call, so it is not kept even if it sits in a
        // different task.
        activity.finish()
    }

    fun navigateToLogin(activity: Activity) {
        val intent = LoginActivity.createIntent(activity)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }

    fun navigateToPaymentMethod(activity: Activity) {
        val intent = ManagePaymentMethodActivity.createIntent(activity)
        // Only NEW_TASK is added here, so the calling activity stays in place and is not finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    fun openAttachmentDetail(attachment: Attachment, activity: Activity) {
        // Attachments are routed by attachmentType; any type not listed falls into the empty else
        // branch and nothing opens.
        when (attachment.attachmentType) {
            Attachment.IMAGE, Attachment.VIDEO -> {
                // Images and videos open in the in-app viewer using the application context rather
                // than the activity that was passed in.
                AttachmentViewerActivity.open(GlobalAccess.getGlobalAppContext(), attachment)
            }

            // Documents and unknown types are handled only when isNonEmptyString accepts the URL;
            // otherwise nothing happens.
            Attachment.DOCUMENT, Attachment.UNKNOWN -> if (isNonEmptyString(
                    attachment.attachmentUrl
                )
            ) {
                // Any exception from either PDF opener is swallowed, so a failure leaves the user
                // on the current screen.
                try {
                    if (attachment.attachmentUrl.endsWith(".pdf")) {
                        Utility.openPDFWithFile(
                            activity,
                            File(attachment.attachmentUrl),
                            Utility.getLabelText(R.string.Ml_Notification_Lbl_Attach_PDF)
                        )
                    } else {
                        Utility.openPDFWithUrl(
                            activity,
                            attachment.attachmentUrl,
                            Utility.getLabelText(R.string.Ml_Notification_Lbl_Attach_PDF)
                        )
                    }
                } catch (_: Exception) {
                }
            }

            else -> {}
        }
    }

    /**
     * This overload always uses the viewer, whatever the attachment type is.
     */
    fun openAttachmentDetail(attachment: Attachment) {
        AttachmentViewerActivity.open(GlobalAccess.getGlobalAppContext(), attachment)
    }

    fun openMapNavigation(destination: LatLng) {
        // For LatLng(12.5, 77.25) this builds "google.navigation:q=12.5,77.25&mode=d". In the
        // Google Maps navigation scheme, mode=d requests driving directions.
        val gmmIntentUri =
            Uri.parse("google.navigation:q=${destination.latitude},${destination.longitude}&mode=d")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // NEW_TASK is required because the intent is started from the application context, not
        // from an Activity.
        mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // resolveActivity returns null when no installed app handles the URI. In that case the
        // call does nothing instead of throwing ActivityNotFoundException.
        if (mapIntent.resolveActivity(GlobalAccess.getGlobalAppContext().packageManager) != null) {
            GlobalAccess.getGlobalAppContext().startActivity(mapIntent)
        }
    }

    /**
     * Most branches forward moduleId and the optional bundle unchanged to the chosen activity. Ids
     * that match no branch give null, and no activity is started.
     */
    fun openSelectedModule(context: Context, moduleId: String, bundle: Bundle? = null) {
        // Matching is exact and case-sensitive, so "Pay_Bill" and "PAY_BILL" are different ids.
        val intent = when (moduleId) {
            // Billing Module
            "BILLING",
            "BILLING_AUTO_PAY",
            "BILLING_PAYMENT_LOCATION",
            "BILLING_BUDGET_MY_BILL",
            "BILLING_PAYMENT_PLAN",
            "BILLING_RATE_ANALYSIS",
            "BILLING_UTILITY_BILL",
            "LEVEL_PAY",
            "PAY_BILL_PRELOGIN",
            "BILLING_HISTORY",
            "BILLING_SET_BILL_ALERTS",
            "ENROLL_AUTO_PAY",
            "ENROLL_TEXT_TO_PAY",
            "Pay_Bill",
            "BILLING_TEXT_TO_PAY",
            "ENROLL_PAYMENT_PLAN" -> {
                BillingActivity.createIntent(context, moduleId, bundle)
            }

            // Service
            "SERVICES",
            "CONNECT_ME",
            "TRACK_SERVICE_REQUEST",
            "SAVED_SERVICE_REQUEST" -> {
                ServiceActivity.createIntent(context, moduleId, bundle)
            }

            "ABOUT_MY_HOME",
            "ABOUT_MY_BUSINESS",
            "BILLING_QUERIES",
            "DYNAMIC_FORM_SERVICE",
            "DYNAMIC_FORM_CONNECT_ME",
            "OUTAGE_REPORT" -> {
                SmartFormActivity.createIntent(context, moduleId, bundle)
            }

            "OUTAGE",
            "OUTAGE_DETAIL" -> {
                OutageActivity.createIntent(context, moduleId, bundle)
            }

            "APP_SETTING",
            "CONTACT_SUPPORT",
            "MULTI_FACTOR_AUTH" -> {
                CommonActivity.createIntent(context, moduleId, bundle)
            }

            "LEGAL" -> {
                CommonActivity.createIntent(context, moduleId, bundle)
            }

            "MY_PROFILE" -> {
                // The caller's bundle is ignored here; MyProfileFragment.getBundleArguments()
                // supplies the arguments instead.
                MyProfileActivity.createIntent(
                    context,
                    "MY_PROFILE",
                    MyProfileFragment.getBundleArguments()
                )
            }

            "USAGE_SNAPSHOT",
            "USAGE_ENERGY_USAGE_DATA",
            "USAGE_HISTORY",
            "USAGE_COMPARE" -> {
                UsageActivity.createIntent(context, moduleId, bundle)
            }

            "SMART_HOME",
            "SELECT_THERMOSTAT",
            "ADD_THERMOSTAT_DEVICE" -> {
                SmartHomeActivity.createIntent(context, moduleId, bundle)
            }

            "GUEST_USER" -> {
                GuestUserActivity.createIntent(context, moduleId, bundle)
            }

            "ACCOUNT_INFO" -> {
                // This branch passes neither moduleId nor the caller's bundle. It uses
                // ServiceAccountsFragment arguments, and this createIntent takes the bundle before
                // the context.
                ServiceAccountActivity.createIntent(
                    ServiceAccountsFragment.getBundleArguments(), context
                )
            }

            "PAYMENT_METHODS" -> {
                // Both moduleId and bundle are dropped for payment methods.
                ManagePaymentMethodActivity.createIntent(context)
            }

            "INBOX",
            "MESSAGE_FILTER",
            "MESSAGE_NEW" -> {
                MessagingActivity.createIntent(context, moduleId, bundle)
            }

            "CONTACT_US" -> {
                MessagingActivity.createIntent(context, moduleId, bundle)
            }

            "SAVING_TIPS",
            "EFFICIENCY",
            "EFFICIENCY_TIP_DETAIL",
            "WAYS_TO_SAVE",
            "FOOTPRINT",
            "FOOTPRINT_DETAIL",
            "BILLING_PAPERLESS",
            "ENROLL_PAPERLESS_BILLING" -> {
                // The two paperless-billing ids are routed to EfficiencyActivity, not to
                // BillingActivity.
                EfficiencyActivity.createIntent(context, moduleId, bundle)
            }

            "ELECTRIC_VEHICLE" -> {
                EVActivity.createIntent(context, moduleId, bundle)
            }

            "NOTIFICATION_PREFF" -> {
                NotificationfPreffActivity.createIntent(context, moduleId, bundle)
            }

            "FEEDBACK" -> {
                // The fixed value 1 is passed where other routes pass moduleId; the caller's
                // bundle is still forwarded.
                FeedbackActivity.createIntent(context, 1, bundle)
            }

            else -> null
        }

        intent?.let {
            // NEW_TASK is added to every intent because the context may be a non-Activity context.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(it)
        }
    }

}
