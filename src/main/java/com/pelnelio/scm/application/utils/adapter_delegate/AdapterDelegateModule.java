package com.pelnelio.scm.application.utils.adapter_delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view part of a delegate: inflates the row and lets go of its views when the row is detached.
 */
public abstract class AdapterDelegateModule {

    public abstract View init(LayoutInflater layoutInflater, ViewGroup parent);

    public void cleanUp() {
    }

    /** The view that holds the focus in the row, if the row has one. */
    public View getFocusedView() {
        return null;
    }
}
