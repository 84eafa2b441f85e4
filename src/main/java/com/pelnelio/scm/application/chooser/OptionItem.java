/*
 * Abstract Parcelable option that supplies a title, an identifier and a subtitle, which subclasses
 * implement.
 */
package com.pelnelio.scm.application.chooser;

import android.os.Parcelable;

public abstract class OptionItem implements Parcelable {
    public abstract String getTitle();

    public abstract String getOptionId();

    public abstract String getSubtitle();
}
