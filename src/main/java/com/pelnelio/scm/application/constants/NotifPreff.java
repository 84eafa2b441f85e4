package com.pelnelio.scm.application.constants;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Module ids that NotificationfPreffActivity opens.
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({"NOTIFICATION_PREFF", "PREF_QUIET_HOURS", "PREF_HIGH_USAGES"})
public @interface NotifPreff {
}
