/*
 * Holds one mutable flag saying whether an alert is on, off by default.
 */
package com.pelnelio.scm.module.notificationpreff.model

class PreffAlertItem(var isAlertEnable: Boolean = false)
