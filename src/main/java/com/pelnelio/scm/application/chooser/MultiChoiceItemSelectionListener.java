/*
 * Callback that receives the chosen OptionItem objects as one list.
 */
package com.pelnelio.scm.application.chooser;

import java.util.ArrayList;

public interface MultiChoiceItemSelectionListener {

    void onItemSelected(ArrayList<OptionItem> selectedItems);
}
