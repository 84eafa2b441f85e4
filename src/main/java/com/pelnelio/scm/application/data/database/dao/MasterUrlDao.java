/*
 * Declares storage for master entries keyed by master id: bulk insert, delete all, read all,
 * upsert one, and look up one.
 */
package com.pelnelio.scm.application.data.database.dao;

import com.pelnelio.scm.application.data.database.entities.MasterData;

import java.util.List;

public interface MasterUrlDao {

    void insertMasterUrl(List<MasterData> masterUrls);

    void deleteMasterUrl();

    List<MasterData> getAll();

    void insertOrUpdateData(MasterData data);

    MasterData getMasterData(String masterId);
}
