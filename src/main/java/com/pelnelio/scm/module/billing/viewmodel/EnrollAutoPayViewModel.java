/*
 * Subclass of BaseViewModel whose one override, the API-response hook, throws
 * kotlin.NotImplementedError for every tag and response it is given.
 */
package com.pelnelio.scm.module.billing.viewmodel;

import com.pelnelio.scm.application.viewmodels.BaseViewModel;
import com.pelnelio.scmdataprovider.model.AppData;

import kotlin.NotImplementedError;

public final class EnrollAutoPayViewModel extends BaseViewModel {
    @Override
    public void onAPIResponse(String tag, AppData<? extends Object> successResponse) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }
}
