package com.pelnelio.scm.application.widget;

import androidx.annotation.StringRes;

/**
 * A view whose text is a label key, looked up in the label table.
 */
public interface IMLKeyContract {
    void setMLKey(String mlKey);

    void setMLKey(@StringRes int resId);
}
