package com.pelnelio.scm.application.validator;

/**
 * Told whether all validations of one Validator run passed.
 */
public interface ValidatorListener {

    void onValidationSuccess();

    void onValidationError();
}
