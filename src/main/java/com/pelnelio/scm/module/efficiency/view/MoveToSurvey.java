/*
 * Callback interface whose single no-argument method, takeSurveyListener, implementers must
 * handle.
 */
package com.pelnelio.scm.module.efficiency.view;

public interface MoveToSurvey {
    void takeSurveyListener();
}
