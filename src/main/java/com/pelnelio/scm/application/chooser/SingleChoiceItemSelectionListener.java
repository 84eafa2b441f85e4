/*
 * Callback that receives exactly one chosen OptionItem.
 */
package com.pelnelio.scm.application.chooser;

public interface SingleChoiceItemSelectionListener {
    void onItemSelected(OptionItem selectedItem);
}
