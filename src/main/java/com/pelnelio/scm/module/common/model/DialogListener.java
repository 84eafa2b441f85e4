package com.pelnelio.scm.module.common.model;

public interface DialogListener {
    void onDialogDismissed();
}
