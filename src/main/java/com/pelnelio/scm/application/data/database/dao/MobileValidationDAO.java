/*
 * Declares storage for mobile validation records: bulk insert-or-update, read all, filter by
 * control name or by a property name and value, and delete all.
 */
package com.pelnelio.scm.application.data.database.dao;

import com.pelnelio.scm.application.data.database.entities.MobileValidationData;

import java.util.ArrayList;
import java.util.List;

public interface MobileValidationDAO {

    void insertOrUpdateValidationData(ArrayList<MobileValidationData> data);

    List<MobileValidationData> getAll();

    List<MobileValidationData> getValidationsByControlName(String controlName);

    List<MobileValidationData> getPropertyValue(String propertyName, String value);

    void deleteAllValidations();
}
