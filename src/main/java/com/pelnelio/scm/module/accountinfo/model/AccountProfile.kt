/*
 * Holds an account's list of AccountInformation and list of MailingCommunicationInfo, and carries
 * both across Android Parcels. Objects are built by mapWithAccountInfo or rebuilt from a Parcel
 * through CREATOR. writeToParcel and the Parcel constructor must handle the two lists in the same
 * order.
 */
package com.pelnelio.scm.module.accountinfo.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class AccountProfile() : Parcelable {

    var accountInformation: ArrayList<AccountInformation> = ArrayList(0)
    var mailingCommunicationInfo: ArrayList<MailingCommunicationInfo> = ArrayList(0)

    companion object CREATOR : Parcelable.Creator<AccountProfile> {
        // The given lists are stored by reference, so later changes to them show through this
        // profile.
        fun mapWithAccountInfo(
            accountInfoList: ArrayList<AccountInformation>,
            mailingCommunicationInfo: ArrayList<MailingCommunicationInfo>
        ): AccountProfile {
            val accountProfile = AccountProfile()
            accountProfile.accountInformation = accountInfoList
            accountProfile.mailingCommunicationInfo = mailingCommunicationInfo
            return accountProfile
        }

        override fun createFromParcel(parcel: Parcel): AccountProfile {
            return AccountProfile(parcel)
        }

        override fun newArray(size: Int): Array<AccountProfile?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The lists are read back in the order writeToParcel wrote them. The casts are unchecked, so
     * an element of the wrong type fails only when it is used.
     */
    constructor(parcel: Parcel) : this() {
        accountInformation =
            parcel.readArrayList(AccountInformation::class.java.classLoader) as ArrayList<AccountInformation>
        mailingCommunicationInfo =
            parcel.readArrayList(MailingCommunicationInfo::class.java.classLoader) as ArrayList<MailingCommunicationInfo>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel.writeList writes each element with writeValue, so every element must be a type a
        // Parcel can write.
        parcel.writeList(accountInformation as List<Any?>)
        parcel.writeList(mailingCommunicationInfo as List<Any?>)
    }

    override fun describeContents(): Int {
        return 0
    }

}
