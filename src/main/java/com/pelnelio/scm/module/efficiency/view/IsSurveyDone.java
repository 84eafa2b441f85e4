/*
 * Callback that reports a survey outcome through one boolean, isSuccess.
 */
package com.pelnelio.scm.module.efficiency.view;

public interface IsSurveyDone {
    void isSurveyDone(boolean isSuccess);
}
