/*
 * Declares storage for maintenance records: insert or replace one, read all, and delete all.
 */
package com.pelnelio.scm.application.data.database.dao;

import com.pelnelio.scm.application.data.database.entities.MaintenanceDataEntity;

import java.util.List;

public interface MaintenanceDao {

    void insertMaintenanceData(MaintenanceDataEntity maintenanceDataEntities);

    List<MaintenanceDataEntity> getAll();

    void deleteMaintenance();

}
