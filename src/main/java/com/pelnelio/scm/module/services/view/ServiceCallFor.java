/*
 * Element-less marker annotation; source retention drops it at compile time.
 */
package com.pelnelio.scm.module.services.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ServiceCallFor {
}
