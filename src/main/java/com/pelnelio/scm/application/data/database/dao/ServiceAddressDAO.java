package com.pelnelio.scm.application.data.database.dao;

import com.pelnelio.scm.application.data.database.entities.ServiceAddress;

import java.util.ArrayList;
import java.util.List;

public interface ServiceAddressDAO {

    void insertServiceAddressData(ArrayList<ServiceAddress> saList);

    /**
     * Get all the stored service addresses.
     *
     * @return a list of all the stored service addresses
     */
    List<ServiceAddress> getAll();

    int updatePaymentConfig(String value, String accountNumber);

    void deleteServiceAddressData(String key, String secondKey);

    void deleteServiceAddressData();


}
