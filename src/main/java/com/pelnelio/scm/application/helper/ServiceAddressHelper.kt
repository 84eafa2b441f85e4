/*
 * Keeps the stored service addresses and an in-memory default address in step, and publishes
 * EventBus subjects when either changes. The default is found lazily: getDefaultServiceAddress
 * reads the stored list once and keeps the first entry marked isDefaultAccount. That value stays
 * until it is cleared or a save replaces it. Replacing or deleting addresses writes the database
 * first and only then picks the default. Every database call goes through
 * CommonHelper.executeTaskAndReturnResult.
 */
package com.pelnelio.scm.application.helper

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.data.database.entities.ServiceAddress
import com.pelnelio.scm.application.event_bus.EventBus
import java.util.concurrent.Callable

object ServiceAddressHelper {

    /**
     * A null value means the default has not been read yet or was cleared, and
     * getDefaultServiceAddress fills it on demand.
     */
    private var defaultServiceAddress: ServiceAddress? = null

    private fun getDefaultAccountFromList(serviceAddressDataList: ArrayList<ServiceAddress>): ServiceAddress? {
        return serviceAddressDataList.firstOrNull { it.isDefaultAccount }
    }

    fun deleteOldAndInsertServiceAddress(serviceAddressList: ArrayList<ServiceAddress>) {
        deleteServiceAddressData()
        CommonHelper.executeTaskAndReturnResult<Unit>(Callable {
            GlobalAccess.getInstance()!!.sCMDatabase.serviceAddressDAO.insertServiceAddressData(serviceAddressList)
        }, Unit)
        val newDefaultServiceAddress =
            serviceAddressList.firstOrNull { it.isDefaultAccount }
        // Non-null only when the account number of the cached default still appears in the new
        // list.
        val newAccount =
            serviceAddressList.firstOrNull { it.accountNumber == defaultServiceAddress?.accountNumber }

        // Example: if account A is the cached default and the new list marks A, nothing changes
        // and no event fires. If the list marks B instead, B becomes the default and
        // SUBJECT_DEFAULT_ADDRESS_CHANGED is published. If no entry is marked, the old default is
        // kept.
        if (newDefaultServiceAddress != null) {
            //Cross check accounts and then add
            if (defaultServiceAddress != null && newAccount != null && newDefaultServiceAddress.accountNumber == defaultServiceAddress?.accountNumber) {
                return
            }
            saveAndUpdateDefaultServiceAccount(newDefaultServiceAddress)
        }
    }

    fun deleteServiceAddress(accountNumber: String?, utilityAccountNumber: String?) {
        // If either id is null, nothing is deleted and no event is published.
        if (accountNumber != null && utilityAccountNumber != null) {
            // If delete account is default account
            val isDefaultAccount = accountNumber == getDefaultServiceAddress()?.accountNumber
            CommonHelper.executeTaskAndReturnResult<Unit>(Callable {
                GlobalAccess.getInstance()!!.sCMDatabase.serviceAddressDAO.deleteServiceAddressData(
                    accountNumber,
                    utilityAccountNumber
                )
            }, Unit)
            if (isDefaultAccount) {
                // Clearing forces a re-read of the stored list, and that re-read runs after the
                // row is deleted above.
                clearDefaultServiceAddress()
                // If no remaining row is marked default, the field stays null and no
                // default-changed event is sent, but SUBJECT_ADDRESS_UPDATED is still published.
                getDefaultServiceAddress()?.let {
                    saveAndUpdateDefaultServiceAccount(it)
                }
            }
            EventBus.publish(EventBus.SUBJECT_ADDRESS_UPDATED)
        }
    }

    fun getAddressByAccountNumber(accountNumber: String): ServiceAddress? {
        // Compares the argument with utilityAccountNumber and reads the whole stored list on each
        // call.
        return getServiceAddressList().firstOrNull { it.utilityAccountNumber == accountNumber }
    }


    fun getDefaultServiceAddress(): ServiceAddress? {
        if (defaultServiceAddress == null) {
            defaultServiceAddress =
                getDefaultAccountFromList(
                    getServiceAddressList()
                )
        }
        return defaultServiceAddress
    }

    /**
     * Leaves the cached default untouched and publishes no event.
     */
    fun insertServiceAddress(serviceAddress: ServiceAddress) {
        CommonHelper.executeTaskAndReturnResult<Unit>(Callable {
            GlobalAccess.getInstance()!!.sCMDatabase.serviceAddressDAO.insertServiceAddressData(
                arrayListOf(serviceAddress)
            )
        }, Unit)
    }

    /**
     * Only updates memory, not the database. Listeners learn of it through
     * SUBJECT_DEFAULT_ADDRESS_CHANGED.
     */
    fun saveAndUpdateDefaultServiceAccount(address: ServiceAddress) {
        this.defaultServiceAddress = address
        EventBus.publish(EventBus.SUBJECT_DEFAULT_ADDRESS_CHANGED)
    }

    /**
     * Has the same effect as saveAndUpdateDefaultServiceAccount.
     */
    fun updateDefaultServiceAccount(address: ServiceAddress) {
        this.defaultServiceAddress = address
        EventBus.publish(EventBus.SUBJECT_DEFAULT_ADDRESS_CHANGED)
    }

    /**
     * Writes only the database row; the cached default field is not reassigned.
     */
    fun updatePaymentConfig(utilityACcountNumber: String, defaultpaymentConfig: String) {
        CommonHelper.executeTaskAndReturnResult(Callable {
            GlobalAccess.getInstance()!!.sCMDatabase.serviceAddressDAO.updatePaymentConfig(utilityACcountNumber, defaultpaymentConfig)
        }, 0)
    }

    /**
     * The next getDefaultServiceAddress call reads the stored list again.
     */
    fun clearDefaultServiceAddress() {
        this.defaultServiceAddress = null
    }

    /**
     * Removes the rows but leaves the cached default as it is.
     */
    fun deleteServiceAddressData() {
        CommonHelper.executeTaskAndReturnResult<Unit>(Callable {
            GlobalAccess.getInstance()!!.sCMDatabase.serviceAddressDAO.deleteServiceAddressData()
        }, Unit)
    }

    fun getServiceAddressList(): ArrayList<ServiceAddress> {
        return CommonHelper.executeTaskAndReturnResult<ArrayList<ServiceAddress>>(Callable {
            GlobalAccess.getInstance()!!.sCMDatabase.serviceAddressDAO.getAll() as ArrayList<ServiceAddress>
        }, ArrayList())
    }

}
