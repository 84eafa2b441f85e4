package com.pelnelio.scm.application.callback;

/**
 * Moves a step-by-step flow one page forward or back.
 */
public interface ChangePageCallback {
    void showNextPage();

    void showPreviousPage();
}
