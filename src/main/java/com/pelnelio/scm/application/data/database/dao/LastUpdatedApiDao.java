/*
 * Declares storage of last-update times keyed by master id: bulk insert, clear all, single lookup,
 * and single insert-or-update.
 */
package com.pelnelio.scm.application.data.database.dao;

import com.pelnelio.scm.application.data.database.entities.LastUpdatedApiData;

import java.util.List;

public interface LastUpdatedApiDao {

    void insertApiUpdatedTime(List<LastUpdatedApiData> lastUpdatedApiDataList);

    void deleteMasterUrl();

    LastUpdatedApiData getALlUpdatedApi(String masterId);

    void insertOrUpdateData(LastUpdatedApiData data);

}
