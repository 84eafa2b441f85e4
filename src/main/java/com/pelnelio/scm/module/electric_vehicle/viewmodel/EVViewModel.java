/*
 * Final view model for this module; its onAPIResponse override has an empty body, so every
 * response passed in is ignored.
 */
package com.pelnelio.scm.module.electric_vehicle.viewmodel;

import com.pelnelio.scm.application.viewmodels.BaseViewModel;
import com.pelnelio.scmdataprovider.model.AppData;

public final class EVViewModel extends BaseViewModel {
    @Override
    public void onAPIResponse(String tag, AppData<? extends Object> appDataModel) {

    }
}
