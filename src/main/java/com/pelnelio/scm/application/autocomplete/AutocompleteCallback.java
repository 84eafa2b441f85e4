package com.pelnelio.scm.application.autocomplete;

import android.text.Editable;

/**
 * Told when the user picks a suggestion and when the popup opens or closes.
 */
public interface AutocompleteCallback<T> {

    /** Returns true when the pick is handled and the popup may close. */
    boolean onPopupItemClicked(Editable editable, T item);

    void onPopupVisibilityChanged(boolean shown);
}
