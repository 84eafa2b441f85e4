/*
 * Callback with two hooks that take an AccountInformation: one shows an account's address details
 * with its list of mailing communication entries, the other reports the account chosen as default.
 */
package com.pelnelio.scm.module.switch_account.listener;

import com.pelnelio.scm.module.accountinfo.model.AccountInformation;
import com.pelnelio.scm.module.accountinfo.model.MailingCommunicationInfo;

import java.util.ArrayList;

public interface ServiceAddressListener {
    void showAddressDetail(AccountInformation accountInformation, ArrayList<MailingCommunicationInfo> mailingCommunicationInfoArrayList);

    void onAddressSelectedForDefault(AccountInformation accountInformation);
}
