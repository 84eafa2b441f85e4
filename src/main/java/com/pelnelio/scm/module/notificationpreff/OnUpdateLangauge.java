/*
 * Callback with one no-argument method, so a lambda can implement it.
 */
package com.pelnelio.scm.module.notificationpreff;

public interface OnUpdateLangauge {
    void onUpdateLan();
}
