/*
 * Reads and cancels Text to Pay enrolment through one BillingRepository built with this view
 * model, and publishes the results as LiveData. getTextToPay and unEnroll each start a request
 * tagged GET_TEXT_TO_PAY or SET_TEXT_TO_PAY. onAPIResponse uses that same tag to decide which
 * LiveData a success feeds, so the tag strings here must match the ones passed to the repository.
 */
package com.pelnelio.scm.module.billing.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver;
import com.pelnelio.scm.application.viewmodels.BaseViewModel;
import com.pelnelio.scm.module.billing.model.TextToPayData;
import com.pelnelio.scm.module.billing.network.BillingRepository;
import com.pelnelio.scmdataprovider.model.AppData;

/**
 * The account's Text to Pay state (GET_TEXT_TO_PAY) and leaving it (SET_TEXT_TO_PAY); errors go to
 * the error observer.
 */
public final class TextToPayViewModel extends BaseViewModel {
    private final BillingRepository billingRepository = new BillingRepository(this);
    private final MutableLiveData<TextToPayData> textToPay = new MutableLiveData<>();
    private final MutableLiveData<String> unEnrolled = new MutableLiveData<>();

    public void getTextToPay() {
        billingRepository.getTextToPay("GET_TEXT_TO_PAY");
    }

    /**
     * Sends SET_TEXT_TO_PAY with the flag false and three empty strings, whereas
     * EnrollTextToPayViewModel.enroll sends true with a mobile number, reference number and pay
     * day.
     */
    public void unEnroll() {
        billingRepository.setTextToPay("SET_TEXT_TO_PAY", false, "", "", "");
    }

    public LiveData<TextToPayData> getTextToPayAsLiveData() {
        return textToPay;
    }

    public LiveData<String> getUnEnrollAsLiveData() {
        return unEnrolled;
    }

    @Override
    public void onAPIResponse(String tag, AppData<? extends Object> successResponse) {
        if (successResponse instanceof AppData.Success) {
            Object data = ((AppData.Success<?>) successResponse).getData();
            // The tag picks the target: GET_TEXT_TO_PAY data is cast to TextToPayData and
            // SET_TEXT_TO_PAY data to String. A success under any other tag is dropped, and a
            // payload of the wrong type throws ClassCastException.
            if ("GET_TEXT_TO_PAY".equals(tag)) {
                textToPay.setValue((TextToPayData) data);
            } else if ("SET_TEXT_TO_PAY".equals(tag)) {
                unEnrolled.setValue((String) data);
            }
        } else if (successResponse instanceof AppData.Error) {
            AppData.Error error = (AppData.Error) successResponse;
            getErrorObserver().setValue(new ErrorObserver(tag, error.getErrMessage(), error.getErrorCode()));
        }
    }
}
