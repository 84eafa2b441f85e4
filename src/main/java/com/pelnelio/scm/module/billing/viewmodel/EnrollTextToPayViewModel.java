package com.pelnelio.scm.module.billing.viewmodel;

import com.pelnelio.scm.application.viewmodels.BaseViewModel;
import com.pelnelio.scmdataprovider.model.AppData;

public final class EnrollTextToPayViewModel extends BaseViewModel {
    @Override
    public void onAPIResponse(String tag, AppData<Object> successResponse) {
    }
}
