/*
 * Supplies one untyped Object, which callers must cast to use.
 */
package com.pelnelio.scm.application.baseview;

public interface StepperCommunicationListener {
  Object getStepperCommunicationData();
}
