package com.pelnelio.scm.module.services.view.adapterdelegate;

import com.pelnelio.scm.module.smart_form.model.SmartFormFieldData;

public interface SFResponseChangeListener {
    /**
     * Receives the changed field data together with its control id.
     */
    void onResponseDataChanged(SmartFormFieldData smartFormFieldData, int controlId);
}
