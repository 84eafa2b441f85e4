/*
 * Single-method callback reporting a chosen option as two strings, its id and its name.
 */
package com.pelnelio.scm.module.billing.view.adapterdeligates;

public interface OptionItemSelectedListener {
    public void onOptionItemSelected(String selectedId, String selectedName);
}
