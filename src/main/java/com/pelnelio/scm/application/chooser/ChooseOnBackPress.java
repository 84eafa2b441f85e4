package com.pelnelio.scm.application.chooser;

/**
 * Told when a chooser dialog is left with back, without a choice.
 */
public interface ChooseOnBackPress {
    void onBackPress();
}
