/*
 * A view model that takes API responses through the BaseViewModel callback and does nothing with
 * them.
 */
package com.pelnelio.scm.module.dashboard.viewmodel;

import com.pelnelio.scm.application.viewmodels.BaseViewModel;
import com.pelnelio.scmdataprovider.model.AppData;

public final class DashboardViewModel extends BaseViewModel {

    /**
     * The body is empty, so every tag and payload delivered here is dropped without effect.
     */
    @Override
    public void onAPIResponse(String tag, AppData<? extends Object> appdata) {
    }
}
