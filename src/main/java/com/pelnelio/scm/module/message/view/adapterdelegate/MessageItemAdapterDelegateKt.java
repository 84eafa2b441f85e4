package com.pelnelio.scm.module.message.view.adapterdelegate;

public final class MessageItemAdapterDelegateKt {
    /**
     * Package-private and not final, so any class in this package can reassign it.
     */
    static String updateAction = "none";
}
