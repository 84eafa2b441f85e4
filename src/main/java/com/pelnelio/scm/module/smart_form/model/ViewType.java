/*
 * Element-less marker annotation kept only in source, dropped by the compiler.
 */
package com.pelnelio.scm.module.smart_form.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ViewType {
}
