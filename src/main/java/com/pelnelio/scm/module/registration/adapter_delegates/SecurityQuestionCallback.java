/*
 * A two-method contract, both keyed by an adapter position: one reports a selection at that
 * position, the other supplies the SecurityQuestion list for it.
 */
package com.pelnelio.scm.module.registration.adapter_delegates;

import com.pelnelio.scm.module.common.model.SecurityQuestion;

import java.util.ArrayList;

public interface SecurityQuestionCallback {
    void addSelectedSecurityQuestion(int adapterPosition);

    ArrayList<SecurityQuestion> getAvailableSecurityQuestion(int adapterPosition);
}
