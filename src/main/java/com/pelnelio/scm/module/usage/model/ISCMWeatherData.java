/*
 * Contract pairing an icon URL with a settable Bitmap, so a loaded image can be attached and read
 * back later.
 */
package com.pelnelio.scm.module.usage.model;

import android.graphics.Bitmap;

public interface ISCMWeatherData {
    Bitmap getBitmap();

    String getIconUrl();

    void setBitmap(Bitmap bitmap);
}
