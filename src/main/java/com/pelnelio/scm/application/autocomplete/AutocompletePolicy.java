package com.pelnelio.scm.application.autocomplete;

import android.text.Spannable;

/**
 * Decides when the suggestions popup of an Autocomplete opens and closes, and what it searches for.
 */
public interface AutocompletePolicy {

    boolean shouldShowPopup(Spannable text, int cursorPos);

    boolean shouldDismissPopup(Spannable text, int cursorPos);

    CharSequence getQuery(Spannable text);

    void onDismiss(Spannable text);
}
