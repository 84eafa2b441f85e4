/*
 * A row that holds a list of TempData entries.
 */
package com.pelnelio.scm.module.efficiency.model;

import java.util.ArrayList;

public final class TempRow {

    /**
     * The list is created empty here and is never reassigned, so getItems never returns null.
     */
    private final ArrayList<TempData> items = new ArrayList<>();

    /**
     * This returns the live list rather than a copy, so callers add to and clear it directly.
     */
    public final ArrayList<TempData> getItems() {
        return this.items;
    }
}
