package com.pelnelio.scm.application.utils.adapter_delegate;

/**
 * Marker for the data of one row in a list built from adapter delegates.
 */
public interface AdapterDelegateModuleItem {
}
