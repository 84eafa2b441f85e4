/*
 * Sends one Text to Pay enrolment request and publishes the outcome. enroll passes its three
 * strings to a BillingRepository built with this view model. onAPIResponse then turns the reply
 * into either a String in enrolled or an ErrorObserver made from the error's tag, message and
 * code.
 */
package com.pelnelio.scm.module.billing.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver;
import com.pelnelio.scm.application.viewmodels.BaseViewModel;
import com.pelnelio.scm.module.billing.network.BillingRepository;
import com.pelnelio.scmdataprovider.model.AppData;

/** Enrols the account in Text to Pay (SET_TEXT_TO_PAY); errors go to the error observer. */
public final class EnrollTextToPayViewModel extends BaseViewModel {
    private final BillingRepository billingRepository = new BillingRepository(this);
    private final MutableLiveData<String> enrolled = new MutableLiveData<>();

    public void enroll(String mobileNumber, String customerRefNum, String payDay) {
        billingRepository.setTextToPay("SET_TEXT_TO_PAY", true, mobileNumber, customerRefNum, payDay);
    }

    public LiveData<String> getEnrollAsLiveData() {
        return enrolled;
    }

    @Override
    public void onAPIResponse(String tag, AppData<? extends Object> successResponse) {
        // There is no tag check here: any success is cast to String. A response that is neither
        // Success nor Error, or is null, changes nothing, and LiveData.setValue must run on the
        // main thread.
        if (successResponse instanceof AppData.Success) {
            enrolled.setValue((String) ((AppData.Success<?>) successResponse).getData());
        } else if (successResponse instanceof AppData.Error) {
            AppData.Error error = (AppData.Error) successResponse;
            getErrorObserver().setValue(new ErrorObserver(tag, error.getErrMessage(), error.getErrorCode()));
        }
    }
}
