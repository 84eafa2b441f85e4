package com.pelnelio.scm.application.callback;

/**
 * A screen that handles the back key itself; true means the press was consumed.
 */
public interface OnBackPressListener {
    boolean onBackPressed();
}
