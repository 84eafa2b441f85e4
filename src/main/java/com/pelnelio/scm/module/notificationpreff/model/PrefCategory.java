/*
 * Marker annotation with no elements, kept only in source and dropped when compiled.
 */
package com.pelnelio.scm.module.notificationpreff.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PrefCategory {
}
