package com.pelnelio.scm.application.widget;

import androidx.annotation.StringRes;

/**
 * A view that draws a glyph of an icon font.
 */
public interface IconViewContract {
    int getFontResource();

    void setIcon(@StringRes int stringResId);

    void setIcon(String icon);
}
